package oracle.html;

public class Address extends CompoundItem {

  /*****************************
   * startTag()
   * Description:  Defines the address tag
   ****************************/
  protected String startTag() {

    StringBuffer buf = new StringBuffer ();

    // The superclass tag comes first here and its end tag last, so ADDRESS nests inside it.
    buf.append (super.startTag());
    buf.append ("<ADDRESS>");

    return buf.toString ();
  } 

  /*******************************
   * endTag()
   * Description:  Ends the address tag
   ******************************/
  protected String endTag() {

    StringBuffer buf = new StringBuffer ();

    buf.append ("</ADDRESS>").append (super.endTag());

    return buf.toString ();
  }
}
