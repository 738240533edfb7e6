package oracle.plsql;

/**
 * Thrown when a value cannot be bound to a Variable, e.g. a bind of another type.
 */
public class VariableException extends Exception {

  public VariableException(String msg) {
    super(msg);
  }
}
