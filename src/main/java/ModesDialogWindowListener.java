/*
 * Disposes a ChannelFrame modesdialog when its window is closed, with no other cleanup first.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ModesDialogWindowListener extends WindowAdapter
{
  final bocazas.ChannelFrame.modesdialog outer;

  public void windowClosing (WindowEvent e)
  {
    outer.dispose ();
  }
  ModesDialogWindowListener (bocazas.ChannelFrame.modesdialog a)
  {
    outer = a;
  }

}
