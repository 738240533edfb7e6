package oracle.plsql;

/**
 * This class is used in Function and StoredProcedure
 * invoke method.
 */
public class Parameter {
  /**
   * At most one of source, arraySource and parraySource is set. Each bind clears the other two, so
   * update reads back into the most recently bound value.
   */
  private Variable variable = new Variable();
  private PValue source;
  private PValue[] arraySource;
  private PArrayValue parraySource;
  private int inout;
  /**
   * These are bit flags, and IN_OUT is IN | OUT, so isIn and isOut are both true for it.
   */
  public static final int IN     = 0x0001;
  public static final int OUT    = 0x0002;
  public static final int IN_OUT = 0x0003;

  /**
   * Instantiates object of class PL/SQL host variable.
   * The only usage is pass this object to Function or StoredProcedure.
   * In PL/SQL procedure host variable is bound to parameter.
   */
  Parameter() {}

  /**
   * Change value of the parameter.
   * Allowed to pass object of the same type.
   */
  boolean bind(PInteger s, int in_out)
    throws VariableException
  {
    source = s;
    arraySource = null;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s,in_out);
  }

  boolean bind(PDouble s, int in_out)
    throws VariableException
  {
    source = s;
    arraySource = null;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s,in_out);
  }

  boolean bind(PBoolean s, int in_out)
    throws VariableException
  {
    source = s;
    arraySource = null;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s,in_out);
  }

  /**
   * type, the data type code, is passed through to the Variable for the string and byte types.
   */
  boolean bind(PStringBuffer s, int type, int in_out)
    throws VariableException
  {
    source = s;
    arraySource = null;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s, type, in_out);
  }

  /**
   * Change value of the parameter
   */
  boolean bind(PByteArray s, int type, int in_out)
    throws VariableException
  {
    source = s;
    arraySource = null;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s, type, in_out);
  }
  
  boolean bind(PDate s, int in_out)
    throws VariableException
  {
    source = s;
    arraySource = null;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s,in_out);
  }

  /**
   * Change value of the parameter
   */
  boolean bind(PInteger[] s, int in_out)
    throws VariableException
  {
    source = null;
    arraySource = s;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s,in_out);
  }

  boolean bind(PDouble[] s, int in_out)
    throws VariableException
  {
    source = null;
    arraySource = s;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s,in_out);
  }
  
  boolean bind(PBoolean[] s, int in_out)
    throws VariableException
  {
    source = null;
    arraySource = s;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s,in_out);
  }
  
  boolean bind(PStringBuffer[] s, int type, int in_out)
    throws VariableException
  {
    source = null;
    arraySource = s;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s,type,in_out);
  }

  boolean bind(PByteArray[] s, int type, int in_out)
    throws VariableException
  {
    source = null;
    arraySource = s;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s,type,in_out);
  }
  
  boolean bind(PDate[] s, int in_out)
    throws VariableException
  {
    source = null;
    arraySource = s;
    parraySource = null;
    inout = in_out;
    return variable.setValue(s,in_out);
  }

  /**
   * Change value of the parameter
   */
  boolean bind(PDoubleArray s, int in_out)
    throws VariableException
  {
    source = null;
    arraySource = null;
    parraySource = s;
    inout = in_out;
    return variable.setValue(s,in_out);
  }

  boolean bind(PStringBufferArray s, int type, int in_out)
    throws VariableException
  {
    source = null;
    arraySource = null;
    parraySource = s;
    inout = in_out;
    return variable.setValue(s,type,in_out);
  }

  boolean bind(PDateArray s, int in_out)
    throws VariableException
  {
    source = null;
    arraySource = null;
    parraySource = s;
    inout = in_out;
    return variable.setValue(s,in_out);
  }

  /**
   * Returns corresponding variable
   * @return Variable
   */
  Variable getVariable() {
    return variable;
  }

  void update(){
    // Only OUT and IN_OUT parameters copy results back, so an IN parameter's value is never
    // changed. With nothing bound this does nothing.
    if (isOut()) {
      if (source != null)
        variable.getValue(source);
      else
      if (arraySource != null)
        variable.getValue(arraySource);
      else
      if (parraySource != null)
        variable.getValue(parraySource);
    }
  }

  boolean isIn(){
    if ((inout & IN) == 0)
      return false;
    else
      return true;
  }

  boolean isOut(){
    if ((inout & OUT) == 0)
      return false;
    else
      return true;
  }
}
