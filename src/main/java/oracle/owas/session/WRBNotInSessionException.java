package oracle.owas.session;

/**
 * This class represents the exception which is thrown when an operation
 * is called on the <code>WRBSession</code> but outside a session.
 */
public class WRBNotInSessionException extends Exception
{
    /**
     * Checked exception, so callers of the WRBSession constructor must handle it.
     */
    public WRBNotInSessionException(String msg)
    {
        super(msg);
    }
}
