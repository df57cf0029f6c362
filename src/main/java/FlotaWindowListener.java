/*
 * When a Flota window is closed, calls its cierra method and then disposes the window.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FlotaWindowListener
   extends WindowAdapter
{
   final bocazas.Flota outer;
   FlotaWindowListener (final bocazas.Flota a)
   {
      outer = a;
   }
   public void windowClosing (WindowEvent e)
   {
         outer.cierra ();
         outer.dispose ();
   }
}
