package oracle.plsql;

/**
 * Thrown when the elements of an array bind do not all have the same size.
 */
public class NonUniformSizeException extends VariableException {

  public NonUniformSizeException(String msg) {
    super(msg);
  }
}
