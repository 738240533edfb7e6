package oracle.html;

/**
 * Method and action are required; a null for either throws IllegalArgumentException. Target and
 * enctype are optional.
 */
public class Form extends CompoundItem {

  /**************
   * Attributes
   *************/
  private String method_;     // GET or POST
  private String action_;     // The action to perform when submitted
  private String target_;     // Where forms reaction is to happen
  private String enctype_;    // Describes the content meta-type

  /**************
   * Form(String,String,String,String)
   * Description:  Construct the form given the arguments that 
   * define its behavior.
   *************/
  public Form (String method, String action, 
	       String target, String enctype) {

    /* Check the arguments */
    if (method == null || action == null) 
      throw new IllegalArgumentException ("Form.Ctor - Invalid Argument");
    
    /* Set the attributes */
    method_ = method;
    action_ = action;
    target_ = target;
    enctype_ = enctype;
  }

  /*************
   * Form(String,String,String)
   * Description:  Convenience method
   *************/
  public Form (String method, String action, String target) {

    // A null enctype means no ENCTYPE attribute is written.
    this (method, action, target, null);
  }

  /***************
   * Form(String,String)
   * Description: Convenience Method
   **************/
  public Form (String method, String action) {   

    this (method, action, null, null);
  }

  /************
   * startTag()
   * Description:  Returns the start tag for the form
   ***********/
  protected String startTag () {
    StringBuffer buf = new StringBuffer ();
    
    buf.append (super.startTag())
      .append ("<FORM");

    // Method and action are never null after construction, so those two attributes always appear.
    // Target and enctype appear only when given.
    if (method_ != null)
      buf.append (" METHOD=\"").append (method_).append ("\"");

    if (action_ != null)
      buf.append (" ACTION=\"").append (action_).append ("\"");

    if (target_ != null)
      buf.append (" TARGET=\"").append (target_).append ("\"");

    if (enctype_ != null)
      buf.append (" ENCTYPE=\"").append (enctype_).append ("\"");

    buf.append (">");

    return buf.toString ();
  }
  
  /**************
   * endTag()
   * Description: Returns the ending tag for the form
   *************/
  protected String endTag () {

    return new StringBuffer ().append ("</FORM>")
      .append (super.endTag())
      .toString ();
  }

  /******************
   * toString()
   * Description:  The string representation of the form
   *****************/
  public synchronized String toString () {

    StringBuffer buf = new StringBuffer ();
    
    // Wraps the container's text in "[Form: ...]" plus a newline; the FORM tags are not included.
    buf.append ("[Form: ")
      .append (super.toString())
      .append ("]\n");

    return buf.toString ();
  }

}
