package oracle.rdbms;

import java.io.IOException;
import java.util.Properties;

import oracle.owas.wrb.services.logger.OutputLogStream;

/**
 * One connection of the database client layer; a Session holds one and serializes its calls. The
 * connection calls are native, in library jpl40. The properties (NLS_LANG among them) and the
 * log stream are static, shared by the whole process.
 */
public class SessionPeer
{
    static
    {
        // Load the native methods
        System.loadLibrary("jpl40");
    }

    private static Properties props = new Properties();
    /**
     * Until setLogStream is called, the first entry opens the server's default log; a null
     * stream writes no log.
     */
    private static OutputLogStream logStream;
    private static boolean logStreamSet = false;

    public native void logon(String user, String passwd, String tns_server_name)
        throws ServerException;

    /**
     * @param connect "user/password" or "user/password@connect-string"
     */
    public native void logon(String connect)
        throws ServerException;

    public native void logoff()
        throws ServerException;

    public native void commit()
        throws ServerException;

    public native void rollback()
        throws ServerException;

    public native void autoCommit(boolean autoCommit)
        throws ServerException;

    public native boolean isConnected()
        throws ServerException;

    /**
     * Describes the connection for log entries.
     */
    public native String getSessionInfo();

    public static void setProperty(String name, String value)
    {
        props.setProperty(name, value);
    }

    public static String getProperty(String name)
    {
        return(props.getProperty(name));
    }

    public static synchronized void setLogStream(OutputLogStream str)
    {
        logStream = str;
        logStreamSet = true;
    }

    public static synchronized void log(int level, String msg)
    {
        if(!logStreamSet)
        {
            try
            {
                logStream = new OutputLogStream("rdbms");
            }
            catch(IOException e)
            {
            }
            logStreamSet = true;
        }
        if(logStream != null)
        {
            logStream.println(level, msg);
        }
    }

    /**
     * Writes the current time, in milliseconds, to the log at debug severity.
     */
    public static void markTimeStamp(int id, int mask)
    {
        log(OutputLogStream.SEVERITY_DEBUG, "Time stamp " + id + " (mask 0x" +
            Integer.toHexString(mask) + "): " + System.currentTimeMillis());
    }
}
