/*
 * Holds one text value in two forms, a Java String and its bytes in a given CharacterSet, both
 * fixed at construction. The constructors without a character set use the server default from
 * CharacterSetManager.
 */
package oracle.owas.nls;

/**
 * NLSString class is a general class for storing and retrieving data encoded
 * in a specific character set.
 */

public class NLSString
{

  private CharacterSet charSet;
  private byte[] value;
  private String string;

  public NLSString(String s) {
    this(s, CharacterSetManager.getCharacterSet());
  }

  public NLSString(String s, CharacterSet charSet) {
    this.charSet = charSet;
    int length = s.length();
    char[] chars = new char[length];
    s.getChars(0, length, chars, 0);
    // The extra byte leaves room for the NUL written after the encoded chars; charsToBytes returns
    // the number of bytes used, which then indexes that terminator.
    value = new byte[charSet.minByteSize(chars) + 1];
    length = charSet.charsToBytes(chars, value, 0, length, 0);
    value[length] = 0;  // null terminate
    string = s;
  }

  public NLSString(byte[] bytes) {
    this(bytes, CharacterSetManager.getCharacterSet());
  }

  public NLSString(byte[] bytes, CharacterSet charSet) {
    this.charSet = charSet;
    // Byte input is copied as given, and no terminator is added.
    value = bytes.clone();
    string = charSet.bytesToString(bytes);
  }

  public CharacterSet getCharacterSet() {
    return charSet;
  }

  public byte[] getBytes() {
    return value;
  }

  public String toString() {
    return string;
  }
}
