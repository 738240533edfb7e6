package oracle.oas.session;

/**
 * Thrown when a session is looked up after it stayed idle longer than its
 * maximum idle time. The session is invalidated when this is thrown.
 */
public class InactiveSessionException extends Exception
{
    public InactiveSessionException(String msg)
    {
        super(msg);
    }
}
