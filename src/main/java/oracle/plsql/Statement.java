package oracle.plsql;

import java.util.Date;

import oracle.owas.nls.Message;
import oracle.rdbms.ServerException;
import oracle.rdbms.Session;
import oracle.rdbms.SessionPeer;
import oracle.rdbms.TimeStampID;

/**
 * the PL/SQL call statement class which translates a PL/SQL
 * procedure or function call into a PL/SQL block and drives
 * its execution on the database session
 */

public class Statement {
    /**
     * constant PROC for the PL/SQL procedure to be called.
     */
    public static final int  PROC = 1;
    /**
     * constant FUNC for the PL/SQL function to be called.
     */
    public static final int FUNC = 2;

    // the db session
    private Session         dbSession;

    // the PL/SQL procedure/function name
    private int             callType;
    private String          pkgName, callName;

    // the parameter count
    private int             paramCount;

    // the parameters
    private Parameter[]     params;

    // the variables
    private Variable[]      vars;

    // the indices for the variables
    private int[]           varIndices;

    // the boolean argument indicator
    private boolean[]       isBoolean;

    // the PL/SQL block to be executed
    private PLSQLBlock      plsqlBlock;
    private boolean         needParse = true;
    private boolean         needBind  = true;

    // pl/sql block chunks
    private StringBuffer    decl;
    private StringBuffer    body;

    // reference to the Async GC thread, which is
    // resumed after the PL/SQL execution
    private static Thread   gc;

    static {
        // find the 'system' thread group
        ThreadGroup[]       group;
        // Walks up from the current thread group to the one named system, so that the enumeration
        // below sees every thread.
        for (group = new ThreadGroup[1],
             group[0] = Thread.currentThread().getThreadGroup();
             !group[0].getName().equals("system");
             group[0] = group[0].getParent()) ;
        
        Thread[]            list;
        
        // activeCount is only an estimate, and enumerate drops threads beyond the array length.
        list = new Thread[group[0].activeCount()];
        group[0].enumerate(list);
        
        for (int i = 0; i < list.length; i++) {
            // gc stays null when no thread has this name, and the resume in execute is then
            // skipped.
            if (list[i] != null && list[i].getName().equals("Async Garbage Collector")) {
                gc = list[i];
                break;
            }
        }
    }
    
    /**
     * Construct a statement for the PL/SQL
     * procedure or function call
     *
     * @param session the database session
     * @param callType either <tt>PROC</tt> or <tt>FUNC</tt>
     * @param pkgName the package name under which the statement
     *                to be executed
     * @param callName the procedure name
     * @param paramCount the parameter count
     * @see oracle.rdbms.Session
     */
    public Statement (Session session, int callType, String pkgName, String callName, int paramCount) {
        this.dbSession = session;
        this.callType = callType;
        this.pkgName = pkgName;
        this.callName = callName;
        this.paramCount = paramCount;
        // Slot 0 holds a function result and slots 1..paramCount hold the arguments, so each
        // per-slot array has paramCount + 1 entries. vars has one entry per placeholder:
        // paramCount for a procedure and one more for a function.
        this.params = new Parameter[paramCount + 1];
        this.isBoolean = new boolean[paramCount + 1];
        this.vars = new Variable[isFunc() ? paramCount + 1 : paramCount];
        this.varIndices = new int[paramCount + 1];

        // assign the parameters
        for (int i = isFunc() ? 0 : 1; i < params.length; i++) {
            // For a procedure slot 0 stays null, so binding index 0 fails. Every loop over params
            // starts at 0 only when isFunc().
            params[i] = new Parameter();
        }
    }

    /**
     * bind an oracle.plsql.PInteger parameter
     * @see oracle.plsql.PInteger
     */
    public Statement bindParameter(int pinx, PInteger param, int inout) throws VariableException {
        // pinx is 0 for a function result and 1..paramCount for arguments. needBind is raised only
        // when the Parameter reports a change, and this is returned so binds can be chained.
        if (params[pinx].bind(param, inout)) {
            needBind = true;
        }
        
        return this;
    }

    /**
     * bind an oracle.plsql.PDouble parameter
     * @see oracle.plsql.PDouble
     */
    public Statement bindParameter(int pinx, PDouble param, int inout) throws VariableException {
        if (params[pinx].bind(param, inout)) {
            needBind = true;
        }
        
        return this;
    }

    /**
     * bind an oracle.plsql.PBoolean parameter
     * @see oracle.plsql.PBoolean
     */
    public Statement bindParameter(int pinx, PBoolean param, int inout) throws VariableException {
        if (params[pinx].bind(param, inout)) {
            needBind = true;
        }
        
        // This flag makes the generated block convert through a local boolean. It is read only
        // when the block text is first built, so a parameter's kind and direction must be bound
        // before the first execute.
        isBoolean[pinx] = true;
        return this;
    }

    /**
     * bind an oracle.plsql.PStringBuffer parameter
     * @see oracle.plsql.PStringBuffer
     */
    public Statement bindParameter(int pinx, PStringBuffer param, int type, int inout) throws VariableException {
        if (params[pinx].bind(param, type, inout)) {
            needBind = true;
        }
        
        return this;
    }

