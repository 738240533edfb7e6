/*
 * Holds an NLS_LANG value split into language, territory and character set, parsed from strings of
 * the form language_territory.charset and rebuilt by toString. Native methods map these parts to
 * and from ISO and IANA names. setAcceptLanguage turns a hyphenated language tag into Oracle
 * names, then reads a complete value from the native NLS context, briefly switching the session's
 * NLS_LANG under the ACCESS lock.
 */
package oracle.owas.nls;

import java.util.StringTokenizer;

import oracle.rdbms.Session;

/** 
 * Representation of an NLS_LANG value: language, territory and
 * character set.
 */

public class NLS_LANG 
{
  public final static String DEFAULT_NLS_LANG = "AMERICAN_AMERICA.US7ASCII";

  static {
    System.loadLibrary("jnls40");
  }

  public NLS_LANG() {
    setValue(DEFAULT_NLS_LANG);
  }

  public NLS_LANG(String nlsLangValue)
  { setValue(nlsLangValue); }

  public NLS_LANG(String acceptLanguage, String defaultValue) {
    setAcceptLanguage(acceptLanguage, defaultValue);
  }

  /**
   * Builds a new object from the session's NLS_LANG property on each call, and uses the default
   * when the property is unset.
   */
  public static NLS_LANG getCurrent() {
    String nls_lang = Session.getProperty("NLS_LANG");
    return new NLS_LANG(nls_lang != null ? nls_lang : DEFAULT_NLS_LANG);
  }

  /**
   * String literals are interned, so this one object is the lock that OraCharacterSet also takes;
   * native context reads and the temporary session switch cannot interleave.
   */
  static final String ACCESS = "Synchronized access to NLS_LANG";

  public void setAcceptLanguage(String acceptLanguage, String defaultValue) {
    String language = null;
    String territory = null;
    if (acceptLanguage == null || acceptLanguage.length() == 0)
      acceptLanguage = "en";
    // For "en-US" the language token is "en" and the territory token "US"; a tag with no hyphen
    // leaves territory null.
    StringTokenizer st = new StringTokenizer(acceptLanguage, "-");
    language = st.nextToken();
    if (st.hasMoreTokens())
      territory = st.nextToken();
    characterSet = null;
    if (language != null)
      this.language = getOracleLanguage(language);
    if (territory != null) 
      this.territory = getOracleTerritory(territory);
    characterSet = null;
    // if neither language nor territory is known then just pick the default lang
    if (this.language == null && this.territory == null &&
	this.characterSet == null)
      setValue(defaultValue);
    else {
      synchronized (ACCESS) {
	String curLang = Session.getProperty("NLS_LANG");
	if (curLang != null && curLang.equals(getValue())) {
	  // Set the content for the current NLS_LANG
	  setValue(getCurrentNLSLANGValue(OraCharacterSet.getNLSContext()));
	} else {
	  // Temporarily switch the session NLS_LANG to the computed value
	  Session.setProperty("NLS_LANG", getValue());
	  // Set the content for this new computed NLS_LANG
	  setValue(getCurrentNLSLANGValue(OraCharacterSet.getNLSContext()));
	  // Set the property back to original
	  Session.setProperty("NLS_LANG", (curLang != null) ? 
	    curLang : DEFAULT_NLS_LANG);
	}
      }
    }
  }

  /**
   * Joins the ISO language and territory with a hyphen; either part may be missing, and if both
   * are missing the result is an empty string.
   */
  public String getContentLanguage() {
    String lang = getISOLanguage();
    String terr = getISOTerritory();
    String contentLanguage = "";
    if (lang != null)
      contentLanguage = lang;
    if (terr != null)
      contentLanguage += "-" + terr;
    return contentLanguage;
  }

  /**
   * Null or empty input selects the default parts; a value lacking the underscore or the dot
   * throws NLSRuntimeException.
   */
  public synchronized void setValue(String nlsLangValue) {
    if (nlsLangValue == null || nlsLangValue.length() <= 0) {
      language = "AMERICAN";
      territory = "AMERICA";
      characterSet = "US7ASCII";
    } else {
      StringTokenizer st = new StringTokenizer(nlsLangValue, "_");
      language = st.nextToken();
      if (!st.hasMoreTokens())
        throw new NLSRuntimeException("Bad NLS_LANG format: "+
          nlsLangValue);
      // Switching the delimiter to "." returns the rest up to the dot, leading underscore
      // included, which substring(1) drops; "AMERICAN_AMERICA.US7ASCII" gives AMERICAN, AMERICA,
      // US7ASCII.
      territory = st.nextToken(".").substring(1);
      if (!st.hasMoreTokens())
        throw new NLSRuntimeException("Bad NLS_LANG format: "+
          nlsLangValue);
      characterSet = st.nextToken();
    }
  }

  public String getValue()
  { return toString(); }

  public String getLanguage()
  { return language; }

  public String getTerritory()
  { return territory; }

  public String getCharacterSet()
  { return characterSet; }

  public void setLanguage(String s)
  { language = s; }

  public void setTerritory(String s)
  { territory = s; }

  public void setCharacterSet(String s)
  { characterSet = s; }

  public String getISOLanguage()
  { return getISOLanguage(language); }

  public String getISOTerritory()
  { return getISOTerritory(territory); }

  public String getIANACharacterSet()
  { return getIANACharacterSet(characterSet); }


  // Convert Oracle NLS info to ISO/IANA info
  public static native String getISOLanguage(String lang);
  public static native String getOracleLanguage(String lang);
  public static native String getISOTerritory(String terr);
  public static native String getOracleTerritory(String terr);
  public static native String getIANACharacterSet(String charset);
  public static native String getOracleCharacterSet(String charset);
  private static native String getCurrentNLSLANGValue(long nlsContext);

  /**
   * Each null part is left out together with its separator; getValue returns this string, and
   * setAcceptLanguage compares it with the session property.
   */
  public String toString() {
    String s = "";
    if (language != null)
      s = language;
    if (territory != null)
      s += "_"+territory;
    if (characterSet != null)
      s += "."+characterSet;
    return s;
  }

  private String language;
  private String territory;
  private String characterSet;

}
