/*
 * Double-clicking in a PrivateFrame sends a WHOIS for the frame's nombre to the network through
 * the owner's to_network.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PrivateFrameMouseListener extends MouseAdapter
{
  final bocazas.PrivateFrame outer;
  public void mouseClicked (MouseEvent e)
  {
    if (e.getClickCount ()==2)
    {
      outer.outer.to_network ("WHOIS "+outer.nombre, 1);
    }
  }
  PrivateFrameMouseListener (bocazas.PrivateFrame a)
  {
    outer = a;
  }
}
