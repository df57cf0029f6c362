/*
 * When a Dibujo window is closed, calls its cierra method and then disposes the window.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

 class DibujoWindowListener extends WindowAdapter
{
   final bocazas.Dibujo outer;
   DibujoWindowListener (final bocazas.Dibujo a)
   {
      outer = a;
   }
   public void windowClosing (WindowEvent e)
   {
         outer.cierra ();
         outer.dispose ();
   }
}
