package oracle.html;

import java.io.OutputStream;

/**
 * Anything that can be rendered as HTML.
 */
public interface IHtmlItem {

  public String toHTML ();

  public void print ();

  public void print (OutputStream os);
}
