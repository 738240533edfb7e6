package oracle.oas.session;

/**
 * Thrown when a session id is not known to the session store: the session
 * was never started in this process, or it was invalidated.
 */
public class SessionLookupFailureException extends Exception
{
    public SessionLookupFailureException(String msg)
    {
        super(msg);
    }
}
