/*
 * Stand-in for the server's native library jnls40 (OraCharacterSet and NLS_LANG): the server's
 * character sets with their Java/IANA names and widths, converted through java.nio; the language
 * and territory tables; the current NLS_LANG, read from Session.getProperty("NLS_LANG"), with
 * NLS_LANG.DEFAULT_NLS_LANG when unset. A set's id is its place in SETS, from 1 (1, US7ASCII, is
 * also oracle.lang.NLS.ASCII); Lang converts with the same ids.
 */
package standin;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

import oracle.owas.nls.CharacterSetException;
import oracle.owas.nls.NLS_LANG;
import oracle.rdbms.Session;

public class Nls
{
  // server name, Java/IANA name, most bytes a char takes
  private static final String[][] SETS = {
    {"US7ASCII", "US-ASCII", "1"}, {"WE8ISO8859P1", "ISO-8859-1", "1"},
    {"WE8MSWIN1252", "windows-1252", "1"}, {"WE8ISO8859P15", "ISO-8859-15", "1"},
    {"EE8ISO8859P2", "ISO-8859-2", "1"}, {"CL8ISO8859P5", "ISO-8859-5", "1"},
    {"EL8ISO8859P7", "ISO-8859-7", "1"}, {"CL8KOI8R", "KOI8-R", "1"},
    {"JA16SJIS", "Shift_JIS", "2"}, {"JA16EUC", "EUC-JP", "3"}, {"ZHT16BIG5", "Big5", "2"},
    {"UTF8", "UTF-8", "3"}, {"AL32UTF8", "UTF-8", "4"}};
  // server name, ISO 639 code, and the territory and set a value naming only the language gets
  private static final String[][] LANGUAGES = {
    {"AMERICAN", "en", "AMERICA", "US7ASCII"}, {"ENGLISH", "en", "UNITED KINGDOM", "WE8ISO8859P1"},
    {"GERMAN", "de", "GERMANY", "WE8ISO8859P1"}, {"FRENCH", "fr", "FRANCE", "WE8ISO8859P1"},
    {"SPANISH", "es", "SPAIN", "WE8ISO8859P1"}, {"ITALIAN", "it", "ITALY", "WE8ISO8859P1"},
    {"RUSSIAN", "ru", "RUSSIA", "CL8ISO8859P5"}, {"JAPANESE", "ja", "JAPAN", "JA16SJIS"}};
  // server name, ISO 3166 code
  private static final String[][] TERRITORIES = {
    {"AMERICA", "US"}, {"UNITED KINGDOM", "GB"}, {"CANADA", "CA"}, {"GERMANY", "DE"},
    {"AUSTRIA", "AT"}, {"SWITZERLAND", "CH"}, {"FRANCE", "FR"}, {"SPAIN", "ES"},
    {"ITALY", "IT"}, {"RUSSIA", "RU"}, {"JAPAN", "JP"}};

  // the row whose column col is name, in any case; null when there is none
  private static String[] find(String[][] table, int col, String name)
  {
    for (int i = 0; name != null && i < table.length; i++)
      if (table[i][col].equalsIgnoreCase(name))
        return table[i];
    return null;
  }

  private static String map(String[][] table, int from, int to, String name)
  {
    String[] row = find(table, from, name);
    return row == null ? null : row[to];
  }

  static String getISOLanguage(String lang) { return map(LANGUAGES, 0, 1, lang); }
  static String getOracleLanguage(String lang) { return map(LANGUAGES, 1, 0, lang); }
  static String getISOTerritory(String terr) { return map(TERRITORIES, 0, 1, terr); }
  static String getOracleTerritory(String terr) { return map(TERRITORIES, 1, 0, terr); }
  static String getIANACharacterSet(String charset) { return map(SETS, 0, 1, charset); }

