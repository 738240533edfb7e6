/*
 * Wraps a SessionPeer database connection, and serializes logon, logoff, commit, rollback,
 * auto-commit and connection checks on the shared globalAccess lock. Sessions built with a
 * Properties object copy their entries into SessionPeer's static property table. They do this at
 * construction and again before each of those calls, but only while more than one such session
 * exists. Session settings are changed and NLS values are read by running PLSQLBlock statements on
 * this session. The size helpers turn a fixed 32768-byte buffer into character, array and row
 * limits, using the database and client character sets.
 */
package oracle.rdbms;

import java.util.Enumeration;
import java.util.Properties;

import oracle.owas.nls.CharacterSet;
import oracle.owas.nls.CharacterSetManager;
import oracle.owas.wrb.services.logger.OutputLogStream;
import oracle.plsql.DataType;
import oracle.plsql.PLSQLBlock;
import oracle.plsql.PStringBuffer;
import oracle.plsql.Parameter;
import oracle.plsql.Variable;
import oracle.plsql.VariableException;

public class Session
{
    /**
     * String literals are interned, so any code that synchronizes on this constant or an equal
     * literal shares one monitor with all Session instances.
     */
    public static final String globalAccess = "Global access";
    /**
     * Byte budget that getMaxChars divides by character widths to get character counts.
     */
    private static final int MAX_BUFFER_SIZE = 32768;
    /**
     * Loaded lazily by getMaxChars from the database's NLS_CHARACTERSET and then cached.
     */
    private CharacterSet dbCharSet;
    private CharacterSet clientCharSet;
    private SessionPeer session;
    private Properties props;
    /**
     * Raised only by the Properties constructor and lowered when such a session is finalized;
     * setProperties reads it to decide whether shared properties must be re-applied.
     */
    private static int sessionCount = 0;
    
    public Session()
    {
        session = new SessionPeer();
        // The client character set is fixed at construction from the manager's default and is used
        // by getMaxChars and charToByteSize.
        clientCharSet = CharacterSetManager.getCharacterSet();
    }
    
    public Session(Properties props)
    {
        this();
        this.props = props;
        synchronized(globalAccess)
        {
            // The count is raised before the copy, and the copy here is unconditional because
            // setProperties(true) would skip it while this is the only session with properties.
            ++sessionCount;
            setProperties(false);
        }
    }
    
    public Session(String user, String passwd, String tns_server_name) throws ServerException
    {
        this();
        logon(user, passwd, tns_server_name);
    }
    
    public Session(String user, String passwd, String tns_server_name, Properties props) throws ServerException
    {
        // this(props) registers and applies the properties first; logon then re-applies them only
        // if other sessions with properties exist.
        this(props);
        logon(user, passwd, tns_server_name);
    }

    public Session(String tns_server_name) throws ServerException
    {
        this();
        logon(tns_server_name);
    }

    public Session(String tns_server_name, Properties props) throws ServerException
    {
        this(props);
        logon(tns_server_name);
    }
    
    public void setLogStream(OutputLogStream str)
    {
        SessionPeer.setLogStream(str);
    }
    
    public void logon(String user, String passwd, String tns_server_name)
        throws ServerException
    {
        synchronized(globalAccess)
        {
            // Re-applies this session's properties to the shared SessionPeer table, because
            // another session with properties may have overwritten them since.
            setProperties(true);
            session.logon(user, passwd, tns_server_name);
        }
    }
    
    public void logon(String tns_server_name)
        throws ServerException
    {
        synchronized(globalAccess)
        {
            setProperties(true);
            session.logon(tns_server_name);
        }
    }
        
    public void logoff()
        throws ServerException
    {
        synchronized(globalAccess)
        {
            setProperties(true);
            session.logoff();
        }
    }
    
    public void commit()
        throws ServerException
    {
        synchronized(globalAccess)
        {
            setProperties(true);
            session.commit();
        }
    }
    
    public void rollback()
        throws ServerException
    {
        synchronized(globalAccess)
        {
            setProperties(true);
            session.rollback();
        }
    }
    
