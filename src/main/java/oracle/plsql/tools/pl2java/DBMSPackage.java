package oracle.plsql.tools.pl2java;

import oracle.plsql.DataType;
import oracle.plsql.PInteger;
import oracle.plsql.PStringBuffer;
import oracle.plsql.Parameter;
import oracle.plsql.Statement;
import oracle.plsql.VariableException;
import oracle.rdbms.ServerException;
import oracle.rdbms.Session;

/**
 * Client for the server-side PL/SQL package dbms_package. Each method runs one routine of that
 * package through a Statement on this session. A statement is created on first use and reused by
 * later calls on the same instance.
 */
class DBMSPackage
{
  /**
   * Codes that describeProcedure reports per argument. argDefaultValue holds DEFAULT_YES or
   * DEFAULT_NO, and argInOut holds IN, OUT or IN_OUT.
   */
  public static final int DEFAULT_YES   = 1;
  public static final int DEFAULT_NO    = 0;
  public static final int IN            = 0;
  public static final int OUT           = 1;
  public static final int IN_OUT        = 2;
  /**
   * Capacities for name buffers; PackageWrapper sizes its PStringBuffers with these.
   */
  public static final int MAX_PACKAGE_NAME   = 255;
  public static final int MAX_PROCEDURE_NAME = 255;
  public static final int MAX_ARGUMENT_NAME  = 255;

  /**
   * Every statement calls this server package. Main treats PLS-00201 as a sign that the package is
   * not installed.
   */
  private static final String _packageName  = "dbms_package";

  private Session _dbSession;
  private Statement count_proc_stmt;
  private Statement list_proc_stmt;
  private Statement count_arg_stmt;
  private Statement desc_proc_stmt;

  public DBMSPackage(Session dbSession)
  {
    _dbSession = dbSession;
  }

  /**
   * count the number of procedures and functions stored in a PL/SQL package.
   *
   * @param packageName package name
   * @return the number of procedures and functions in package packageName
   */
  public PInteger countProcedures(PStringBuffer packageName)
           throws ServerException
  {
    PInteger count = new PInteger();

    // The last constructor argument equals the highest parameter index bound below.
    if (count_proc_stmt == null)
      count_proc_stmt = new Statement(_dbSession, Statement.FUNC,
                                      _packageName, "count_procedures", 1);

    // If a bind throws VariableException, execute is skipped and the freshly constructed count is
    // returned. A ServerException from execute still propagates.
    try {
      // Index 0 receives the function result, which this method returns. The statement is shared,
      // so parameters are bound again on every call.
      count_proc_stmt.bindParameter(1, packageName, DataType.VARCHAR2, Parameter.IN)
                    .bindParameter(0, count, Parameter.OUT)
                    .execute();
    }
    catch (VariableException e) {
      // this should not happen
    }

    return count;
  }

  /**
   * Given a package pkgName, list all its procedures and functions of the name
   * overloads.
   *
   * @param packageName package name
   * @param procedureCount[out] the number of procedures and functions
   * @param procedureNames[out] the names of procedures and functions
   * @param overloads[out] the overload numbers
   * @return void
   */
  public void listProcedures(PStringBuffer packageName,
                             PInteger procedureCount,
                             PStringBuffer[] procedureNames,
                             PInteger[] overloads)
              throws ServerException
  {
    // No index 0 is bound, so results come back only through the out arguments.
    if (list_proc_stmt == null)
      list_proc_stmt = new Statement(_dbSession, Statement.PROC, 
                                     _packageName, "list_procedures", 4);

    try {
      // The two arrays are filled element by element in step, and PackageWrapper reads them as
      // pairs. The caller must size them for at least countProcedures entries, as PackageWrapper
      // does.
      list_proc_stmt.bindParameter(1, packageName, DataType.VARCHAR2, Parameter.IN)
                    .bindParameter(2, procedureCount, Parameter.OUT)
                    .bindParameter(3, procedureNames, DataType.VARCHAR2, Parameter.OUT)
                    .bindParameter(4, overloads, Parameter.OUT)
                    .execute();
    }
    catch (VariableException e) {
      // this should not happen
    }
  }

