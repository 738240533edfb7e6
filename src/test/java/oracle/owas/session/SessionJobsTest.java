/*
 * Starts a front door with two applications over this test's class directory: /wrb, where the
 * server puts requests in session, and /web, where it does not. Wrb and Web are plain classes
 * whose main prints session state to standard output, which becomes the response body. The tests
 * carry the session id by cookie or by URL segment and follow it through idle timeout and ending.
 */
package oracle.owas.session;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;

import oracle.oas.session.SessionUnbindingEvent;
import oracle.oas.session.SessionUnbindingListener;
import oracle.owas.wrb.services.http.HTTP;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.FrontDoor;

/**
 * Jobs 13 and 14, WRB and web sessions, through the front door: plain classes of this test, in an
 * application whose requests the server puts in session (/wrb) and one where it does not (/web).
 */
public class SessionJobsTest
{
  /**
   * Classes are named by their nested binary names, so C + "Wrb" reaches the class ending in
   * "$Wrb".
   */
  static final String C = SessionJobsTest.class.getName() + "$";

  @BeforeClass public static void start() throws Exception
  {
    // "kind = main" makes requests run a class's main. Both applications share this setting and
    // directory.
    String dir = "kind = main\ndir = " + SessionJobsTest.class.getProtectionDomain().getCodeSource().getLocation().getPath() + "\n";
    FrontDoor.start("[APPLICATION.wrb.JAVA]\nvirtualPath = /wrb\nsession = true\n" + dir
      + "[APPLICATION.web.JAVA]\nvirtualPath = /web\n" + dir);
  }

  @AfterClass public static void stop()
  {
    FrontDoor.stop();
  }

  public static class Wrb
  {
    public static void main(String[] x) throws Exception
    {
      // The query string selects the action. "" + null turns a missing query into "null".
      String a = "" + HTTP.getRequest().getCGIEnvironment("QUERY_STRING");
      WRBSession s;
      // Outside a session the constructor throws, which prints "none".
      try { s = new WRBSession(); } catch (WRBNotInSessionException e) { System.out.print("none"); return; }
      if (a.equals("nocookie"))
        s.setCookie(false);
      if (a.equals("idle"))
        s.setIdleTime(1);
      System.out.print(s.exists() + " " + s.getSessionID() + " " + s.getIdleTime() + " " + s.encodeURL("x?y"));
      if (a.equals("end"))
      {
        s.sessionEnd();
        System.out.print(" " + s.exists());
        // After sessionEnd, getSessionID is expected to throw, which prints " ended".
        try { s.getSessionID(); } catch (WRBSessionException e) { System.out.print(" ended"); }
      }
    }
  }

  static HttpURLConnection get(String path, String id) throws Exception
  {
    return id == null ? FrontDoor.request("GET", path, null) : FrontDoor.request("GET", path, null, "Cookie", "SessionID=" + id);
  }

  static String cookie(HttpURLConnection c)
  {
    String k = c.getHeaderField("Set-Cookie");
    // "SessionID=" is 10 characters, so the substring is the id up to the first ';'.
    return k == null ? null : k.substring(10, k.indexOf(';'));
  }

  /** job 13: the server's session, by URL and cookie; id, idle time, URL encoding, end */
  @Test public void wrbSession() throws Exception
  {
    assertEquals("none", FrontDoor.get("/web/" + C + "Wrb"));
    // The /web application is not in session, so Wrb prints "none".
    HttpURLConnection c = get("/wrb/" + C + "Wrb?nocookie", null);
    String b = FrontDoor.body(c), id = b.split(" ")[1], seg = "/$SessionID$" + id + "$";
    assertNull(c.getHeaderField("Set-Cookie"));
    assertEquals("true " + id + " 0 x" + seg + "?y", b);
    // The URL segment finds the same session, and its idle time is set to 1.
    assertEquals("true " + id + " 1 x" + seg + "?y", FrontDoor.get("/wrb/" + C + "Wrb" + seg + "?idle"));
    Thread.sleep(1500);
    // The old id has idled out, so the segment gives a new session. Its id is taken from the new
    // Set-Cookie.
    c = get("/wrb/" + C + "Wrb" + seg, null);
    b = FrontDoor.body(c);
    id = cookie(c);
    assertEquals("true " + id + " 0 x/$SessionID$" + id + "$?y", b);
    assertFalse(b.contains(seg));
    // With the id sent by cookie, encodeURL leaves the URL plain. After the end, exists is false
    // and the id is gone.
    assertEquals("true " + id + " 0 x?y false ended", FrontDoor.body(get("/wrb/" + C + "Wrb?end", id)));
  }

  public static class Web implements SessionUnbindingListener
  {
    public static void main(String[] x) throws Exception
    {
      String a = "" + HTTP.getRequest().getCGIEnvironment("QUERY_STRING");
      JWebSession s;
      // Only "new" may create a session. Otherwise the exception's class name becomes the
      // response.
      try { s = JWebSession.getSession(a.equals("new")); } catch (Exception e) { System.out.print(e.getClass().getName()); return; }
      if (a.equals("new"))
        s.putValue("v", "1", new Web());
      if (a.equals("idle"))
        s.setMaxInactiveInterval(7);
      System.out.print(s.isNew() + " " + s.getId() + " " + s.getValue("v") + " " + s.getMaxInactiveInterval() + " " + s.encodeURL("x?y"));
      if (a.equals("destroy"))
        s.invalidate();
    }

    public void valueUnbound(SessionUnbindingEvent e)
    {
      System.out.print(" unbound");
    }
  }

  /** job 14: getSession, values, encodeURL, idle time, destroy */
  @Test public void webSession() throws Exception
  {
    String w = "/web/" + C + "Web";
    assertEquals("oracle.oas.session.SessionNotFoundException", FrontDoor.get(w));
    HttpURLConnection c = get(w + "?new", null);
    String b = FrontDoor.body(c), id = cookie(c), seg = "/$SessionID$" + id + "$";
    // A new session starts with an interval of 0, and its URL is encoded with the segment.
    assertEquals("true " + id + " 1 0 x" + seg + "?y", b);
    // Sent by cookie, the session is not new and the URL stays plain. The interval is now 7.
    assertEquals("false " + id + " 1 7 x?y", FrontDoor.body(get(w + "?idle", id)));
    // Found by the URL segment. Invalidation fires the listener, which adds " unbound" to the same
    // response.
    assertEquals("false " + id + " 1 7 x" + seg + "?y unbound", FrontDoor.get(w + seg + "?destroy"));
    // After invalidation the cookie finds no session.
    assertEquals("oracle.oas.session.SessionNotFoundException", FrontDoor.body(get(w, id)));
  }
}