    public void autoCommit(boolean autoCommit)
        throws ServerException
    {
        synchronized(globalAccess)
        {
            setProperties(true);
            session.autoCommit(autoCommit);
        }
    }
    
    public boolean isConnected()
        throws ServerException
    {
        synchronized(globalAccess)
        {
            setProperties(true);
            return(session.isConnected());
        }
    }
    
    public static void setProperty(String name, String value)
    {
        SessionPeer.setProperty(name, value);
    }
    
    public static String getProperty(String name)
    {
        return(SessionPeer.getProperty(name));
    }

    
    public void setSessionProperty(String name, String value)
        throws ServerException
    {
        PLSQLBlock blk = new PLSQLBlock(this, false);
        try
        {
            // A non-null name must be a plain or double-quoted identifier, because it is pasted
            // into the statement unquoted; NLS_DATE_FORMAT passes, while 1X or a;b is rejected.
            if(name != null && !isParameterName(name))
            {
                throw new IllegalArgumentException("Invalid session parameter name: " + name);
            }
            // quotes inside the value are doubled so it stays one SQL literal
            String quoted = (value == null) ? value : value.replace("'", "''");
            StringBuffer buf = new StringBuffer("alter session set ");
            buf.append(name).append(" = '").append(quoted).append("'");
            blk.setBody(buf.toString());
            blk.open();
            blk.parse();
            blk.execute();
        }
        finally
        {
            // Closed in finally so the block is released even when parse or execute throws.
            blk.close();
        }
    }
    
