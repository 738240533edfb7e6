package oracle.html;

/**
 * Base of the single elements; an item may be wrapped in a heading.
 */
public abstract class Item extends IHtmlItemImpl {

  private int heading_;       // 1 to 6 for <H1>..<H6>, 0 for none

  /******************
   * setHeading(int)
   * Description:  Wraps the item in a heading of the given level.
   *****************/
  public Item setHeading (int level) {

    heading_ = level;
    return this;
  }

  protected String startTag () {

    return (heading_ == 0)? "": "<H" + heading_ + ">";
  }

  protected String endTag () {

    return (heading_ == 0)? "": "</H" + heading_ + ">";
  }
}