    /**
     * bind an oracle.plsql.PByteArray parameter
     * @see oracle.plsql.PByteArray
     */
    public Statement bindParameter(int pinx, PByteArray param, int type, int inout) throws VariableException {
        if (params[pinx].bind(param, type, inout)) {
            needBind = true;
        }
        
        return this;
    }

    /**
     * bind an oracle.plsql.PDate parameter
     * @see oracle.plsql.PDate
     */
    public Statement bindParameter(int pinx, PDate param, int inout) throws VariableException {
        if (params[pinx].bind(param, inout)) {
            needBind = true;
        }
        
        return this;
    }

    /**
     * bind an oracle.plsql.PInteger[] parameter
     * @see oracle.plsql.PInteger
     */
    public Statement bindParameter(int pinx, PInteger[] param, int inout) throws VariableException {
        if (params[pinx].bind(param, inout)) {
            needBind = true;
        }
        
        return this;
    }

    /**
     * bind an oracle.plsql.PDouble[] parameter
     * @see oracle.plsql.PDouble
     */
    public Statement bindParameter(int pinx, PDouble[] param, int inout) throws VariableException {
        if (params[pinx].bind(param, inout)) {
            needBind = true;
        }
        
        return this;
    }

    /**
     * bind an oracle.plsql.PBoolean[] parameter
     * @see oracle.plsql.PBoolean
     */
    public Statement bindParameter(int pinx, PBoolean[] param, int inout) throws VariableException {
        if (params[pinx].bind(param, inout)) {
            needBind = true;
        }
        
        isBoolean[pinx] = true;
        return this;
    }

    /**
     * bind an oracle.plsql.PStringBuffer[] parameter
     * @see oracle.plsql.PStringBuffer
     */
    public Statement bindParameter(int pinx, PStringBuffer[] param, int type, int inout) throws VariableException {
        if (params[pinx].bind(param, type, inout)) {
            needBind = true;
        }
        
        return this;
    }

    /**
     * bind an oracle.plsql.PByteArray[] parameter
     * @see oracle.plsql.PByteArray
     */
    public Statement bindParameter(int pinx, PByteArray[] param, int type, int inout) throws VariableException {
        if (params[pinx].bind(param, type, inout)) {
            needBind = true;
        }
        
        return this;
    }

    /**
     * bind an oracle.plsql.PDate[] parameter
     * @see oracle.plsql.PDate
     */
    public Statement bindParameter(int pinx, PDate[] param, int inout) throws VariableException {
        if (params[pinx].bind(param, inout)) {
            needBind = true;
        }
        
        return this;
    }

    /**
     * bind an oracle.plsql.PDoubleArray parameter
     * @see oracle.plsql.PDoubleArray
     */
    public Statement bindParameter(int pinx, PDoubleArray param, int inout) throws VariableException {
        if (params[pinx].bind(param, inout)) {
            needBind = true;
        }
        
        return this;
    }
    
    /**
     * bind an oracle.plsql.PStringBufferArray parameter
     * @see oracle.plsql.PStringBufferArray
     */
    public Statement bindParameter(int pinx, PStringBufferArray param, int type, int inout) throws VariableException {
        if (params[pinx].bind(param, type, inout)) {
            needBind = true;
        }
        
        return this;
    }
    
    /**
     * bind an oracle.plsql.PDateArray parameter
     * @see oracle.plsql.PDateArray
     */
    public Statement bindParameter(int pinx, PDateArray param, int inout) throws VariableException {
        if (params[pinx].bind(param, inout)) {
            needBind = true;
        }
        
        return this;
    }

    /**
     * execute the PL/SQL procedure
     *
     * @exception ServerException
     */
    public void execute() throws ServerException {
        SessionPeer.markTimeStamp(TimeStampID.EXEC_BEGIN, 268435456);
        
        Date        start = new Date();
        // With pkgName "p" and callName "f" the logged name is "p.f"; without a package it is just
        // "f".
        String      name = (pkgName == null ? "" : pkgName + ".") + callName;
        
        SessionPeer.log(10, new Message(6153, 
                new String[] {name, dbSession.getSessionInfo()}).toString());
        
        try {
            // The block text and the variable order are built on the first execute and reused
            // afterwards.
            if (plsqlBlock == null) {
                setPLSQLBlock();
            }
            
            // open the pl/sql block
            plsqlBlock.open();
            
            // force parse/bind every time
            needBind = needParse = true;  
            
            // parse the pl/sql block
            if (needParse) {
                plsqlBlock.parse();
                needParse = false;
            }
            
            // bind the pl/sql variables
            if (needBind) {
                plsqlBlock.bindVariables(vars);
                needBind = false;
            }
            
            // execute the pl/sql block
            try {
                plsqlBlock.execute();
            } catch (ServerException error) {
                // close the pl/sql block
                try {
                    // Errors from closing are dropped so that the execution error is the one
                    // rethrown.
                    plsqlBlock.close();
                } catch (ServerException ignore) {
                    ;
                }
                
                // ignore the error with SQL code 1405
                if (error.getSqlcode() != 1405) {
                    throw error;
                }
            }
            
            // close the pl/sql block
            plsqlBlock.close();
            
            // resume the Async GC thread
            if (gc != null) {
                // Pairs with the suspend done in Variable.setType while values were bound.
                gc.resume();
            }
            
            // update the parameter value
            updateParams();
        } finally {
            // Runs on success and on failure, and logs the elapsed milliseconds truncated to int.
            Date    end = new Date();
            
            SessionPeer.log(10, new Message(6154,
                    new String[] {name, Integer.toString((int) (end.getTime() - start.getTime()))}).toString());
            SessionPeer.markTimeStamp(TimeStampID.EXEC_END, 536870912);
        }
    }

