/*
 * Gives static access to the native WRB context and sets up per-request state. getWRBContext turns
 * a zero native handle into WRBNotRunningException. getNDWContext caches a second handle derived
 * from that context, or a new one when no context is available. initRequest copies the current
 * HTTP request's CGI variables into system properties prefixed "CGI.".
 */
package oracle.owas.wrb;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import oracle.owas.wrb.services.http.HTTP;

/**
 * This class is used to implement the WRB "Framework".
 *
 * @see WRB
 */

public class WRBPeer
{

  private static long ndwContext;
  private static Hashtable cgiEnvs;

  static
  {
      System.loadLibrary("jwrb40");
  }

  /**
     * Gets the current WRB context.
     */
    public static long getWRBContext()  throws WRBNotRunningException
    {
        long c = ojsGetWRBContext();
        if ( c == 0 )
          throw new WRBNotRunningException("WRB not running");
        return c;
    }

  public static synchronized long getNDWContext()
  {
    // Zero means not yet fetched; after that the cached handle is returned even if the WRB context
    // changes.
    if(ndwContext == 0)
    {
        try
        {
          ndwContext = nGetWRBNDWContext(getWRBContext()); 
        }
        catch(WRBNotRunningException exc)
        {
          ndwContext = nGetNewNDWContext();
        }
    }
    return ndwContext;
  }
  
  public static synchronized void initRequest() 
  {
    setCGIEnvironments();
  }
	
  private static synchronized void setCGIEnvironments() {
    // WORKAROUND: update Java-environments with CGI-env
    Hashtable newEnvs;
    Object key;
    Properties p = System.getProperties();
    
    // cleanup the old envs
    if (cgiEnvs != null) {
      // Drops the earlier request's CGI.* keys first, so a variable sent last time but absent now,
      // say CGI.QUERY_STRING, isn't left behind.
      for (Enumeration en = cgiEnvs.keys(); en.hasMoreElements(); ) {
        //$JL-SYNC_ON_UNRKNOWN_OBJECT$
        p.remove("CGI." + en.nextElement());
      }
    }
    newEnvs = HTTP.getRequest().getCGIEnvironments();
    for (Enumeration en = newEnvs.keys(); en.hasMoreElements(); ) {
      key = en.nextElement();
      //$JL-SYNC_ON_UNRKNOWN_OBJECT$
      p.put("CGI." + key, newEnvs.get(key));
    }
    // current envs
    cgiEnvs = newEnvs;
  }

  private native static long ojsGetWRBContext();
  private native static long nGetWRBNDWContext(long wrb_ctx) throws WRBNotRunningException;
  private native static long nGetNewNDWContext();
} // class WRBPeer
