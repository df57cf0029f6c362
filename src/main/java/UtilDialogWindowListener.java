/*
 * Disposes the UtilDialog when its window is closed, with no other cleanup first.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class UtilDialogWindowListener extends WindowAdapter
{
  final bocazas.UtilDialog outer;
  UtilDialogWindowListener (bocazas.UtilDialog a)
  {
    outer = a;
  }
  public void windowClosing (WindowEvent e)
  {
    outer.dispose ();
  }
}
