package oracle.owas.nls;

/**
 * OraCharacterSet represents a specific character coding scheme used to encode
 * character data into bytes.
 */

class OraCharacterSet extends CharacterSet
{
  static {
    // Runs once per class, before any instance exists. The one native context is shared by all
    // instances and by NLS_LANG.
    System.loadLibrary("jnls40");
    nlsContext = init();
  }

  /**
   * OraCharacterSet constructor for the current character set.
   */
  OraCharacterSet() {
    // Reads the session's current set, which NLS_LANG.setAcceptLanguage swaps temporarily under
    // this same lock.
    synchronized (NLS_LANG.ACCESS) {
      charSetID = nGetCurrentCharSetID(nlsContext);
      name = nGetCurrentCharSetName(nlsContext);
      maxBytesPerChar = maxCharWidth(this.name);
    }
  }

  /**
   * OraCharacterSet constructor for the specified Oracle character set.
   */
  OraCharacterSet(String characterSet) {
    charSetID = nGetCharSetID(nlsContext, characterSet);
    this.name = characterSet;
    // name keeps the Oracle name. getName maps it to the IANA name.
    maxBytesPerChar = maxCharWidth(characterSet);
  }

  private static native long init();
  private static native String nGetCurrentCharSetName(long nlsContext);
  private static native long nGetCurrentCharSetID(long nlsContext);
  private static native long nGetCharSetID(long nlsContext, String name);
  private static native int nMaxCharWidth(long nlsContext, String name);

  /**
   * Returns the IANA name, so the inherited name-based equality compares IANA names. getOracleName
   * gives the raw name.
   */
  public String getName() {
    return NLS_LANG.getIANACharacterSet(name);
  }

  String getOracleName() {
    return name;
  }

  public boolean equals(CharacterSet otherCharSet) {
    try {
      // Equality is by native set ID. Any other CharacterSet subclass gives false, but a null
      // argument throws NullPointerException.
      return (this == otherCharSet) ? true :
        ((charSetID == ((OraCharacterSet)otherCharSet).charSetID));
    } catch (ClassCastException e) {
      return false;
    }
  }

  public int getMaxBytesPerChar() {
    return maxBytesPerChar;
  }

  /**
   * Return the minimum number of bytes needed to represent a subset of chars
   * in this character set.
   * @param chars The char array from which a subset, or all, will be
   *   converted to bytes.
   * @param start the subset of chars will begin with chars[start].
   * @param length The end of the subset chars will end with chars[start +
   *   length] - 1.
   */
  public int minByteSize(char[] chars, int start, int length) {
    int len = chars.length;
    if (start < 0 || start > len || length < 0 || start + length > len)
      throw new IndexOutOfBoundsException();
    // Chars 0 to 127 are counted as one byte each. Any higher char switches to worst-case sizing.
    boolean singleByte = true;
    int i = start;
    for (int j = 0; j < length; j++) {
      if (chars[i++] > 127) {
        singleByte = false;
        break;
      }
    }
    if (singleByte)
      return length;
    // Example: 3 chars with one above 127 and a maximum width of 3 need 9 bytes.
    return length * getMaxBytesPerChar();
  }

  /**
   * Return the minimum number of bytes needed to represent all of the chars
   * in a char array in this character set.
   * @param chars The char array to convert.
   */
  public int minByteSize(char[] chars) {
    boolean singleByte = true;
    for (int i = 0; i < chars.length; i++) {
      if (chars[i] > 127) {
        singleByte = false;
        break;
      }
    }
    if (singleByte)
      return chars.length;
    return chars.length * getMaxBytesPerChar();
  }

  /**
   * Return the minimum number of char elements needed to represent charCount
   * bytes in this character set.  The return value of this method determines
   * the length of the char[] buffer necessary for the bytesToChars call to
   * convert the bytes successfully.
   * @param byteCount The number of bytes needed to convert.
   * @return the minimum number of char elements needed to represent byteCount
   * bytes.
   */
  public int minCharSize(int byteCount) {
    // Sized at one char per input byte.
    return byteCount;
  }

  public int minByteSize(int charCount, CharacterSet charSet) 
  {
    // Native sizing is used only when both sets are OraCharacterSet. Otherwise the generic
    // estimate is used.
    try {
      return nMinByteSize(nlsContext, charCount, 
			  ((OraCharacterSet)charSet).charSetID, charSetID);
    } catch (ClassCastException e) {
      return super.minByteSize(charCount, charSet);
    }
  }

  private static native int nMinByteSize(long nlsContext, int charCount, long charSetID1, long charSetID2);

  public int charsToBytes(char[] chars, byte[] bytes, int charStart,
    int charLength, int byteStart) {
      return nCharsToBytes(nlsContext, chars, bytes, charStart, charLength,
	byteStart, this.charSetID);
  }

  private static native int nCharsToBytes(long nlsContext, char[] chars,
    byte[] bytes, int charStart, int charLength, int byteStart,
    long charSetID);

  public int bytesToChars (byte[] bytes, char[] chars,
    int byteStart, int byteLength, int charStart) {
      return nBytesToChars(nlsContext, bytes, chars, byteStart, byteLength, charStart,
	this.charSetID);
  }

  private static native int nBytesToChars (long nlsContext, byte[] bytes, char[] chars,
    int byteStart, int byteLength, int charStart, long charSetID);

  public int bytesToBytes (byte[] inBytes, byte[] outBytes,
    int inStart, int length, CharacterSet inCharSet, int outStart) {

    // Direct native conversion between set IDs when the input is also an OraCharacterSet. Any
    // other input goes through the inherited char-buffer path.
    try {
      return nBytesToBytes(nlsContext, inBytes, outBytes, inStart, length,
        ((OraCharacterSet)inCharSet).charSetID, outStart, charSetID);
    } catch (ClassCastException e) {
      return super.bytesToBytes(inBytes, outBytes, inStart, length,
        inCharSet, outStart);
    }
  }

  private static native int nBytesToBytes (long nlsContext, byte[] inString, byte[] outString,
    int startOffset, int numOfByte, long inCharSetID, int outStartOffset, long outCharSetID);

  static long getNLSContext() {
    return nlsContext;
  }

  /**
   * Native width queries are serialized with the NLS_LANG swap.
   */
  private static int maxCharWidth(String name) {
    synchronized (NLS_LANG.ACCESS) {
      return nMaxCharWidth(nlsContext, name);
    }
  }

  // instance data
  protected long charSetID;
  protected String name;
  private int maxBytesPerChar;  // maximum number of bytes
    // required to represent a character

  // private static data
  private static long nlsContext;

}
