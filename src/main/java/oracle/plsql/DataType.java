package oracle.plsql;

/**
 * The PL/SQL data type codes, as the database describes arguments and as binds take them.
 */
public class DataType {
  public static final int VARCHAR2 = 1;
  public static final int NUMBER   = 2;
  public static final int INTEGER  = 3;
  public static final int LONG     = 8;
  public static final int ROWID    = 11;
  public static final int DATE     = 12;
  public static final int RAW      = 23;
  public static final int LONG_RAW = 24;
  public static final int CHAR     = 96;
  public static final int MLSLABEL = 106;
  public static final int RECORD   = 250;
  public static final int TABLE    = 251;
  public static final int BOOLEAN  = 252;

  /**
   * Returns the PL/SQL name of a type code, e.g. "LONG RAW" for 24; an unknown code gives its
   * number.
   */
  public static String toString(int type) {
    switch (type) {
      case VARCHAR2: return "VARCHAR2";
      case NUMBER:   return "NUMBER";
      case INTEGER:  return "INTEGER";
      case LONG:     return "LONG";
      case ROWID:    return "ROWID";
      case DATE:     return "DATE";
      case RAW:      return "RAW";
      case LONG_RAW: return "LONG RAW";
      case CHAR:     return "CHAR";
      case MLSLABEL: return "MLSLABEL";
      case RECORD:   return "RECORD";
      case TABLE:    return "TABLE";
      case BOOLEAN:  return "BOOLEAN";
      default:       return Integer.toString(type);
    }
  }
}
