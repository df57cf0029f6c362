import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PrivateFrameKeyListener extends KeyAdapter
{
  final bocazas.PrivateFrame outer;
  PrivateFrameKeyListener (bocazas.PrivateFrame a)
  {
    outer = a;
  }
  // up and down arrows walk through the typed command history
  public void keyPressed (KeyEvent e)
  {

    if (e.getKeyCode()==e.VK_UP)
    {
      // Moving up past the newest entry clears the field, and sum stops at commands.size().
      if (outer.sum+1 >= outer.commands.size())
      {
        // Stops sum at size, so it never grows past one beyond the last index.
        if (outer.sum<outer.commands.size())
          outer.sum++;
        outer.tf.setText ("");
        return;
      }
      else
      {
        outer.sum++;
        outer.tf.setText ((String)outer.commands.elementAt (outer.sum));
        return ;
      }
    }
    else if (e.getKeyCode()==e.VK_DOWN)
    {
      // Moving down from index 0 or below clears the field, and sum stops at -1.
      if (outer.sum<1)
      {
        if (outer.sum==0)
          outer.sum=-1;
        outer.tf.setText ("");
        return;
      }
      else
      {
        // sum is at least 1 here, so after the decrement it is still a valid index.
        outer.sum--;
        outer.tf.setText ((String)outer.commands.elementAt (outer.sum));
      }
    }
  }
}
