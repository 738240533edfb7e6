package oracle.html;

/**
 * Size is kept as a string, so a value such as +1 is written unchanged.
 */
public class Font extends IHtmlItemImpl {

  private Color color_;       // Color to set the font
  private String name_;       // Name of the font
  private String size_;          // Size of the font

  /******************
   * Font(Color,String,String)
   * Description:  Constructs a new font having the
   * passed color, name, and size.
   *****************/
  public Font (Color color, String name, String size) {

    color_ = color;
    name_ = name;
    size_ = size;
  }

  /******************
   * Font(Color,String,int)
   * Description:  Constructs a new font having the
   * passed color, name, and size.
   *****************/
  public Font (Color color, String name, int size) {

    this (color, name, String.valueOf(size));
  }

  /******************
   * Font(String)
   * Description:  Constructs a new font having the
   * default color and font name and size size.
   *****************/
  public Font (String size) {

    this (null, null, size);
  }

  /******************
   * Font(int)
   * Description:  Constructs a new font having the
   * default color and font name and size size.
   *****************/
  public Font (int size) {

    this (null, null, String.valueOf(size));
  }


  /*******************
   * toHTML()
   * Description:  Converts the font tags to HTML.
   *******************/
  public String toHTML () {

    StringBuffer buf = new StringBuffer ("<FONT");

    // Each attribute is written only when non-null, and SIZE is unquoted. Font(String) and
    // Font(int) leave color and name null.
    if (size_ != null) buf.append(" SIZE=").append(size_);

    if (color_ != null)
      buf.append (" COLOR=\"").append (color_).append ("\"");

    if (name_ != null)
      buf.append (" FACE=\"").append (name_).append ("\"");

    // Only the opening tag is produced; no closing FONT tag.
    buf.append (">");

    return buf.toString ();
  }

  /*******************
   * toString()
   * Description:  Converts the font tags to a string.
   *******************/
  public String toString () {

    // Same attributes in bracket form, for example [Font: SIZE=3].
    StringBuffer buf = new StringBuffer ("[Font:");

    if (size_ != null) buf.append(" SIZE=").append(size_);

    if (color_ != null)
      buf.append (" COLOR=\"").append (color_).append ("\"");

    if (name_ != null)
      buf.append (" FACE=\"").append (name_).append ("\"");

    buf.append ("]");

    return buf.toString ();
  }
}