    /**
     * Declares one local PL/SQL boolean per boolean slot and numbers the placeholders in three
     * passes: boolean IN slots first, then non-boolean slots, then boolean slots that are OUT
     * only. Take a function returning a number, with argument 1 boolean IN and argument 2
     * non-boolean. Decl is "v1 boolean; ", v1 gets :1, the result gets :2 and argument 2 gets :3.
     * A 0 in varIndices means unassigned, and it is never cleared, so this runs only once.
     */
    private void genDecl() {
        // the first argument place holder
        int     argIndex = 1;

        // create the StringBuffer for the declaration section
        decl = new StringBuffer(30);
        
        // gather the boolean parameter indices
        for (int i = isFunc() ? 0 : 1; i < params.length; i++) {
            if (isBoolean[i]) {
                decl.append("v" + i + " boolean; ");
                if (params[i].isIn()) {
                    varIndices[i] = argIndex++;
                }
            }
        }

        // also fill in the other indices (but note that we don't
        // need the indices for the boolean variables)
        for (int i = isFunc() ? 0 : 1; i < params.length; i++) {
            if (varIndices[i] == 0 && !isBoolean[i]) {
                varIndices[i] = argIndex++;
            }
        }

        // also fill in the remaining indices
        for (int i = isFunc() ? 0 : 1; i < params.length; i++) {
            if (varIndices[i] == 0) {
                varIndices[i] = argIndex++;
            }
        }
    }

    /**
     * Continuing that example with package p and call f, body is "v1 := (:1 != 0); :2 :=
     * p.f(v1,:3); ". Booleans travel as numbers: a nonzero IN value means true, and an OUT boolean
     * is written back as 1 or 0. A boolean function result is assigned to v0 and recovered the
     * same way.
     */
    private void genBody() {
        body = new StringBuffer(200);

        // add statements to simulate the boolean
        for (int i = 1; i < params.length; i++) {
            if (isBoolean[i]) {
                if (params[i].isIn()) {
                    body.append("v" + i + " := (:" + varIndices[i] + " != 0); ");
                }
            }
        }

        // assign the return value to the place holder
        if (callType == FUNC) {
            if (isBoolean[0]) {
                body.append("v0");
            } else {
                body.append(":" + varIndices[0]);
            }
            
            body.append(" := ");
        }

        // begin the PL/SQL call statement
        if (pkgName != null) {
            body.append(pkgName + ".");
        }
        
        body.append(callName);
        // A call without arguments is written without parentheses.
        if (paramCount > 0) {
            body.append("(");
        }

        // generate the argument list
        for (int i = 1; i <= paramCount; i++) {
            if (isBoolean[i]) {
                body.append("v" + i);
            } else {
                body.append(":" + varIndices[i]);
            }
            
            if (i != paramCount) {
                body.append(",");
            }
        }

        if (paramCount > 0) {
            body.append("); ");
        } else {
            body.append("; ");
        }

        // recover the boolean arguments
        for (int i = isFunc() ? 0 : 1; i < params.length; i++) {
            if (isBoolean[i]) {
                if (params[i].isOut()) {
                    body.append("if (v" + i + ") then :" + varIndices[i] +
                                " := 1; else :" + varIndices[i] + " := 0; end if; ");
                }
            }
        }
    }

    private void setPLSQLBlock() throws ServerException {
        // prepare the declaration section
        if (decl == null) {
            genDecl();
        }

        // prepare the body section
        if (body == null) {
            genBody();
        }

        // generate the block
        plsqlBlock = new PLSQLBlock(dbSession);

        // set the declaration section to the pl/sql block
        if (decl.length() != 0) {
            plsqlBlock.setDeclaration(decl.toString());
        }

        // set the body section to the pl/sql block
        plsqlBlock.setBody(body.toString());

        // set the variables to be bound
        for (int i = isFunc() ? 0 : 1; i < params.length; i++) {
            // Orders vars by placeholder number, so vars[k] binds to :(k+1). Each slot's Parameter
            // must already hold its variable at this point.
            vars[varIndices[i] - 1] = params[i].getVariable();
        }
        
        needBind = needParse = true;
    }

    private void updateParams() {
        for (int i = isFunc() ? 0 : 1; i < params.length; i++) {
            params[i].update();
        }
    }

    private boolean isFunc() {
        return callType == FUNC;
    }
}
