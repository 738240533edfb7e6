package oracle.owas.wrb;

/**
 * This class is used to provide (statically) access to the WRB context.
 *
 * @see WRBPeer
 */

public class WRB
{
    // Client associated context
    static private Object clientContext = null;

    /**
     * Gets the current WRB context.
     *
     * @exception WRBNotRunningException
     *              thrown by <code>getWRBContext()</code> when the WRB is not running.
     */
    public static long getWRBContext() throws WRBNotRunningException
    {
        // Throws when the native lookup reports zero.
        return (WRBPeer.getWRBContext());
    }

    /**
     * Set the client associated object.
     * By using this function, the client can keep its own defined object associated with the JWRBConnection.
     *
     * @param ctx
     *        which is associated with the <code>JWRBConnection</code>
     *
     */
    public static synchronized void setClientContext(Object ctx)
    {
        // One object per class loader, shared and overwritten by every caller. The getter is also
        // synchronized, so a read sees the latest set.
        clientContext = ctx;
    }

    /**
     * Get the client associated object.
     * By using this function, the client can get its own defined object associated with the <code>JWRBConnection</code>
     *
     * @return the Object
     *        which is associated with the <code>JWRBConnection</code>
     */
    public static synchronized Object getClientContext()
    {
        return clientContext;
    }

    /**
     * Gets WRB instance context.
     *
     * @return long
     *              WRB instance level context
     */

    public static native long getInstanceContext();
} // class WRB
