package oracle.owas.session;

import oracle.oas.session.InactiveSessionException;
import oracle.oas.session.Session;
import oracle.oas.session.SessionManager;
import oracle.oas.session.SessionNotFoundException;
import oracle.owas.wrb.WRB;

/**
 * The WRB implementation of the session interface
 */
public class JWebSession extends Session
{
    /**
     * The session natives below need this library loaded before their first call.
     */
    static
    {
        System.loadLibrary("jws40");
    }

    /**
     * used internally between getSession methods.
     */
    protected JWebSession(String nSessId) throws Exception
    {
        super(nSessId);
    }

    /**
     * Takes no id; used only to read or create the id of the current request.
     */
    protected JWebSession() throws Exception { }

    /**
     * Gets the session object if any. If there is no session associated with
     * this request and the parameter is true, creates a new
     * session. If the parameter is false and there is no associated
     * session object, the exception <code>SessionNotFoundException</code> 
     * is thrown.
     *
     * @param create create a new <code>Session</code> if none exists
     *
     * @return the <code>Session</code> if it exists or if the parameter
     * <code>create</code> is true
     *
     * @exception oracle.oas.session.SessionNotFoundException if
     * no session exists and the parameter <code>create</code> is
     * false
     *
     */
    public static JWebSession getSession(boolean create) throws Exception
    {
        return (getSession(create, false, false));
    }

    /**
     * <i>Only for RDM Session Support.<i>
     * Gets the session object if any. If the first parameter is false
     * and there is no associated session object, the exception
     * <code>SessionNotFoundException</code> is thrown. If the first
     * parameter is true, a new session will be created. 
     * The second and third params are passed on when the session
     * is started.
     *
     * @param create
     *
     * @param renew_ssoId_cookie
     *
     * @param sso_mode
     *
     * @return the <code>Session</code> if it exists or if the parameter
     * <code>create</code> is true
     *
     * @exception oracle.oas.session.SessionNotFoundException if
     * no session exists and the parameter <code>create</code> is
     * false
     *
     */
    public static JWebSession getSession(boolean create, 
                                         boolean renew_ssoId_cookie, 
                                         boolean sso_mode) throws Exception
    {
        JWebSession res = null;
        JWebSession oSession = new JWebSession();
        String nSessId = oSession.getSessionId();
        // The request carries no id, so a new one is created and started, or the call fails when
        // create is false.
        if (nSessId == null)
        {
            if (create)
            {
                nSessId = oSession.createSessionId();
                // The three-argument start is used only when either flag is set.
                if (renew_ssoId_cookie || sso_mode)
                    SessionManager.startSession(nSessId, 
                                                renew_ssoId_cookie, 
                                                sso_mode);
                else
                    SessionManager.startSession(nSessId);
                res = new JWebSession(nSessId);
            }
            else
                throw new SessionNotFoundException();
        }
        else
        {
            // An id exists, but building the session for it can still fail.
            try
            {
                res = new JWebSession(nSessId);
            }
            catch(InactiveSessionException e)
            {
                // An inactive session goes back to the caller and is not restarted.
                throw e;
            }
            catch(Exception e2)
            {
                //reload an in memory session
                if (renew_ssoId_cookie || sso_mode)
                    SessionManager.startSession(nSessId, 
                                                renew_ssoId_cookie, 
                                                sso_mode);
                else
                    SessionManager.startSession(nSessId, 
                                                true, 
                                                sso_mode);
                // Any other failure restarts the session under the same id and builds it again.
                // When neither flag is set, true is passed as the renew argument.
                res = new JWebSession(nSessId);
                // workaround for loading maxIdleTime...
                int nTimeout = res.getMaxIdleTime(nSessId);
                if (nTimeout != 0)
                    res.setMaxIdleTime(nSessId, nTimeout);
            }
        }
        return (res);
    }

    /**
     * Returns the current session ID for the request.
     * Session ID in WRB is a UID.
     */
    public String getSessionId() throws Exception
    {
        // Each id method fetches the context on every call, so outside a running WRB it throws
        // WRBNotRunningException.
        return getSessId(WRB.getWRBContext());
    }

    /**
     * Generate a session Id.
     * Session ID in WRB is a UID.
     */
    public String createSessionId() throws Exception
    {
        return createSessId(WRB.getWRBContext());
    }

    /**
     * Invalidate a session Id.
     */
    public void destroySessionId(String nSess) throws Exception
    {
        destroySessId(WRB.getWRBContext(), nSess);
    }

    /**
     * Returns the maximum amount of time the session should be maintained
     * between client accesses.
     * After the idle time, the session will time out and will be 
     * invalidated automatically.
     *
     * @return the idle time in seconds
     */
    public int getMaxIdleTime(String nSess) throws Exception
    {
        return getIdleTime(WRB.getWRBContext(), nSess);
    }

    /**
     * Set maximum idle time.
     */
    public void setMaxIdleTime(String nSess, int nSec) throws Exception
    {
        setIdleTime(WRB.getWRBContext(), nSess, nSec);
    }

    /**
     * Encodes the specified URL by including the session ID in it, or,
     * if encoding is not needed, returns the URL unchanged.  The implementation
     * of this method includes the logic to determine whether the session ID
     * needs to be encoded in the URL.  For example, if the browser supports
     * cookies, or session tracking is turned off, URL encoding is unnecessary.
     * <p>
     * For robust session tracking, all URLs emitted by a servlet should be
     * run through this method.  Otherwise, URL re-writing will fail for
     * clients that do not support cookies.
     *
     * @param url the <code>String</code> to be encoded
     *
     * @return the encoded <code>String</code>
     * @see oracle.oas.session.Session#encodeURL
     */
    public String encodeURL(String url) throws Exception
    {
        // A null from the native rewrite is reported as a missing session.
        String encodeUrl = rewriteUrl(WRB.getWRBContext(), url);
        if(encodeUrl == null)
        {
            throw new SessionNotFoundException();
        }
        return encodeUrl;
    }

    /**
     * Every native takes the WRB context as its first argument.
     */
    protected static native String getSessId(long ctx);
    protected static native String createSessId(long ctx);
    protected static native int destroySessId(long ctx, String nSess);
    protected static native int getIdleTime(long ctx, String nSess);
    protected static native int setIdleTime(long ctx, String nSess, 
                                            int nSec);
    protected static native String rewriteUrl(long ctx, String nUrl);
}
// JWebSession