    private static boolean isParameterName(String name)
    {
        int len = name.length();
        // A quoted name needs at least one character between the quotes and no inner quote: "my
        // param" passes, while "" and "a"b" fail.
        if(len >= 3 && name.charAt(0) == '"' && name.charAt(len - 1) == '"')
        {
            return(name.substring(1, len - 1).indexOf('"') < 0);
        }
        // Unquoted names must start with a letter, followed only by letters, digits, _, $ or #.
        if(len == 0 || !Character.isLetter(name.charAt(0)))
        {
            return(false);
        }
        for(int i = 1; i < len; i++)
        {
            char c = name.charAt(i);
            if(!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#')
            {
                return(false);
            }
        }
        return(true);
    }
    
    private String getPropertyFromView(String view, String field, String name)
      throws ServerException
    {
        String value = null;
        PLSQLBlock blk = new PLSQLBlock(this, false);
        try
        {
            StringBuffer buf = new StringBuffer();
            // Builds an anonymous block that selects the value column into bind :1, matching the
            // field against the upper-cased name.
            buf.append("begin select value into :1 from ").append(view).append(
                " where ").append(field).append(" = upper('");
            buf.append(name).append("'); end;");
            
            blk.setBody(buf.toString());
            blk.open();
            blk.parse();
            PStringBuffer pbuf = new PStringBuffer(30);

            // The buffer is bound as a single IN_OUT VARCHAR2 variable, and the fetched text is
            // read back from it after execute.
            Variable var = new Variable();
            try
            {
                var.setValue(pbuf, DataType.VARCHAR2, Parameter.IN_OUT);
            }
            catch(VariableException vex)
            {
            }

            Variable vars[] = new Variable[1];
            vars[0] = var;
            blk.bindVariables(vars);
            blk.execute();
            var.getValue(pbuf);
            value = pbuf.toString();
        }
        catch (ServerException se)
        {
            // 1403: no data found, the property is simply absent
            if(se.getSqlcode() != 1403)
            {
                // Other server errors propagate once finally has closed the block; a 1403 leaves
                // value null.
                throw se;
            }
        }
        finally
        {
            blk.close();
        }
        
        return(value);
    }

    private String getNLSDBProperty(String name)
        throws ServerException
    {
        return(getPropertyFromView("nls_database_parameters",
            "parameter", name));
    }
    
    public String getSessionProperty(String name)
        throws ServerException
    {
        String value = null;
        // Only these nine NLS names are queried; any other name returns null without touching the
        // database, and a null name throws NullPointerException.
        if((name.equalsIgnoreCase("NLS_LANGUAGE")) ||
           (name.equalsIgnoreCase("NLS_TERRITORY")) ||
           (name.equalsIgnoreCase("NLS_CURRENCY")) ||
           (name.equalsIgnoreCase("NLS_ISO_CURRENCY")) ||
           (name.equalsIgnoreCase("NLS_NUMERIC_CHARACTERS")) ||
           (name.equalsIgnoreCase("NLS_DATE_FORMAT")) ||
           (name.equalsIgnoreCase("NLS_DATE_LANGUAGE")) ||
           (name.equalsIgnoreCase("NLS_SORT")) ||
           (name.equalsIgnoreCase("NLS_CALENDAR")))
        {
            value = getPropertyFromView("nls_session_parameters",
                "parameter", name);
        }

        return(value);
    }
    
    public int getMaxChars()
        throws ServerException
    {
        // Locking on this makes concurrent first callers query the database character set once;
        // later calls reuse the cached value.
        synchronized(this)
        {
            if(dbCharSet == null)
            {
                dbCharSet = 
                   CharacterSetManager.getCharacterSet(getNLSDBProperty("NLS_CHARACTERSET"));
            }
        }
        
        // Example: a database set whose widest character is 3 bytes gives 32768 / 3 = 10922.
        int ret_val =
            (MAX_BUFFER_SIZE / dbCharSet.getMaxBytesPerChar());
        // When client and database sets differ, the count is further divided by
        // dbCharSet.minByteSize(1, clientCharSet); if that yields 2, 10922 becomes 5461.
        if(!clientCharSet.equals(dbCharSet))
        {
            ret_val /= dbCharSet.minByteSize(1, clientCharSet);
        }
        
        return(ret_val);
    }
    
    public int getMaxChars(int max)
        throws ServerException
    {
        // Caps the result at max: with 10922 available and max 4000, the result is 4000.
        int ret_val = getMaxChars();
        if(ret_val < max)
        {
            return(ret_val);
        }
        else
        {
            return(max);
        }
    }
    
    public int getMaxCharsInArray(int avgLen)
        throws ServerException
    {
        // Integer division, so an avgLen of 0 throws ArithmeticException; with 10922 characters
        // and avgLen 100, the result is 109.
        return(getMaxChars() / avgLen);
    }
    
    public int getMaxCharsInArray(int avgLen, int max)
        throws ServerException
    {
        int ret_val = getMaxCharsInArray(avgLen);
        if(ret_val < max)
        {
            return(ret_val);
        }
        else
        {
            return(max);
        }
    }
    
    public int getMaxRows(int avgRowLen)
        throws ServerException
    {
        // Same budget split by average row length: 10922 characters at 500 per row allow 21 rows.
        return(getMaxChars() / avgRowLen);
    }
    
    public int getMaxRows(int avgRowLen, int max)
        throws ServerException
    {
        int ret_val = getMaxRows(avgRowLen);
        if(ret_val < max)
        {
            return(ret_val);
        }
        else
        {
            return(max);
        }
    }
    
    public int charToByteSize(int charSize)
    {
        // Uses the client set's widest character: 3 bytes per character times 10 characters gives
        // 30.
        return(clientCharSet.getMaxBytesPerChar() * charSize);
    }
    
    public void setProperties(boolean conditional)
    {
        // Conditional calls skip the copy while at most one session with properties exists; for
        // that single session, the constructor's unconditional call is what filled the table.
        if((conditional) && (sessionCount <= 1))
        {
            return;
        }
        else if(props != null)
        {
            Enumeration propList = props.propertyNames();
            while(propList.hasMoreElements())
            {
                String nextProp = (String)propList.nextElement();
                // Each entry goes into the static SessionPeer table, so it affects every session
                // using that table until it is replaced.
                setProperty(nextProp, props.getProperty(nextProp));
            }
            return;
        }
        else
        {
            return;
        }
        
    }
    
    public String getSessionInfo()
    {
        return(session.getSessionInfo());
    }
    
    protected void finalize()
      throws Throwable
    {
        synchronized(globalAccess)
        {
            session = null;
            // Only sessions built with properties were counted, so only they decrement the count.
            if (props != null)
                --sessionCount;
        }
    }
}
