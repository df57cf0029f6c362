/*
 * When a FileFrame window is closed, calls its cierra method and then disposes the window.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FileFrameWindowListener extends WindowAdapter
{
  final bocazas.FileFrame outer;
  public void windowClosing (WindowEvent e)
  {
    outer.cierra ();
    outer.dispose ();
  }

  FileFrameWindowListener (bocazas.FileFrame a)
  {
    outer = a;
  }
}
