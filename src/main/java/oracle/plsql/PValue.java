package oracle.plsql;

/**
 * Class PValue
 * is base class to wrap PL/SQL types
 */
public abstract class PValue implements Cloneable {
  /**
   * Every value starts NULL until a setter marks it otherwise.
   */
  private boolean nullValue = true;

  static {
    // Runs once when the class initializes. If the library cannot be loaded, class initialization
    // fails.
    System.loadLibrary("jpl40");
  }

  PValue(){
  }

  /**
   * Checks PL/SQL variable for NULL value
   */
  public boolean isNull() {
    return nullValue;
  }

  /**
   * Sets NULL as PL/SQL variable
   * Value should be NULL, because at NULL can be
   * passed into PL/SQL engine only
   * When call setNotNull(), IN or IN/OUT variables are ready to be
   * passed into PL/SQL engine
   */
  public void setNull() {
    nullValue = true;
  }
  
  void setNotNull() {
    nullValue = false;
  }
  
  /**
   * The getters rely on this check to refuse NULL values.
   */
  void checkNull(){
    if (nullValue)
      throw new NullValueException("Value is NULL");
  }

  boolean useBuffer(){
    return false;
  }
  
  abstract int size();

  byte[] getBuffer() throws ValueException {
    throw new ValueException("Does not specify to use buffer");
  }

  abstract int getValue(byte[] b, int off);

  abstract void setValue(byte[] b, int off, int ln);

  /**
   * Clones object
   * @return Object The clone of the object
   */
  public Object clone() {
    // PValue implements Cloneable, so this exception cannot be raised here.
    try {
      return super.clone();
    }
    catch(CloneNotSupportedException ex) {
      throw new InternalError("PValue.clone()");
    }
  }

  /**
   * Only the NULL flag is copied. Subclasses copy their own data.
   */
  public void copy(PValue v){
    nullValue = v.nullValue;
  }

  /**
   * Returns the string representation of the object.
   * NULL value returns empty string
   * @return String
   */
  public String toString() {
    if (isNull())
      return "";
    else
      return super.toString();
  }
}
