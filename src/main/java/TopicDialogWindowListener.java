/*
 * Disposes a ChannelFrame topicdialog when its window is closed, with no other cleanup first.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TopicDialogWindowListener extends WindowAdapter
{
  final bocazas.ChannelFrame.topicdialog outer;
  TopicDialogWindowListener (bocazas.ChannelFrame.topicdialog a)
  {
    outer  = a;
  }
  public void windowClosing (WindowEvent e)
  {
    outer.dispose ();
  }

}
