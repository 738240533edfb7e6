package oracle.plsql;

/**
 * a PL/SQL variable proxy class that provides methods
 * to manipulate the PL/SQL variables through the PL/SQL
 * wrapper value classes
 *
 * @see oracle.plsql.PValue
 * @see oracle.plsql.PInteger
 * @see oracle.plsql.PDouble
 * @see oracle.plsql.PBoolean
 * @see oracle.plsql.PStringBuffer
 * @see oracle.plsql.PByteArray
 * @see oracle.plsql.PDate
 * @see oracle.plsql.PArrayValue
 * @see oracle.plsql.PDoubleArray
 * @see oracle.plsql.PStringBufferArray
 * @see oracle.plsql.PDateArray
 */
public class Variable {
    private static final int    FROM = 0;
    private static final int    TO = 1;
    private static final short  NULL = (short) -1;
    private static final short  NOT_NULL = (short) 0;
    /**
     * plsqlType stays NOT_SET until the first setValue fixes it.
     */
    private static final int    NOT_SET = -1;
    
    private byte[]      buffer;
    private int         plsqlType = NOT_SET;

    // array binding state
    private boolean     isArray = false;
    private int[]       elemCount = new int[] {0};
    private int         elemSize;

    // indicator, actual length and return code arrays
    private short[]     indVars, alen, arcode;
    private int         bufferOffset, indVarsOffset;

    private int         _inout = Parameter.IN_OUT;
    private long        _bufferPtr;
    private long        _indVarsPtr;
    private long        _alenPtr;
    private long        _arcodePtr;
    private long        _elemCountPtr;
    
    // reference to the Async GC thread, which is
    // suspended when a value is bound
    private static Thread   gc;

