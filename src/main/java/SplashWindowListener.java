/*
 * Disposes the splash window when the user closes it, with no other cleanup.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SplashWindowListener extends WindowAdapter
{
  final bocazas.splash outer;
  SplashWindowListener (bocazas.splash a)
  {
    outer = a;
  }
  public void windowClosing (WindowEvent e)
  {
    outer.dispose ();
  }
}
