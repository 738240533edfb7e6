package oracle.plsql;

import oracle.owas.nls.Message;
import oracle.owas.nls.NLSString;
import oracle.owas.wrb.services.logger.OutputLogStream;
import oracle.rdbms.ServerException;
import oracle.rdbms.Session;
import oracle.rdbms.SessionPeer;

/**
 * This class supports PL/SQL statement execution.
 * A PL/SQL block is built up of a body and
 * optional declaration and when available, variable assignment.
 */
public class PLSQLBlock
{
   /**
    * The native methods below need this library. It loads once, when the class is initialised.
    */
   static
   {
      // Load the native methods
      System.loadLibrary("jpl40");
   }

   private final static int INVALID_CURSOR = -1;
   private Session dbSession;
   private int     cursorId = INVALID_CURSOR;
   private NLSString statement;
   private String decl;
   private String body;
   private boolean plsqlStmt;

   // PL/SQL input and output variables
   private Variable vars[];

   /**
    * Constructor for class PLSQLBlock.
    * @param session a non-null session object.
    */
   public PLSQLBlock(Session session)
      throws ServerException
   {
      this(session, true);
   }

   /**
    * Constructor for class PLSQLBlock.
    * @param session a non-null session object.
    */
   public PLSQLBlock(Session session, boolean plsqlStmt)
      throws ServerException
   {
      dbSession = session;
      this.plsqlStmt = plsqlStmt;
   }

   /**
    * Set the PL/SQL block declaration. We allow
    * users to use setDeclaration prior to setBody.
    */
   public void setDeclaration(String decl)
   {
      this.decl = decl;
   }

   /**
    * Set the PL/SQL block body.
    * @param body statement text of the block body
    */
   public void setBody(String body)
   {
      this.body = body;
   }

   /**
    * Open a cursor for the statement.
    *
    * @exception a ServerException (PLSQL Exception).
    */
   public void open() throws ServerException
   {
      // All native calls lock the session, so blocks sharing one session never interleave calls.
      synchronized(dbSession)
      {
         try
         {
            cursorId = sOpenCursor(dbSession);
         }
         catch( ServerException se )
         {
            logServerException(se);
            throw se;
         }
      }
   }

   /**
    * Prepare a SQL for execution.
    *
    */
   public void parse()
      throws ServerException
   {
      String temp = "";
      if (plsqlStmt)
      {
         if (decl != null)
            temp = "declare " + decl + " ";
         // Example: decl "x number;" and body "x := 1;" give "declare x number; begin x := 1;
         // end;". Without decl the result is "begin x := 1; end;".
         temp += "begin " + body + " end;";
      }
      else
         temp = body;
      // sParseStatement takes no text argument, so statement is assigned before the call.
      statement = new NLSString(temp);
      synchronized(dbSession)
      {
         try
         {
            sParseStatement(dbSession, cursorId);
         }
         catch (ServerException se)
         {
            // A failed parse closes the cursor before logging and rethrowing, so open must be
            // called again.
            close();
            logServerException(se);
            throw se;
         }
      }
   }

   /**
    * Bind array of Variables to statement.
    *
    */
   public void bindVariables(Variable[] list)
      throws ServerException
   {
      if (vars == null || vars.length != list.length)
         vars = new Variable[list.length];
      // References are copied, so later changes to the caller's array don't change what is bound.
      // The Variable objects themselves are shared.
      System.arraycopy(list, 0, vars, 0, list.length);
   }

   /**
    * Execute statement.
    *
    */
   public void execute()
      throws ServerException
   {
      synchronized(dbSession)
      {
         try
         {
            sBindNExecute(dbSession, cursorId, vars);
         }
         catch (ServerException se)
         {
            logServerException(se);
            throw se;
         }
         // A PL/SQL block closes its cursor after a successful run. A failed run leaves it open.
         if (plsqlStmt)
            close();
      }
   }

   public void close()
      throws ServerException
   {
      synchronized(dbSession)
      {
         try
         {
            if (cursorId != INVALID_CURSOR)
               sCloseCursor(dbSession, cursorId);
         }
         catch (ServerException se)
         {
            logServerException(se);
            throw se;
         }
      }
      // Reached only when closing did not throw. After a failed close, cursorId keeps its value.
      cursorId = INVALID_CURSOR;
   }

   private void logServerException(ServerException se)
   {
      // Two level-1 entries are written: the session context, then the server's own message.
      SessionPeer.log(OutputLogStream.SEVERITY_ERROR,
         new Message(6155,
                     dbSession.getSessionInfo(), true).toString());
      SessionPeer.log(OutputLogStream.SEVERITY_ERROR, se.getMessage());
   }

   /**
    * Immediate opening of cursor.
    * @return cursor id.
    */
   private native int sOpenCursor( Session session )
      throws ServerException;

   /**
    * Immediate closing of cursor.
    */
   private native void sCloseCursor(Session session, int cursor)
      throws ServerException;

   /**
    * Immediate statement parsing.
    */
   private native void sParseStatement(Session session, int cursor)
      throws ServerException;

   /**
    * Immediate binding of a single variable.
    */
   private native void sBindVar(Session session, int cursor,
                                int position, Variable var)
      throws ServerException;

   /**
    * Immediate array binding of variables..
    */
   private native void sBindVars(Session session, int cursor, Variable[] list)
      throws ServerException;

   /**
    * Immediate array unbinding of variables..
    */
   private native void sUnBindVars(Variable[] list);

   /**
    * Immediate statement execution.
    */
   private native void sExecute(Session session, int cursor)
      throws ServerException;

   /**
    * Immediate array binding/execution of variables.
    */
   private native void sBindNExecute(Session session, int cursor,
                                     Variable[] list)
      throws ServerException;
}
