package oracle.html;

public class DirectoryList extends List {

  /********************
   * DirectoryList()
   * Description:  A non compacted directory list
   ********************/
  public DirectoryList () {
    
  }

  /******************
   * DirectoryList(boolean)
   * Description: A optionally compacted directory list
   *****************/
  public DirectoryList (boolean compact) {

    super (compact);
  }

  /******************
   * startTag()
   * Description:  Defines the DIR tag
   *****************/
  protected String startTag () {

    StringBuffer buf = new StringBuffer (super.startTag());
    
    buf.append ("<DIR");

    if (getCompact()) 
      buf.append (" COMPACT");

    // Newlines after the opening tag and after the closing tag put the DIR block on its own lines.
    buf.append(">")
      .append("\n");

    return buf.toString();
  }

  /************************
   * endTag()
   * Description:  End the DIR tag
   ***********************/
  protected String endTag () {

    return new StringBuffer ().append ("</DIR>")
      .append (super.endTag())
      .append("\n")
      .toString();
  }
}
