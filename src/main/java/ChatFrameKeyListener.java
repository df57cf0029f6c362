import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ChatFrameKeyListener extends KeyAdapter
{
  final bocazas.ChatFrame outer;
  ChatFrameKeyListener (bocazas.ChatFrame a)
  {
    outer  = a;
  }
  // up and down arrows walk through the typed command history
  public void keyPressed (KeyEvent e)
  {
    if (e.getKeyCode()==e.VK_UP)
    {
      // Moving up past the newest entry clears the field, and index stops at commands.size().
      if (outer.index+1 >= outer.commands.size())
      {
        // Stops index at size, so it never grows past one beyond the last index.
        if (outer.index<outer.commands.size())
          outer.index++;
        outer.tf.setText ("");
        return;
      }
      else
      {
        outer.index++;
        outer.tf.setText ((String)outer.commands.elementAt (outer.index));
        return;
      }
    }
    else if (e.getKeyCode()==e.VK_DOWN)
    {
      // Moving down from index 0 or below clears the field, and index stops at -1.
      if (outer.index<1)
      {
        if (outer.index==0)
          outer.index = -1;
        outer.tf.setText ("");
        return;
      }
      else
      {
        // index is at least 1 here, so after the decrement it is still a valid index.
        outer.index--;
        outer.tf.setText ((String)outer.commands.elementAt (outer.index));
        return;
      }
    }
  }
}
