package oracle.owas.nls;

/**
 * CharacterSet represents a specific character coding scheme used to encode
 * character data into bytes.  This class provides an abstract base class from
 * which specific character set objects are derived. It provides the basic
 * methods necessary to convert characters to bytes and bytes to characters,
 * according to that subclass's particular encoding scheme.
 */
public abstract class CharacterSet
{
  /**
   * Return the name of this characte set.
   */
  public abstract String getName();

  /**
   * Determine if two CharacterSet objects are equal.  Some implementations of
   * character sets may have subtle differences.  Overriders of this method
   * should take these into account when comparing for equality.
   */
  public boolean equals(CharacterSet otherCharSet) {
    // Equality is by name only. This overloads rather than overrides Object.equals, so Hashtable
    // and similar lookups never call it.
    return (getName().equals(otherCharSet.getName()));
  }

  /**
   * Return the maximum number of bytes needed to represent a char in this
   * character set.
   */
  public abstract int getMaxBytesPerChar();
  
  /**
   * Return the minimum number of bytes needed to represent charCount chars
   * in this character set.
   * @param charCount The number of chars to be sized conversion.
   * @return The number of bytes necessary to represent charCount chars in
   *   this character set.
   */
  public int minByteSize(int charCount) {
    // Worst-case sizing: every char takes the maximum width. Example: 5 chars at 3 bytes each need
    // 15.
    return charCount * getMaxBytesPerChar();
  }
  
  /**
   * Return the minimum number of bytes needed to represent a subset of chars
   * in this character set.
   * @param chars The char array from which a subset, or all, will be converted
   *   to bytes.
   * @param start the subset of chars will begin with chars[start].
   * @param length The end of the subset chars will end with chars[start +
   *   length] - 1.
   */
  public int minByteSize(char[] chars, int start, int length) {
    int len = chars.length;
    // The range must lie within the array; an empty range at its end passes. Example: an array of
    // 4, start 2, length 2 passes, but length 3 throws.
    if (start < 0 || start > len || length < 0 || start + length > len)
      throw new IndexOutOfBoundsException();
    return length * getMaxBytesPerChar();
  }

