package oracle.plsql;

/**
 * Thrown when the value of a PValue is read while it is NULL.
 */
public class NullValueException extends ValueException {

  public NullValueException(String msg) {
    super(msg);
  }
}
