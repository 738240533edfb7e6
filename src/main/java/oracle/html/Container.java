/*
 * Collects items and renders them back to back: toHTML concatenates each item's HTML in the order
 * added, so an empty container renders as the empty string.
 */
package oracle.html;

import java.util.Vector;

/**
 * Items in order, with no tags of their own.
 */
public class Container extends IHtmlItemImpl {

  private Vector items_;

  public Container () {

    items_ = new Vector ();
  }

  public Container (int size) {

    items_ = new Vector (size);
  }

  public Container addItem (IHtmlItem item) {

    items_.addElement (item);
    return this;
  }

  /**
   * The text becomes a SimpleItem, which writes it into the page as is.
   */
  public Container addItem (String text) {

    return addItem (new SimpleItem (text));
  }

  public IHtmlItem itemAt (int i) {

    return (IHtmlItem)items_.elementAt (i);
  }

  public int size () {

    return items_.size ();
  }

  public String toHTML () {

    StringBuffer buf = new StringBuffer ();

    for (int i = 0; i < items_.size (); i++)
      buf.append (itemAt (i).toHTML ());

    return buf.toString ();
  }
}
