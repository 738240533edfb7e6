package oracle.oas.session;

import java.util.Hashtable;

/**
 * Starts sessions in the process-wide session store, where each session id,
 * as handed out by the server's session store, keeps its values and times
 * from one request to the next.
 */
public class SessionManager
{
    /**
     * session id to SessionState
     */
    static Hashtable sessions = new Hashtable();

    private SessionManager() {}

    /**
     * Starts the session of the id, unless it is already started.
     */
    public static void startSession(String id)
    {
        startSession(id, false, false);
    }

    /**
     * Starts the session of the id.
     *
     * @param renew start it afresh (with no values) even if it is already
     * started
     * @param local make it a local session (Session.isLocal)
     */
    public static void startSession(String id, boolean renew, boolean local)
    {
        synchronized (sessions)
        {
            SessionState s = (SessionState)sessions.get(id);
            if (s == null || renew)
            {
                s = new SessionState();
                sessions.put(id, s);
            }
            if (local)
                s.local = true;
        }
    }
}
