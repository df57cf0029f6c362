/*
 * Handles closing an Ajedrez window by calling its cierra method first and then disposing the
 * frame.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AjedrezWindowListener  extends WindowAdapter
{
   final bocazas.Ajedrez outer;
   AjedrezWindowListener (final bocazas.Ajedrez a)
   {
      outer = a;
   }
   public void windowClosing (WindowEvent e)
   {
         outer.cierra ();
         outer.dispose ();
   }
}