    static {
        // find the 'system' thread group
        ThreadGroup[]       group;
        // Uses the same lookup as in Statement. gc stays null when no thread has the name, and
        // setType then suspends nothing.
        for (group = new ThreadGroup[1],
             group[0] = Thread.currentThread().getThreadGroup();
             !group[0].getName().equals("system");
             group[0] = group[0].getParent()) ;
        
        Thread[]            list;
        
        list = new Thread[group[0].activeCount()];
        group[0].enumerate(list);
        
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && list[i].getName().equals("Async Garbage Collector")) {
                gc = list[i];
                break;
            }
        }
    }

    /**
     * construct a null PLSQL variable
     */
    public Variable() {
        elemCount[0] = 0; 
        _inout = Parameter.IN_OUT;
    }

    /**
     * The first bind fixes the type, and a later bind of a different type throws
     * VariableException, so one Variable serves a single type. Every bind also suspends the Async
     * GC thread, which Statement.execute resumes after the block has run.
     */
    private void setType (int newType)
        throws VariableException {
        if (plsqlType != newType) {
            if (plsqlType != NOT_SET) {
                throw new VariableException("Variable type mismatch");
            }
            
            plsqlType = newType;
        }
        
        // suspend the Async GC thread
        if (gc != null) {
            gc.suspend();
        }
    }

    /**
     * Binds a single value and returns true when the buffer object changed and the variable must
     * be bound again. A value that brings its own buffer is shared. Otherwise a buffer of
     * value.size() bytes is kept and reused while the size stays the same.
     */
    private boolean setBuffers (PValue value) {
        boolean         reset = false;
        
        // Keeps the swap of the buffer and indicator arrays whole against another thread using
        // this Variable.
        synchronized (this) {
            if (value.useBuffer()) {
                try {
                    if (buffer != value.getBuffer()) {
                        buffer = value.getBuffer();
                        reset = true;
                    }
                } catch (ValueException error) {
                    throw new InternalError("PValue.getBuffer()");
                }
            } else if (buffer == null || buffer.length != value.size()) {
                buffer = new byte [elemSize = value.size()];
                reset = true;
            }
        
            // A single value needs one indicator, one length and one return code, each created on
            // first use.
            if (indVars == null) {
                indVars = new short [1];
            }
        
            if (alen == null) {
                alen = new short [1];
            }
        
            if (arcode == null) {
                arcode = new short [1];
            }
        
            short           length = (short) value.getValue(buffer, 0);
        
            // Types INTEGER, NUMBER, BOOLEAN and DATE are the ones set by the PInteger, PDouble,
            // PBoolean and PDate binds, and they report elemSize as their length. Any other type
            // reports the length returned by getValue.
            switch (plsqlType) {
                case DataType.NUMBER:
                case DataType.INTEGER:
                case DataType.DATE:
                case DataType.BOOLEAN:
                    indVars[0] = alen[0] = (value.isNull() ? NULL : (short) elemSize);
                    break;
                
                default:
                    indVars[0] = alen[0] = (value.isNull() ? NULL : length);
            }
        }
        
        return reset;
    }

    /**
     * bind a PInteger value
     *
     * @param value PInteger object to be bound
     * @param inout IN/OUT attribute
     * @see oracle.plsql.PInteger
     */
    public boolean setValue (PInteger value, int inout)
        throws VariableException {
        setType(DataType.INTEGER);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * bind a PDouble value
     *
     * @param value PDouble object to be bound
     * @see oracle.plsql.PDouble
     */
    public boolean setValue (PDouble value, int inout)
        throws VariableException {
        setType(DataType.NUMBER);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * bind a PBoolean value
     *
     * @param value PBoolean object to be bound
     * @see oracle.plsql.PBoolean
     */
    public boolean setValue (PBoolean value, int inout)
        throws VariableException {
        setType(DataType.BOOLEAN);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * bind a PStringBuffer value
     *
     * @param value PStringBuffer object to be bound
     * @see oracle.plsql.PStringBuffer
     */
    public boolean setValue (PStringBuffer value, int type, int inout)
        throws VariableException {
        setType(type);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * bind a PByteArray value
     *
     * @param value PByteArray object to be bound
     * @see oracle.plsql.PByteArray
     */
    public boolean setValue (PByteArray value, int type, int inout)
        throws VariableException {
        setType(type);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * bind a PDate value
     *
     * @param value PDate object to be bound
     * @see oracle.plsql.PDate
     */
    public boolean setValue (PDate value, int inout)
        throws VariableException {
        setType(DataType.DATE);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * Binds an array of values laid out back to back at a stride of elemSize, taken from the first
     * element. For example, three elements of size 8 fill a 24-byte buffer at offsets 0, 8 and 16.
     * An empty array gives count 0 and zero-length arrays. The arrays are rebuilt, and true is
     * returned, when the count or the element size changes.
     */
    private boolean setBuffers(PValue[] value) {
        boolean         reset = false;
        
        synchronized (this) {
            isArray = true;
            int             size = value.length > 0 ? value[0].size() : 0;
            if (elemCount[0] != value.length || elemSize != size) {
               // number of element or the element size is different
               elemCount[0] = value.length;
               elemSize = size;
               reset = true;
            }
        
            // need to set all array again
            if (buffer == null || reset) {
               // create the buffer and its indvar array
                buffer = new byte [elemSize * elemCount[0]];
                indVars = new short[elemCount[0]];
                alen = new short[elemCount[0]];
                arcode = new short[elemCount[0]];
                reset = true;
            }
        
            int             bufferOffset = 0;
            int             length;
        
            for (int elemCnt = 0; elemCnt < elemCount[0]; elemCnt++, bufferOffset += elemSize) {
                length = value[elemCnt].getValue(buffer, bufferOffset);
                indVars[elemCnt] = alen[elemCnt] = (value[elemCnt].isNull() ? NULL : (short) length);
            }
        }
        
        return reset;
    }
    
    /**
     * bind an PInteger[] value
     *
     * @param value PInteger[] object to be bound
     * @see oracle.plsql.PInteger
     */
    public boolean setValue (PInteger[] value, int inout)
        throws VariableException {
        setType(DataType.INTEGER);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * bind a PDouble[] value
     *
     * @param value PDouble[] object to be bound
     * @see oracle.plsql.PDouble
     */
    public boolean setValue (PDouble[] value, int inout)
        throws VariableException {
        setType(DataType.NUMBER);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * bind a PBoolean[] value
     *
     * @param value PBoolean[] object to be bound
     * @see oracle.plsql.PBoolean
     */
    public boolean setValue (PBoolean[] value, int inout)
        throws VariableException {
        setType(DataType.BOOLEAN);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * bind a PStringBuffer[] value
     *
     * @param value PStringBuffer[] object to be bound
     * @exception NonUniformSizeException non-uniform sized element found
     * @see oracle.plsql.PStringBuffer
     */
    public boolean setValue (PStringBuffer[] value, int type, int inout)
        throws VariableException {
        // All elements share one stride, so each must be as large as the first. Arrays of zero or
        // one element need no check.
        if (value.length > 1) {
            int             size = value[0].size();
            
            for (int i = 1; i < value.length; i++) {
                if (value[i].size() != size) {
                    throw new NonUniformSizeException("Size of element " + i +
                                                      " is different from those before it");
                }
            }
        }
        
        setType(type);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * bind a PByteArray[] value
     *
     * @param value PByteArray[] object to be bound
     * @exception NonUniformSizeException non-uniform sized element found
     * @see oracle.plsql.PByteArray
     */
    public boolean setValue (PByteArray[] value, int type, int inout)
        throws VariableException {
        if (value.length > 1) {
            int             size = value[0].size();
            
            for (int i = 1; i < value.length; i++) {
                if (value[i].size() != size) {
                    throw new NonUniformSizeException("Size of element " + i +
                                                      " is different from those before it");
                }
            }
        }
        
        setType(type);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * bind a PDate[] value
     *
     * @param value PDate[] object to be bound
     * @see oracle.plsql.PDate
     */
    public boolean setValue (PDate[] value, int inout)
        throws VariableException {
        setType(DataType.DATE);
        _inout = inout;
        return setBuffers(value);
    }

    /**
     * Binds an array wrapper. The slot count is the larger of the OUT maximum and the IN count,
     * but never below 1, so the buffers are never empty. An OUT maximum of 10 with an IN count of
     * 4 gives 10 slots; both 0 gives 1.
     */
    private boolean setBuffers(PArrayValue value, int inout) {
        boolean                 reset = false;
        int                     outMaxElemCnt = value.outElemMax(inout);
        int                     inCount = value.inElemCnt(inout);
        
        synchronized (this) {
            isArray = true;
        
            elemCount[0] = (outMaxElemCnt > inCount ? outMaxElemCnt : inCount);
        
            // minimum element count is one
            if (elemCount[0] == 0) {
                elemCount[0] = 1;
            }
        
            elemSize = value.elemSize();
        
            if (value.useBuffer()) {
                // A shared buffer is addressed from the wrapper's element offset; offset 2 with
                // element size 22 starts at byte 44.
                bufferOffset = value.elemOffset() * elemSize;
                try {
                    if (buffer != value.getBuffer()) {
                        buffer = value.getBuffer();
                        reset = true;
                    }
                } catch (ValueException error) {
                    throw new InternalError("PArrayValue.getBuffer()");
                }
            } else {
                try {
                    buffer = new byte [elemCount[0] * elemSize];
                    reset = true;
                } catch (OutOfMemoryError err) {
                    // Allows one retry after requesting a collection. A second failure becomes an
                    // InternalError that carries the requested byte count.
                    System.gc();
                    
                    try {
                        buffer = new byte [elemCount[0] * elemSize];
                        reset = true;
                    } catch (OutOfMemoryError err1) {
                        throw new InternalError("PArrayValue.getBuffer(" + elemCount[0] *elemSize + ")");
                    }
                }
            }
            
            if (value.useIndVars()) {
                indVarsOffset = value.elemOffset();
                try {
                    if (indVars != value.getIndVars()) {
                        indVars = value.getIndVars();
                        reset = true;
                    }
                } catch (ValueException error) {
                    throw new InternalError("PArrayValue.getIndVars()");
                }
            } else if (indVars == null || indVars.length < elemCount[0]) {
                // Own indicators are reused while they are long enough for the slot count.
                indVars = new short [elemCount[0]];
                reset = true;
            }

            // Lengths and return codes follow the indicator array's length, so they can grow with
            // it but never shrink.
            if (alen == null || alen.length < indVars.length) {
                alen = new short[indVars.length];
                arcode = new short[indVars.length];
                reset = true;
            }

            value.getValue(buffer, 0, alen, inout);

            // copy the lengths into the own indicator array
            if (!value.useIndVars()) {
                // Copying the lengths into the own indicators requires the indicator array to be
                // at least as long as the length array.
                if (indVars.length < alen.length) {
                    throw new ArrayIndexOutOfBoundsException();
                }

                System.arraycopy(alen, 0, indVars, 0, alen.length);
            }
        }
        
        return reset;
    }

    /**
     * bind a PDouble[] array value
     *
     * @param value PDoubleArray array object to be bound
     * @see oracle.plsql.PDoubleArray
     */
    public boolean setValue(PDoubleArray value, int inout)
        throws VariableException {
        setType(DataType.NUMBER);
        // inout goes to the wrapper to size the slots and is not stored in _inout.
        return setBuffers(value, inout);
    }
    
    /**
     * bind a PStringBuffer[] array value
     *
     * @param value PStringBufferArray array object to be bound
     * @see oracle.plsql.PStringBufferArray
     */
    public boolean setValue(PStringBufferArray value, int type, int inout)
        throws VariableException {
        setType(type);
        return setBuffers(value, inout);
    }

    /**
     * bind a PDate[] array value
     *
     * @param value PDateArray array object to be bound
     * @see oracle.plsql.PDateArray
     */
    public boolean setValue(PDateArray value, int inout)
        throws VariableException {
        setType(DataType.DATE);
        return setBuffers(value, inout);
    }

    /**
     * store the variable's value into a PValue instance
     *
     * @param pvalue the PValue instance receiving
     * the value from the variable
     * @see oracle.plsql.PValue
     * @see #getValue(PValue[])
     */
    public void getValue(PValue pvalue) {
        // Only the first element is read. A PStringBuffer is also cut to the returned length.
        if (indVars[0] == NULL) {
            pvalue.setNull();
        } else {
            pvalue.setValue(buffer, 0, alen[0]);
            pvalue.setNotNull();
            
            // special treatment for PStringBuffer, so we can truncate the buffer
            if (pvalue instanceof PStringBuffer) {
                ((PStringBuffer) pvalue).setLength(alen[0]);
            }
        }
    }

    /**
     * store the variable's values into a PValue array
     *
     * @param pvalue the PValue instances receiving
     * the values from the variable
     * @see oracle.plsql.PValue
     * @see #getValue(PValue)
     */
    public void getValue(PValue[] pvalue) {
        // pvalue needs at least elemCount entries, and elements are read at a stride of elemSize.
        // When the type is VARCHAR2, each non-null element must be a PStringBuffer, which is cut to
        // its returned length.
        for (int elemCnt = 0, elemPtr = 0; elemCnt < elemCount[0]; elemCnt++, elemPtr += elemSize) {
            if (indVars[elemCnt] == NULL) {
                pvalue[elemCnt].setNull();
            } else {
                pvalue[elemCnt].setValue(buffer, elemPtr, alen[elemCnt]);
                pvalue[elemCnt].setNotNull();

                // special treatment for PStringBuffer, so we can truncate the buffer
                if (plsqlType == DataType.VARCHAR2) {
                    ((PStringBuffer) pvalue[elemCnt]).setLength(alen[elemCnt]);
                }
            }
        }
    }

    /**
     * store the array value into a PArrayValue instance
     *
     * @param pvalue PArrayValue object receiving the buffer,
     * lengths and element count
     * @see oracle.plsql.PArrayValue
     */
    public void getValue(PArrayValue pvalue) {
        // Passes the whole buffer from offset 0, together with the lengths and the slot count.
        pvalue.setValue(buffer, 0, alen, elemCount[0]);
    }
}
