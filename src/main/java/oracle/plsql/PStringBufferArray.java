package oracle.plsql;

import oracle.owas.nls.CharacterSet;
import oracle.owas.nls.CharacterSetManager;

/**
 * Class PStringBufferArray
 * is wrapping StringBuffer methods apply to
 * VARCHAR2, CHAR PL/SQL TABLE, indexed by [BINARY_]INTEGER.
 * Works like stack for input variables
 * and like array for output ones.
 * User must provide access by his own
 * to Index by Table methods.
 */
public class PStringBufferArray extends PArrayValue {

  /**
   * Elements sit in fixed slots of elemLength bytes, with element i starting at i*elemLength.
   * indVars[i] holds that element's byte length. For example, with elemLength 10, element 3
   * occupies bytes 30 to 39.
   */
  private byte[] buffer;
  private short[] indVars;
  private int elemLength;
  private int length;
  /**
   * NOT_SET means the stack is empty. Otherwise this is the index of the last pushed or received
   * element.
   */
  private int topIndex = NOT_SET;
  /**
   * The first element index exchanged by getValue and setValue.
   */
  private int elemOffset;
  private boolean use = false;
  private boolean useInds = false;
  private CharacterSet charSet = CharacterSetManager.getCharacterSet();
  private static final int NOT_SET = -1;

  /**
   * Creates a TABLE with LENGTH initially.
   * Does not allocate any elements in a TABLE
   * until call either setValueAtElem()
   * or push().
   * Each element has a length ELEM_LENGTH.
   * @param int length Initial length
   * @param int elem_length Element length
   */
  public PStringBufferArray(int length, int elem_length) {
    super(length);
    elemLength = elem_length;
    this.length = length;
    // For example, 4 elements of 20 bytes allocate 80 bytes and 4 indicators.
    allocateBuffer(elem_length, length);
  }
  
  /**
   * @param int length Initial length
   * @param int elem_length Element length
   * @param int inc Increasing length, not used
   */
  public PStringBufferArray(int length, int elem_length, int inc) {
    this(length, elem_length);
  }

  void allocateBuffer(int l, int n) {
    buffer = new byte[l*n];
    indVars = new short[n];
  }

  int elemSize() {
    return elemLength;
  }

  /**
   * Gets an element offset
   * @return int Offset
   */
  int elemOffset() {
    return elemOffset;
  }
  
  /**
   * Sets an element offset
   * @param int Offset
   * @exception IndexOutOfBoundsException If offset > length
   */
  public void setElemOffset(int offset)
    throws IndexOutOfBoundsException
  {
    synchronized (this) {
      // An offset equal to length is allowed.
      if (offset > length)
        throw new IndexOutOfBoundsException("Offset exceeds length");
      elemOffset = offset;
    }
  }

  /**
   * Gets a String value at element
   * @param int index
   * @return String The element, or null if element is NULL
   * @see PStringBufferArray#toCharArray(int)
   */
  public String stringValueAtElem(int index) {
    synchronized (this) {
      if (isNullAtElem(index))
        return null;
    }
    char[] cs = toCharArray(index);
    return new String(cs,0,cs.length);
  }

  /**
   * Get a char[] value at element
   * @return char[] The element
   * @see PStringBufferArray#toCharArray(int)
   */
  public char[] charArrayValue(int index) {
    return toCharArray(index);
  }

  /**
   * Gets a char[] value at element
   * @param int index
   * @return char[] The element
   */
  public char[] toCharArray(int index) {
    synchronized (this) {
      // Decodes only indVars[index] bytes from the element's slot, so the zero padding is skipped.
      return charSet.bytesToString(buffer,index*elemLength,indVars[index]).toCharArray();
    }
  }

  /**
   * Gets a StringBuffer value at element
   * @param int index
   * @return StringBuffer The element, or null if element is NULL
   */
  public StringBuffer stringBufferValueAtElem(int index) {
    synchronized (this) {
      if (isNullAtElem(index))
        return null;
    }
    StringBuffer sb = new StringBuffer(elemLength);
    sb.append(toCharArray(index));
    return sb;
  }
  
  /**
   * Sets an element at INDEX
   * @param String value
   * @param int index
   */
  public void setValueAtElem(String value, int index) {
    synchronized (this) {
      // Doubles the storage until index fits. For example, length 4 and index 9 grows to 8 and
      // then to 16.
      while (index >= length)
        allocValue();
      if (value == null || length == 0){
        super.setNullAtElem(index);
      }
      else {
        byte[] b = charSet.stringToBytes(value);
        // A value longer than the slot would run into the next element.
        if (b.length > elemLength)
          throw new ArrayIndexOutOfBoundsException();
        super.setNotNullAtElem(index);
        // The encoded bytes go into the slot, and their number becomes the element's indicator.
        System.arraycopy(b,0,buffer,index*elemLength,b.length);
        setLength(b.length,index);
      }
    }
  }

