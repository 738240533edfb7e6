package oracle.plsql;

import oracle.owas.nls.CharacterSet;
import oracle.owas.nls.CharacterSetManager;

/**
 * Class PStringBuffer
 * is wrapping VARCHAR2 or CHAR value.
 * The class is very similar to StringBuffer class,
 * but has no append() and insert() methods.
 */
public class PStringBuffer extends PValue {

  /**
   * Holds the encoded bytes in a buffer whose size is the capacity. Only the first length bytes
   * are the value, and setLength zeroes every byte after them.
   */
  private byte[] value;
  private int length;
  private CharacterSet charSet = CharacterSetManager.getCharacterSet();
  /**
   * This is set only by the StringBuffer constructor. stringBufferValue then returns a buffer with
   * that same capacity instead of one sized to the content.
   */
  private int origCapacity = NOT_SET;
  private static final int NOT_SET = -1;
  private boolean use = false;

  /**
   * Creates an object with a specified capacity
   * Does not instantiate value
   * @param int n The capacity
   */
  public PStringBuffer(int n) {
    // The buffer is allocated but the object stays NULL, as PValue starts every value as NULL.
    allocateBuffer(n);
  }

  /**
   * Creates an object with a specified capacity and value
   * @param int n The capacity
   * @param String s The value
   */
  public PStringBuffer(int n, String s) {
    this(n);
    setValue(s);
  }
  
  /**
   * Creates an object with a specified value 
   * Capacity is set to the minimal byte size of value.length()
   * @param String s The value
   */
  public PStringBuffer(String s) {
    // A null String gives a zero-capacity buffer, and the value stays NULL.
    if (s == null) {
      allocateBuffer(0);
      return;
    }
    // The capacity is the minimum byte size for s.length() characters, which is the same figure
    // setValue(String) checks against the capacity.
    allocateBuffer(charSet.minByteSize(s.length()));
    setValue(s);
  }
  
  /**
   * Creates an object with a specified capacity and value
   * @param int n The capacity
   * @param byte[] b The value
   */
  public PStringBuffer(int n, byte[] b) {
    this(n);
    setValue(b);
  }
  
  /**
   * Creates an object with a specified value 
   * Capacity is set to value.length
   * @param byte[] b The value
   */
  public PStringBuffer(byte[] b) {
    if (b == null) {
      allocateBuffer(0);
      return;
    }
    allocateBuffer(b.length);
    setValue(b);
  }
  
  /**
   * Creates an object with a specified capacity and value
   * @param int n The capacity
   * @param StringBuffer s The value
   */
  public PStringBuffer(int n, StringBuffer s) {
    this(n);
    // s must not be null here, because capacity() is read before setValue(StringBuffer) could
    // handle null.
    origCapacity = s.capacity();
    setValue(s);
  }
  
  private void allocateBuffer(int n) {
    value = new byte[n];
  }

  /**
   * Get a String object
   * @return String The String value
   * @exception NullValueException If PStringBuffer is null
   */
  public String stringValue() {
    char[] cs = toCharArray();
    return new String(cs,0,cs.length);
  }

  /**
   * Get a StringBuffer object
   * @return StringBuffer The StringBuffer value
   * @exception NullValueException If PStringBuffer is null
   */
  public StringBuffer stringBufferValue()
  {
    char[] cs = toCharArray();
    StringBuffer sb;
    if (origCapacity != NOT_SET)
      sb = new StringBuffer(origCapacity);
    else
      sb = new StringBuffer(cs.length);
    sb.append(cs);
    return sb;
  }

  /**
   * Get a StringBuffer object
   * @param sb The StringBuffer value
   * @exception NullValueException If PStringBuffer is null
   */
  public void getStringBuffer(StringBuffer sb) {
    // A NULL value throws NullValueException here, before sb is touched.
    char[] cs = toCharArray();
    for (int i=0;i<cs.length;i++) {
      sb.insert(i,cs[i]);
    }
    sb.setLength(cs.length);
  }

  /**
   * Get a char[] value
   * @return char[] The char[] value
   * @exception NullValueException If PStringBuffer is null
   */
  public char[] toCharArray() {
    return charArrayValue();
  }

  /**
   * Get a char[] value
   * @return char[] The char[] value
   * @exception NullValueException If PStringBuffer is null
   */
  public char[] charArrayValue() {
    synchronized (this) {
      checkNull();
      return charSet.bytesToString(value, 0, length).toCharArray();
    }
  }

  /**
   * Get a byte[] value
   * @return byte[] The byte[] value
   * @exception NullValueException If PStringBuffer is null
   */
  public byte[] byteArrayValue(){
    synchronized (this) {
      checkNull();
      // Always returns a new array holding exactly length bytes, so callers never get the internal
      // buffer. If length equals the capacity, the whole buffer is cloned.
      byte[] b = value;
      if (length != b.length) {
        b = new byte[length];
        if (b.length < length)
          throw new ArrayIndexOutOfBoundsException();
        System.arraycopy(value, 0, b, 0, length);
      }
      if (b != value)
        return b;
      else
        b = b.clone();
      return b;
    }
  }

