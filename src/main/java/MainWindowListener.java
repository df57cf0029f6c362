/*
 * Closing the main window sets intentos to 5, calls apagame, and then disposes ap.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter
{
  final bocazas outer;
  MainWindowListener (bocazas a)
  {
    outer = a;
  }
  public void windowClosing (WindowEvent e)
  {
    outer.intentos = 5;
    outer.apagame ();
    outer.ap.dispose ();
  }
}
