package oracle.plsql.tools.pl2java;

/**
 * Thrown for a PL/SQL data type that cannot be wrapped; it keeps the type's name.
 */
class DataTypeException extends Exception
{
  private String dataType;

  public DataTypeException(String dataType, String message)
  {
    super(message);
    this.dataType = dataType;
  }

  public String getDataType()
  {
    return dataType;
  }
}