  /**
   * Get a reference to internal byte[] value.
   * @return byte[] The internal byte[] value
   * @exception NullValueException If PStringBuffer is null
   */
  public byte[] getByteArray() {
    synchronized (this) {
      checkNull();
      // Returns the internal array itself, including the zero padding past length. Writes through
      // it change this value.
      return value;
    }
  }

  /**
   * Get a byte[] value
   * @param byte[] The byte[] value
   * @param offset Offset
   * @return Length
   * @exception ArrayIndexOutOfBoundsException If PStringBuffer length > b.length - offset
   */
  public int getValue(byte[] b, int offset) {
    synchronized (this) {
      // b needs at least length bytes after offset. For example, b.length 10, offset 4 and length
      // 7 throws.
      if (b.length - offset < length)
        throw new ArrayIndexOutOfBoundsException();
      System.arraycopy(value,0,b,offset,length);
    }
    return length;
  }

  /**
   * Set a byte[] value
   * @param byte[] The byte[] value
   */
  public void setValue(byte[] b) {
    setValue(b, 0, b.length);
  }

  /**
   * Set a byte[] value
   * @param byte[] The byte[] value
   * @param offset Offset
   * @param ln Length
   */
  public void setValue(byte[] b, int offset, int ln) {
    synchronized (this) {
      // Only ln is checked against the capacity here. Bad offset or ln values for b fail inside
      // arraycopy.
      if (value.length < ln)
        throw new ArrayIndexOutOfBoundsException();
      System.arraycopy(b,offset,value,0,ln);
      super.setNotNull();
      setLength(ln);
    }
  }

  /**
   * Set a String value
   * @param String The String value
   */
  public void setValue(String s) {
    synchronized (this) {
      if (s == null)
        super.setNull();
      else {
        super.setNotNull();
        // The capacity check uses the minimum byte size before encoding. The length stored is the
        // byte count that charsToBytes actually returns.
        int ln = charSet.minByteSize(s.length());
        char[] cs = new char[s.length()];
        s.getChars(0,cs.length,cs,0);
        if (ln > capacity())
          throw new ArrayIndexOutOfBoundsException();
        ln = charSet.charsToBytes(cs,value,0,cs.length,0);
        setLength(ln);
      }
    }
  }

  /**
   * Set a StringBuffer value
   * @param StringBuffer The StringBuffer value
   */
  public void setValue(StringBuffer s) {
    if (s == null)
      synchronized (this) {
        super.setNull();
      }
    else
      setValue(s.toString());
  }

  /**
   * Use internal buffer
   * for optimization purposes only
   * @param b boolean indicates
   */
  public void useBuffer(boolean b){
    // When true, getBuffer hands out the internal array directly. Otherwise the PValue default
    // throws ValueException.
    use = b;
  }

  boolean useBuffer(){
    return use;
  }

  byte[] getBuffer() throws ValueException {
    if (use)
      return value;
    else
      return super.getBuffer();
  }

  void setLength(int ln) {
    // Zeroing the tail stops bytes of an earlier, longer value from surviving. A zero length
    // stores the value as NULL.
    for (int i=ln;i<value.length;i++)
      value[i] = 0;
    length = ln;
    if (length == 0)
      setNull();
  }

  /**
   * Get current length
   * @return int Current length
   */
  public int length() {
    return length;
  }

  /**
   * Get capacity
   * @return int Capacity
   */
  public int capacity() {
    // The capacity is fixed when the object is built, and nothing in this class grows it.
    return value.length;
  }

  int size() {
    // Reports the capacity, not the current length.
    return value.length;
  }

  /**
   * Returns the string representation of the PStringBuffer object
   * For NULL it's the string representation of the superclass
   * @return String
   */
  public String toString() {
    try {
      return stringValue();
    }
    catch (NullValueException ex){
      return super.toString();
    }
  }

  /**
   * Deep copy
   * @return Object The PStringBuffer cloned
   */
  public Object clone() {
    PStringBuffer ret = (PStringBuffer)super.clone();
    // super.clone shares the array, so the clone gets its own copy of every byte.
    if (ret.value != null) {
      ret.value = new byte[value.length];
      synchronized (this) {
        System.arraycopy(value,0,ret.value,0,ret.value.length);
      }
    }
    return ret;
  }

  public void copy(PStringBuffer s){
    synchronized (this) {
      super.copy(s);
      // This buffer must be at least as large as s.value. The whole of s.value is copied, padding
      // included, after super.copy has taken s's NULL flag.
      if (value.length < s.value.length)
        throw new ArrayIndexOutOfBoundsException();
      System.arraycopy(s.value, 0, value, 0, s.value.length);
      setLength(s.length);

      charSet = s.charSet;
      origCapacity = s.origCapacity;
    }
  }
}
