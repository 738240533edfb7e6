package oracle.html;

/**
 * Renders a single BASEFONT tag; there is no end tag.
 */
public class BaseFont extends IHtmlItemImpl {

  private Color color_;       // Color to set the font
  private String name_;       // Name of the font
  private int size_;          // Size of the font
  
  /******************
   * BaseFont(Color,String,int)
   * Description:  Constructs a new basefont having the 
   * passed color, name, and size.
   *****************/
  public BaseFont (Color color, String name, int size) {
    
    color_ = color;
    name_ = name;
    size_ = size;
  }

  /******************
   * BaseFont(int)
   * Description:  Constructs a new basefont having the 
   * default color and font name and size size.
   *****************/
  public BaseFont (int size) {

    this (null, null, size);
  }
  
  /*******************
   * toHTML()
   * Description:  Converts the base font tags to HTML.
   *******************/
  public String toHTML () {

    StringBuffer buf = new StringBuffer ("<BASEFONT SIZE=");
    
    // SIZE is always written, unquoted. Color and name appear only when non-null, so BaseFont(3)
    // gives <BASEFONT SIZE=3>.
    buf.append(size_);
    
    if (color_ != null) 
      buf.append (" COLOR=\"").append (color_).append ("\"");

    if (name_ != null)
      buf.append (" FACE=\"").append (name_).append ("\"");

    buf.append (">");

    return buf.toString ();
  }

  /*******************
   * toString()
   * Description:  Converts the base font tags to a string.
   *******************/
  public String toString () {

    // Same attributes as toHTML in bracket form, for example [BaseFont: SIZE=3].
    StringBuffer buf = new StringBuffer ("[BaseFont: SIZE=");
    
    buf.append(size_);
    
    if (color_ != null) 
      buf.append (" COLOR=\"").append (color_).append ("\"");

    if (name_ != null)
      buf.append (" FACE=\"").append (name_).append ("\"");

    buf.append ("]");

    return buf.toString ();
  }
}