  void setLength(int ln, int index) {
    synchronized (this) {
      // ln becomes an absolute buffer position so the rest of the slot can be zeroed. For example,
      // elemLength 10, index 2 and ln 4 zero bytes 24 to 29 and set indVars[2] to 4.
      ln += index*elemLength;
      int end = (index+1)*elemLength;
      for (int i=ln;i<end;i++)
        buffer[i] = 0;
      indVars[index] = (short)(ln-index*elemLength);
    }
  }

  /**
   * Returns true if a TABLE is empty
   * @return boolean true if table is empty
   */
  public boolean empty() {
    synchronized (this) {
      if (topIndex != NOT_SET)
        return false;
      return true;
    }
  }

  /**
   * Puts an element on stack.
   * Set THIS as current element also.
   * @param String value The element
   */
  public void push(String value) {
    synchronized (this) {
      // The first push goes to index 0, and each later push goes to topIndex + 1.
      int index = 0;
      if (topIndex != NOT_SET)
        index = topIndex + 1;
      setValueAtElem(value, index);
      topIndex = index;
    }
  }

  /**
   * Removes an element from stack.
   * Set top element as current.
   * @return String The top element
   */
  public String pop() {
    synchronized (this) {
      String ret = stringValueAtElem(topIndex);
      // Popping index 0 leaves the stack empty.
      if (topIndex > 0) topIndex--;
      else topIndex = NOT_SET;
      return ret;
    }
  }

  /**
   * inout is the IN/OUT direction from Parameter. IN and IN_OUT count the elements from
   * elemOffset through topIndex, and OUT sends none. For example, topIndex 5 and elemOffset 2
   * gives 4.
   */
  int inElemCnt(int inout) {
    synchronized (this) {
      int cnt = 0;
      switch (inout) {
        case Parameter.IN:
        case Parameter.IN_OUT:
          if (topIndex == NOT_SET) {
            cnt = 0;
            break;
          }
          cnt = topIndex - elemOffset + 1;
          break;
        case Parameter.OUT:
          cnt = 0;
          break;
      }
      return cnt;
    }
  }

  /**
   * Now reusable PDouble is used.
   * Returns number of elements from zero to current in PDouble.
   * @param PDouble cnt used
   */
  public void elemCnt(PDouble cnt) {
    cnt.setValue(inElemCnt(Parameter.IN));
  }

  public void removeAllElements() {
    synchronized (this) {
      topIndex = NOT_SET;
    }
  }

  /**
   * IN counts the pushed elements from index 0. OUT and IN_OUT allow every slot from elemOffset up
   * to length. For example, length 8 and elemOffset 3 gives 5.
   */
  int outElemMax(int inout) {
    synchronized (this) {
      int max = 0;
      switch (inout) {
        case Parameter.IN:
          if (topIndex == NOT_SET) {
            max = 0;
            break;
          }
          max = topIndex + 1;
          break;
        case Parameter.OUT:
        case Parameter.IN_OUT:
          max = length - elemOffset;
          break;
      }
      return max;
    }
  }

  int size() {
    // The bytes of the occupied slots 0 through topIndex. An empty table gives 0.
    return (topIndex + 1)*elemLength;
  }

  public int getValue(byte[] b, int offset, short[] ai, int in_out) {
    synchronized (this) {
      int ln = 0;
      // Only a direction with the IN bit fills ai and gives a byte count. For OUT, ln stays 0 and
      // nothing is copied.
      if ((in_out & Parameter.IN) == Parameter.IN)
        ln = copyToBuffer(ai, in_out);
      // When the caller passes the internal buffer itself, the bytes are already in place, so the
      // copy is skipped.
      if (!useBuffer() || b != buffer) {
        if (b.length-offset < ln)
          throw new ArrayIndexOutOfBoundsException();
        System.arraycopy(buffer,elemOffset*elemLength,b,offset,ln);
      }
      return ln;
    }
  }  

  /**
   * count is the number of received elements. Whole slots are copied starting at elemOffset.
   */
  public void setValue(byte[] b, int offset, short[] ai, int count) {
    synchronized (this) {
      if (!useBuffer() || b != buffer) {
        if (buffer.length-elemOffset*elemLength < count*elemLength)
          throw new ArrayIndexOutOfBoundsException();
        System.arraycopy(b,offset,buffer,elemOffset*elemLength,count*elemLength);
      }
      copyFromBuffer(ai, count);
    }
  }

