/*
 * Double-clicking a found item in a Tella window starts a down thread for its filedata. It adds a
 * row with the name and size to the download list and records the thread in currentdownloads.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TellaDownloadMouseListener extends MouseAdapter
{
   final bocazas.Tella outer;
   public void mouseClicked (MouseEvent e)
   {
      if (e.getClickCount ()==2 && outer.encontrado.getSelectedIndex ()>=0)
      {
         // myFound is read at the list's selected index, so it must stay in step with encontrado;
         // the item count, taken before the add, is the new row's index.
         Thread e1 = new bocazas.Tella.down (outer, (bocazas.Tella.filedata)outer.myFound.elementAt (outer.encontrado.getSelectedIndex ()), outer.download.getItemCount ());
         outer.download.add (((bocazas.Tella.filedata)outer.myFound.elementAt (outer.encontrado.getSelectedIndex ())).nombre+" ("+((bocazas.Tella.filedata)outer.myFound.elementAt (outer.encontrado.getSelectedIndex())).size +"kbs)");
         e1.start ();
         outer.currentdownloads.addElement (e1);
      }
   }
   TellaDownloadMouseListener (final bocazas.Tella a)
   {
      outer  = a;
   }
}
