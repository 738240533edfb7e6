package oracle.oas.session;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A session of a web client. The server's session store hands out the
 * session ids and keeps their idle times; a subclass reaches it through the
 * hooks below. The values, the listeners and the times of each session are
 * kept in the process-wide store of SessionManager under the session id.
 */
public abstract class Session
{
    private String id;
    private SessionState state;
    private boolean isNew;
    private long lastAccessed;

    /**
     * A session object attached to no session, for the hooks alone.
     */
    protected Session()
    {
    }

    /**
     * Attaches to the started session of the id; this counts as an access.
     *
     * @exception SessionLookupFailureException if the session is not started
     * @exception InactiveSessionException if it stayed idle longer than its
     * maximum idle time; it is then invalidated
     */
    protected Session(String id) throws Exception
    {
        this.id = id;
        SessionState s = (SessionState)SessionManager.sessions.get(id);
        if (s == null)
            throw new SessionLookupFailureException("Session " + id + " not found");
        int idle = getMaxIdleTime(id);
        synchronized (s)
        {
            long now = System.currentTimeMillis();
            // an idle time of zero or less never expires
            if (idle > 0 && now - s.accessed > idle * 1000L)
            {
                end(s);
                destroySessionId(id);
                throw new InactiveSessionException("Session " + id + " has been inactive for more than " + idle + " seconds");
            }
            lastAccessed = s.accessed;
            s.accessed = now;
            isNew = s.fresh;
            s.fresh = false;
        }
        state = s;
    }

    /**
     * The session id the current request carries, or null.
     */
    public abstract String getSessionId() throws Exception;

    /**
     * Makes a new session id for the current request's client.
     */
    public abstract String createSessionId() throws Exception;

    /**
     * Deletes the session id in the server's session store.
     */
    public abstract void destroySessionId(String id) throws Exception;

    /**
     * The maximum idle time, in seconds, of the session id.
     */
    public abstract int getMaxIdleTime(String id) throws Exception;

    public abstract void setMaxIdleTime(String id, int seconds) throws Exception;

    /**
     * The state of this session, unless it was invalidated or started afresh
     * since this object attached to it.
     */
    private SessionState state()
    {
        if (state == null || SessionManager.sessions.get(id) != state)
            throw new IllegalStateException("Session " + id + " is not valid");
        return state;
    }

    /**
     * Takes the session out of the store and tells the listeners of its values.
     */
    private void end(SessionState s)
    {
        if (!SessionManager.sessions.remove(id, s))
            return;
        for (Enumeration e = s.listeners.keys(); e.hasMoreElements(); )
        {
            String name = (String)e.nextElement();
            ((SessionUnbindingListener)s.listeners.get(name)).valueUnbound(new SessionUnbindingEvent(this));
        }
    }

    /**
     * The time the session was started, in milliseconds since the epoch.
     */
    public long getCreationTime()
    {
        return state().created;
    }

    public String getId()
    {
        return id;
    }

    /**
     * The time of the access before the one that made this object (the
     * creation time for a new session).
     */
    public long getLastAccessedTime()
    {
        state();
        return lastAccessed;
    }

    /**
     * The maximum idle time in seconds, from the server's session store.
     */
    public int getMaxInactiveInterval() throws Exception
    {
        return getMaxIdleTime(id);
    }

    public void setMaxInactiveInterval(int seconds) throws Exception
    {
        setMaxIdleTime(id, seconds);
    }

    public Object getValue(String name)
    {
        return state().values.get(name);
    }

    public String[] getValueNames()
    {
        Hashtable values = state().values;
        synchronized (values)
        {
            String[] names = new String[values.size()];
            int i = 0;
            for (Enumeration e = values.keys(); e.hasMoreElements(); )
                names[i++] = (String)e.nextElement();
            return names;
        }
    }

    public void putValue(String name, Object value)
    {
        putValue(name, value, null);
    }

    /**
     * Stores a value; the listener is told when it leaves the session. A value
     * already stored under the name is replaced, and its listener told.
     */
    public void putValue(String name, Object value, SessionUnbindingListener listener)
    {
        SessionState s = state();
        Object old;
        synchronized (s)
        {
            s.values.put(name, value);
            old = listener == null ? s.listeners.remove(name) : s.listeners.put(name, listener);
        }
        if (old != null)
            ((SessionUnbindingListener)old).valueUnbound(new SessionUnbindingEvent(this));
    }

    public void removeValue(String name)
    {
        SessionState s = state();
        Object old;
        synchronized (s)
        {
            s.values.remove(name);
            old = s.listeners.remove(name);
        }
        if (old != null)
            ((SessionUnbindingListener)old).valueUnbound(new SessionUnbindingEvent(this));
    }

    /**
     * Ends the session: its values are unbound and its id deleted from the
     * server's session store.
     */
    public void invalidate() throws Exception
    {
        end(state());
        destroySessionId(id);
    }

    /**
     * True if this object was the first to attach to the session after it
     * was started.
     */
    public boolean isNew()
    {
        state();
        return isNew;
    }

    public void setLocal()
    {
        state().local = true;
    }

    public boolean isLocal()
    {
        return state().local;
    }

    /**
     * Returns the URL with the session id in it where the server's session
     * store needs that; the base has no such store and returns it unchanged.
     */
    public String encodeURL(String url) throws Exception
    {
        return url;
    }
}
