/*
 * An AWT IRC client. main builds one client from host, port and nick arguments, shows a window
 * with a status tab, and then connects on a daemon thread. That thread sends NICK and USER and
 * hands every server line to parse, which updates channel and private tabs and opens dialogs. CTCP
 * messages go to direct DCC chats, file transfers and two-player games. Text typed in a tab goes
 * to comando when it starts with '/', and to the tab's di otherwise. All IRC output goes over one
 * socket through the synchronized to_network. Open games are kept in juegos under "type nick" in
 * lower case.
 */
import java.awt.*;
import java.awt.List;
import java.awt.event.*;
import java.io.*;
import java.net.*;
import java.util.*;

public class bocazas implements Runnable
{
	/**
	 * Used as a regex alternation with matches(), on the first word of a CTCP and on the
	 * upper-cased command. Each word must equal a Juego subclass's simple name in upper case,
	 * because juego looks games up by this word while Juego.clave is built from the class name.
	 */
	static final String JUEGOS = "AJEDREZ|ENLINEA|FLOTA|DIBUJO";
	String host, nick;
	/**
	 * intentos counts reconnections; apagame stops starting new connection threads once it reaches
	 * 5.
	 */
	int port, intentos;
	Socket socket;
	OutputStream out;
	Frame ap = new Frame ("bocazas");
	Irc irc = new Irc ();
	StatusFrame status;
	splash sp;
	ListFrame lf;
	Tella tella;
	/**
	 * ChatDialog offers that are still on screen; each one removes itself in its ok.
	 */
	Vector chats = new Vector ();
	Hashtable juegos = new Hashtable ();
	/**
	 * Collects WHOIS reply lines until the 318 reply shows them and clears this.
	 */
	String whois = "";

