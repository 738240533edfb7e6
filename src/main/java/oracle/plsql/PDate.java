package oracle.plsql;

import java.util.Date;

/**
 *  The implementation of the PL/SQL DATE type.
 *
 *  @see NullValueException
 */

public class PDate extends PValue {

    /**
     *  The PL/SQL DATE value.
     *
     */
    private byte[] value = {53, 88, 1, 1, 1, 1, 1};


    /**
     *  Java array size.
     */
    private  static final int SIZE = 7;


    /**
     *  Maximum byte value.
     */
    private  static final int MAX_BYTE_VALUE = 256;


    /**
     *  Constructor.
     *
     */
    public PDate() {
    }


    /**
     *  Constructor.
     *
     *  @param  v  The Date object that represents the date.
     */
    public PDate(Date v) {
        setValue(v);
    }


    /**
     *  Gets the value of the PL/SQL DATE as a Date object.
     *
     *  @return The value of the PL/SQL DATE as a Date object.
     *
     */
    public Date dateValue() {
        Date date = null;
        // For a NULL value date stays null, and checkNull in getDate throws before the date is
        // used.
        if (!isNull()) {
            date = new Date(70, 0, 1);
        }
        getDate(date);
        return  date;
    }


    /**
     *  Gets the date value of the PL/SQL DATE as a Date object.
     *
     *  @param  next  Date is passed to the method and is filled in by
     *                the method.
     *
     */
    public void getDate(Date next) {
        synchronized(this) {
            checkNull();
            int centuryIn = value[0];
            int centuryMod = value[1];
            // Stored bytes above 127 read back negative, and adding 256 restores them. E.g. for
            // 1999, value[1] holds 199, reads as -57, becomes 199 again and then 99.
            if (centuryIn < 0)
                   centuryIn += MAX_BYTE_VALUE;
            centuryIn -= 100;
            if (centuryMod < 0)
                centuryMod += MAX_BYTE_VALUE;
            centuryMod -= 100;
            // Date counts years from 1900 and months from 0. E.g. stored 120 and 124 give 20 and
            // 24, so 2024 and setYear(124).
            next.setYear(centuryIn * 100 + centuryMod - 1900);
            next.setMonth(value[2] - 1);
            next.setDate(value[3]);
            // Hours, minutes and seconds are stored one higher, so a stored 1 means 0.
            next.setHours(value[4] - 1);
            next.setMinutes(value[5] - 1);
            next.setSeconds(value[6] - 1);
        }
    }


    /**
     *  Gets the value of the PL/SQL DATE.  Implemented as a seven-byte array.
     *
     *  @return The number of bytes written to dest.
     */
    int getValue(byte[] dest, int destPos) {
        synchronized(this) {
	    if (dest.length - destPos < SIZE) {
		throw  new ArrayIndexOutOfBoundsException();
	    }
            System.arraycopy(value, 0, dest, destPos, SIZE);
            return  SIZE;
        }
    }


    /**
     *  Puts a seven-byte value into the PL/SQL DATE.
     *
     *  @param  src     The byte array containing the date.
     *  @param  srcPos  First byte within src to copy.
     *  @param  len     Not used; seven bytes are always copied.
     */
    void setValue(byte[] src, int srcPos, int len) {
        synchronized(this) {
            // Exactly seven bytes are always copied, and len is not consulted.
            if (value.length < SIZE || src.length - srcPos < SIZE) {
                throw  new ArrayIndexOutOfBoundsException();
            }
            System.arraycopy(src, srcPos, value, 0, SIZE);
        }
    }


    /**
     *  Sets the date value of the PL/SQL DATE from a Date object.
     *
     *  @param  date  The Date object that represents the date.
     *
     */
    public void setValue(Date date) {
        synchronized(this) {
            setNotNull();
            // Century and year within the century are each stored plus 100, e.g. 2024 gives 120
            // and 124. Month, hour, minute and second are stored plus 1, and the day as is.
            value[0] = (byte)(100 + (date.getYear() + 1900) / 100);
            value[1] = (byte)(100 + (date.getYear() + 1900) % 100);
            value[2] = (byte)(date.getMonth() + 1);
            value[3] = (byte)(date.getDate());
            value[4] = (byte)(date.getHours() + 1);
            value[5] = (byte)(date.getMinutes() + 1);
            value[6] = (byte)(date.getSeconds() + 1);
        }
    }


    int size() {
        return  SIZE;
    }


    /**
     *  Performs a deep copy.
     *
     *  @return A clone of this PDate object that will have a
     *          copy rather than a reference to the byte array.
     */
    public Object clone() {
        PDate copy = (PDate)super.clone();
        if (copy.value != null) {
            copy.value = new byte[SIZE];
            synchronized(this) {
		if (copy.value.length < SIZE) {
		    throw  new ArrayIndexOutOfBoundsException();
		}
                System.arraycopy(value, 0, copy.value, 0, SIZE);
            }
        }
        return  copy;
    }


    /**
     *  Performs a deep copy.
     *
     *  Since the default copy is a shallow copy, only the references are
     *  copied. Thus, the new PDate object shares the underlying byte arrays
     *  or Java objects with the original byte arrays or Java objects.
     *  This copy makes sure that all of the byte arrays and Java objects
     *  are copied.
     *
     *  @param  in  The PDate object whose value is copied into
     *              this object.
     *
     *  @see    PValue#copy
     */
    public void copy(PDate in) {
        synchronized(this) {
            super.copy(in);
	    // Both arrays hold SIZE bytes, so the whole encoded date is copied.
	    if (value.length < in.value.length) {
		throw  new ArrayIndexOutOfBoundsException();
	    }
            System.arraycopy(in.value, 0, value, 0, in.value.length);
        }
    }


    /**
     *  Returns the string representation of this object.
     */
    public String toString() {
        try {
            return  dateValue().toString();
        }
        catch (NullValueException e) {
            // A NULL date uses PValue's representation. Otherwise Date.toString formats it in the
            // local time zone.
            return  super.toString();
        }
    }

}
