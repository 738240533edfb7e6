package oracle.html;

/**
 * One cell of a row; it may be empty.
 */
public class TableCell extends IHtmlItemImpl {

  private IHtmlItem item_;    // Contents, null when empty

  public TableCell (IHtmlItem item) {

    item_ = item;
  }

  public String toHTML () {

    return "<TD>" + ((item_ == null)? "": item_.toHTML ()) + "</TD>";
  }

  /******************
   * toString()
   * Description:  The plain text of the cell, "" when empty.
   *****************/
  public String toString () {

    return (item_ == null)? "": item_.toString ();
  }
}
