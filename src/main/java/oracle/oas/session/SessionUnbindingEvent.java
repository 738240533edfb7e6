package oracle.oas.session;

import java.util.EventObject;

/**
 * Sent to a SessionUnbindingListener; the source is the session.
 */
public class SessionUnbindingEvent extends EventObject
{
    public SessionUnbindingEvent(Session session)
    {
        super(session);
    }
}
