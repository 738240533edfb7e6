/*
 * Backs a servlet session with a native session layer, reached through the WRB context of the
 * current request. createSession reads the request's session id and either binds to that session
 * or, when forced, starts one through SessionManager and applies the configured timeout. Most
 * servlet accessors first check the local valid flag and then defer to the superclass. An
 * IllegalStateException is rethrown with a fixed message, while other exceptions are printed to
 * stderr and turned into a default of -1, null or false. Listener values are wrapped in
 * HttpSessionListener so that unbinding reaches the servlet listener.
 */
package oracle.OAS.servlet.http;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

import oracle.oas.session.InactiveSessionException;
import oracle.oas.session.Session;
import oracle.oas.session.SessionLookupFailureException;
import oracle.oas.session.SessionManager;
import oracle.owas.wrb.WRB;

public class HttpSession extends Session implements javax.servlet.http.HttpSession {

  static {
    // Loaded in the static initializer so the native methods declared at the end are linked before
    // any instance exists; if the load fails, the class fails to initialize.
    System.loadLibrary("jservletn40");

  }
  /**
   * Cleared only by invalidate and read only by checkStateValid, so once it is false every guarded
   * accessor throws IllegalStateException.
   */
  private boolean valid = true;

  /**************************
   * HttpSession()
   * Protected constructor.
   *************************/
  protected HttpSession() throws Exception {
    super();

  }

  /******************************************
   * createSession()
   * Creates, attaches to, or retrieves the
   * session associated with the current
   * incoming request.
   *****************************************/
  public static HttpSession createSession(boolean force,
                                          boolean shared, boolean local) throws Exception {

    // This instance is built only to call getSessionId, which is an instance method; it is
    // replaced before being returned.
    HttpSession theSession = new HttpSession();
    String sessionID = theSession.getSessionId();
    // A null id means the current request carries no session id.
    if (sessionID == null) {
      // Session not defined.
      if (!force) {
        // Without force, no session is created and the caller gets null.
        return null;
      }
      // Create new session.
      sessionID = theSession.createSessionId();
      // With neither flag set the one-argument start is used; otherwise the flags pass through,
      // inverting shared, so shared=true and local=true calls startSession(id, false, true).
      if (!shared && !local) {
        SessionManager.startSession(sessionID);
      }
      else {
        SessionManager.startSession(sessionID, !shared, local);
      }
      // Rebuilt around the newly started id so the returned object refers to the live session.
      theSession = new HttpSession(sessionID);
      
      // Get and set session timeout from config file.
      int sessionTimeOut = getConfigTimeOut();
      // A configured timeout of zero or less leaves the interval as it is.
      if (sessionTimeOut > 0) {
        theSession.setMaxInactiveInterval(sessionTimeOut);
      }

    }
    else {
      try {
        // Retrieve current session.
        theSession = new HttpSession(sessionID);
      }
      catch (InactiveSessionException ce) {
        // An inactive session is passed back to the caller rather than restarted under the same
        // id.
        throw ce;
      }
        catch (Exception e)
        {
            // A lookup failure is treated like a missing session, except that the request's
            // existing id is reused instead of creating a new one.
            if (e instanceof SessionLookupFailureException)
             {
                 if (!force)
                  {
                    return null;
                  }
                  // Start a session with the existing ID.
                  if (!shared && !local)
                   {
                    SessionManager.startSession(sessionID);
                  }
                  else
                   {
                    SessionManager.startSession(sessionID, !shared, local);
                  }
                  theSession = new HttpSession(sessionID);
                  // Get and set session timeout from config file.
                  int sessionTimeOut = getConfigTimeOut();
                  if (sessionTimeOut > 0)
                   {
                    theSession.setMaxInactiveInterval(sessionTimeOut);
                  }
                }
            else
              throw e;
        }
    }

    // Null is returned only when force is false and no usable session exists.
    return theSession;
  }

  /***********************************
   * HttpSession Constructor
   **********************************/
  public HttpSession(String sessId) throws Exception {

    super(sessId);

  }

