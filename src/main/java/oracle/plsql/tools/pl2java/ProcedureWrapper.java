/*
 * Generates the Java source text of a wrapper method for one procedure or function of a PL/SQL
 * package, using the argument descriptors that a DBMSPackage describe call returns. toString
 * fetches the descriptors into parallel per-descriptor arrays, then walks them one argument at a
 * time with parseArgument, maps each argument to a wrapper class name through type and basicType,
 * and collects the parameter list and chained bindParameter calls. Position 0 marks a function's
 * return value, which also produces length fields and the initialisation of the result. The
 * procedure name, overload number, descriptor arrays and return-length names are instance state
 * that the helpers share and that each toString call rewrites.
 */
package oracle.plsql.tools.pl2java;

import oracle.plsql.DataType;
import oracle.plsql.PInteger;
import oracle.plsql.PStringBuffer;
import oracle.rdbms.ServerException;

public class ProcedureWrapper
{
  /**
   * Initial value written into the generated public length field for a string or raw return value,
   * or for each element of such an array return.
   */
  public final static int DEFAULT_RETURN_LENGTH = 255;
  /**
   * Initial value written into the generated public field that sizes an array (TABLE) return
   * value.
   */
  public final static int DEFAULT_RETURN_ARRAYLENGTH = 40;

  // Indexes into the argument state array
  private final static int POS = 0;
  private final static int BEGIN = 1;
  private final static int END = 2;

  private DBMSPackage dbmsPkg = null;
  private String packageName = null;
  private String procName = null;
  private int overloadNumber;
  private String returnLenName;
  private String returnALenName;
  /**
   * Name of the Statement variable in the generated code, set in toString; for example procedure
   * GET_EMP with overload 2 gives _get_emp2_stmt.
   */
  private String procStmt;
  /**
   * Names of variables in the generated code, pasted into the generated Statement constructor call
   * as the session and the package.
   */
  private String dbSessionVar, pkgVar;
  /**
   * Number of descriptors reported by countArguments for the current procedure; it bounds the
   * descriptor scans in parseArgument and toString.
   */
  private int argInfoCount;
 
  /**
   * Argument buffers for the count and describe calls, kept for the life of the wrapper and
   * refilled for each procedure.
   */
  private PStringBuffer pPackageName = new PStringBuffer(DBMSPackage.MAX_PACKAGE_NAME);
  private PStringBuffer pProcName = new PStringBuffer(DBMSPackage.MAX_PROCEDURE_NAME);
  private PInteger pOverloadNumber = new PInteger();

  /**
   * Parallel arrays with one slot per argument descriptor, filled by describeProcedure; index i in
   * every array refers to the same descriptor.
   */
  private PInteger[] positions;
  private PInteger[] levels;
  private PStringBuffer[] argNames;
  private PInteger[] dataTypes;
  private PInteger[] defValues;
  private PInteger[] inOut;
  private PInteger[] lengths;
  private PInteger[] precisions;
  private PInteger[] scales;
  private PInteger[] radix;
  private PInteger[] spare;

  protected Environment  env = null;

  /**
   * Creates a new <code>ProcedureWrapper</code> instance.
   *
   **/
  public ProcedureWrapper(DBMSPackage dbmsPkg, String packageName, 
                          String dbSessionVar, String pkgVar, Environment env)
  {
    this.dbmsPkg = dbmsPkg;
    this.packageName = packageName;
    this.dbSessionVar = dbSessionVar;
    this.pkgVar = pkgVar;
    this.env = env;
    pPackageName.setValue(packageName);
    // Starts with room for 20 descriptors; getProcedureInfo enlarges the arrays when a procedure
    // reports more.
    allocateBuffers(20);
  }

