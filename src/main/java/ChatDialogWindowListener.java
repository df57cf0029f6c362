/*
 * On close, removes the ChatDialog from its owner's chats vector and then disposes it, so the
 * owner stops holding it.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ChatDialogWindowListener extends WindowAdapter
{
  final bocazas.ChatDialog outer;
  ChatDialogWindowListener (bocazas.ChatDialog a)
  {
    outer = a;
  }
  public void windowClosing (WindowEvent e)
  {
    outer.outer.chats.removeElement (outer);
    outer.dispose ();
  }

}