	public static void main (String[] a)
	{
		// Missing arguments default to localhost, port 6667 and nick "bocazas"; a non-numeric port
		// throws NumberFormatException before any window is built.
		new bocazas (a.length>0 ? a[0] : "localhost", a.length>1 ? Integer.parseInt (a[1]) : 6667, a.length>2 ? a[2] : "bocazas");
	}
	bocazas (String h, int p, String n)
	{
		host = h;
		port = p;
		nick = n;
		ap.addWindowListener (new MainWindowListener (this));
		ap.add (irc);
		irc.desktop.addTab ("Status", status = new StatusFrame (this));
		ap.setSize (700, 500);
		ap.setVisible (true);
		sp = new splash (this);
		// The connection thread is started only after status and sp exist, because parse writes to
		// both.
		hilo (this);
	}
	static void hilo (Runnable r)
	{
		Thread t = new Thread (r);
		// Daemon threads, so reader and transfer threads do not keep the JVM alive on their own.
		t.setDaemon (true);
		t.start ();
	}
	static void cerrar (Closeable c)
	{
		try
		{
			// Every exception is swallowed, including the NullPointerException from a null
			// argument, so callers may pass fields that were never set.
			c.close ();
		}
		catch (Exception e) {}
	}
	static Button boton (String s, ActionListener a)
	{
		Button b = new Button (s);
		b.addActionListener (a);
		return b;
	}
	static String resto (String[] a, int i)
	{
		// Joins the words from index i to the end, e.g. {"322","ana","#a","2","tema"} with i=2
		// gives "#a 2 tema".
		return String.join (" ", Arrays.copyOfRange (a, i, a.length));
	}
	public void run ()
	{
		try
		{
			// Any exception from parse only echoes the raw line to the status tab, so a reply that
			// names an unknown tab cannot stop the read loop. End of stream or an IOException
			// falls through to apagame.
			socket = new Socket (host, port);
			out = socket.getOutputStream ();
			BufferedReader r = new BufferedReader (new InputStreamReader (socket.getInputStream ()));
			to_network ("NICK "+nick, 0);
			to_network ("USER "+nick+" 0 * :bocazas", 0);
			for (String l; (l = r.readLine ())!=null; )
				try
				{
					parse (l);
				}
				catch (Exception e)
				{
					status.t.escribe (l);
				}
		}
		catch (IOException e) {}
		apagame ();
	}
	void apagame ()
	{
		// The QUIT may fail silently if the socket is already closed. After closing, up to five
		// more connection attempts are made, each after a two-second pause on the calling thread.
		to_network ("QUIT", 0);
		cerrar (socket);
		if (intentos<5)
		{
			intentos++;
			java.util.concurrent.locks.LockSupport.parkNanos (2000000000L);
			hilo (this);
		}
	}
	synchronized void to_network (String linea, int eco)
	{
		try
		{
			// The reader thread, the AWT thread and the DCC threads all call this; synchronized
			// keeps their lines from interleaving. Write failures, including a null out before
			// connecting, are ignored. eco==1 also copies the line into the status tab.
			out.write ((linea+"\r\n").getBytes ());
		}
		catch (Exception e) {}
		if (eco==1)
			status.t.escribe (linea);
	}
	void ctcp (String n, String m)
	{
		to_network ("PRIVMSG "+n+" :\001"+m+"\001", 0);
	}
	long ip ()
	{
		long r = 0;
		for (byte b : socket.getLocalAddress ().getAddress ())
			r = r*256+(b&255);
		return r;
	}
	Tab tab (String n)
	{
		// Every card in cartas is a Tab; names are compared ignoring case, and null means no tab
		// matches. The status tab's name is "".
		for (Component x : irc.desktop.cartas.getComponents ())
			if (((Tab)x).nombre.equalsIgnoreCase (n))
				return (Tab)x;
		return null;
	}
	PrivateFrame getpriv (String n)
	{
		return (PrivateFrame)tab (n);
	}
	// a server line: [:nick!user@host] COMMAND params [:trailing]
	void parse (String linea)
	{
		// n is the sender's nick from an optional ":nick!user@host" prefix. For ":bea!u@h PRIVMSG
		// #a :hola que", n="bea" and l="PRIVMSG #a :hola que".
		String l = linea, n = "";
		if (l.startsWith (":"))
		{
			n = l.substring (1, l.indexOf (' ')).split ("!")[0];
			l = l.substring (l.indexOf (' ')+1);
		}
		// The trailing part after " :" is replaced by a placeholder word before splitting and then
		// put back whole. It may contain spaces or be empty and still fill exactly one slot. The
		// example becomes {"PRIVMSG","#a","hola que"}.
		int i = l.indexOf (" :");
		String[] a = (i<0 ? l : l.substring (0, i)+" x").split (" +");
		if (i>=0)
			a[a.length-1] = l.substring (i+2);
		// c is the command and t the last parameter, which is the trailing text when there is one.
		String c = a[0], t = a[a.length-1];
		boolean yo = n.equalsIgnoreCase (nick);
		// This is not part of the else-if chain below, so 001 also reaches the final branch and
		// its text is shown in status.
		if (c.equals ("001"))
		{
			sp.dispose ();
			// The server may register the client under a different nick than the one asked for.
			nick = a[1];
		}
		// The remaining branches are exclusive. Channel positions by reply: 353 ":s 353 ana = #a
		// :..." has the channel at a[3]. 332 and TOPIC both have it second to last. 324 has it at
		// a[2] with the modes from a[3] on. A MODE on an open channel is answered with a MODE
		// query, whose 324 reply refreshes the header.
		if (c.equals ("PING"))
			to_network ("PONG :"+t, 0);
		else if (c.equals ("433"))
			new displaynickchange (this);
		else if (c.equals ("JOIN") && yo)
		{
			// On the client's own JOIN, the channel tab is reused if it already exists, and its
			// nick list is emptied because the 353 reply that follows fills it again.
			ChannelFrame k = (ChannelFrame)tab (t);
			if (k==null)
				irc.desktop.addTab (t, k = new ChannelFrame (this, t));
			k.l.removeAll ();
			irc.desktop.show (k);
		}
		else if (c.equals ("JOIN"))
			((ChannelFrame)tab (t)).l.add (n);
		else if (c.equals ("PART"))
			((ChannelFrame)tab (a[1])).cambia (n, null);
		else if (c.matches ("QUIT|NICK"))
		{
			// QUIT and NICK name no channel, so every channel tab is searched. cambia with null
			// removes the nick, and with a nick renames it.
			for (Component x : irc.desktop.cartas.getComponents ())
				if (x instanceof ChannelFrame)
					((ChannelFrame)x).cambia (n, c.equals ("NICK") ? t : null);
			if (yo && c.equals ("NICK"))
				nick = t;
		}
		else if (c.equals ("353"))
			for (String x : t.split (" "))
				((ChannelFrame)tab (a[3])).l.add (x);
		else if (c.matches ("332|TOPIC"))
			((ChannelFrame)tab (a[a.length-2])).pon (t, null);
		else if (c.equals ("324"))
			((ChannelFrame)tab (a[2])).pon (null, resto (a, 3));
		else if (c.equals ("MODE") && tab (a[1]) instanceof ChannelFrame)
			to_network ("MODE "+a[1], 0);
		else if (c.equals ("PRIVMSG") && t.startsWith ("\001"))
		{
			// Strips the \001 delimiters. The first word chooses the handler: "DCC CHAT chat ip
			// port" gives w[3] and w[4].
			String m = t.replace ("\001", "");
			String[] w = m.split (" ");
			int k = w.length;
			// For DCC SEND the file name may contain spaces, so ip, port and size are counted from
			// the end. The name is the text after "DCC SEND " minus its last three words, with any
			// path removed by getName. For a game word, the rest of the message (empty for an
			// invitation) goes to juego.
			if (m.startsWith ("DCC CHAT"))
				chats.addElement (new ChatDialog (this, n, w[3], Integer.parseInt (w[4])));
			else if (m.startsWith ("DCC SEND"))
				new FileFrame (n, new File (new File (m.substring (9).replaceAll (" \\S+ \\S+ \\S+$", "")).getName ()), Long.parseLong (w[k-1]), null, w[k-3], Integer.parseInt (w[k-2]));
			else if (w[0].matches (JUEGOS))
				juego (w[0], n, m.substring (w[0].length ()).trim (), false);
			else
				status.t.escribe ("CTCP "+n+" "+m);
		}
		else if (c.equals ("PRIVMSG"))
		{
			// A message to the client's own nick goes to the sender's private tab. A message to a
			// channel goes to that channel's tab. When no tab is found, a private tab named after
			// the sender is created.
			Tab k = a[1].equalsIgnoreCase (nick) ? getpriv (n) : tab (a[1]);
			if (k==null)
				irc.desktop.addTab (n, k = new PrivateFrame (this, n));
			k.t.escribe ("<"+n+"> "+t);
		}
		else if (c.equals ("321"))
		{
			// 321 starts a channel list: the LIST window is reused and emptied. Each 322 then adds
			// one row "channel users topic".
			if (lf==null)
				lf = new ListFrame (this);
			lf.l.c.removeAll ();
		}
		else if (c.equals ("322"))
			lf.l.c.add (resto (a, 2));
		else if (c.matches ("31[1-79]"))
			whois += resto (a, 2)+"\n";
		else if (c.equals ("318"))
		{
			// The pattern 31[1-79] collects replies 311 to 317 and 319; 318 ends the WHOIS and
			// shows them.
			new UtilDialog (this, whois);
			whois = "";
		}
		else
			status.t.escribe (c.matches ("\\d+") ? resto (a, 2) : linea);
	}
	// a line typed after '/'
	void comando (String s)
	{
		// The split is limited to four parts, so a file path after "dcc send nick" keeps its
		// spaces. Any failure, such as a missing argument or a missing file, ends as "Error: /..."
		// in status. Commands not handled here go to the server as typed and are echoed.
		String[] a = s.split (" +", 4);
		String c = a[0].toUpperCase ();
		try
		{
			if (c.equals ("DCC") && a[1].equalsIgnoreCase ("chat"))
			{
				// Listens on a free port. The offer is sent only after the thread that waits for
				// the single connection has started. That thread opens a "=nick" chat tab and then
				// closes the listener.
				ServerSocket ss = new ServerSocket (0);
				hilo (() ->
				{
					try
					{
						new ChatFrame (this, "="+a[2], ss.accept ());
					}
					catch (IOException e) {}
					cerrar (ss);
				});
				ctcp (a[2], "DCC CHAT chat "+ip ()+" "+ss.getLocalPort ());
			}
			else if (c.equals ("DCC"))
			{
				// FileFrame starts its own accept thread, since it is given the listening socket.
				File f = new File (a[3]);
				if (!f.isFile ())
					throw new IOException ();
				ServerSocket ss = new ServerSocket (0);
				new FileFrame (a[2], f, f.length (), ss, null, 0);
				ctcp (a[2], "DCC SEND "+f.getName ()+" "+ip ()+" "+ss.getLocalPort ()+" "+f.length ());
			}
			else if (c.matches (JUEGOS))
			{
				// The inviter opens the game as first player, then sends the bare game word as the
				// invitation.
				juego (c, a[1], "", true);
				ctcp (a[1], c);
			}
			else
				to_network (s, 1);
		}
		catch (Exception e)
		{
			status.t.escribe ("Error: /"+s);
		}
	}
	void juego (String c, String n, String m, boolean yo)
	{
		// One game per type and peer. A FIN for a game that is not open is ignored rather than
		// opening a window. yo is true on the inviting side, which moves first.
		Juego j = (Juego)juegos.get ((c+" "+n).toLowerCase ());
		if (j==null && !m.equals ("FIN"))
		{
			j = c.equals ("AJEDREZ") ? new Ajedrez (this, n) : c.equals ("ENLINEA") ? new Enlinea (this, n) : c.equals ("FLOTA") ? new Flota (this, n) : new Dibujo (this, n);
			j.turno = j.primero = yo;
			// Games without turns, such as Dibujo, show no turn text.
			j.estado.setText (!j.turnos ? "" : yo ? "Tu turno" : "Turno de "+n);
			juegos.put (j.clave, j);
			j.pack ();
			j.setVisible (true);
		}
		// An invitation has an empty m, so nothing is passed to recibe.
		if (j!=null && m.length ()>0)
			j.recibe (m);
	}
	static class Irc extends Panel
	{
		Desktop desktop = new Desktop ();
		Irc ()
		{
			super (new GridLayout ());
			add (desktop);
		}
	}
	static class Desktop extends Panel
	{
		/**
		 * tabs holds one button per tab; cartas is a CardLayout whose cards are keyed by the tab's
		 * name.
		 */
		Panel tabs = new Panel (), cartas = new Panel (new CardLayout ());
		Desktop ()
		{
			super (new BorderLayout ());
			add ("North", tabs);
			add ("Center", cartas);
		}
		void addTab (String name, Component c)
		{
			tabs.add (boton (name, e -> show (c)));
			c.setName (name);
			cartas.add (c, name);
			validate ();
		}
		/**
		 * c must be a Tab, because the cast gives focus to its input field.
		 */
		void show (Component c)
		{
			((CardLayout)cartas.getLayout ()).show (cartas, c.getName ());
			((Tab)c).tf.requestFocus ();
		}
	}
	static class TextPanel extends TextArea
	{
		boolean control;
		TextPanel ()
		{
			setEditable (false);
			addKeyListener (new TextPanelKeyListener (this));
		}
		void escribe (String s)
		{
			// While control is true the caret is put back where it was, so new lines do not scroll
			// the view.
			int p = getCaretPosition ();
			append (s+"\n");
			setCaretPosition (control ? p : getText ().length ());
		}
	}
	// a tab: its text, the typed line and its history
	static class Tab extends Panel
	{
		bocazas outer;
		String nombre;
		TextPanel t = new TextPanel ();
		TextField tf = new TextField ();
		/**
		 * Typed lines, newest at index 0. index -1 means no history entry is being shown.
		 */
		Vector commands = new Vector ();
		int index = -1;
		Tab (bocazas o, String n)
		{
			super (new BorderLayout ());
			outer = o;
			nombre = n;
			add ("Center", t);
			add ("South", tf);
			tf.addActionListener (e ->
			{
				String s = tf.getText ();
				// Each line is stored before it is handled, including commands and empty lines.
				commands.insertElementAt (s, 0);
				index = -1;
				tf.setText ("");
				if (s.startsWith ("/"))
					outer.comando (s.substring (1));
				else
					di (s);
			});
		}
		void di (String s)
		{
			outer.to_network ("PRIVMSG "+nombre+" :"+s, 0);
			t.escribe ("<"+outer.nick+"> "+s);
		}
	}
	static class StatusFrame extends Tab
	{
		StatusFrame (bocazas o)
		{
			// The status tab has no target, so its di sends the text raw to the server and echoes
			// it.
			super (o, "");
			tf.addKeyListener (new StatusFrameKeyListener (this));
		}
		void di (String s)
		{
			outer.to_network (s, 1);
		}
	}
	static class PrivateFrame extends Tab
	{
		PrivateFrame (bocazas o, String n)
		{
			super (o, n);
			tf.addKeyListener (new PrivateFrameKeyListener (this));
			t.addMouseListener (new PrivateFrameMouseListener (this));
		}
	}
	static class ChannelFrame extends Tab
	{
		/**
		 * l holds nicks that may carry a '@' or '+' prefix; cab shows "topic [modes]".
		 */
		List l = new List ();
		Label cab = new Label ();
		String topic = "", modos = "";
		ChannelFrame (bocazas o, String canal)
		{
			super (o, canal);
			tf.addKeyListener (new ChannelFrameKeyListener (this));
			l.addMouseListener (new ChannelFrameMouseListener (this));
			Panel p = new Panel (new BorderLayout ());
			p.add ("Center", cab);
			p.add ("West", boton ("Topic", e -> new topicdialog ()));
			p.add ("East", boton ("Modos", e -> new modesdialog ()));
			add ("North", p);
			add ("East", l);
		}
		void pon (String tp, String md)
		{
			// A null argument keeps the current value, so 332/TOPIC and 324 replies each update
			// only their own part.
			topic = tp==null ? topic : tp;
			modos = md==null ? modos : md;
			cab.setText (topic+" ["+modos+"]");
		}
		// the nick v leaves the list (nw null) or is renamed nw
		void cambia (String v, String nw)
		{
			for (int i=0; i<l.getItemCount (); i++)
			{
				String it = l.getItem (i);
				// Only the first matching entry is changed. A rename keeps the prefix: "@bea"
				// renamed to "beatriz" takes the first 4-3=1 characters, "@", and gives
				// "@beatriz".
				if (it.replaceFirst ("^[@+]", "").equalsIgnoreCase (v))
				{
					if (nw==null)
						l.remove (i);
					else
						l.replaceItem (it.substring (0, it.length ()-v.length ())+nw, i);
					return;
				}
			}
		}
		class topicdialog extends Pide
		{
			topicdialog ()
			{
				// The dialog's title is the command prefix and its field starts with the current
				// topic; ok sends the title followed by the edited text.
				super (ChannelFrame.this.outer, "TOPIC "+nombre+" :", topic);
				addWindowListener (new TopicDialogWindowListener (this));
				setVisible (true);
			}
		}
		class modesdialog extends Pide
		{
			modesdialog ()
			{
				super (ChannelFrame.this.outer, "MODE "+nombre+" ", modos);
				addWindowListener (new ModesDialogWindowListener (this));
				setVisible (true);
			}
		}
	}
	static class ChatFrame extends Tab implements Runnable
	{
		Socket so;
		ChatFrame (bocazas o, String n, Socket s)
		{
			super (o, n);
			so = s;
			tf.addKeyListener (new ChatFrameKeyListener (this));
			o.irc.desktop.addTab (n, this);
			o.irc.desktop.show (this);
			hilo (this);
		}
		void di (String s)
		{
			try
			{
				// Chat text goes straight over the DCC socket as newline-ended lines, not through
				// the IRC server.
				so.getOutputStream ().write ((s+"\n").getBytes ());
			}
			catch (IOException e) {}
			t.escribe ("<"+outer.nick+"> "+s);
		}
		public void run ()
		{
			try
			{
				BufferedReader r = new BufferedReader (new InputStreamReader (so.getInputStream ()));
				// The tab name starts with '=', which is dropped when showing the peer's lines.
				for (String l; (l = r.readLine ())!=null; )
					t.escribe ("<"+nombre.substring (1)+"> "+l);
			}
			catch (IOException e) {}
		}
	}
	// a dialog asking for the rest of the command in its title
	static class Pide extends Dialog
	{
		bocazas outer;
		TextField tf;
		Pide (bocazas o, String titulo, String v)
		{
			super (o.ap, titulo);
			outer = o;
			// The title is the start of the command line; ok adds the field's text to it.
			// Subclasses may override ok.
			add ("Center", tf = new TextField (v, 30));
			add ("South", boton ("Aceptar", e ->
			{
				ok (tf.getText ());
				dispose ();
			}));
			pack ();
		}
		void ok (String s)
		{
			outer.to_network (getTitle ()+s, 1);
		}
	}
	static class displaynickchange extends Pide
	{
		displaynickchange (bocazas o)
		{
			// Offers the current nick with '_' added when the server reports the nick is in use.
			super (o, "NICK ", o.nick+"_");
			addWindowListener (new DisplayNickChangeWindowListener (this));
			setVisible (true);
		}
	}
	static class splash extends Dialog
	{
		splash (bocazas o)
		{
			super (o.ap, "bocazas");
			addWindowListener (new SplashWindowListener (this));
			add (new Label ("bocazas  "+o.host+":"+o.port));
			pack ();
			setVisible (true);
		}
	}
	static class UtilDialog extends Dialog
	{
		UtilDialog (bocazas o, String s)
		{
			super (o.ap, "WHOIS");
			addWindowListener (new UtilDialogWindowListener (this));
			TextArea t = new TextArea (s, 10, 60);
			t.setEditable (false);
			add (t);
			pack ();
			setVisible (true);
		}
	}
	static class ListFrame extends Frame
	{
		bocazas outer;
		DList l = new DList ();
		ListFrame (bocazas o)
		{
			super ("LIST");
			outer = o;
			addWindowListener (new ListFrameWindowListener (this));
			l.c.addMouseListener (new ListFrameMouseListener (this));
			add (l);
			setSize (400, 300);
			setVisible (true);
		}
	}
	static class DList extends Panel
	{
		List c = new List ();
		DList ()
		{
			super (new BorderLayout ());
			add ("North", new Label ("Canal  Usuarios  Topic"));
			add ("Center", c);
			c.addMouseListener (new DListMouseListener (this));
		}
		void setMultipleMode (boolean b)
		{
			c.setMultipleMode (b);
		}
		boolean isMultipleMode ()
		{
			return c.isMultipleMode ();
		}
	}
	static class ChatDialog extends Pide
	{
		String nick, ip;
		int port;
		ChatDialog (bocazas o, String n, String i, int p)
		{
			// The field only shows the offer. ok ignores its text and connects to the offered
			// address and port; a failed connection is ignored, and the dialog is removed from
			// chats in both cases.
			super (o, "DCC CHAT", n+" ofrece un chat");
			nick = n;
			ip = i;
			port = p;
			addWindowListener (new ChatDialogWindowListener (this));
			setVisible (true);
		}
		void ok (String s)
		{
			try
			{
				new ChatFrame (outer, "="+nick, new Socket (ip, port));
			}
			catch (IOException e) {}
			outer.chats.removeElement (this);
		}
	}
	// one DCC SEND: sent through ss, or received from ip:port
	static class FileFrame extends Frame implements Runnable
	{
		File f;
		long tam;
		String ip;
		int port;
		ServerSocket ss;
		Socket so;
		Closeable fich;
		Label estado = new Label ();
		Button b;
		FileFrame (String nick, File fi, long t, ServerSocket s, String i, int p)
		{
			// A non-null s means sending: transfer starts at once and the button, labelled "Ver",
			// stays disabled until it ends. Receiving waits for "Aceptar", which disables the
			// button and starts the transfer.
			super (nick+": "+fi.getName ()+" ("+t+" bytes)");
			f = fi;
			tam = t;
			ss = s;
			ip = i;
			port = p;
			addWindowListener (new FileFrameWindowListener (this));
			add ("Center", estado);
			estado.setText (getTitle ());
			add ("South", b = boton (s==null ? "Aceptar" : "Ver", e ->
			{
				if (b.getLabel ().equals ("Ver"))
					new Visor (f);
				else
				{
					b.setEnabled (false);
					hilo (this);
				}
			}));
			b.setEnabled (s==null);
			setSize (300, 130);
			setVisible (true);
			if (s!=null)
				hilo (this);
		}
		public void run ()
		{
			byte[] buf = new byte[8192];
			long n = 0;
			try
			{
				// Each side opens its socket and file according to direction; fich keeps the file
				// stream so cierra can close it.
				so = ss!=null ? ss.accept () : new Socket (ip, port);
				InputStream in = ss!=null ? new FileInputStream (f) : so.getInputStream ();
				OutputStream out = ss!=null ? so.getOutputStream () : new FileOutputStream (f);
				fich = ss!=null ? in : out;
				DataInputStream ai = new DataInputStream (so.getInputStream ());
				DataOutputStream ao = new DataOutputStream (so.getOutputStream ());
				// The receiver answers every block with the running total as a 4-byte int. The
				// sender blocks until an acknowledgement of at least n arrives, read as unsigned
				// through the mask. The loop stops at tam bytes or when read returns no more.
				for (int k; n<tam && (k = in.read (buf))>0; )
				{
					out.write (buf, 0, k);
					n += k;
					if (ss==null)
						ao.writeInt ((int)n);
					else
						while ((ai.readInt () & 0xffffffffL)<n);
					estado.setText (n+" / "+tam);
				}
			}
			catch (IOException e) {}
			cierra ();
			// "Terminado" and an enabled "Ver" only when exactly tam bytes were copied.
			estado.setText (n==tam ? "Terminado" : "Error");
			b.setLabel ("Ver");
			b.setEnabled (n==tam);
		}
		void cierra ()
		{
			cerrar (ss);
			cerrar (so);
			cerrar (fich);
		}
		static class Visor extends Frame
		{
			Image im;
			Visor (File f)
			{
				super (f.getName ());
				addWindowListener (new VisorWindowListener (this));
				// GIF, JPEG and PNG files are drawn by paint; any other file is shown as text.
				if (f.getName ().matches ("(?i).*\\.(gif|jpe?g|png)"))
					im = getToolkit ().createImage (f.getPath ());
				else
				{
					TextArea t = new TextArea ();
					try
					{
						t.setText (new String (java.nio.file.Files.readAllBytes (f.toPath ())));
					}
					catch (IOException e) {}
					add (t);
				}
				setSize (400, 400);
				setVisible (true);
			}
			public void paint (Graphics g)
			{
				if (im!=null)
					g.drawImage (im, getInsets ().left, getInsets ().top, this);
			}
		}
	}
	// the games: an opponent, turns, moves sent as CTCP
	static abstract class Juego extends Frame
	{
		bocazas outer;
		/**
		 * tipo is the class name in capitals, e.g. "AJEDREZ", which is the word JUEGOS matches.
		 * clave is the lower-case key in juegos.
		 */
		String nick, tipo = getClass ().getSimpleName ().toUpperCase (), clave;
		boolean turno, primero, turnos = true, fin;
		Label estado = new Label ();
		Canvas c = new Canvas ()
		{
			public void paint (Graphics g)
			{
				pinta (g);
			}
		};
		Juego (bocazas o, String n, int w, int h)
		{
			outer = o;
			nick = n;
			clave = (tipo+" "+n).toLowerCase ();
			setTitle (tipo+" "+n);
			c.setSize (w, h);
			add ("Center", c);
			add ("South", estado);
			MouseAdapter m = new MouseAdapter ()
			{
				public void mousePressed (MouseEvent e)
				{
					pulsa (e.getX (), e.getY ());
				}
				public void mouseDragged (MouseEvent e)
				{
					arrastra (e.getX (), e.getY ());
				}
			};
			c.addMouseListener (m);
			c.addMouseMotionListener (m);
		}
		static int[] nums (String m)
		{
			// "4 6 4 4" gives {4,6,4,4}. A non-numeric word throws, so recibe checks for "FIN"
			// before calling it.
			return Arrays.stream (m.split (" ")).mapToInt (Integer::parseInt).toArray ();
		}
		void juega (String m)
		{
			// A local move is ignored once the game has ended, or when the game uses turns and it
			// is the peer's turn. It is applied locally with mio true and then sent.
			if (fin || turnos && !turno)
				return;
			turno = false;
			if (turnos)
				estado.setText ("Turno de "+nick);
			mueve (nums (m), true);
			manda (m);
			c.repaint ();
		}
		void manda (String m)
		{
			outer.ctcp (nick, tipo+" "+m);
		}
		void recibe (String m)
		{
			// A peer's move is taken only while the game is running and it is not the client's
			// turn. mueve's result decides whether the turn passes to the client, and acaba inside
			// it may end the game.
			if (m.equals ("FIN"))
			{
				fin = true;
				estado.setText (nick+" ha cerrado");
				// The two-argument remove drops the entry only if it still maps to this game.
				outer.juegos.remove (clave, this);
			}
			else if (!fin && !(turnos && turno) && mueve (nums (m), false))
			{
				turno = true;
				if (!fin)
					estado.setText ("Tu turno");
			}
			c.repaint ();
		}
		void cierra ()
		{
			manda ("FIN");
			outer.juegos.remove (clave, this);
		}
		void acaba (boolean gano)
		{
			fin = true;
			estado.setText (gano ? "Ganas" : "Gana "+nick);
		}
		void pulsa (int x, int y) {}
		void arrastra (int x, int y) {}
		abstract void pinta (Graphics g);
		// applies a move; true when it passes the turn
		abstract boolean mueve (int[] m, boolean mio);
	}
	static class Ajedrez extends Juego
	{
		/**
		 * Index = column + 8*row. Lowercase pieces fill rows 0 and 1, uppercase rows 6 and 7, and
		 * the 32 blanks the rows between.
		 */
		char[] b = ("tcadractpppppppp"+" ".repeat (32)+"PPPPPPPPTCADRACT").toCharArray ();
		int sel = -1;
		Ajedrez (bocazas o, String n)
		{
			super (o, n, 320, 320);
			addWindowListener (new AjedrezWindowListener (this));
		}
		void pinta (Graphics g)
		{
			for (int i=0; i<64; i++)
			{
				g.setColor (i==sel ? Color.yellow : (i%8+i/8)%2==0 ? Color.lightGray : Color.gray);
				g.fillRect (i%8*40, i/8*40, 40, 40);
				g.setColor (Character.isUpperCase (b[i]) ? Color.white : Color.black);
				g.drawString (""+b[i], i%8*40+16, i/8*40+25);
			}
		}
		void pulsa (int x, int y)
		{
			int i = x/40+y/40*8;
			// The first player owns the uppercase pieces. Clicking one of your own pieces selects
			// it; any other click moves the selection there. For example, (165,245) gives
			// i=4+6*8=52.
			if (b[i]!=' ' && Character.isUpperCase (b[i])==primero)
				sel = i;
			else if (sel>=0)
			{
				juega (sel%8+" "+sel/8+" "+x/40+" "+y/40);
				sel = -1;
			}
			c.repaint ();
		}
		boolean mueve (int[] m, boolean mio)
		{
			// Copies the piece from column m[0], row m[1] to column m[2], row m[3] and empties the
			// origin; the turn always passes.
			b[m[2]+8*m[3]] = b[m[0]+8*m[1]];
			b[m[0]+8*m[1]] = ' ';
			return true;
		}
	}
	static class Enlinea extends Juego
	{
		/**
		 * t[column][row], with row 0 at the top: 0 is empty, 1 the first player, 2 the other.
		 */
		int[][] t = new int[7][6];
		Enlinea (bocazas o, String n)
		{
			super (o, n, 280, 240);
			addWindowListener (new EnlineaWindowListener (this));
		}
		void pinta (Graphics g)
		{
			for (int i=0; i<42; i++)
			{
				g.setColor (new Color[] {Color.white, Color.red, Color.blue}[t[i%7][i/7]]);
				g.fillOval (i%7*40+4, i/7*40+4, 32, 32);
			}
		}
		void pulsa (int x, int y)
		{
			// A column is full when its top cell is taken.
			if (t[x/40][0]==0)
				juega (""+x/40);
		}
		boolean mueve (int[] m, boolean mio)
		{
			// The piece falls to the lowest empty row. It gets colour 1 when it belongs to the
			// first player.
			int x = m[0], y = 5;
			while (t[x][y]!=0)
				y--;
			t[x][y] = mio==primero ? 1 : 2;
			for (int[] d : new int[][] {{1, 0}, {0, 1}, {1, 1}, {1, -1}})
			{
				// The new piece is counted once in each direction, so k starts at -1. With three
				// pieces to its left, s=-1 counts 4 and s=1 counts 1, so k=-1+5=4, which ends the
				// game.
				int k = -1;
				for (int s=-1; s<2; s+=2)
					for (int i=x, j=y; i>=0 && i<7 && j>=0 && j<6 && t[i][j]==t[x][y]; i+=s*d[0], j+=s*d[1])
						k++;
				if (k>=4)
					acaba (mio);
			}
			return true;
		}
	}
	// ten one-cell ships; a shot "x y" is answered "x y 1" (hit) or "x y 0"
	static class Flota extends Juego
	{
		/**
		 * mio: 1 marks a ship and |2 a cell the peer has shot at. suyo: 2 is a miss and 3 a hit.
		 * The values index the colours in pinta.
		 */
		int[] mio = new int[100], suyo = new int[100];
		int tocados, recibidos;
		Flota (bocazas o, String n)
		{
			super (o, n, 420, 200);
			addWindowListener (new FlotaWindowListener (this));
			// Ten distinct random cells get a ship.
			new Random ().ints (0, 100).distinct ().limit (10).forEach (i -> mio[i] = 1);
		}
		void pinta (Graphics g)
		{
			Color[] col = {Color.cyan, Color.gray, Color.blue, Color.red};
			for (int i=0; i<100; i++)
			{
				g.setColor (col[mio[i]]);
				g.fillRect (i%10*20, i/10*20, 19, 19);
				g.setColor (col[suyo[i]]);
				g.fillRect (220+i%10*20, i/10*20, 19, 19);
			}
		}
		void pulsa (int x, int y)
		{
			if (x>=220)
				juega ((x-220)/20+" "+y/20);
		}
		boolean mueve (int[] m, boolean yo)
		{
			// The client's own shot changes nothing until the answer arrives, and the turn does
			// not pass.
			if (yo)
				return false;
			int i = m[0]+10*m[1];
			boolean tiro = m.length>2, tocado = tiro ? m[2]==1 : mio[i]==1;
			if (tiro)
				suyo[i] = tocado ? 3 : 2;
			else
			{
				// An incoming shot is answered at once and marked on the client's own grid;
				// returning true then gives the turn to the client.
				manda (m[0]+" "+m[1]+(tocado ? " 1" : " 0"));
				mio[i] |= 2;
			}
			// Ten hits end the game. Counting our own hits means the client won; counting hits
			// received means the peer won.
			if (tocado && (tiro ? ++tocados : ++recibidos)==10)
				acaba (tiro);
			return !tiro;
		}
	}
	static class Dibujo extends Juego
	{
		Vector v = new Vector ();
		int px, py;
		Dibujo (bocazas o, String n)
		{
			super (o, n, 400, 300);
			// Drawing has no turns, so both sides may send segments at any time.
			turnos = false;
			addWindowListener (new DibujoWindowListener (this));
		}
		void pinta (Graphics g)
		{
			for (Object s : v.toArray ())
				g.drawLine (((int[])s)[0], ((int[])s)[1], ((int[])s)[2], ((int[])s)[3]);
		}
		void pulsa (int x, int y)
		{
			px = x;
			py = y;
		}
		void arrastra (int x, int y)
		{
			// Each drag sends the segment from the last point and moves that point forward.
			juega (px+" "+py+" "+x+" "+y);
			pulsa (x, y);
		}
		boolean mueve (int[] m, boolean mio)
		{
			// Own and received segments are stored alike; returning false never changes turns.
			v.addElement (m);
			return false;
		}
	}
	// the Gnutella window: declared for its listeners, not built (no room left)
	static class Tella extends Frame
	{
		bocazas outer;
		TextField tf;
		List hosts, encontrado, download;
		Vector myFound, currentdownloads;
		void cierra () {}
		static class filedata
		{
			String nombre;
			int size;
		}
		static class down extends Thread
		{
			down (Tella tella, filedata datos, int fila) {}
		}
	}
}