  private void allocateBuffers(int size)
  {
    positions = new PInteger[size];
    levels = new PInteger[size];
    argNames = new PStringBuffer[size];
    dataTypes = new PInteger[size];
    defValues = new PInteger[size];
    inOut = new PInteger[size];
    lengths = new PInteger[size];
    precisions = new PInteger[size];
    scales = new PInteger[size];
    radix = new PInteger[size];
    spare = new PInteger[size];
    for (int i = 0; i < size; i++)
    {
      positions[i] = new PInteger();
      levels[i] = new PInteger();
      argNames[i] = new PStringBuffer(DBMSPackage.MAX_ARGUMENT_NAME);
      dataTypes[i] = new PInteger();
      defValues[i] = new PInteger();
      inOut[i] = new PInteger();
      lengths[i] = new PInteger();
      precisions[i] = new PInteger();
      scales[i] = new PInteger();
      radix[i] = new PInteger();
      spare[i] = new PInteger();
    }
  }

  private void getProcedureInfo() throws ServerException
  {
    pProcName.setValue(procName);
    pOverloadNumber.setValue(overloadNumber);

    // The count is fetched before the describe call so the arrays can be enlarged before
    // describeProcedure fills them.
    argInfoCount =
      dbmsPkg.countArguments(pPackageName, pProcName, pOverloadNumber).intValue();

    //
    // Ensure that arrays large enough
    //
    if (positions.length < argInfoCount)
    {
      // Allocates 10 spare slots beyond the count, so the next slot after the last descriptor also
      // exists; parseArgument writes into slot i + 1 when descriptor i is a TABLE.
      allocateBuffers(argInfoCount+10);
    }

    // The fourth argument is a fresh PInteger whose value is not read afterwards.
    dbmsPkg.describeProcedure(pPackageName,
                              pProcName,
                              pOverloadNumber,
                              new PInteger(),
                              positions,
                              levels,
                              argNames,
                              dataTypes,
                              defValues,
                              inOut,
                              lengths,
                              precisions,
                              scales,
                              radix,
                              spare);
  }

  private String basicType(int sqlType)
    throws DataTypeException
  {
    String type = null;

    // sqlType is a type code as reported by describeProcedure
    switch(sqlType)
    {
      // Type code 0 yields null instead of a class name; toString reads a null type as the
      // placeholder descriptor of a procedure that takes no arguments.
      case 0:
        return null;
      case DataType.VARCHAR2:
      case DataType.LONG:
      case DataType.CHAR:
        return "PStringBuffer";
      case DataType.NUMBER:
        return "PDouble";
      case DataType.INTEGER:
        return "PInteger";
      // These types have no wrapper class, so the whole procedure is skipped by the caller.
      case DataType.ROWID:
      case DataType.MLSLABEL:
        type = DataType.toString(sqlType);
        throw new DataTypeException
          (type, type + " not supported");
      case DataType.DATE:
        return "PDate";
      case DataType.RAW:
      case DataType.LONG_RAW:
        return "PByteArray";
      case DataType.BOOLEAN:
        return "PBoolean";
      default:
        type = DataType.toString(sqlType);
        throw new DataTypeException
          (type, "Unknown basic type " + type);
    }
  }

  private String type(int[] argState)
    throws DataTypeException
  {
    String nestedType = null;
    // BEGIN is the first descriptor of the argument, which holds the outer type, so a TABLE is
    // seen here before its element.
    int sqlType = dataTypes[argState[BEGIN]].intValue();

    switch(sqlType)
    {
      case DataType.RECORD:
        nestedType = DataType.toString(sqlType);
        throw new DataTypeException
          (nestedType, nestedType + " not supported");
      case DataType.TABLE:
        // Array: the element type is described by the next descriptor
        try
        {
          if (env.useparray())
          {
            // The element type comes from the descriptor right after the TABLE one; for example a
            // TABLE of VARCHAR2 becomes PStringBufferArray with parrays enabled, or
            // PStringBuffer[] without.
            return basicType(dataTypes[argState[BEGIN] + 1].intValue()) + "Array";
          }
          else
          {
            return basicType(dataTypes[argState[BEGIN] + 1].intValue()) + "[]";
          }
        }
        catch(DataTypeException e)
        {
          // Rewraps the element error so the reported type names both the table and the
          // unsupported element type, joined by " OF ".
          throw new DataTypeException
            (DataType.toString(sqlType) + " OF " + e.getDataType(), 
             e.getMessage());
        }
      default:
        return basicType(sqlType);
    }
  }

