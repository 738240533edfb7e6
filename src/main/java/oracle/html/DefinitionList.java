package oracle.html;

/***************************************
 * Description:  This class encapsulates all functionality
 * associated with defining a definition list.
 ***************************************/
public class DefinitionList extends List {

  /************************
   * 1. Defterms_ contains text of the pattern
   *    <dt> some text </dt>
   * 2. Definitions_ contains test of the pattern
   *    <dd> some text </dd>
   ***********************/
  private Container defterms_ = new Container ();
  /**
   * Parallel lists: entry i of each forms one pair. Each addDef adds exactly one to both, so their
   * sizes stay equal.
   */
  private Container definitions_ = new Container ();

  /*************************
   * DefinitionList()
   * Description:  Constructs a default not compacted 
   * definition list.
   ************************/
  public DefinitionList () {

    // Not compact unless asked for.
    super (false);
  }

  /*************************
   * DefinitionList(boolean)
   * Description: Allows definition lists to be set are compact 
   * or not compact.
   ************************/
  public DefinitionList (boolean compact) {

    super (compact);
  }

  /***********************
   * addDef(IHtmlItem,IHtmlItem)
   * Description: Add a definition to the list
   * in the form of definition object pairs.
   ***********************/
  public DefinitionList addDef (IHtmlItem defterm, IHtmlItem definition) {

    defterms_.addItem (defterm);

    definitions_.addItem (definition);

    return this;
  }

  /**********************
   * addDef(Container,IHtmlItem)
   * Description:  Adds a definition to the list
   **********************/
  public DefinitionList addDef (Container terms, IHtmlItem definition) {

    /* Add the container of terms */
    defterms_.addItem (terms);
    
    definitions_.addItem (definition);
    
    return this;
  }

  /**********************
   * startTag()
   * "<DL ...>"
   **********************/
  protected String startTag () {

    StringBuffer buf = new StringBuffer ();

    buf.append (super.startTag())
      .append("<DL");

    // COMPACT only when the list was built with compact set.
    if (getCompact()) buf.append (" COMPACT");

    buf.append(">");

    return buf.toString ();
  }

  /**********************
   * endTag()
   * "</DL>"
   **********************/
  protected String endTag () {

    return new StringBuffer ().append ("</DL>")
      .append (super.endTag())
      .toString ();
  }

  /*********************
   * toHTML()
   ********************/
  public String toHTML () {

    StringBuffer buf = new StringBuffer ();

    buf.append (startTag ()).append ("\n");

    for (int i = 0; i < defterms_.size (); i++) {

      /* A single definition may have multiple terms, given as a Container. */
      IHtmlItem defitemi = defterms_.itemAt (i);

      // Containers are detected by class name, so only classes whose name ends in "Container" are
      // split into several terms. Any other item is one term.
      if (defitemi.getClass ().getName ().endsWith ("Container")) {

	/* Add the multiple terms */
	for (int j = 0; j < ((Container)defitemi).size (); j++) {

	  // Each term gets its own DT and no end tags are written. Terms a and b with definition d
	  // give "<DT>a<DT>b<DD>d" and a newline.
	  buf.append ("<DT>").append (((Container)defitemi)
				      .itemAt (j)
				      .toHTML ());
	}
      }

      /* Otherwise a single iteration term is needed */
      else {

	buf.append ("<DT>").append (defitemi.toHTML ());

      }

      /* Add the definition and a newline */
      buf.append ("<DD>")
	.append (definitions_.itemAt (i).toHTML ())
	.append ("\n");

    }

    /* Close the list */
    buf.append (endTag ())
      .append ("\n");

    return buf.toString ();
  }
}