  // any name or alias Java knows for a set in the table; the first such set when several share it
  static String getOracleCharacterSet(String charset)
  {
    try {
      return map(SETS, 1, 0, Charset.forName(charset).name());
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  // the current NLS_LANG's language, territory and set; a part left out comes from the language
  private static String[] current()
  {
    String v = Session.getProperty("NLS_LANG");
    if (v == null)
      v = NLS_LANG.DEFAULT_NLS_LANG;
    int dot = v.indexOf('.');
    String cs = dot < 0 ? "" : v.substring(dot + 1);
    String lt = dot < 0 ? v : v.substring(0, dot);
    int bar = lt.indexOf('_');
    String lang = bar < 0 ? lt : lt.substring(0, bar);
    String terr = bar < 0 ? "" : lt.substring(bar + 1);
    if (lang.length() == 0)
      lang = LANGUAGES[0][0];
    String[] row = find(LANGUAGES, 0, lang);
    if (row == null)
      row = LANGUAGES[0];
    return new String[] {lang, terr.length() > 0 ? terr : row[2], cs.length() > 0 ? cs : row[3]};
  }

  static String getCurrentNLSLANGValue(long nlsContext)
  {
    String[] c = current();
    return c[0] + "_" + c[1] + "." + c[2];
  }

  static long init()
  {
    return 1;
  }

  static String nGetCurrentCharSetName(long nlsContext)
  {
    return current()[2];
  }

  static long nGetCurrentCharSetID(long nlsContext)
  {
    return nGetCharSetID(nlsContext, current()[2]);
  }

  static long nGetCharSetID(long nlsContext, String name)
  {
    for (int i = 0; i < SETS.length; i++)
      if (SETS[i][0].equalsIgnoreCase(name))
        return i + 1;
    throw new CharacterSetException("Unknown or unsupported character set: " + name);
  }

  static int nMaxCharWidth(long nlsContext, String name)
  {
    return width(nGetCharSetID(nlsContext, name));
  }

  static int width(long id)
  {
    return Integer.parseInt(SETS[(int) id - 1][2]);
  }

  static Charset charset(long id)
  {
    return Charset.forName(SETS[(int) id - 1][1]);
  }

  static int nMinByteSize(long nlsContext, int charCount, long charSetID1, long charSetID2)
  {
    return charCount * width(charSetID2);
  }

  static int nCharsToBytes(long nlsContext, char[] chars, byte[] bytes, int charStart,
    int charLength, int byteStart, long charSetID)
  {
    return encode(charSetID, chars, charStart, charLength, bytes, byteStart,
      bytes.length - byteStart, true);
  }

  static int nBytesToChars(long nlsContext, byte[] bytes, char[] chars, int byteStart,
    int byteLength, int charStart, long charSetID)
  {
    return decode(charSetID, bytes, byteStart, byteLength, chars, charStart,
      chars.length - charStart, true);
  }

  static int nBytesToBytes(long nlsContext, byte[] in, byte[] out, int inStart, int length,
    long inCharSetID, int outStart, long outCharSetID)
  {
    // no set here decodes a byte into more than one char
    char[] chars = new char[length];
    int n = decode(inCharSetID, in, inStart, length, chars, 0, length, true);
    return encode(outCharSetID, chars, 0, n, out, outStart, out.length - outStart, true);
  }

  /**
   * Encodes len chars from src[off] into at most max bytes from dst[at], a char the set lacks
   * becoming its replacement byte, and returns the bytes written. When they don't all fit, all
   * must throw; else it stops at the last whole char that fits.
   */
  static int encode(long id, char[] src, int off, int len, byte[] dst, int at, int max,
    boolean all)
  {
    ByteBuffer out = ByteBuffer.wrap(dst, at, max);
    CoderResult r = charset(id).newEncoder().onMalformedInput(CodingErrorAction.REPLACE)
      .onUnmappableCharacter(CodingErrorAction.REPLACE)
      .encode(CharBuffer.wrap(src, off, len), out, true);
    if (r.isOverflow() && all)
      throw new ArrayIndexOutOfBoundsException("Buffer too small for the converted bytes");
    return out.position() - at;
  }

  // as encode, from bytes to chars; a byte sequence the set lacks becomes U+FFFD
  static int decode(long id, byte[] src, int off, int len, char[] dst, int at, int max,
    boolean all)
  {
    CharBuffer out = CharBuffer.wrap(dst, at, max);
    CoderResult r = charset(id).newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
      .onUnmappableCharacter(CodingErrorAction.REPLACE)
      .decode(ByteBuffer.wrap(src, off, len), out, true);
    if (r.isOverflow() && all)
      throw new ArrayIndexOutOfBoundsException("Buffer too small for the converted chars");
    return out.position() - at;
  }
}