  private void copyFromBuffer(short[] ai, int ln) {
    synchronized (this) {
      int i = elemOffset;
      // The last received element becomes the top of the stack.
      topIndex = i + ln-1;
      while (topIndex > length)
        allocValue();
      for (i=elemOffset;i<elemOffset+ln;i++)
        if (ai[i-elemOffset] < 1){
          super.setNullAtElem(i);
          indVars[i] = 0;
        }
        else {
          super.setNotNullAtElem(i);
          indVars[i] = ai[i-elemOffset];
        }
    }
  }

  private int copyToBuffer(short[] ai, int inout) {
    // ai needs room for one indicator per sent element, and NULL elements are sent as 0. The
    // return value counts whole slots, so 3 elements of 10 bytes give 30.
    int i = elemOffset;
    int ln = inElemCnt(inout);
    for (i=elemOffset;i<elemOffset+ln;i++)
      if (isNullAtElem(i))
        ai[i-elemOffset] = 0;
      else
        ai[i-elemOffset] = indVars[i];
    return elemLength*ln;
  }

  /**
   * Use internal buffer
   * for optimization purposes only
   * @param boolean b
   */
  public void useBuffer(boolean b){
    use = b;
  }

  boolean useBuffer(){
    return use;
  }

  byte[] getBuffer() throws ValueException {
    if (use)
      return buffer;
    else
      return super.getBuffer();
  }

  /**
   * Use internal indicators buffer
   * for optimization purposes only
   * @param boolean b
   */
  public void useIndVars(boolean b){
    // When true, getIndVars hands out the internal indicator array directly.
    useInds = b;
  }

  boolean useIndVars(){
    return useInds;
  }

  short[] getIndVars() throws ValueException {
    if (useInds)
      return indVars;
    else
      return super.getIndVars();
  }

  /**
   * The indicators, bytes, topIndex, elemLength and elemOffset are copied from this object into
   * other, which must be at least as large. length and charSet are not copied.
   */
  public void copy(PStringBufferArray other){
    synchronized (this) {
      super.copy(other);
      if (other.indVars.length < indVars.length)
        throw new ArrayIndexOutOfBoundsException();
      System.arraycopy(indVars, 0, other.indVars, 0, indVars.length);
      if (other.buffer.length < buffer.length)
        throw new ArrayIndexOutOfBoundsException();
      System.arraycopy(buffer, 0, other.buffer, 0, buffer.length);
      other.topIndex = topIndex;
      other.elemLength = elemLength;
      other.elemOffset = elemOffset;
    }
  }

  /**
   * Prints each byte as a character followed by a dot, with a line break after every slot, then
   * the indicators up to topIndex.
   */
  public void printBuffer() {
    int i;
    for (i=0;i<buffer.length;i++) {
      System.out.print((char)buffer[i] + ".");
      if ((i+1) % elemLength == 0)
        System.out.println();
    }
    for (i=0;i<=topIndex;i++)
      System.out.println("The indvars[" + i + "] is " + indVars[i]);

  }

  /**
   * Gets a string representation of the object
   * @return String
   */
  public String toString() {
    // The format is "{ top : e0, e1 }". For example, topIndex 1 holding "a" and NULL gives "{ 1 :
    // a, null }".
    String res = "{ " + topIndex + " : ";
    for (int i=0;i<topIndex;i++) {
      if (isNullAtElem(i))
        res += "null, ";
      else
        res += stringValueAtElem(i) + ", ";
    }
    if (topIndex >= 0) {
      if (isNullAtElem(topIndex))
        res += "null }";
      else
        res += stringValueAtElem(topIndex) + " }";
    }
    return res;
  }
  
  void allocValue() {
    // The superclass is grown first, then the bytes, indicators and length are all doubled
    // together. For example, 4 slots of 10 bytes go from 40 to 80 bytes; no slots become one.
    super.allocValue();
    byte[] b = new byte[Math.max(2*buffer.length, elemLength)];
    if (b.length < buffer.length)
      throw new ArrayIndexOutOfBoundsException();
    System.arraycopy(buffer, 0, b, 0, buffer.length);
    buffer = b;
    short[] ai = new short[Math.max(2*indVars.length, 1)];
    if (ai.length < indVars.length)
      throw new ArrayIndexOutOfBoundsException();
    System.arraycopy(indVars, 0, ai, 0, indVars.length);
    indVars = ai;
    length = Math.max(2*length, 1);
  }
}
