/*
 * On close, calls the Tella window's cierra, clears the owner's tella field, and then disposes the
 * window.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TellaWindowListener
   extends WindowAdapter
{
   final bocazas.Tella outer;
   TellaWindowListener (final bocazas.Tella a)
   {
      outer = a;
   }
   public void windowClosing (WindowEvent e)
   {
      outer.cierra ();
      outer.outer.tella = null;
      outer.dispose ();
   }
}