  private String returnValueSizeStmt(int[] argState, String returnType)
  {
    int sqlType = dataTypes[argState[BEGIN]].intValue();
    // END is the last descriptor of the argument: the same as BEGIN for a scalar, and the element
    // descriptor for a TABLE.
    int basicSqlType = dataTypes[argState[END]].intValue();
    StringBuffer result = new StringBuffer(80);

    if (sqlType == DataType.TABLE)
    {
      // Stores the field name for returnInitStmt to use, so this method must run before it; for
      // example getlist with overload 0 gives getlist_0_return_arraylength.
      returnALenName = procName + "_" + overloadNumber + "_return_arraylength";
      result.append("  public int " + returnALenName + " = " +
                    DEFAULT_RETURN_ARRAYLENGTH +";\n");
    }

    // Only string and raw element types need a length field; the name is kept in returnLenName for
    // returnInitStmt.
    if ((basicSqlType == DataType.VARCHAR2 ||
         basicSqlType == DataType.CHAR ||
         basicSqlType == DataType.LONG ||
         basicSqlType == DataType.RAW ||
         basicSqlType == DataType.LONG_RAW))
    {
      returnLenName = procName + "_" + overloadNumber + "_return_length";
      result.append("  public int " + returnLenName + " = " +
                    DEFAULT_RETURN_LENGTH +";\n");
    }

    return result.toString();
  }

  private String returnInitStmt(int[] argState)
  {
    StringBuffer result = new StringBuffer(300);
    int sqlType = dataTypes[argState[BEGIN]].intValue();
    int basicSqlType = dataTypes[argState[END]].intValue();

    if (sqlType == DataType.TABLE)
    {
      String basicType = null;

      try
      {
        basicType = basicType(basicSqlType);
      }
      catch(DataTypeException e)
      {
        //
        // We can ignore the exception here since an exception must have
        // already been thrown by the type() method.
        //
      }

      // The Array class takes its sizes in its constructor, so no per-element loop is generated in
      // this branch.
      if (env.useparray())
      {
        // The Array class type() declares: the table length, then a string's element length or
        // a number's chunk size.
        result.append("      _result = new " + basicType + "Array(" + returnALenName +
                      (basicSqlType == DataType.NUMBER ? ", " + returnALenName :
                       basicSqlType == DataType.VARCHAR2 || basicSqlType == DataType.LONG ||
                       basicSqlType == DataType.CHAR ?
                       ", " + returnLenName : "") + ");\n");
        return result.toString();
      }

      // Without Array classes, a plain Java array is created with the generated length field and
      // each element is constructed in a loop, with string and raw elements sized by
      // returnLenName.
      result.append("      _result = new " + basicType + "[" + 
                    returnALenName + "];\n" +
                    "      for(int i = 0; i < _result.length; i++)\n" +
                    "        _result[i] = new " + basicType);

      switch(basicSqlType)
      {
        case DataType.VARCHAR2:
        case DataType.LONG:
        case DataType.RAW:
        case DataType.LONG_RAW:
        case DataType.CHAR:
          result.append("(" + returnLenName + ");\n");
          break;
        default:
          result.append("();\n");
      }
    }
    else if (basicSqlType == DataType.VARCHAR2 ||
             basicSqlType == DataType.CHAR ||
             basicSqlType == DataType.LONG ||
             basicSqlType == DataType.RAW ||
             basicSqlType == DataType.LONG_RAW)
    {
      try
      {
        result.append("      _result = new " + basicType(basicSqlType) +
                      "(" + returnLenName + ");\n");
      }
      catch(DataTypeException e)
      {
        //
        // We can ignore the exception here since an exception had
        // already been thrown by the type() method.
        //
      }
    }
    else
    {
      try
      {
        result.append("    _result = new " + basicType(basicSqlType) +
                      "();\n");
      }
      catch(DataTypeException e)
      {
        //
        // We can ignore the exception here since an exception had
        // already been thrown by the type() method.
        //
      }
    }

    return result.toString();
  }
 
