/*
 * Starts a front door for the class with one application at /s whose session timeout is 5. Sess
 * reports the state of the session, and the test keeps the session cookie by hand between
 * requests. Sess also binds itself into the session, so its listener methods record binding events
 * in the static heard buffer. The test checks that buffer after removal, invalidation and timeout.
 */
package oracle.OAS.servlet.http;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.FrontDoor;

/**
 * Job 21, servlet sessions, through the front door: a servlet of this class, the client keeping
 * the session cookie by hand.
 */
public class SessionJobTest
{
  /**
   * P ends at the servlet's name, so path info is appended directly, as in P + "/new".
   */
  static final String P = "/s/" + SessionJobTest.class.getName() + "$Sess";
  /**
   * Shared by every instance and request, so the events of the whole test run accumulate in order.
   */
  static StringBuffer heard = new StringBuffer();

  @BeforeClass public static void start() throws Exception
  {
    FrontDoor.start("[APPLICATION.s.JAVA]\nvirtualPath = /s\nsessionTimeout = 5\n"
      + "dir = " + SessionJobTest.class.getProtectionDomain().getCodeSource().getLocation().getPath() + "\n");
  }

  @AfterClass public static void stop()
  {
    FrontDoor.stop();
  }

  public static class Sess extends HttpServlet implements HttpSessionBindingListener
  {
    protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException
    {
      Cookie[] k = q.getCookies();
      // A missing path info becomes the string "null", so the equals checks below need no null
      // test.
      String a = "" + q.getPathInfo();
      // Only "/new" may create a session. Other paths get the existing one, or null, which prints
      // "none".
      HttpSession s = q.getSession(a.equals("/new"));
      if (s == null)
      {
        r.getWriter().print("none");
        return;
      }
      if (a.equals("/new"))
      {
        s.putValue("v", "1");
        // Binding the servlet itself makes it the listener that hears of "l" being bound and later
        // unbound.
        s.putValue("l", this);
      }
      if (a.equals("/idle"))
        s.setMaxInactiveInterval(1);
      if (a.equals("/remove"))
        s.removeValue("l");
      // encodeURL adds the session segment only while the id has not come back by cookie, as the
      // assertions show.
      r.getWriter().print(s.isNew() + " " + s.getId() + " " + s.getValue("v") + " " + s.getMaxInactiveInterval() + " "
        + q.getRequestedSessionId() + " " + (k == null ? 0 : k.length) + " " + q.isRequestedSessionIdFromCookie() + " "
        + q.isRequestedSessionIdFromUrl() + " " + r.encodeURL(q.getServletPath() + "/get?y"));
      // The session is invalidated after the line is printed, so the response still shows it
      // alive.
      if (a.equals("/invalidate"))
        s.invalidate();
    }

    public void valueBound(HttpSessionBindingEvent e)
    {
      heard.append("bound " + e.getName() + ";");
    }

    public void valueUnbound(HttpSessionBindingEvent e)
    {
      heard.append("unbound " + e.getName() + ";");
    }
  }

  static HttpURLConnection get(String path, String id) throws Exception
  {
    // The extra cookie a=b makes the cookie count 2 when the session cookie is sent.
    return id == null ? FrontDoor.request("GET", path, null) : FrontDoor.request("GET", path, null, "Cookie", "a=b; SessionID=" + id);
  }

  /** job 21: a session made on one request is found on the next, by cookie and by URL; binding
      listeners hear of removal, invalidation and timeout, after which the session is gone */
  @Test public void sessions() throws Exception
  {
    HttpURLConnection c = get(P, null);
    assertEquals("none", FrontDoor.body(c));
    assertNull(c.getHeaderField("Set-Cookie"));

    c = get(P + "/new", null);
    // The encoded form puts "/$SessionID$<id>$" after the path and before the query.
    String b = FrontDoor.body(c), id = b.split(" ")[1], url = P + "/get/$SessionID$" + id + "$?y";
    assertEquals("SessionID=" + id + "; path=/", c.getHeaderField("Set-Cookie"));
    // New session, no requested id, no cookies, and the URL is encoded because the client has not
    // yet returned the cookie.
    assertEquals("true " + id + " 1 5 null 0 false false " + url, b);
    // Once the id arrives by cookie, encodeURL leaves the URL plain.
    assertEquals("false " + id + " 1 5 " + id + " 2 true false " + P + "/get?y", FrontDoor.body(get(P + "/get", id)));
    c = get(url, null);
    // Found by the URL segment, the session is not new, is reported as from the URL, and gets no
    // new Set-Cookie.
    assertEquals("false " + id + " 1 5 " + id + " 1 false true " + url, FrontDoor.body(c));
    assertNull(c.getHeaderField("Set-Cookie"));
    FrontDoor.body(get(P + "/remove", id));
    // Removing "l" fires valueUnbound after the valueBound from its binding.
    assertEquals("bound l;unbound l;", heard.toString());

    id = FrontDoor.body(get(P + "/new", null)).split(" ")[1];
    FrontDoor.body(get(P + "/invalidate", id));
    assertEquals("none", FrontDoor.body(get(P + "/get", id)));
    id = FrontDoor.body(get(P + "/new", null)).split(" ")[1];
    // The interval drops from 5 to 1 second for this session.
    assertTrue(FrontDoor.body(get(P + "/idle", id)).startsWith("false " + id + " 1 1 "));
    // 1.5 s exceeds the 1 s interval, so the session times out.
    Thread.sleep(1500);
    assertEquals("none", FrontDoor.body(get(P + "/get", id)));
    // A second request still finds nothing, so the timed-out session is not brought back.
    assertEquals("none", FrontDoor.body(get(P + "/get", id)));
    // Three bound and unbound pairs: the removal, the invalidation and the timeout.
    assertEquals("bound l;unbound l;bound l;unbound l;bound l;unbound l;", heard.toString());
  }
}
