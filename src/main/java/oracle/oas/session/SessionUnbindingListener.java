package oracle.oas.session;

import java.util.EventListener;

/**
 * Told when the value it was stored with (Session.putValue) leaves the
 * session: removed, replaced, or the session invalidated.
 */
public interface SessionUnbindingListener extends EventListener
{
    public void valueUnbound(SessionUnbindingEvent e);
}
