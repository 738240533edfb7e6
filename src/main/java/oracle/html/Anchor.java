package oracle.html;

/*******************
 * Description: Represents hypertext links
 *******************/
public class Anchor extends Item {

  /**
   * Written into the NAME attribute as is; a null name renders as the text null.
   */
  private String name_;     // For hyperlink or start tag anchors
  private CompoundItem items_; // Contents of the anchor tag

  /*******************************
   * Contruct an Anchor having name name and containing item
   *******************************/
  public Anchor (String name, IHtmlItem item) {

    name_ = name;
   
    // Create the new anchor container
    items_ = new CompoundItem();

    // Add the item to the container
    items_.addItem (item);
  }

  /******************************
   * Construct an anchor having name name and containing value
   *****************************/
  public Anchor (String name, String value) {
    
    // Construct a new anchor having a string literal to add to the container
    this (name, new SimpleItem (value));
  }

  /******************************
   * name()
   * Description: Get the name of the anchor
   *****************************/
  public String name () {

    return name_;
  }

  /******************************
   * setName(String)
   * Description:  Set the name of the anchor
   *****************************/
  public Anchor setName (String name) {
    name_ = name;

    // Returns this so calls can be chained.
    return this;
  }

  /******************************
   * addItem(IHtmlItem item)
   * Description:  Add item to the anchor
   *****************************/
  public Anchor addItem (IHtmlItem item) {

    // Call the CompoundItem container add routine
    items_.addItem (item);

    return this;
  }

  /******************************
   * startTag()
   * Description:  Returns the starting anchor tag
   *****************************/
  protected String startTag () {

    StringBuffer buf = new StringBuffer ();

    buf.append (super.startTag());
    // Only NAME is emitted, never HREF, so this marks a named target inside the page.
    buf.append ("<A NAME=\"").append (name_).append ("\">");

    return buf.toString ();
  }

  /*******************************
   * endTag()
   * Description: Returns the ending anchor tag
   *******************************/
  protected String endTag () {

    StringBuffer buf = new StringBuffer ();

    buf.append ("</A>").append (super.endTag ());

    return buf.toString ();
  }

  /******************************
   * toHTML()
   * Description:  Converts the Anchor and its contents into HTML
   ******************************/
  public String toHTML () {

    StringBuffer buf = new StringBuffer ();

    buf.append (startTag());     // Start the anchor tag
    // Contents render between the tags in the order added, including items added after
    // construction.
    buf.append (items_.toHTML ());  // Convert the contents into HTML
    buf.append (endTag ());      // End the anchor tag

    return buf.toString ();
  }

  /******************************
   * toString()
   * Description:  Returns the contents of the anchor
   *****************************/
  public String toString () {
    
    // Text of the contents only, without the A tags.
    return items_.toString ();
  }
}
