/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package oracle.html;

public class HtmlRuntimeException extends RuntimeException {

  public HtmlRuntimeException (String msg) {
    super (msg);
  }
}