  /**
   * count the number of arguments to a procedure and function in a PL/SQL
   * package
   *
   * @param packageName parent package name
   * @param procedureName name of the procedure or function, could be null if
   *                      the procedure or function does not belong to any
   *                      package.
   * @param overload overload number
   * @return the number of arguments to procedure/function procedureName with
   *          overload number overload in package packageName
   */
  public PInteger countArguments(PStringBuffer packageName,
                                 PStringBuffer procedureName,
                                 PInteger overload)
           throws ServerException
  {
    PInteger count = new PInteger();

    // Three positional parameters plus the result at index 0.
    if (count_arg_stmt == null)
      count_arg_stmt = new Statement(_dbSession, Statement.FUNC,
                                     _packageName, "count_arguments", 3);

    try {
      count_arg_stmt.bindParameter(1, packageName, DataType.VARCHAR2, Parameter.IN)
                    .bindParameter(2, procedureName, DataType.VARCHAR2, Parameter.IN)
                    .bindParameter(3, overload, Parameter.IN)
                    .bindParameter(0, count, Parameter.OUT)
                    .execute();
    }
    catch (VariableException e) {
      // this should not happen
    }

    return count;
  }

  /**
   * describe a procedure or function in a PL/SQL package
   *
   * @param packageName parent package name, could be null if the procedure or
   *                    function does not belong to a package
   * @param procedureName  name of the procedure or function, could be null if
   *                       the procedure or function does not belong to any
   *                       package.
   * @param overload       overload number
   * @param argCount[out]  number of arguments to the procedure
   * @param argPosition[out]   position of arguments. Position of procedure
   *                           name is zero. Position of the return
   *                           value of a function is zero.
   * @param argLevel[out]      argument levels
   * @param argName[out]       argument names, can be null.
   *                           Return value has a null name.
   * @param argDataType[out]   argument data type.
   * @param argDefaultValue[out]  default value flag - DEFAULT_YES or DEFAULT_NO
   * @param argInOut[out]      argument direction - IN, OUT or IN_OUT
   * @param argLength[out]     argument length
   * @param argPrecision[out]  argument precision
   * @param argScale[out]      argument scale
   * @param argRadix[out]      argument radix
   * @param argSpare[out]      spare values
   */
  public void describeProcedure(PStringBuffer packageName,
                                PStringBuffer procedureName,
                                PInteger overload,
                                PInteger argCount,
                                PInteger[] argPosition,
                                PInteger[] argLevel,
                                PStringBuffer[] argName,
                                PInteger[] argDataType,
                                PInteger[] argDefaultValue,
                                PInteger[] argInOut,
                                PInteger[] argLength,
                                PInteger[] argPrecision,
                                PInteger[] argScale,
                                PInteger[] argRadix,
                                PInteger[] argSpare)
              throws ServerException
  {
    // Fifteen positional parameters with no result slot.
    if (desc_proc_stmt == null)
      desc_proc_stmt = new Statement(_dbSession, Statement.PROC,
                                     _packageName, "describe_procedure", 15);
    
    try {
      // Element k of every out array describes the same argument, so all the arrays need the same
      // length, enough for argCount entries.
      desc_proc_stmt.bindParameter(1, packageName, DataType.VARCHAR2, Parameter.IN)
                    .bindParameter(2, procedureName, DataType.VARCHAR2, Parameter.IN)
                    .bindParameter(3, overload, Parameter.IN)
                    .bindParameter(4, argCount, Parameter.OUT)
                    .bindParameter(5, argPosition, Parameter.OUT)
                    .bindParameter(6, argLevel, Parameter.OUT)
                    .bindParameter(7, argName, DataType.VARCHAR2, Parameter.OUT)
                    .bindParameter(8, argDataType, Parameter.OUT)
                    .bindParameter(9, argDefaultValue, Parameter.OUT)
                    .bindParameter(10, argInOut, Parameter.OUT)
                    .bindParameter(11, argLength, Parameter.OUT)
                    .bindParameter(12, argPrecision, Parameter.OUT)
                    .bindParameter(13, argScale, Parameter.OUT)
                    .bindParameter(14, argRadix, Parameter.OUT)
                    .bindParameter(15, argSpare, Parameter.OUT)
                    .execute();
    }
    catch (VariableException e) {
      // this should not happen
    }
  }
}