  private String bindStmt(int[] argState, String argName)
  {
    StringBuffer result = new StringBuffer(80);

    // Add DataType if necessary
    result.append("      bindParameter(" + argState[POS] + ", " +
                  argName + ", ");
    // The DataType constant is emitted only for string and raw types, taken from the END
    // descriptor so a TABLE uses its element type.
    switch(dataTypes[argState[END]].intValue())
    {
      case DataType.VARCHAR2:
        result.append("DataType.VARCHAR2, ");
        break;
      case DataType.LONG:
        result.append("DataType.LONG, ");
        break;
      case DataType.RAW:
        result.append("DataType.RAW, ");
        break;
      case DataType.LONG_RAW:
        result.append("DataType.LONG_RAW, ");
        break;
      case DataType.CHAR:
        result.append("DataType.CHAR, ");
        break;
    }

    // The parameter direction is read from BEGIN, which for a TABLE is the array descriptor rather
    // than the element.
    switch(inOut[argState[BEGIN]].intValue())
    {
      case DBMSPackage.IN:
        result.append("Parameter.IN");
        break;
      case DBMSPackage.OUT:
        result.append("Parameter.OUT");
        break;
      case DBMSPackage.IN_OUT:
        result.append("Parameter.IN_OUT");
        break;
    }

    // The trailing dot chains the next call, so the bind lines combine with the statement variable
    // and execute() into a single expression, such as _p0_stmt.bindParameter(1, name,
    // DataType.VARCHAR2, Parameter.IN).execute().
    result.append(").");

    return result.toString();
  }

  private String parseArgument
  (PStringBuffer[] argNames, PInteger[] posAttr, PInteger[] types, int i,
   int[] argState)
  {
    // Fills argState with the descriptor range and position of the argument that starts at
    // descriptor i, and returns its lowercased name or null.
    argState[BEGIN] = i;

    //
    // For an array, the element descriptor is given the same position
    // as the array itself
    //
    if (types[i].intValue() == DataType.TABLE)
      posAttr[i + 1].setValue(posAttr[i].intValue());

    // Reads the position only after a TABLE's element descriptor has been given the array's
    // position, so both fall in one group.
    int pos = posAttr[i].intValue();
    argState[POS] = pos;

    // Go to the last descriptor belonging to this argument
    for(argState[END] = i;
        argState[END] < argInfoCount &&
        posAttr[argState[END]].intValue() == pos;
        argState[END]++);
    // The loop stops one past the last descriptor with this position; stepping back leaves END on
    // it, e.g. positions 1, 1, 2 starting at index 0 give END = 1.
    argState[END]--;

    // Extract argument name
    if (argNames[i].isNull())
      return null;
    else
      return argNames[i].stringValue().toLowerCase();
  }

  private String stmtDeclStmt()
  {
    return "  private Statement " + procStmt + ";\n";
   }

  private String stmtDeclStmtInStack()
  {
    return "    Statement " + procStmt + " = null;\n";
  }