  /**************************************************
   * getSessionId()
   * Returns the current sessionId
   *************************************************/
  public String getSessionId() throws Exception {
    // The native layer resolves the id from the current request's WRB context; null is treated by
    // createSession as no session.
    return getSessId(WRB.getWRBContext());
  }

  /**************************************************
   * createSessionId()
   * Associates current web browser with new sessionId.
   * Returns this new sessionId.
   *************************************************/
  public String createSessionId() throws Exception {
    return createSessId(WRB.getWRBContext());
  }

  /**************************************************
   * destroySessionId()
   * Deletes association <sessionId, current
   * web browser>.
   *************************************************/
  public void destroySessionId(String sessionID) throws Exception {
    destroySessId(WRB.getWRBContext(), sessionID);
  }

  /**************************************************
   * getMaxIdleTime()
   * Returns the idle time setting of the given session.
   *************************************************/
  public int getMaxIdleTime(String sessionID) throws Exception {
    return getIdleTime(WRB.getWRBContext(), sessionID);
  }

  /**************************************************
   * setMaxIdleTime()
   * Set the period of time in seconds for which this
   * session has to be idle before it is invalidated.
   *************************************************/
  public void setMaxIdleTime(String sessionID, int seconds) throws Exception {
    setIdleTime(WRB.getWRBContext(), sessionID, seconds);
  }

  /**************************************************
   * getCreationTime()
   * Returns the time this session was created in ms
   * since the epoch. Defers to superclass method.
   *************************************************/
  public long getCreationTime() {
    // Validity is checked first, so an invalidated object throws before any superclass call.
    try {
      checkStateValid();
      return super.getCreationTime();
    }
    catch (Exception e) {
      if (e instanceof java.lang.IllegalStateException) {
        // The exception is rebuilt so callers always see the same message whatever the source.
        throw new IllegalStateException("This session has been invalidated.");
      }
      else {
        System.err.println(e.getMessage());
        // -1 stands for a failure other than invalidation; the cause only reaches stderr.
        return -1;
      }
    }
  }

  public String getId() {
    try {
      // No validity check here, so the id stays readable after invalidate.
      return super.getId();
    }
    catch (Exception e) {
      System.err.println(e.getMessage());
      return null;
    }
  }

  public long getLastAccessedTime() {
    try {
      checkStateValid();
      return super.getLastAccessedTime();
    }
    catch (Exception e) {
      if (e instanceof java.lang.IllegalStateException) {
        throw new IllegalStateException("This session has been invalidated.");
      }
      else {
        System.err.println(e.getMessage());
        return -1;
      }
    }
  }

  public int getMaxInactiveInterval() {
    try {
      checkStateValid();
      return super.getMaxInactiveInterval();
    }
    catch (Exception e) {
      if (e instanceof java.lang.IllegalStateException) {
        throw new IllegalStateException("This session has been invalidated.");
      }
      else {
        System.err.println(e.getMessage());
        return -1;
      }
    }
  }

  public Object getValue(String s) {
    try {
      checkStateValid();
      return super.getValue(s);
    }
    catch (Exception e) {
      if (e instanceof java.lang.IllegalStateException) {
        throw new IllegalStateException("This session has been invalidated.");
      }
      else {
        System.err.println(e.getMessage());
        return null;
      }
    }
  }

  public String[] getValueNames() {
    try {
      checkStateValid();
      return super.getValueNames();
    }
    catch (Exception e) {
      if (e instanceof java.lang.IllegalStateException) {
        throw new IllegalStateException("This session has been invalidated.");
      }
      else {
        System.err.println(e.getMessage());
        return null;
      }
    }
  }

  public void invalidate() {
    try {
      checkStateValid();
      // The flag is cleared before super.invalidate, so even if that call fails the object is
      // already invalid, and a second invalidate throws.
      valid = false;
      super.invalidate();
    }
    catch (Exception e) {
      if (e instanceof java.lang.IllegalStateException) {
        throw new IllegalStateException("This session has been invalidated.");
      }
      else {
        System.err.println(e.getMessage());
      }
    }
  }

