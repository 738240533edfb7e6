package oracle.html;

/**
 * Text written into the page as is.
 */
public class SimpleItem extends Item {

  private String text_;

  public SimpleItem (String text) {

    text_ = text;
  }

  public String toHTML () {

    return startTag () + text_ + endTag ();
  }

  public String toString () {

    return text_;
  }
}
