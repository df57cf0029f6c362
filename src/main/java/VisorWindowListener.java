/*
 * Disposes a FileFrame Visor when its window is closed, with no other cleanup first.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class VisorWindowListener extends WindowAdapter
{
  final bocazas.FileFrame.Visor outer ;
  public void windowClosing (WindowEvent e)
  {
    outer.dispose ();
  }

  VisorWindowListener (bocazas.FileFrame.Visor a)
  {
    outer = a;
  }
}
