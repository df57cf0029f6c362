/*
 * JUnit tests that play the IRC server for one client on a loopback listener. Each test accepts
 * the client's connection, checks its registration lines, and then drives it by writing server
 * lines, sending AWT events straight to components and reading what the client sends back. manda
 * follows every batch with a PING and reads up to the matching PONG, so the client has parsed the
 * batch before the assertions run. Tests cover reconnection, channels, DCC chat, file transfer and
 * the four games.
 */
import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.rules.Timeout;
import static org.junit.Assert.*;

// each test is the IRC server of the client "ana"; "bea" is on the other side
public class BocazasTest
{
	@Rule
	public Timeout limite = Timeout.seconds (30);
	ServerSocket ss;
	Socket so;
	BufferedReader in;
	bocazas b;

	@Before
	public void conecta () throws Exception
	{
		ss = new ServerSocket (0, 5, InetAddress.getLoopbackAddress ());
		b = new bocazas ("localhost", ss.getLocalPort (), "ana");
		acepta ();
	}
	void acepta () throws Exception
	{
		so = ss.accept ();
		in = new BufferedReader (new InputStreamReader (so.getInputStream ()));
		oye ("NICK ana");
		oye ("USER ana 0 * :bocazas");
	}
	@After
	public void cierra ()
	{
		// Setting intentos to 5 stops apagame from starting another connection.
		b.intentos = 5;
		b.apagame ();
		for (Window w : Window.getWindows ())
			w.dispose ();
	}
	void oye (String l) throws IOException
	{
		assertEquals (l, in.readLine ());
	}
	// sends lines as the server; once the client has read them, the last line it sent
	String manda (String... l) throws IOException
	{
		so.getOutputStream ().write ((String.join ("\r\n", l)+"\r\nPING :s\r\n").getBytes ());
		String r = null;
		// Keeps the last line before the PONG, e.g. the move a game sent in reply.
		for (String x; !(x = in.readLine ()).equals ("PONG :s"); )
			r = x;
		return r;
	}
	static String de (String ctcp)
	{
		return ":bea PRIVMSG ana :\001"+ctcp+"\001";
	}
	static String a (String ctcp)
	{
		return "PRIVMSG bea :\001"+ctcp+"\001";
	}
	static void espera (BooleanSupplier c) throws Exception
	{
		while (!c.getAsBoolean ())
			Thread.sleep (50);
	}
	static void escribe (bocazas.Tab t, String s)
	{
		t.tf.setText (s);
		t.tf.dispatchEvent (new ActionEvent (t.tf, ActionEvent.ACTION_PERFORMED, s));
	}
	static void raton (Component c, int id, int x, int y)
	{
		// Sends the event as a double click (count 2).
		c.dispatchEvent (new MouseEvent (c, id, 0, 0, x, y, 2, false));
	}
	// a key pressed, for the listeners of c alone, wherever the focus is
	static void tecla (Component c, int k)
	{
		// Calls the listeners directly, so the test does not depend on which component has focus.
		for (KeyListener l : c.getKeyListeners ())
			l.keyPressed (new KeyEvent (c, KeyEvent.KEY_PRESSED, 0, 0, k, '?'));
	}
	// up brings back the last line typed in t
	static void historia (bocazas.Tab t, String s)
	{
		tecla (t.tf, KeyEvent.VK_UP);
		assertEquals (s, t.tf.getText ());
	}
	static void pulsa (Container c, String boton)
	{
		for (Component k : c.getComponents ())
			if (k instanceof Button && ((Button)k).getLabel ().equals (boton))
				k.dispatchEvent (new ActionEvent (k, ActionEvent.ACTION_PERFORMED, boton));
			else if (k instanceof Container)
				pulsa ((Container)k, boton);
	}
	static <T> T ventana (Class<T> c)
	{
		T r = null;
		// Returns the last showing window of the class, or null.
		for (Window w : Window.getWindows ())
			if (c.isInstance (w) && w.isShowing ())
				r = c.cast (w);
		return r;
	}
	static void cierra (Window w)
	{
		w.dispatchEvent (new WindowEvent (w, WindowEvent.WINDOW_CLOSING));
	}

