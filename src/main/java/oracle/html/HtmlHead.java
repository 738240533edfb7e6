/*
 * Renders a HEAD element holding at most a TITLE; setTitle returns this so calls can be chained.
 */
package oracle.html;

public class HtmlHead extends IHtmlItemImpl {

  private String title_;

  public HtmlHead () {

    this (null);
  }

  public HtmlHead (String title) {

    title_ = title;
  }

  /**
   * Passing null drops the title; the title text is written as is, without escaping.
   */
  public HtmlHead setTitle (String title) {

    title_ = title;
    return this;
  }

  public String toHTML () {

    StringBuffer buf = new StringBuffer ("<HEAD>\n");

    // TITLE only when one is set.
    if (title_ != null)
      buf.append ("<TITLE>").append (title_).append ("</TITLE>\n");

    return buf.append ("</HEAD>\n").toString ();
  }
}
