/*
 * Double-clicking a name in a ChannelFrame's list opens a private conversation with that name. It
 * reuses the PrivateFrame that getpriv finds, or creates one and adds it as a desktop tab, then
 * shows it.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChannelFrameMouseListener extends MouseAdapter
{
  final bocazas.ChannelFrame outer;
  public void mouseClicked (MouseEvent e)
  {
    if (e.getClickCount ()==2)
    {
      if (outer.l.contains (e.getX (), e.getY ()) && outer.l.getSelectedItem ()!=null)
      {
        String name = outer.l.getSelectedItem ();
        // Strips one leading @ or + mark, so "@nick" becomes "nick" before the lookup and the tab
        // title.
        if (name.startsWith ("@") || name.startsWith ("+"))
          name = name.substring (1);
        bocazas.PrivateFrame priv = outer.outer.getpriv (name);
        // getpriv found no frame, so a new PrivateFrame is built and added as a tab under the bare
        // name.
        if (priv==null)
        {
          priv = new bocazas.PrivateFrame (outer.outer, name);
          outer.outer.irc.desktop.addTab (name, priv);
        }
        outer.outer.irc.desktop.show (priv);
      }
    }
  }
  ChannelFrameMouseListener (bocazas.ChannelFrame a)
  {
    outer = a;
  }

}
