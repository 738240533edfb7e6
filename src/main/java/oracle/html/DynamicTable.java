package oracle.html;

/*******************************************
 * Description: DynamicTable extends the table class by 
 * providing dynamic table construction capabilities.
 *******************************************/
public class DynamicTable extends Table {

  /*********************
   * Attributes
   ********************/
  private int ncols_;         // Number of columns in the table
  /**
   * Holds TableRow items, each created with ncols_ cells.
   */
  private Container rows_;    // The table
  
  /**********************
   * DynamicTable (int)
   * Description: Construct a ncols column table
   *********************/
  public DynamicTable (int ncols) {
    
    /* Store the number of columns */
    ncols_ = ncols;
    
    /* Create the container for the rows of ncols columns */
    rows_ = new Container (ncols);
  }

  /*********************
   * getNumRows()
   ********************/
  public int getNumRows() {
    return rows_.size();
  }

  /**********************
   * addRow(TableRow)
   * Description: Adds the passed row containing populated cells
   *********************/
  public DynamicTable addRow (TableRow row) {
    rows_.addItem (row);
    return this;
  }

  /*********************
   * addRow()
   * Description: Add a row to the table having no cells
   ********************/  
  public DynamicTable addRow () {

    // The new row has ncols_ empty cells.
    rows_.addItem (new TableRow (ncols_));
    return this;
  }

  /********************
   * addRow (int)
   * Description: Add count rows to the table
   ********************/
  public DynamicTable addRow (int count) {

    for (int i = 0; i < count; i++) rows_.addItem (new TableRow (ncols_));

    return this;
  }

  /*********************
   * setCell(int,int,SimpleItem)
   * Description: Stores a simple item within the passed column
   * cell within the passed row (starting at 0).
   *********************/
  public DynamicTable setCellAt (int column, int row, SimpleItem item) {

    // The row must already exist; add it with addRow before setting its cells.
    if (column >= ncols_ || row >= rows_.size()) {
      throw new IllegalArgumentException ("DynamicTable.setCell(): "
					  + "Invalid Argument Values.");
    }

    /* Set the new table row having the new cell */
    ((TableRow)rows_.itemAt (row)).setCellAt(column,item);

    return this;
  }

  /********************
   * toHTML()
   * Description: Converts the table to HTML
   * Checks the User Agent database to see if HTML table is supported.
   * The table is then constructed based on that information.
   *******************/
  public synchronized String toHTML () {

    /* if the table is not being supported */
    if (!UserAgentDB.lookup (new UserAgent ()).tableSupport ()) {
      // Agents without table support get the plain-text layout from toString inside PRE.
      return new StringBuffer ("<PRE>")
	.append(this.toString())
	.append("</PRE>")
	.toString();
    }

    /* Supported */
    StringBuffer buf = new StringBuffer ();

    /* Add table and caption to HTML */
    buf.append (startTag ());
    
    buf.append ("\n");
    
    /* Do the rows */
    for (int i = 0; i < rows_.size(); i++) {
      // Each TableRow renders its own cells, in the order rows were added.
      buf.append (rows_.itemAt (i).toHTML ());
    } 

    /* Close Table and Caption */
    buf.append (endTag ());

    return buf.toString ();
  }

  /***********************
   * toString()
   * Description: Returns a string describing the table for 
   * User Agents that do not support HTML table tags.
   ***********************/
  public synchronized String toString () {

    StringBuffer buf = new StringBuffer ();
 
    /* Leading newline */
    buf.append("\n");

    int row = 0, column = 0;     // Used on several iterations

    /* One entry for each cell in char representation */
    String[][] cells = new String[rows_.size()][ncols_];

    /* One entry describing the additional spaces needed */
    int[][] spacer = new int[rows_.size()][ncols_];

    /* The first step is to parse the table and determine the additional spacing requirements
     * for correct formatting purposes.  The spacing should be presented for each column.  This
     * means that the column value is known in advance before insertion.
     */
    for (column = 0; column < ncols_; column++) {
      /* Determine the column size require width.  The first step is to determine the largest
       * column value that is present.  The size of that value is then added to the requisite
       * number of spaces required.
       */
      int max = 0;
      // Each column is as wide as its longest cell text plus 2. With a widest cell "abc" (3) the
      // width is 5; "a" gets 4 spaces and then " |", 7 characters in all.
      int cell_i_len = 0;              // Length of the ith cell

      for (row = 0; row < rows_.size(); row++) {

	/* Get the current cell */
	TableCell cell = ((TableRow)rows_.itemAt (row)).cellAt (column);

	// toString is called again in the next loop, so it must return the same text both times.
	cell_i_len = cell.toString().length();

	/* Update the max value */
	if (cell_i_len > max) max = cell_i_len;
      }
      
      // Two column value have a space on each side.
      int widthreqd = max + 2; 

      /* For each row assign an entry for the cell for each column */
      for (row = 0; row < rows_.size(); row++) {
	
	/* Get the current cell */
	TableCell cell = ((TableRow)rows_.itemAt (row)).cellAt (column);

	/* Convert it to its string representation */
	cells[row][column] = cell.toString();

	/* Determine if spaces are needed and how many */
	spacer[row][column] = widthreqd - cells[row][column].length();

	/* Add spaces */
	for (int i = 0; i <spacer[row][column]; i++) {
	  cells[row][column] = new StringBuffer(cells[row][column]).append(" ").toString();
	}
  
	/* Add the column separator */
	cells[row][column] = new StringBuffer(cells[row][column]).append(" ").append("|").toString();
      }
    }

    /* Format is initially set the determine the length of the boundary lines, which are 
     * a function of the total length of the strings in a single row  
     */
    int lines_len = 0;

    // Sums the padded cells of row 0 plus 2 for the leading "| ". Two columns of 7 characters give
    // 16. A table with no rows has only the 2.
    for (int i = 0; rows_.size() > 0 && i < ncols_; i++) lines_len+=cells[0][i].length();

    // Add the ending / start space and line break chars and overall length
    lines_len +=2;

    /* Add Table and Caption Headings */
    for (int ci = 0; ci < (lines_len - caption().length())/2; ci++) buf.append(" ");

    // The caption is centred by (lines_len - caption length)/2 leading spaces. A longer caption
    // gets none.
    buf.append(caption()).append("\n");

    /* Top Graphics Line */
    for (int i = 0; i < lines_len; i++) buf.append("=");

    buf.append("\n");

    /* Process: For each row, for each column, dump the cell. */
    for (row = 0; row < rows_.size(); row++) {
      
      // The row headings
      buf.append("| ");

      for (column = 0; column < ncols_; column++) {

        // Add the column value
	buf.append(cells[row][column]);

      }

      // Row break
      buf.append("\n");

      // Row separator line
      if (row < rows_.size()-1) {      
	// Dashes appear only between rows; the top and bottom lines use "=".
	for (int i = 0; i < lines_len; i++) buf.append("-");

	buf.append("\n");
      }
    }
    
    // End the boundary
    for (int i = 0; i < lines_len; i++) buf.append("=");

    buf.append("\n");

    return buf.toString ();
  }
}
