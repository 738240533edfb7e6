package oracle.html;

/*********************
 * Description:  The BlockQuote class defines the block quote tag.
 ********************/
public class BlockQuote extends CompoundItem {

  /****************
   * startTag()
   * Description:  Defines the blockquote start tag.
   ***************/
  protected String startTag() {
    // Superclass start tag first, end tag last, so BLOCKQUOTE nests inside what the superclass
    // adds.
    return new StringBuffer()
      .append(super.startTag ())
      .append ("<BLOCKQUOTE>")
      .toString();
  }


  /****************
   * endTag()
   * Description:  Defines the blockquote end tag.
   ***************/
  protected String endTag() {
    return new StringBuffer()
      .append ("</BLOCKQUOTE>")
      .append(super.endTag ())
      .toString();
  }
}
