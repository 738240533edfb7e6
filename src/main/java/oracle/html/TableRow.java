package oracle.html;

/**
 * A row of a fixed number of cells.
 */
public class TableRow extends IHtmlItemImpl {

  private TableCell[] cells_;

  /******************
   * TableRow(int)
   * Description:  A row of n empty cells.
   *****************/
  public TableRow (int n) {

    cells_ = new TableCell[n];
    for (int i = 0; i < n; i++)
      cells_[i] = new TableCell (null);
  }

  public TableRow setCellAt (int i, IHtmlItem item) {

    cells_[i] = new TableCell (item);
    return this;
  }

  public TableCell cellAt (int i) {

    return cells_[i];
  }

  public String toHTML () {

    StringBuffer buf = new StringBuffer ("<TR>");

    for (int i = 0; i < cells_.length; i++)
      buf.append (cells_[i].toHTML ());

    return buf.append ("</TR>\n").toString ();
  }
}
