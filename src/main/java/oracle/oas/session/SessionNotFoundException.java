package oracle.oas.session;

/**
 * Thrown when a request has no session and none is to be created.
 */
public class SessionNotFoundException extends Exception
{
    public SessionNotFoundException()
    {
        super("No session found for this request");
    }
}
