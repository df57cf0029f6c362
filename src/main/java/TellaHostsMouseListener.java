/*
 * Double-clicking in a Tella hosts list copies the selected host into the tf text field.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TellaHostsMouseListener
   extends MouseAdapter
{
   final bocazas.Tella outer;
   public void mouseClicked (MouseEvent e)
   {
      if (e.getClickCount ()==2)
      {
         outer.tf.setText (outer.hosts.getSelectedItem ());
      }
   }
   TellaHostsMouseListener (final bocazas.Tella a)
   {
      outer = a;
   }
}