  public synchronized String toString(String procName, int overloadNumber)
  {
    // The lowercased name is used both as the generated method name and as the quoted procedure
    // name passed to the generated Statement.
    this.procName = procName.toLowerCase();
    this.overloadNumber = overloadNumber;

    try
    {
      getProcedureInfo();
    }
    catch(ServerException e)
    {
      // A server failure is reported through env and turned into a source comment, so the caller
      // can still emit the rest of the class.
      String msg =
        "Fails to retrieve information for procedure " + procName +
        ": " + e.getSqlerrm();
      env.error(msg);
      return "  /* " + msg + " */";
    }

    // Conventions of field names
    procStmt = "_" + this.procName + overloadNumber + "_stmt";

    // Holds POS, BEGIN and END of the current argument; END starts at -1 so the first
    // parseArgument call begins at descriptor 0.
    int[] argState = new int[3];
    argState[POS] = -1;
    argState[BEGIN] = -1;
    argState[END] = -1;
    int paramCount = 0;

    String argName = null;

    String stmtDecl = stmtDeclStmt();
    String stmtDeclInStack = stmtDeclStmtInStack();
    String rtnType = "void";
    String rtnStmt = "";
    String rtnSize = "";
    String rtnInit = "";
    String rtnDecl = "";
    StringBuffer bindStmts = new StringBuffer(500);
    StringBuffer parameters = new StringBuffer(250);
    // Set to 1 once a return-value descriptor is seen, which selects Statement.FUNC instead of
    // PROC in the generated code.
    int func = 0;
    do
    {
      String argType = null;

      // Each pass starts one past the previous argument's last descriptor; the loop ends when that
      // last descriptor is the final one reported.
      argName = parseArgument
        (argNames, positions, dataTypes, argState[END]+1, argState);

      try
      {
        argType = type(argState);
      }
      catch(DataTypeException e)
      {
        String errmsg = "Skip procedure " +
          (packageName == null ? "" : packageName + ".") +
          this.procName + ": ";

        // Position 0 is the return value, so the message names it instead of an argument number.
        errmsg += (argState[POS] == 0 ? "return value: " :
                   ("argument " + argState[POS] + ": "));
        errmsg += e.getMessage();

        env.error(errmsg);
        return "  /* " + errmsg + " */";
      }

      // Function
      if (argState[POS] == 0)
      {
        // The return value is bound as _result, but it is not counted in paramCount and does not
        // appear in the parameter list.
        func = 1;
        rtnType = argType;
        rtnSize = returnValueSizeStmt(argState, rtnType);
        rtnInit = returnInitStmt(argState);
        rtnDecl = "    " + rtnType + " " + "_result" + ";\n";
        bindStmts.append(bindStmt(argState, "_result") + "\n");
        rtnStmt = "    return _result;\n";
      }
      else
      {
        // The separator goes before every parameter after the first, keeping the generated list on
        // aligned lines.
        if (parameters.length() != 0)
          parameters.append(",\n          ");

        if (argType != null)  // Type code 0: no arguments
        {
          paramCount++;
          parameters.append(argType + " " + argName);
          bindStmts.append(bindStmt(argState, argName) + "\n");
        }
      }
    } while(argState[END] != argInfoCount - 1);

    // The generated code creates the Statement only when its variable is null; as a field it is
    // built once and reused, as a local it is built on each call.
    String create = "\n" +
      "    if (" + procStmt + " == null)\n" +
      "      " + procStmt + " = new Statement(" + 
      dbSessionVar + ", Statement." +
      (func == 1 ? "FUNC" : "PROC") + ", " +
      pkgVar + ", \"" + this.procName + "\", " + paramCount + ");\n" +
      "\n";

    String execute = null;
    // With binds present, the chained bindParameter calls and execute run inside a try block that
    // catches VariableException.
    if (bindStmts.length() > 0)
    {
      execute =
        "    try {\n"+
        "    " + procStmt + ".\n" +
        bindStmts +
        "      execute();\n" +
        "    } catch (VariableException e) {}\n";
    }
    else
    {
      execute = "    " + procStmt + ".\n" +
        bindStmts +
        "      execute();\n";
    }

    // Statement mode declares the Statement as a class field placed before the method; otherwise
    // it is declared as a local inside the method body.
    if (env.usestmode())
    {
      return
        stmtDecl +
        rtnSize +
        "  public " + rtnType + " " + this.procName +
        "(" + parameters + ") throws ServerException {\n" +
        "\n" +
        rtnDecl +
        rtnInit +
        create + execute +
        rtnStmt +
        "  }\n";
    }
    else
    {
      // The return length fields are still emitted as class fields before the method, so callers
      // can change them before calling the wrapper.
      return
        rtnSize +
        "  public " + rtnType + " " + this.procName +
        "(" + parameters + ") throws ServerException {\n" +
        "\n" +
        stmtDeclInStack +
        rtnDecl +
        rtnInit +
        create + execute +
        rtnStmt +
        "  }\n";
    }
  }
}
