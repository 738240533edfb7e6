/*
 * Stand-in for the server's session store, behind the session natives of jsess40 (WRBSession),
 * jws40 (JWebSession) and jservletn40 (HttpSession; ServletRequest.getSessionInfo and
 * setUseCookie; ServletUtil.rewriteURL). The server makes the session ids and
 * keeps for each its maximum idle time (seconds, 0 = never) and its last use. A request carries
 * its id in the cookie SessionID or in the URL segment /$SessionID$<id>$, which the front door
 * takes out of the path before it routes the request. A new id goes back to the client in a
 * SessionID cookie (unless the request turned cookies off), and into the URLs the code encodes
 * while the client does not send it back in that cookie. For an application whose section says
 * "session = true" the server starts a session for a request that has none when WRBSession asks
 * whether the request is in session; a WRB session that stays idle longer than its idle time ends.
 */
package standin;

import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.Headers;

import oracle.OAS.servlet.ServletRequest;
import oracle.owas.session.WRBSession;

public class Sessions
{
  /** session id to its Id */
  private static Hashtable ids = new Hashtable();
  private static SecureRandom random = new SecureRandom();
  private static Pattern segment = Pattern.compile("/\\$SessionID\\$([^/$]*)\\$");

  private static class Id
  {
    int idle;
    long used = System.currentTimeMillis();
  }

  /** the front door: the path without its session segment, whose id the request then carries */
  static String carried(Context c, String path)
  {
    Matcher m = segment.matcher(path);
    if (!m.find())
      return path;
    c.urlSession = m.group(1);
    return path.substring(0, m.start()) + path.substring(m.end());
  }

  /** the front door: the cookie of an id given to the request, unless cookies were turned off */
  static void answer(Context c, Headers h)
  {
    if (c.newSession != null && c.cookies && ids.containsKey(c.newSession))
      h.add("Set-Cookie", "SessionID=" + c.newSession + "; path=/");
  }

  /** the id given to the request, else the one its URL or its cookie carries */
  private static String id(Context c)
  {
    return c.newSession != null ? c.newSession : c.urlSession != null ? c.urlSession : cookie(c);
  }

  private static String cookie(Context c)
  {
    String h = (String) c.cgi.get("HTTP_COOKIE");
    for (StringTokenizer t = new StringTokenizer(h == null ? "" : h, ";"); t.hasMoreTokens(); )
    {
      String p = t.nextToken().trim();
      if (p.startsWith("SessionID="))
        return p.substring(10);
    }
    return null;
  }

  /** the request's session id if the store holds it, else null */
  static String getSessId(long wrb)
  {
    return held(Context.get(wrb), false);
  }

  static String createSessId(long wrb)
  {
    Context c = Context.get(wrb);
    String id = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
    ids.put(id, new Id());
    c.newSession = id;
    return id;
  }

  static int destroySessId(long wrb, String id)
  {
    return ids.remove(id) == null ? -1 : 0;
  }

  static int getIdleTime(long wrb, String id)
  {
    Id s = (Id) ids.get(id);
    return s == null ? 0 : s.idle;
  }

  static int setIdleTime(long wrb, String id, int seconds)
  {
    Id s = (Id) ids.get(id);
    if (s == null)
      return -1;
    s.idle = seconds;
    return 0;
  }

  /** the session timeout of the application serving the request, 0 when none is configured */
  static int getConfigTimeOut()
  {
    Context c = Context.current();
    String t = c == null ? null : Host.appValue(c.app, "sessionTimeout");
    return t == null ? 0 : Integer.parseInt(t);
  }

  /** JWebSession: null when the request has no session */
  static String rewriteUrl(long wrb, String url)
  {
    String id = getSessId(wrb);
    return id == null ? null : encode(Context.get(wrb), id, url);
  }

  /** ServletResponse.encodeURL: unchanged when the request has no session */
  static String rewriteURL(long wrb, String url)
  {
    String id = getSessId(wrb);
    return id == null ? url : encode(Context.get(wrb), id, url);
  }

  /** the URL with the session segment at the end of its path, unless the id came in a cookie */
  private static String encode(Context c, String id, String url)
  {
    if (c.cookies && id.equals(cookie(c)))
      return url;
    int e = url.length();
    if (url.indexOf('#') >= 0)
      e = url.indexOf('#');
    if (url.indexOf('?') >= 0 && url.indexOf('?') < e)
      e = url.indexOf('?');
    return url.substring(0, e) + "/$SessionID$" + id + "$" + url.substring(e);
  }

  /** ServletRequest: the session segment the URL carried, or null */
  static String getSessionInfo(ServletRequest o)
  {
    Context c = Context.current();
    return c == null || c.urlSession == null ? null : "$SessionID$" + c.urlSession + "$";
  }

  static void setUseCookie(ServletRequest o, boolean on)
  {
    Context.current().cookies = on;
  }

  /** the request's session id if the store holds it, else null; with expire, one idle too long ends */
  private static String held(Context c, boolean expire)
  {
    String id = c == null ? null : id(c);
    Id s = id == null ? null : (Id) ids.get(id);
    if (s == null)
      return null;
    long now = System.currentTimeMillis();
    if (expire && s.idle > 0 && now - s.used > s.idle * 1000L)
    {
      ids.remove(id);
      return null;
    }
    s.used = now;
    return id;
  }

  /** the request's WRB session id, or the exception of the class WRBSession gives */
  private static String in(long wrb, Class ex) throws Exception
  {
    String id = held(Context.get(wrb), true);
    if (id == null)
      throw (Exception) ex.getConstructor(new Class[] { String.class }).newInstance(new Object[] { "The WRB session has ended" });
    return id;
  }

  static boolean wrbIsInSession(WRBSession o, long wrb)
  {
    Context c = Context.get(wrb);
    if (c != null && held(c, true) == null && "true".equals(Host.appValue(c.app, "session")))
      createSessId(wrb);
    return held(c, true) != null;
  }

  static boolean wrbSessionExists(WRBSession o, long wrb, Class ex)
  {
    return held(Context.get(wrb), true) != null;
  }

  static String wrbGetSessionID(WRBSession o, long wrb, Class ex) throws Exception
  {
    return in(wrb, ex);
  }

  static void wrbSessionTerm(WRBSession o, long wrb, Class ex) throws Exception
  {
    ids.remove(in(wrb, ex));
  }

  static void wrbSetCookie(WRBSession o, long wrb, boolean enable, Class ex) throws Exception
  {
    in(wrb, ex);
    Context.get(wrb).cookies = enable;
  }

  static void wrbSetIdleTime(WRBSession o, long wrb, int idle, Class ex) throws Exception
  {
    ((Id) ids.get(in(wrb, ex))).idle = idle;
  }

  static int wrbGetIdleTime(WRBSession o, long wrb, Class ex) throws Exception
  {
    return ((Id) ids.get(in(wrb, ex))).idle;
  }

  static String wrbEncodeURL(WRBSession o, long wrb, String url, Class ex) throws Exception
  {
    return encode(Context.get(wrb), in(wrb, ex), url);
  }
}
