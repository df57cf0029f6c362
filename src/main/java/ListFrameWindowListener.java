/*
 * On close, clears the owner's lf field and then disposes the ListFrame, so lf no longer refers to
 * it.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ListFrameWindowListener
   extends WindowAdapter
{
   final bocazas.ListFrame outer;
   public void windowClosing (WindowEvent e)
   {
      outer.outer.lf = null;
      outer.dispose ();
   }
   ListFrameWindowListener (bocazas.ListFrame a)
   {
      outer = a;
   }
}
