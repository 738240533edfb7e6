package oracle.owas.session;

/**
* This class is used to represents the exceptions which are thrown by WRB session related functions.
*
* @see WRBSession
*
*/
public class WRBSessionException extends RuntimeException
{
    /**
     * Constructs a <code>WRBSessionException</code> instance.
     *
     * @param msg
     *         message for indicating exception.
     */
    public WRBSessionException(String msg)
    {
        // Unchecked, so callers are not forced to catch it even though the methods declare it.
        super(msg);
    }
}
