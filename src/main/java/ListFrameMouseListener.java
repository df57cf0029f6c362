/*
 * Double-clicking an entry in a ListFrame's list sends JOIN and then MODE for that entry to the
 * network through the owner's to_network.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListFrameMouseListener extends MouseAdapter
{
  final bocazas.ListFrame outer;
  public void mouseClicked (MouseEvent e)
  {
    if (e.getClickCount ()==2 && outer.l.c.getSelectedItem ()!=null)
    {
      String selected = outer.l.c.getSelectedItem ();
      // The name sent is the text before the first space, so "#x 12 topic" yields "#x".
      outer.outer.to_network ("JOIN "+selected.substring (0, selected.indexOf (" ")), 1);
      outer.outer.to_network ("MODE "+selected.substring (0, selected.indexOf (" ")), 1);
    }
  }
  ListFrameMouseListener (bocazas.ListFrame a)
  {
    outer = a;
  }
}
