package oracle.html;

/**
 * Base of the lists; each item is written as an <LI> line between the
 * list tags of the subclass.
 */
public class List extends CompoundItem {

  private boolean compact_;

  public List () {

    this (false);
  }

  public List (boolean compact) {

    compact_ = compact;
  }

  public boolean getCompact () {

    return compact_;
  }

  public String toHTML () {

    StringBuffer buf = new StringBuffer (startTag ());

    for (int i = 0; i < size (); i++)
      buf.append ("<LI>").append (itemAt (i).toHTML ()).append ("\n");

    return buf.append (endTag ()).toString ();
  }
}
