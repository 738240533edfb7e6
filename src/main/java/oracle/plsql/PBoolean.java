package oracle.plsql;

/**
 *  The implementation of the PL/SQL BOOLEAN type.
 *
 *  @see    NullValueException
 */

public class PBoolean extends PValue {

    /**
     *  Object size.
     */
    private  static final int SIZE = 4;

    /**
     *  The PL/SQL Boolean value.
     */
    private boolean  value = false;


    /**
     *  Constructor.
     *
     */
    public PBoolean() {
    }


    /**
     *  Constructor.
     *
     *  @param  v  The Pl/SQL Boolean value.
     *
     */
    public PBoolean(boolean v) {
        setValue(v);
    }


    /**
     *  Gets the value as a Java boolean.  If the boolean value is set to
     *  NULL, then a NullValueException is thrown.
     *
     *  @return The PL/SQL Boolean value as a Java boolean.
     *
     */
    public boolean booleanValue() {
        // Locking keeps the null check and the read consistent with a concurrent setValue.
        synchronized(this) {
            checkNull();
            return value;
        }
    }


    /**
     *  Gets the value of the PL/SQL Boolean into the buffer through
     *  native code.
     *
     *  @return The result of the native call.
     *
     */
    native int getValueN(byte[] buffer, int offset);
    int getValue(byte[] buffer, int offset) {
        synchronized(this) {
            // The native call runs under this object's lock, as the Java accessors do.
            return getValueN(buffer, offset);
        }
    }


    /**
     *  Sets the value of the PL/SQL Boolean from the buffer through
     *  native code.
     *
     *  @param  length  Passed on to the native call.
     *
     */
    native void setValueN(byte[] buffer, int offset, int length);
    void setValue(byte[] buffer, int offset, int length) {
        synchronized(this) {
            setValueN(buffer, offset, length);
        }
    }


    /**
     *  Sets the value of the PL/SQL Boolean and unsets its NULL setting.
     *
     *  @param  v  The value of the PL/SQL Boolean.
     *
     *  @see    PValue
     */
    public void setValue(boolean v) {
        synchronized(this) {
            // The NULL flag is cleared and the value stored under one lock, so readers never see
            // one change without the other.
            super.setNotNull();
            value = v;
        }
    }


    int size() {
        // A fixed 4 bytes, whatever the value.
        return SIZE;
    }


    /**
     *  Performs a deep copy.
     *
     *  Since the default copy is a shallow copy, only the references are
     *  copied. Thus, the new PBoolean object shares the underlying Java
     *  objects with the original Java objects. This copy makes sure that
     *  all of the Java objects are copied.
     *
     *  @param  in  The PBoolean object whose value is copied into
     *              this object.
     *
     *  @see    PValue#copy
     */
    public void copy(PBoolean in) {
        synchronized(this) {
            super.copy(in);
            // PValue copies the NULL state first, then the value itself is copied.
            value = in.value;
        }
    }


    /**
     *  Returns the string representation of this object.
     */
    public String toString() {
        try {
            return  String.valueOf(booleanValue());
        }
        catch (NullValueException e) {
            // A NULL value falls back to PValue's representation instead of throwing.
            return  super.toString();
        }
    }

}
