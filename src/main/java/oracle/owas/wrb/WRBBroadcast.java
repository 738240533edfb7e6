package oracle.owas.wrb;

/**
 * Implement the Broadcast function.
 *
 */
public class WRBBroadcast
{
    static
    {
        System.loadLibrary("jwrb40");
    }

    /**
     * Default constructor
     */
    public WRBBroadcast()
    {
    }

    /**
     * Internal constructor
     */
    public WRBBroadcast(long _ctx)
    {
        // nothing
    }

    /**
     * Gets the current Oracle Servlet context handle.
     */
    public long getWRBContext()
    {
        try
        {
            // Any exception, including WRB not running, yields zero.
            return (WRB.getWRBContext());
        }
        catch(Exception e)
        {
            return (0);
        }
    }

    public void setWRBContext(long _ctx)
    {
        // nothing
    }

    /**
     * Broadcast a message to all WRB
     *
     * @param msg
     *        message ready to broadcast
     *
     * @param to
     *        To whom this message is supposed to be sent
     *
     * @return boolean true / false
     *
     */
    public boolean broadcast(String msg, String to)
    {
        // Returns the native boolean unchanged.
        return(wrbbroadcast(msg, to));
    }

    /**
     * broadcast the msg to a group of server/services/objects
     */
    private native boolean wrbbroadcast(String msg, String target);
}