	@Test
	public void conexion () throws Exception
	{
		// Closing the server side ends the client's read loop; its reconnection after two seconds
		// is accepted here.
		so.close ();
		acepta ();
		manda (":s 433 * ana :en uso");
		bocazas.displaynickchange d = ventana (bocazas.displaynickchange.class);
		d.tf.setText ("bea");
		pulsa (d, "Aceptar");
		oye ("NICK bea");
		manda (":s 001 bea :Hola bea");
		assertTrue (b.status.t.getText ().contains ("Hola bea"));
		assertFalse (b.sp.isDisplayable ());
		escribe (b.status, "/join #a");
		escribe (b.status, "/whois bea");
		oye ("join #a");
		oye ("whois bea");
		// Moving through the history with the arrow keys ends back on the newest line.
		for (int k : new int[] {KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN})
			tecla (b.status.tf, k);
		assertEquals ("/whois bea", b.status.tf.getText ());
		// The control key makes escribe keep the caret in place.
		tecla (b.status.t, KeyEvent.VK_CONTROL);
		int p = b.status.t.getCaretPosition ();
		manda (":s 002 bea :mas");
		assertEquals (p, b.status.t.getCaretPosition ());
		// Closing the main window sends QUIT and no new connection follows.
		cierra (b.ap);
		oye ("QUIT");
		oye (null);
		ss.setSoTimeout (3000);
		assertThrows (SocketTimeoutException.class, ss::accept);
	}
	@Test
	public void canales () throws Exception
	{
		// After this batch, carl has left, dani has quit and bea has been renamed, so only "@ana"
		// and "beatriz" stay listed.
		manda (":ana JOIN :#a", ":s 353 ana = #a :@ana bea carl", ":dani JOIN :#a", ":bea NICK :beatriz", ":carl PART #a", ":dani QUIT :adios", ":s 332 ana #a :el tema", ":s 324 ana #a +tn", ":beatriz PRIVMSG #a :hola", ":carl PRIVMSG ana :soy carl");
		bocazas.ChannelFrame c = (bocazas.ChannelFrame)b.tab ("#a");
		assertArrayEquals (new String[] {"@ana", "beatriz"}, c.l.getItems ());
		assertEquals ("el tema [+tn]", c.cab.getText ());
		assertEquals ("MODE #a", manda (":ana MODE #a +m"));
		assertTrue (c.t.getText ().contains ("<beatriz> hola") && b.getpriv ("carl").t.getText ().contains ("<carl> soy carl"));
		escribe (c, "que tal");
		pulsa (c, "Topic");
		pulsa (ventana (bocazas.ChannelFrame.topicdialog.class), "Aceptar");
		c.l.select (1);
		raton (c.l, MouseEvent.MOUSE_CLICKED, 1, 1);
		escribe (b.getpriv ("beatriz"), "hola");
		historia (b.getpriv ("beatriz"), "hola");
		historia (c, "que tal");
		raton (b.getpriv ("beatriz").t, MouseEvent.MOUSE_CLICKED, 1, 1);
		oye ("PRIVMSG #a :que tal");
		oye ("TOPIC #a :el tema");
		oye ("PRIVMSG beatriz :hola");
		oye ("WHOIS beatriz");
		manda (":s 311 ana bea u h * :Bea", ":s 318 ana bea :End", ":s 321 ana Channel :Users", ":s 322 ana #a 2 :tema", ":s 322 ana #b 1 :");
		assertTrue (ventana (bocazas.UtilDialog.class).getComponent (0).toString ().contains ("bea u h * Bea"));
		// A click with Ctrl held switches the channel list to multiple selection.
		b.lf.l.c.dispatchEvent (new MouseEvent (b.lf.l.c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.CTRL_DOWN_MASK, 1, 1, 1, false));
		assertTrue (b.lf.l.isMultipleMode ());
		b.lf.l.c.select (1);
		raton (b.lf.l.c, MouseEvent.MOUSE_CLICKED, 1, 1);
		oye ("JOIN #b");
		oye ("MODE #b");
		cierra (b.lf);
		assertNull (b.lf);
	}

