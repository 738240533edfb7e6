package oracle.html;

public class Comment extends IHtmlItemImpl {

  /***********************
   * Attributes
   **********************/
  private String content_;

  /*************************
   * Comment(String)
   * Description: Constructs a comment with the given content
   **************************/
  public Comment (String content) {
    content_ = content;
  }

  /**************************
   * startTag()
   * Description: Defines the comment start tag
   **************************/
  protected String startTag () {
    // Trailing space here but none before the end marker, so content "x" renders as "<!-- x-->".
    return "<!-- ";
  }

  /**************************
   * endTag()
   * Description: Defines the comment end tag
   *************************/
  protected String endTag() {
    return "-->";
  }

  /*************************
   * toHTML()
   * Description:  Converts the comment and its contents to HTML
   ************************/
  public String toHTML () {

    StringBuffer buf = new StringBuffer ();

    // Content is written as is; null becomes the text null.
    buf.append (startTag())
      .append (content_)
      .append (endTag());

    return buf.toString ();
  }

  /*************************
   * toString()
   * Description:  Returns the content of the comment.
   ************************/
  public String toString () {

    // Raw content without the comment markers; may be null.
    return content_;
  }

}
