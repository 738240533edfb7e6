package oracle.owas.wrb;

/**
 * Thrown when a WRB service is asked for outside a running WRB, that is when
 * no request context is current.
 */
public class WRBNotRunningException extends Exception
{
    public WRBNotRunningException(String msg)
    {
        super(msg);
    }
}