  /**
   * Return the minimum number of bytes needed to represent all of the chars
   * in a char array in this character set.
   * @param chars The char array to convert.
   */
  public int minByteSize(char[] chars) {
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
  public abstract int minCharSize(int byteCount);

  /**
   * Return the minimum number of char elements needed to represent a subset
   * of bytes in this character set.
   * @param bytes The bytes representing a character stream that will be
   *   converted.
   * @param start the subset of bytes will begin with bytes[start].
   * @param length The end of the subset bytes will end with bytes[start +
   *   length] - 1.
   * @see CharacterSet.minCharSize(int)
   */
  public int minCharSize(byte[] bytes, int start, int length) {
    int len = bytes.length;
    if (start < 0 || start >= len || length < 0 || start + length > len)
      throw new IndexOutOfBoundsException();
    // After the bounds check only the count matters. The subclass supplies the per-byte estimate.
    return minCharSize(length);
  }

  /**
   * Return the minimum number of char elements needed to represent charCount
   * bytes in this character set.  @see CharacterSet.minCharSize(int)
   */
  public int minCharSize(byte[] bytes) {
    // An empty array yields minCharSize(0) without any bounds check.
    return minCharSize(bytes.length);
  }

  /**
   * Return the minimum number of bytes needed to represent charCount chars
   * from another character set.
   * @param charCount The number of chars to be converted.
   * @param charSet The character set that the chars were encoded with.
   * @return The number of bytes necessary to represent charCount chars in this
   *   character set.  (If this character set is not a superset of the other
   *   character set, this calculation may be inaccurate.)
   */
  public int minByteSize(int charCount, CharacterSet charSet) {
    // The count goes to the other set's minCharSize, which takes a byte count. The resulting char
    // count is then sized in this set.
    return minByteSize(charSet.minCharSize(charCount));
  }

  /**
   * Return the minimum number of bytes needed to represent a stream of bytes
   * from another character set.
   */
  public int minByteSize(byte[] bytes, CharacterSet charSet) {
    return minByteSize(charSet.minCharSize(bytes.length));
  }
  
  /**
   * Return the minimum number of bytes needed to represent length number of
   * bytes from another character set.  start is the starting position of the
   * subset of bytes to be converted, and length is the number of bytes to
   * include in this set.
   */
  public int minByteSize(byte[] bytes, int start, int length,
    CharacterSet charSet) {
    int len = bytes.length;
    if (start < 0 || start >= len || length < 0 || start + length > len)
      throw new IndexOutOfBoundsException();
    // Same bounds rule as minByteSize(char[], int, int), applied to the byte array.
    return minByteSize(charSet.minCharSize(length));
  }

  /**
   * Convert subset of a char array to a stream of bytes.  If the buffer is not
   * long enough to represent all of the chars in a range, an exception is
   * thrown.
   * @param chars The character array to be converted to bytes.
   * @param bytes The byte array where the converted chars are to be stored.
   * @param charStart The starting position of chars that will be converted.
   * @param charLength The number of chars to convert.
   * @param byteStart The starting offset in the bytes byte array where the
   *   converted characters will be written.
   * @return      Returns the number of bytes the character set required to
   * represent the character strings
   */
  public abstract int charsToBytes (char[] chars, byte[] bytes,
    int charStart, int charLength, int byteStart);

  /**
   * Convert subset of a byte array in this character set to a stream of
   * characters.  If the char buffer is not long enough to represent all of the
   * bytes in a range, an exception is thrown.
   * @return Returns the number of chars the character set required to
   *   represent the byte strings
   */
  public abstract int bytesToChars (byte[] bytes, char[] chars,
    int byteStart, int byteLength, int charStart);

  /**
   * Convert a subset of a byte array in a specified character set to another
   * character set and store the result in another byte array.  If the byte
   * buffer is not long enough to represent all of the bytes in a range, an
   * exception is thrown.
   * @return Returns the number of bytes the character set required to
   * represent the byte strings
   */
  public int bytesToBytes (byte[] inBytes, byte[] outBytes,
    int inStart, int length, CharacterSet inCharSet, int outStart) {

    // The char buffer is sized by the input set's estimate, and only the first charLength chars
    // are used. This shared buffer makes the result independent of the output set's internals.
    char[] chars = new char[inCharSet.minCharSize(length)];
    int charLength = inCharSet.bytesToChars(inBytes, chars, inStart, length,
      0);
    // Writes into outBytes from outStart and returns the number of bytes written.
    return charsToBytes(chars, outBytes, 0, charLength, outStart);
  }

  public byte[] stringToBytes(String string) {
    int strLen = string.length();
    char[] chars = new char[strLen];
    string.getChars(0, strLen, chars, 0);
    // One spare byte beyond the estimate. Example: "abc" in a single-byte set gets a 4-byte
    // buffer, the conversion writes 3, and a 3-byte copy is returned.
    byte[] outBytes = new byte[minByteSize(chars) + 1];
    int byteLen = charsToBytes(chars, outBytes, 0, strLen, 0);
    // The buffer is returned directly only when the conversion filled it exactly.
    if (outBytes.length == byteLen)
      return outBytes;
    byte[] stringBytes = new byte[byteLen];
    System.arraycopy(outBytes, 0, stringBytes, 0, byteLen);
    return stringBytes;
  }

  public String bytesToString(byte[] bytes) {
    char[] chars = new char[minCharSize(bytes)];
    int charLen = bytesToChars(bytes, chars, 0, bytes.length, 0);
    return (new String(chars, 0, charLen));
  }

  public String bytesToString(byte[] bytes, int start, int length) {
    // No bounds check here. The conversion reads length bytes from start.
    char[] chars = new char[minCharSize(length)];
    int charLen = bytesToChars(bytes, chars, start, length, 0);
    return (new String(chars, 0, charLen));
  }
}
