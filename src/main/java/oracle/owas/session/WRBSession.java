package oracle.owas.session;

import oracle.owas.wrb.WRB;
import oracle.owas.wrb.WRBNotRunningException;
import oracle.owas.wrb.WRBRunnable;

/**
 * The class is used to support WRB session related functions. 
 * To use this class, an instance should be created. When an handle of the class 
 * is constructed, it will validate whether the current WRB request has entered into a session. 
 * If not, the construction will not be successful.
 *
 * <br>
 * ATTENTION: The class should be used during the WRB session only.
 *
 * @see WRBSessionException
 * @see WRBNotInSessionException
 */
public class WRBSession
{
  /**
   * Only its class is used. Each native call receives that class so native code can raise
   * WRBSessionException.
   */
  protected static WRBSessionException exObj = new WRBSessionException("default");

  /**
     * Constructs a <code>WRBSession</code> object.
     *
     * @exception WRBNotInSessionException
     *    <ul>
     *	  <li> thrown by <code>WRBSession()</code> constructor when the current WRB request is not in session.
     *  </ul>
     */
    public WRBSession() throws WRBNotInSessionException, WRBNotRunningException
  {  
        // Construction fails unless the request is in a session, so every instance was made inside
        // one.
        init();
    }

    private void init() throws WRBNotInSessionException, WRBNotRunningException
  {
        // When no context is available, WRBNotRunningException is thrown before the session check
        // runs.
        if ( wrbIsInSession(getWRBContext()) == false )
          throw new WRBNotInSessionException(MSG_NOTINSESSION);
    }
  
    /**
     * Retrieves the session ID for current request.
     *
     * @return     session id.
     *
     * @exception WRBSessionException
     *    <ul>
     *    <li> thrown by <code>getSessionID()</code> when the WRB session has ended or the WRB session is abnormal. 
     *  </ul>
     */
    public String getSessionID() throws WRBNotRunningException, WRBSessionException
  {
        // Each method fetches the context again on every call rather than keeping the one seen at
        // construction.
        return wrbGetSessionID(getWRBContext(), getExClass() );
    }
    
    /**
     * Ends the WRB session for current request.
     *
     * @exception WRBSessionException
     *    <ul>
     *    <li> thrown by <code>sessionEnd()</code> when the WRB session has already ended or the WRB session is abnormal. 
     *  </ul>
     */
  public void sessionEnd() throws WRBNotRunningException, WRBSessionException
  {
    wrbSessionTerm(getWRBContext(), getExClass());
  }

  /**
     * Indicates whether current request is in session.
     *
     * @return     true if current request is in session; otherwise, false.
     *
     * @exception WRBSessionException
     *    <ul>
     *    <li> thrown by <code>exists()</code> when the WRB session has ended or the WRB session is abnormal. 
     *  </ul>
     */
    public boolean exists() throws WRBNotRunningException, WRBSessionException
  {
        // Returns the native result unchanged.
        if ( wrbSessionExists(getWRBContext(), getExClass()) == true )
            return true;
        else
            return false;
    }
  
    /**
     * Enables/disables cookie-based sessions.
     *
     * @param  enable  if true, indicates using cookie-based session. If false, indicates not using cookie-based session.
     *
     * @exception WRBSessionException
     *    <ul>
     *    <li> thrown by <code>setCookie()</code> when the WRB session has already ended or the WRB session is abnormal. 
     *  </ul>
     */
    public void setCookie(boolean enable) throws WRBNotRunningException, WRBSessionException
    {
        wrbSetCookie(getWRBContext(), enable, getExClass());
  }
  
    /**
     * Sets maximum idle time for current request.
     *
     * @param  idleTime  maximum idle time for current request.
     *
     * @exception WRBSessionException
     *    <ul>
     *    <li> thrown by <code>setIdleTime()</code> when the WRB session has already ended or the WRB session is abnormal. 
     *  </ul>
     */
    public void setIdleTime(int idleTime) throws WRBNotRunningException, WRBSessionException
    {
        wrbSetIdleTime(getWRBContext(), idleTime, getExClass());
  }
    
    /**
     * Gets the maximum idle time for current request.
     *
     * @return     the maximum idle time for current request.
     *
     * @exception WRBSessionException
     *    <ul>
     *    <li> thrown by <code>getIdleTime()</code> when the WRB session has already ended or the WRB session is abnormal. 
     *  </ul>
     */
    public int getIdleTime() throws WRBNotRunningException, WRBSessionException
    {
        return wrbGetIdleTime(getWRBContext(), getExClass());
  }
    
  /**
     * Encodes the specifed URL if it is necessary.
     *
     * @return the encoded URL.
     *
     * @exception WRBSessionException
     *    <ul>
     *    <li> thrown by <code>encodeURL()</code> when the WRB session has already ended or the WRB session is abnormal. 
     *  </ul>
     */
    public String encodeURL(String url) throws WRBNotRunningException, WRBSessionException
    {
        return wrbEncodeURL(getWRBContext(), url, getExClass());
  }
    
    /**
    * Gets current WRB connection context
    */
    protected long getWRBContext() throws WRBNotRunningException
    {
        // Unlike the stream classes, this lookup does not turn a missing WRB into zero;
        // WRBNotRunningException reaches the caller.
        Thread t= Thread.currentThread();
        if (t instanceof WRBRunnable)
            return ((WRBRunnable) t).getWRBContext();
        else
            return WRB.getWRBContext();
    }
    
    /**
     * Gets class object of the <code>WRBSessionException</code>.
     */
    protected Class getExClass()
    {
        return exObj.getClass();
    }
    

    /**
     * Runs once when the class is initialized, before any instance can make a native call,
     * although it appears after the methods.
     */
    static
    {
        //the library
        System.loadLibrary("jsess40");
    }

    /**
    * the error message used when the current request is not in session.
    */
    protected final static String MSG_NOTINSESSION = "Current request is not in session";

    /**
     * Provide the interface to the native URL encode function.
     */
    protected native String wrbEncodeURL(long wrb_ctx, String url, Class wrbExceptionClass) throws WRBSessionException;

    /**
     * Provide the interface to the native isInSession function.
     */
    protected native boolean wrbIsInSession(long wrb_ctx) throws WRBSessionException;


    /**
     * Provide the interface to the native getSessionID function.
     */
    protected native String wrbGetSessionID(long wrb_ctx, Class wrbExceptionClass) throws WRBSessionException;

    /**
     * Provide the interface to the native sessionEnd function.
     */
    protected native void wrbSessionTerm(long wrb_ctx, Class wrbExceptionClass) throws WRBSessionException;
    
    /**
     * Provide the interface to the native sessionExists function.
     */
    protected native boolean wrbSessionExists(long wrb_ctx, Class wrbExceptionClass) throws WRBSessionException;
    
    /**
     * Provide the interface to the native setCookie function.
     */
    protected native void wrbSetCookie(long wrb_ctx, boolean enable, Class wrbExceptionClass) throws WRBSessionException;

    /**
     * Provide the interface to the native setIdleTime function.
     */
    protected native void wrbSetIdleTime(long wrb_ctx, int idleTime, Class wrbExceptionClass) throws WRBSessionException;

    /**
     * Provide the interface to the native getIdleTime function.
     */
    protected native int wrbGetIdleTime(long wrb_ctx, Class wrbExceptionClass) throws WRBSessionException;
}
