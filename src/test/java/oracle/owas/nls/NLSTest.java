/*
 * Converts text between character sets looked up by database or IANA name, builds NLS_LANG values
 * from names and language tags, and checks the errors raised for bad names. One test sets the
 * process-wide Session property NLS_LANG and restores it, to show that building an NLS_LANG from a
 * tag leaves that property alone.
 */
package oracle.owas.nls;

import static org.junit.Assert.*;

import oracle.lang.NLS;
import oracle.rdbms.Session;
import org.junit.Test;

/**
 * Character sets and locales (job 18), and the NLS_LANG rules they rest on.
 */
public class NLSTest {

  @Test public void job18() {
    String s = "Gr\u00fc\u00dfe";
    CharacterSet latin1 = CharacterSetManager.getCharacterSet("WE8ISO8859P1");
    CharacterSet utf8 =
      CharacterSetManager.getCharacterSet(CharacterSetManager.IANA_CHARSET, "utf-8");
    assertEquals("ISO-8859-1", latin1.getName());
    byte[] u = utf8.stringToBytes(s);
    // "Grüße" is 5 characters, and ü and ß take two bytes each in UTF-8, giving 7.
    assertEquals(7, u.length);
    byte[] out = new byte[8];
    // The 7 UTF-8 bytes become 5 Latin-1 bytes, written from index 1 of out.
    assertEquals(5, latin1.bytesToBytes(u, out, 0, u.length, utf8, 1));
    assertEquals(s, new NLSString(latin1.bytesToString(out, 1, 5), latin1).toString());
    assertEquals(0, utf8.minByteSize(new char[0], 0, 0));

    NLS_LANG lang = new NLS_LANG("AMERICAN_AMERICA.US7ASCII");
    assertEquals("AMERICA", lang.getTerritory());
    assertEquals("en-US", lang.getContentLanguage());
    assertEquals("US-ASCII", lang.getIANACharacterSet());
    // The tag "de-DE" is mapped to a full value, and the second argument is the fallback.
    NLS_LANG de = new NLS_LANG("de-DE", NLS_LANG.DEFAULT_NLS_LANG);
    assertEquals("GERMAN_GERMANY.WE8ISO8859P1", de.getValue());
    assertEquals("de-DE", de.getContentLanguage());
    assertEquals("WE8MSWIN1252", NLS_LANG.getOracleCharacterSet("windows-1252"));

    byte[] b = new byte[4];
    // Three characters are written from index 1 of b, and ü comes out as "?" in this conversion.
    assertEquals(3, NLS.Unicode2NLS("ab\u00fc".toCharArray(), b, 0, 3, 1, 3));
    assertEquals("ab?", new String(b, 1, 3));
  }

  @Test public void acceptLanguageFallsBackAndRestoresSession() {
    // The property is process-wide, so it is saved and put back in finally.
    String before = Session.getProperty("NLS_LANG");
    Session.setProperty("NLS_LANG", "FRENCH_FRANCE.UTF8");
    try {
      // An unknown tag "xx" gives the fallback value unchanged.
      assertEquals("AMERICAN_UNITED KINGDOM.WE8ISO8859P1",
        new NLS_LANG("xx", "AMERICAN_UNITED KINGDOM.WE8ISO8859P1").getValue());
      // A known tag resolves even when the fallback "x" is not a valid value.
      assertEquals("GERMAN_GERMANY.WE8ISO8859P1", new NLS_LANG("de", "x").getValue());
      // Building the values did not change the session's NLS_LANG.
      assertEquals("FRENCH_FRANCE.UTF8", Session.getProperty("NLS_LANG"));
    } finally {
      Session.setProperty("NLS_LANG", before != null ? before : NLS_LANG.DEFAULT_NLS_LANG);
    }
  }

  @Test public void badNamesAndValues() {
    try {
      CharacterSetManager.getCharacterSet(CharacterSetManager.IANA_CHARSET, "x-none");
      fail();
    } catch (CharacterSetException e) {}
    try {
      // Kind 3 is expected to raise NLSRuntimeException for a name that is valid elsewhere.
      CharacterSetManager.getCharacterSet(3, "UTF8");
      fail();
    } catch (NLSRuntimeException e) {}
    try {
      // A value without the ".charset" part is rejected.
      new NLS_LANG("AMERICAN_AMERICA");
      fail();
    } catch (NLSRuntimeException e) {}
  }
}