  public boolean isNew() {
    try {
      checkStateValid();
      return super.isNew();
    }
    catch (Exception e) {
      if (e instanceof java.lang.IllegalStateException) {
        throw new IllegalStateException("This session has been invalidated.");
      }
      else {
        System.err.println(e.getMessage());
        return false;
      }
    }
  }

  public void putValue(String s, Object o) {
    try {
      checkStateValid();
      // For listener values, valueBound fires before the value is stored, and the wrapper records
      // this session and the name so the later unbinding event carries both.
      if (o instanceof HttpSessionBindingListener) {
        HttpSessionBindingListener hsbl = (HttpSessionBindingListener) o; 
	HttpSessionBindingEvent hsbe = new HttpSessionBindingEvent(this, s);        
	hsbl.valueBound(hsbe);
        HttpSessionListener hsl =
             new HttpSessionListener(this, s, hsbl);
        super.putValue(s, o, hsl);
      }
      else {
        super.putValue(s, o);
      }

    }
    catch (Exception e) {
      if (e instanceof java.lang.IllegalStateException) {
        throw new IllegalStateException("This session has been invalidated.");
      }
      else {
        System.err.println(e.getMessage());
      }
    }

  }

  public void removeValue(String s) {

    try {
      checkStateValid();
      super.removeValue(s);
    }
    catch (Exception e) {
      if (e instanceof java.lang.IllegalStateException) {
        throw new IllegalStateException("This session has been invalidated.");
      }
      else {
        System.err.println(e.getMessage());
      }
    }
  }

  public HttpSessionContext getSessionContext() {
    // No session context is offered; callers always get null.
    return null;
  }

  public void setMaxInactiveInterval(int interval) {
    try {
      // Unlike most accessors this skips the validity check, and createSession uses it right after
      // starting a session.
      super.setMaxInactiveInterval(interval);
    }
    catch (Exception e) {
      System.err.println(e.getMessage());
    }
  }


  public void localSession(boolean local) {

    try {
      checkStateValid();
      // Passing false does nothing; this method can only mark a session local, never clear it.
      if (!local) {
        return;
      }

      super.setLocal();

    }
    catch (Exception e) {
      if (e instanceof java.lang.IllegalStateException) {
        throw new IllegalStateException("This session has been invalidated.");
      }
      else {
        System.err.println(e.getMessage());
      }
    }

  }

  public boolean isLocalSession() {
    try {
      checkStateValid();
      return super.isLocal();
    }
    catch (Exception e) {
      if (e instanceof java.lang.IllegalStateException) {
        throw new IllegalStateException("This session has been invalidated.");
      }
      else {
        System.err.println(e.getMessage());
        return false;
      }
    }

  }

  /* Methods added by Servlet API 2.2: the values under their new names. */

  public Object getAttribute(String name) {
    return getValue(name);
  }

  public Enumeration getAttributeNames() {
    String[] names = getValueNames();
    Vector v = new Vector();
    // The null check turns a failed name lookup into an empty enumeration instead of a
    // NullPointerException.
    for (int i = 0; names != null && i < names.length; i++) {
      v.addElement(names[i]);
    }
    return v.elements();
  }

  public void setAttribute(String name, Object value) {
    putValue(name, value);
  }

  public void removeAttribute(String name) {
    removeValue(name);
  }

  /**
   * Throws IllegalStateException once this object is invalidated.
   */
  private void checkStateValid() {
    // Shared guard for the accessors; its exception is caught in each caller and rethrown with the
    // same text.
    if (!valid) {
      throw new IllegalStateException("This session has been invalidated.");
    }
  }

  /**
   * Each native call takes the WRB context as a long; setMaxIdleTime discards this int result.
   */
  protected native static int setIdleTime(long ctx, String sessid, int seconds);

  protected native static String getSessId(long ctx);

  protected native static int getIdleTime(long ctx, String sessid);

  protected native static String createSessId(long ctx);

  /**
   * destroySessionId discards the returned int.
   */
  protected native static int destroySessId(long ctx, String sessid);

  /**
   * Read by createSession each time it starts a session; only positive values are applied.
   */
  protected native static int getConfigTimeOut();


}
