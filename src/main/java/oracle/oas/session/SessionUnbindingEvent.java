package oracle.oas.session;

import java.util.EventObject;

/**
 * Sent to a SessionUnbindingListener; the source is the session.
 */
public class SessionUnbindingEvent extends EventObject
{
    private String name;

    public SessionUnbindingEvent(Session session, String name)
    {
        super(session);
        this.name = name;
    }

    /**
     * The name the value was stored under.
     */
    public String getName()
    {
        return name;
    }
}
