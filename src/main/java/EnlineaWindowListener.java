/*
 * Handles closing an Enlinea window by calling its cierra method first and then disposing the
 * frame.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EnlineaWindowListener  extends WindowAdapter
{
   final bocazas.Enlinea outer;
   EnlineaWindowListener (final bocazas.Enlinea a)
   {
      outer = a;
   }
   public void windowClosing (WindowEvent e)
   {
         outer.cierra ();
         outer.dispose ();
   }
}