	@Test
	public void chat () throws Exception
	{
		ServerSocket p = new ServerSocket (0);
		// The second offer is closed, not accepted; both dialogs must leave chats.
		manda (de ("DCC CHAT chat 2130706433 "+p.getLocalPort ()), ":carl PRIVMSG ana :\001DCC CHAT chat 2130706433 1\001");
		pulsa ((Container)b.chats.get (0), "Aceptar");
		cierra ((Window)b.chats.get (0));
		assertTrue (b.chats.isEmpty ());
		Socket s = p.accept ();
		escribe (b.status, "/dcc chat carl");
		// Splitting "PRIVMSG carl :\001DCC CHAT chat ip port\001" on \001 or space puts the port
		// at index 7.
		new Socket ("localhost", Integer.parseInt (in.readLine ().split ("\001| ")[7])).getOutputStream ().write ("hola\n".getBytes ());
		s.getOutputStream ().write ("hola\n".getBytes ());
		espera (() -> b.tab ("=carl")!=null && b.tab ("=bea").t.getText ().contains ("<bea> hola") && b.tab ("=carl").t.getText ().contains ("<carl> hola"));
		escribe (b.tab ("=bea"), "que tal");
		historia (b.tab ("=bea"), "que tal");
		assertEquals ("que tal", new BufferedReader (new InputStreamReader (s.getInputStream ())).readLine ());
	}
	@Test
	public void ficheros () throws Exception
	{
		// The client sends the file to itself: its own CTCP is echoed back with its nick as
		// sender. It is received under the bare file name in the working directory.
		Path f = Files.write (Files.createTempFile ("x", ".txt"), new byte[20000]);
		escribe (b.status, "/dcc send ana "+f);
		manda (":ana "+in.readLine ());
		bocazas.FileFrame r = ventana (bocazas.FileFrame.class);
		pulsa (r, "Aceptar");
		espera (() -> r.estado.getText ().equals ("Terminado"));
		assertEquals (20000, Files.size (f.getFileName ()));
		pulsa (r, "Ver");
		assertNotNull (ventana (bocazas.FileFrame.Visor.class));
		Files.delete (f.getFileName ());
		escribe (b.status, "/dcc send bea /no/existe");
		manda ("");
		assertTrue (b.status.t.getText ().contains ("Error: /dcc send bea /no/existe"));
	}

	@Test
	public void ajedrez () throws Exception
	{
		escribe (b.status, "/ajedrez bea");
		oye (a ("AJEDREZ"));
		bocazas.Ajedrez j = ventana (bocazas.Ajedrez.class);
		// x=165 is column 4. Rows 6 then 4 move a pawn. Rows 4 then 3 try a second move, which is
		// ignored because the turn has passed.
		for (int y : new int[] {6, 4, 4, 3})
			raton (j.c, MouseEvent.MOUSE_PRESSED, 165, y*40+5);
		oye (a ("AJEDREZ 4 6 4 4"));
		manda (de ("AJEDREZ 4 1 4 3"));
		// Characters 24 to 39 are rows 3 and 4 of the board.
		assertEquals ("    p       P   ", new String (j.b, 24, 16));
		cierra (j);
		oye (a ("AJEDREZ FIN"));
	}
	@Test
	public void enlinea () throws Exception
	{
		escribe (b.status, "/enlinea bea");
		bocazas.Enlinea j = ventana (bocazas.Enlinea.class);
		// The client plays column 0 four times while the peer plays column 1, so the fourth piece
		// completes a vertical line.
		for (int i=0; i<4; i++)
		{
			raton (j.c, MouseEvent.MOUSE_PRESSED, 5, 5);
			assertEquals (a ("ENLINEA 0"), manda (de ("ENLINEA 1")));
		}
		assertEquals ("Ganas", j.estado.getText ());
		manda (de ("ENLINEA FIN"));
		assertEquals ("bea ha cerrado", j.estado.getText ());
	}
	@Test
	public void flota () throws Exception
	{
		manda (de ("FLOTA"));
		bocazas.Flota j = ventana (bocazas.Flota.class);
		// The peer shoots every ship of the client, and each shot is answered as a hit. After each
		// shot the client fires back, since the turn is now its own.
		for (int i=0; i<100; i++)
			if (j.mio[i]==1)
			{
				assertEquals (a ("FLOTA "+i%10+" "+i/10+" 1"), manda (de ("FLOTA "+i%10+" "+i/10)));
				raton (j.c, MouseEvent.MOUSE_PRESSED, 225, 5);
			}
		assertEquals ("Gana bea", j.estado.getText ());
	}
	@Test
	public void dibujo () throws Exception
	{
		escribe (b.status, "/dibujo bea");
		bocazas.Dibujo j = ventana (bocazas.Dibujo.class);
		// A press and two drags send two segments; with the peer's one segment, three are stored.
		raton (j.c, MouseEvent.MOUSE_PRESSED, 10, 10);
		raton (j.c, MouseEvent.MOUSE_DRAGGED, 20, 30);
		raton (j.c, MouseEvent.MOUSE_DRAGGED, 40, 30);
		assertEquals (a ("DIBUJO 20 30 40 30"), manda (de ("DIBUJO 1 2 3 4")));
		assertEquals (3, j.v.size ());
	}

}
