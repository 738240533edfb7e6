package oracle.html;

import java.util.Vector;

/**
 * An item holding other items, rendered between its own tags.
 */
public class CompoundItem extends Item {

  private Vector items_ = new Vector ();

  public CompoundItem addItem (IHtmlItem item) {

    items_.addElement (item);
    return this;
  }

  public IHtmlItem itemAt (int i) {

    return (IHtmlItem)items_.elementAt (i);
  }

  public int size () {

    return items_.size ();
  }

  public String toHTML () {

    StringBuffer buf = new StringBuffer (startTag ());

    for (int i = 0; i < items_.size (); i++)
      buf.append (itemAt (i).toHTML ());

    return buf.append (endTag ()).toString ();
  }

  /******************
   * toString()
   * Description:  The text of the items, without tags.
   *****************/
  public String toString () {

    StringBuffer buf = new StringBuffer ();

    for (int i = 0; i < items_.size (); i++)
      buf.append (items_.elementAt (i).toString ());

    return buf.toString ();
  }
}
