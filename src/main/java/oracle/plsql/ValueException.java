package oracle.plsql;

/**
 * Thrown when a PValue cannot give what is asked of it. Unchecked.
 */
public class ValueException extends RuntimeException {

  public ValueException(String msg) {
    super(msg);
  }
}
