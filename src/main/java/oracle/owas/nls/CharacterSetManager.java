package oracle.owas.nls;

import java.util.Hashtable;

/**
 * CharacterSetManager is a factory class for creating CharacterSet objects.
 */

public class CharacterSetManager {
  /**
   * Predefined character set types.
   */
  public static final int ORACLE_CHARSET = 1;
  public static final int IANA_CHARSET = 2;

  // make CharacterSetManager static
  private CharacterSetManager() {}

  /**
   * Return the default character set for the server.
   */
  public static CharacterSet getCharacterSet() {
    // A null name selects the set of the current session NLS_LANG.
    return getCharacterSet(null);
  }

  /**
   * Return a character set object for the specified character set name.
   * A null name selects the character set of the current NLS_LANG.
   * @param characterSet - the name of an Oracle character set
   */
  public static CharacterSet getCharacterSet(String characterSet)
  {
    if (characterSet == null)
      characterSet = NLS_LANG.getCurrent().getCharacterSet();
    // Cache keyed by Oracle name. Entries are never removed, so each name maps to one shared
    // instance for the life of the process.
    CharacterSet charSet = (CharacterSet)charSets.get(characterSet);
    if (charSet == null) {
      // The name is checked again under the lock so that two threads missing together do not each
      // create and store an instance.
      synchronized (charSets) {
	charSet = (CharacterSet)charSets.get(characterSet);
	if (charSet == null) {
	  charSet = new OraCharacterSet(characterSet);
	  charSets.put(characterSet, charSet);
	}
      }
    }
    return charSet;
  }

  /**
   * Return a character set object for the specified character set name.
   * If characterSetType is IANA_CHARSET, the Oracle equivalent of the IANA
   * name is returned; a CharacterSetException is thrown if there is none.
   * @param characterSetType - Either ORACLE_CHARSET or IANA_CHARSET
   * @param characterSet - the name of a character set
   */
  public static CharacterSet getCharacterSet(int characterSetType,
    String characterSet) {
    switch (characterSetType) {
      case ORACLE_CHARSET:
        return getCharacterSet(characterSet);
      case IANA_CHARSET:
        // A null result means the IANA name has no Oracle equivalent.
        String oracleCharacterSet = NLS_LANG.getOracleCharacterSet(characterSet);
        if (oracleCharacterSet != null) {
          return getCharacterSet(oracleCharacterSet);
        }
        throw new CharacterSetException("Unknown or unsupported character set: "+
          characterSet);
      default:
        // Any value other than ORACLE_CHARSET or IANA_CHARSET is rejected.
        throw new NLSRuntimeException("Invalid character set type");
    }
  }

  // private character sets cache
  private static Hashtable charSets = new Hashtable(10);

}
