/*
 * Disposes the displaynickchange window when the user closes it, with no other cleanup first.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisplayNickChangeWindowListener extends WindowAdapter
{
  final bocazas.displaynickchange outer;
  DisplayNickChangeWindowListener (bocazas.displaynickchange a)
  {
    outer = a;
  }
  public void windowClosing (WindowEvent e)
  {
    outer.dispose ();
  }
}
