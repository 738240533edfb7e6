package oracle.html;

/**
 * Base of the tables: the TABLE tags and the caption.
 */
public abstract class Table extends Item {

  private String caption_ = "";

  public Table setCaption (String caption) {

    caption_ = caption;
    return this;
  }

  /******************
   * caption()
   * Description:  The caption text, "" when there is none.
   *****************/
  public String caption () {

    return caption_;
  }

  protected String startTag () {

    StringBuffer buf = new StringBuffer (super.startTag ()).append ("<TABLE>");

    if (caption_.length () > 0)
      buf.append ("<CAPTION>").append (caption_).append ("</CAPTION>");

    return buf.toString ();
  }

  protected String endTag () {

    return "</TABLE>" + super.endTag ();
  }
}
