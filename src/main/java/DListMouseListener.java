/*
 * Each click on a DList switches its multiple mode: with Control held it turns on, and a plain
 * click turns it off.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DListMouseListener extends MouseAdapter
{
  final bocazas.DList outer;
  public void mouseClicked (MouseEvent e)
  {
    if (e.isControlDown ())
      outer.setMultipleMode (true);
    else
    {
      if (outer.isMultipleMode ())
        outer.setMultipleMode (false);
    }
  }
  DListMouseListener (bocazas.DList a)
  {
    outer = a;
  }

}
