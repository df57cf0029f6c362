/*
 * Keeps a TextPanel's control flag true only while the Control key is held, setting it on press
 * and clearing it on release.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TextPanelKeyListener extends KeyAdapter
{
  final bocazas.TextPanel outer;
  TextPanelKeyListener (bocazas.TextPanel a)
  {
    outer = a;
  }
  public void keyPressed (KeyEvent e)
  {
    if (e.getKeyCode ()==e.VK_CONTROL)
      outer.control = true;
  }
  public void keyReleased (KeyEvent e)
  {
    if (e.getKeyCode ()==e.VK_CONTROL)
      outer.control = false;
  }
}
