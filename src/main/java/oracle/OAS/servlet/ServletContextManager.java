/*
 * Caches one ServletContext per key and builds it on the first request, so synchronized callers
 * all share that one instance.
 */
package oracle.OAS.servlet;

import java.util.Hashtable;

public class ServletContextManager
{
  private static Hashtable contexts = null;

  public synchronized static ServletContext getServletContext(String key)
  {
    if ( contexts == null)
    {
      contexts = new Hashtable();
    }
    // A null key makes the Hashtable throw NullPointerException.
    ServletContext ctx = (ServletContext)contexts.get(key);
    if ( ctx == null)
    {
      ctx = new ServletContext(key);
      contexts.put(key,ctx);
    }
    return ctx;
  }
}
