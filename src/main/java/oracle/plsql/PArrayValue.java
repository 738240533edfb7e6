package oracle.plsql;

/**
 *  The base class of all types of index-by table types.
 *
 *  @see NullValueException
 *  @see ValueException
 */
public abstract class PArrayValue implements Cloneable {

    /**
     *  The Java array that stores information about null values at each
     *  of the table rows.
     */
    private boolean[] nullValues;


    /**
     *  Constructor.
     *
     *  @param  size  Number of elements in the table.
     */
    PArrayValue(int size) {
	// Every row starts as NULL until a value is set.
	nullValues = new boolean[size];
        for (int i = 0; i < nullValues.length; i++) {
            nullValues[i] = true;
        }
    }


    /**
     *  Has the value at the specified row been set to NULL?
     *
     *  @param  elem    Element of the table that has NULL value.
     *
     *  @return Whether or not the specified element of the table
     *          is set to NULL.
     *
     */
    public boolean isNullAtElem(int elem) {
        // An index outside the table throws ArrayIndexOutOfBoundsException.
        return  nullValues[elem];
    }


    /**
     *  Set the value of the row at the specified element to NULL.
     *
     *  @param  elem  Element to set to NULL.
     *
     */
    public void setNullAtElem(int elem) {
        nullValues[elem] = true;
    }

    void allocValue() {
        // Doubles the capacity and keeps existing rows, e.g. 4 rows become 8, with rows 4 to 7
        // NULL. A zero-size table gets one row.
        boolean[] tmpBool = new boolean[Math.max(2 * nullValues.length, 1)];
        System.arraycopy(nullValues, 0, tmpBool, 0, nullValues.length);
        for (int i = nullValues.length; i < tmpBool.length; i++) {
            tmpBool[i] = true;
        }
        nullValues = tmpBool;
    }

    /**
     *  Sets the value at the specified element to be a valid value.
     *
     *  @param  elem  Element to set to a valid value.
     */
    void setNotNullAtElem(int elem) {
        nullValues[elem] = false;
    }

    /**
     *  Checks whether the value at the specified element has been set and
     *  throws a NullValueException if not.
     *
     *  @param elem Element to check to see if it has a valid value.
     *
     */
    void checkNullAtElem(int elem) {
        // NullValueException is not declared, so it is unchecked. It is raised for rows never set,
        // or set back to NULL.
        if (nullValues[elem]) {
            throw  new NullValueException("Value at element " + elem + " is NULL");
        }
    }

    boolean useBuffer() {
        return  false;
    }

    boolean useIndVars() {
        return  false;
    }

    int elemOffset() {
        return  0;
    }

    abstract int inElemCnt(int inout);

    abstract int outElemMax(int inout);

    public abstract void elemCnt(PDouble i);

    public abstract void removeAllElements();

    abstract int size();

    public abstract boolean empty();

    byte[] getBuffer() throws ValueException {
        throw  new ValueException("Does not specify to use buffer");
    }

    short[] getIndVars() throws ValueException {
        throw  new ValueException("Does not specify to use IndVars buffer");
    }

    abstract int getValue(byte[] buffer, int bufOffset, short[] ind, int inout);

    abstract void setValue(byte[] buffer, int bufOffset, short[] ind, int count);

    abstract int elemSize();


    /**
     *  Performs the default bitwise copy.
     *
     *  @return A shallow copy of this static array object.
     *
     */
    public Object clone() {
        try {
            // This class implements Cloneable, so Object.clone does not throw here. The
            // InternalError below only gives every path an exit.
            return  super.clone();
        } catch (CloneNotSupportedException e) {}
        throw  new InternalError("PArrayValue.clone()");
    }


    /**
     *  Performs a deep copy.
     *
     *  Since the default copy is a shallow copy, only the references are
     *  copied. Thus, the new PArrayValue object shares the underlying Java
     *  arrays with the original Java arrays. This copy makes sure that all
     *  of the Java arrays are copied.
     *
     *  @param  in  An PArrayValue object to be used in as the destination
     *              of the deep copy.
     */
    public void copy(PArrayValue in) {
        // The destination grows only when it is shorter. A longer one keeps its entries past this
        // table's length.
        if (in.nullValues.length < nullValues.length) {
            in.nullValues = new boolean[nullValues.length];
        }
        System.arraycopy(nullValues, 0, in.nullValues, 0, nullValues.length);
    }

    
    /**
     *  Returns the string representation of this object.
     */
    public String toString() {
	String s = "{";
	// A separator follows every row but the last, so an empty table prints "{}".
	for (int i = 0; i < nullValues.length-1; i++) {
	    s += (nullValues[i]?"NULL":"NOT NULL") + ", ";
	}
	if (nullValues.length > 0) {
	    s += (nullValues[nullValues.length-1]?"NULL":"NOT NULL");
	}
	s += "}";
	return s;
    }

}
