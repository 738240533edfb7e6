package oracle.plsql;

/**
 *  The implementation of the PL/SQL RAW type.
 *
 *  @see NullValueException
 */

public class PByteArray extends PValue {

    /**
     *  The PL/SQL RAW value.
     */
    private byte[] value;


    /**
     *  Indicates whether or not to use a buffer into which PL/SQL writes
     *  values instead of the default procedure calls.
     *
     */
    private boolean use = false;


    /**
     *  Constructor.
     *
     *  @param  length  The length of value to set.
     */
    public PByteArray(int length) {
        // The array length fixes the capacity. Later values may be shorter but never longer.
        value = new byte[length];
    }


    /**
     *  Constructor.
     *
     *  @param  length  The length of value to set.
     *  @param  data    Data to set.
     */
    public PByteArray(int length, byte[] data) {
        this(length);
        setValue(data);
    }


    /**
     *  Constructor.
     *
     *  @param  v  Byte array used to initialize the buffer of this object.
     *
     */
    public PByteArray(byte[] v) {
        // Keeps the caller's array itself, so later changes to it show through. For null,
        // setNotNull is not called.
        value = v;
        if (v != null) {
            setNotNull();
        }
    }


    /**
     *  Gets the value of the PL/SQL RAW.  Implemented as a byte array.
     *
     *  @return The value of the PL/SQL RAW as a byte array.
     */
    public byte[] byteArrayValue() {
        byte[] byteValue = null;
        synchronized(this) {
            if (!isNull()) {
                // For a NULL value byteValue stays null, and checkNull in getByteArray throws
                // before the array is used.
                byteValue = new byte[value.length];
            }
            getByteArray(byteValue);
        }
        return  byteValue;
    }


    /**
     *  Copies the value of the PL/SQL RAW into the Java byte array.
     *
     *  @param  byteArray  The byte array that the value of the PL/SQL RAW
     *                     is copied into.
     *
     */
    public void getByteArray(byte[] byteArray) {
        synchronized(this) {
            checkNull();
            // The destination may be longer than the value. Bytes past value.length are left as
            // they were.
            if (byteArray.length < value.length) {
                throw  new ArrayIndexOutOfBoundsException();
            }
            System.arraycopy(value, 0, byteArray, 0, value.length);
        }
    }


    /**
     *  Gets the value of the PL/SQL RAW.
     *
     *  @param  dest      Where to copy the value to.
     *  @param  destPos   Offset within dest at which to start writing.
     *
     *  @result The number of bytes written to dest.
     */
    int getValue(byte[] dest, int destPos) {
        synchronized(this) {
	    // Fails before copying anything when dest lacks room from destPos to its end.
	    if (dest.length - destPos < value.length) {
		throw  new ArrayIndexOutOfBoundsException();
	    }
            System.arraycopy(value, 0, dest, destPos,
                    value.length);
            return  value.length;
        }
    }


    /**
     *  Puts a value into the PL/SQL RAW.
     *
     *  @param  src     The Java byte array containing the value of the
     *                  PL/SQL RAW.
     *  @param  srcPos  First byte within src to copy.
     *  @param  len     Length of data to copy.
     */
    void setValue(byte[] src, int srcPos, int len) {
        synchronized(this) {
            // Copies into the start of the fixed array. A shorter len leaves the trailing bytes of
            // the previous value in place.
            if (value.length < len) {
                throw  new ArrayIndexOutOfBoundsException();
            }
            System.arraycopy(src, srcPos, value, 0, len);
        }
    }


    /**
     *  Sets the value of the PL/SQL RAW from the Java byte array and
     *  unsets its NULL setting.
     *
     *  @param  v  The Java byte array containing the value of the PL/SQL RAW.
     *
     *  @see    PValue
     */
    public void setValue(byte[] v) {
        synchronized(this) {
            // A null array marks the value NULL and leaves the stored bytes alone.
            if (v == null) {
                setNull();
            }
            else {
                // A shorter array overwrites only its own length, e.g. 2 bytes into a 4-byte value
                // change bytes 0 and 1 and keep 2 and 3.
                if (value.length < v.length) {
                    throw  new ArrayIndexOutOfBoundsException();
                }
                setNotNull();
                System.arraycopy(v, 0, value, 0, v.length);
            }
        }
    }


    /**
     *  Sets the buffer usage.
     *
     *  @param flag If true, the buffer is used when a value is written to PL/SQL.
     *
     *  @see PValue#useBuffer
     */
    public void useBuffer(boolean flag) {
        use = flag;
    }


    boolean useBuffer() {
        return  use;
    }


    byte[] getBuffer() throws ValueException {
        if (use) {
            // Returns the internal array itself, so writes into it change this value directly.
            return  value;
        }
        throw  new ValueException("cannot get buffer when specified not to use buffer");
    }


    public int length() {
	return value.length;
    }


    int size() {
        return value.length;
    }


    /**
     *  Performs a deep copy.
     *
     *  Since the default clone is a shallow copy, only the references are
     *  copied. Thus, the new ByteArray object shares the underlying byte
     *  array with the original byte array. This copy will return a
     *  new ByteArray object that will have a copy rather than a reference
     *  to the byte array.
     *
     *  @return A deep copy of this ByteArray object.
     *
     *  @see    PValue#clone
     */
    public Object clone() {
        PByteArray copy = (PByteArray)super.clone();
        if (copy.value != null) {
            // The clone gets its own array, so later changes to one object do not show in the
            // other.
            copy.value = new byte[value.length];
            synchronized(this) {
                System.arraycopy(value, 0, copy.value, 0, copy.value.length);
            }
        }
        return  copy;
    }


    /**
     *  Performs a deep copy.
     *
     *  Since the default copy is a shallow copy, only the references are
     *  copied. Thus, the new PByteArray object shares the underlying byte
     *  arrays or Java objects with the original byte arrays or Java objects.
     *  This copy makes sure that all of the byte arrays and Java objects
     *  are copied.
     *
     *  @param  in  The PByteArray object whose value is copied into
     *              this object.
     *
     *  @see    PValue#copy
     */
    public void copy(PByteArray in) {
        synchronized(this) {
            super.copy(in);
            // A null source array is shared as null. Otherwise its bytes go into this object's
            // existing array, which must be at least as long.
            if (in.value == null)
                value = in.value;
            else {
                if (value.length < in.value.length) {
                    throw  new ArrayIndexOutOfBoundsException();
                }
                System.arraycopy(in.value, 0, value, 0, in.value.length);
            }
        }
    }


    /**
     *  Returns the string representation of this object.
     */
    public String toString() {
        try {
            checkNull();

            String s = "{";
            int last = value.length-1;
            for (int i = 0; i < last; i++) {
                // Bytes print as signed values, e.g. 0xFF appears as -1.
                s += value[i] + ", ";
            }
            if (last >= 0) {
                s += value[last];
            }
            s += "}";
            return  s;
        }
        catch (NullValueException e) {
            return  super.toString();
        }
    }

}
