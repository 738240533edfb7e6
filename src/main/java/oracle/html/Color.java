package oracle.html;

public class Color {

  public static final Color silver = new Color ("C0C0C0");   // 192   192   192
  public static final Color maroon = new Color ("800000");   // 128    0    0
  public static final Color fuchsia = new Color ("FF00FF");  // 255    0  255 
  public static final Color lime = new Color ("00FF00");     //   0  255    0
  public static final Color olive = new Color ("808000");    // 128  128    0
  public static final Color navy = new Color ("000080");     //   0    0  128
  public static final Color teal = new Color ("008080");     //   0  128  128
  public static final Color aqua = new Color ("00FFFF");     //   0  255  255
  public static final Color white = new Color ("FFFFFF");    // 255  255  255

  // These are the extended colors that Java provides
  public static final Color lightGray = Color.silver;
  public static final Color gray = new Color ("808080");      // 128  128  128
  public static final Color darkGray = new Color ("404040"); // 064  064  064
  public static final Color black = new Color ("000000");    //   0    0    0
  public static final Color red = new Color ("FF0000");      // 255    0    0
  public static final Color pink = new Color ("BC8F8F");     // 188  143  143
  public static final Color orange = new Color ("FF7F00");   // 255  127    0
  public static final Color yellow = new Color ("FFFF00");   // 255  255    0
  /**
   * Aliases share the same instance, so green == lime and magenta == fuchsia.
   */
  public static final Color green = Color.lime;
  public static final Color magenta = Color.fuchsia;
  public static final Color cyan = Color.aqua;
  public static final Color blue = new Color ("0000FF");     //   0    0  255
  
  // Color code (hex string format)
  private String color_;

  // Hexidecimal numbers
  private static String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7",
                          "8", "9", "A", "B", "C", "D", "E", "F"};
  
  /************************
   * toHex(int)
   * Description: Converts an integer value to a 
   * hexidecimal String.
   * ************************/
  private static String toHex (int val) { 
  
    // Recursive: 200 gives 200/16 = 12, which is "C", then the remainder 8 gives "8", so "C8". A
    // negative value fails on the array index.
    if(val > 15) {  
      int first_digit = val / 16;
      return new StringBuffer(hex[first_digit]).append(toHex(val-(first_digit*16)))
	.toString(); 
    }

    return hex[val];
  } 

  /*****************************
   * toHex2(int)
   * Description:  Similar to toHex except converts to a two
   * character hex digit.
   ****************************/
  private String toHex2 (int val) {

    // Limiting to 0..255 keeps the result exactly two digits: 10 gives "0A", 200 gives "C8".
    if (val > 255 || val < 0) {
      throw new IllegalArgumentException ("Color: Invalid value.");
    }
 
    if (val > 15) {
       return toHex (val);
    }

    return new StringBuffer ("0").append (hex[val]).toString();
  }

  /*****************************
   * Color(String)
   * Description:  Stores a six digit hex color code,
   * given without the leading "#".
   ****************************/
  public Color (String c) {

    // Stored unchecked and without "#"; toString adds the "#".
    color_ = c;
  }

  /*****************************
   * Color(String,String,String)
   * Description:  Accepts three String representations of hex 
   * color values and joins them into one color code.
   ****************************/
  public Color (String red, String green, String blue) {
    // A null part is appended as the text null.
    color_ = red + green + blue;
  }

  
  /****************************
   * Color(int,int,int)
   * Description:  Converts three decimal values to 
   * two digit hex values and stores them in the color attribute.
   ***************************/
  public Color (int red, int green, int blue) {

    // For example (255, 127, 0) gives "FF7F00", shown as "#FF7F00". A value out of range throws
    // IllegalArgumentException.
    color_ = new StringBuffer (toHex2 (red))
      .append(toHex2(green)).append(toHex2(blue)).toString();
  }

  /***************************
   * Color(java.awt.Color)
   * Description:  Converts an AWT.Color to a Features Color
   **************************/
  public Color (java.awt.Color color) {
    
    // Only red, green and blue are used; alpha is dropped.
    color_ = new StringBuffer (toHex2 (color.getRed ()))
      .append(toHex2 (color.getGreen ()))
      .append(toHex2 (color.getBlue ())).toString();
  }

  /***************************
   * toString()
   * Description:  String representation of the color,
   * in hex format
   **************************/
  public String toString () {
    
    return new StringBuffer ("#").append (color_).toString ();
  }
}
