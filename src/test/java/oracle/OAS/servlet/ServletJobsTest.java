/*
 * Starts a front door once for the class, with one application whose class directory is this
 * test's own, then drives servlets nested here through HTTP requests and asserts on status,
 * headers and body text. Configuration keys supply Conf's init arguments, a MIME type and two
 * directory maps. The front door's log file is read back to check log entries. freeCaches instead
 * starts a separate host JVM, so that ending it can be observed.
 */
package oracle.OAS.servlet;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.FrontDoor;

/**
 * The servlet jobs (20, 22, 24, 25) through the front door, on servlets of this class.
 */
public class ServletJobsTest
{
  /**
   * Servlet names are nested class names, so P + "Echo" reaches the class ending in "$Echo".
   */
  static final String P = "/jobs/" + ServletJobsTest.class.getName() + "$";

  @BeforeClass public static void start() throws Exception
  {
    // The initArgs value "greeting=hi,who=a=b" is expected to give who the value "a=b", so only
    // the first '=' of each pair splits it. The cartridge name appears in log entries as "[
    // jobcart]".
    FrontDoor.start("[APPLICATION.jobs.JAVA]\nvirtualPath = /jobs\ncartridge = jobcart\n"
      + "dir = " + ServletJobsTest.class.getProtectionDomain().getCodeSource().getLocation().getPath() + "\n"
      + "Servlet." + Conf.class.getName() + ".initArgs = greeting=hi,who=a=b\n"
      + "[MIMETYPES]\ngif = image/gif\n[DIRMAPS]\n/ = /srv/root/\n/docs = /srv/docs\n");
  }

  /**
   * Reads the whole log file the front door writes, for substring checks.
   */
  static String log() throws IOException
  {
    return new String(Files.readAllBytes(FrontDoor.log.toPath()));
  }

  @AfterClass public static void stop()
  {
    FrontDoor.stop();
  }

  public static class Echo extends HttpServlet
  {
    protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException
    {
      r.setContentType("text/plain");
      // The request header is asked for in lower case, while the test sends "X-Test". The echo
      // only works if header names match without regard to case.
      r.setHeader("X-Seen", q.getHeader("x-test"));
      // The parsed If-Modified-Since value is written back, so the test sees both how it was read
      // and how it was formatted.
      r.setDateHeader("X-Date", q.getDateHeader("If-Modified-Since"));
      r.addCookie(new Cookie("k", "v"));
      PrintWriter w = r.getWriter();
      // getContentLength is -1 for a GET without a body, and 9 for the POST body "a=3&b=%41".
      w.println(q.getMethod() + " " + q.getRequestURI() + " " + q.getServletPath() + " " + q.getPathInfo()
        + " " + q.getQueryString() + " " + q.getContentLength());
      String[] a = q.getParameterValues("a");
      // On a form POST the parameters come from the body, yet readLine still returns the raw body
      // "a=3&b=%41".
      w.println((a == null ? null : Arrays.asList(a)) + " " + q.getParameter("b") + " " + q.getReader().readLine());
      // The identity hash is printed last, without a newline, so it ends up as line three.
      w.print(System.identityHashCode(this));
    }
  }

  public static class Act extends HttpServlet
  {
    protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException
    {
      if (q.getPathInfo().equals("/error"))
        r.sendError(403, "go away");
      else if (q.getPathInfo().equals("/redirect"))
        r.sendRedirect("http://127.0.0.1/elsewhere");
      else
      {
        r.setStatus(201);
        // The bytes are written with no charset conversion. The test reads them back as "ok"
        // followed by é.
        r.getOutputStream().write(new byte[] { 'o', 'k', (byte) 0xe9 });
      }
    }
  }

  public static class Single extends HttpServlet implements SingleThreadModel
  {
    protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException
    {
      // The 500 ms sleep keeps this instance busy, so a second request arriving meanwhile needs
      // another instance.
      try { Thread.sleep(500); } catch (InterruptedException e) {}
      r.getWriter().print(System.identityHashCode(this));
    }
  }

  /** job 20: parameters, headers, URI, path info, body; headers, cookies, writer, stream, status */
  @Test public void runServlet() throws Exception
  {
    // The query carries a repeated a, an encoded "&" (%26) and a "+" for a space, to test
    // decoding.
    HttpURLConnection c = FrontDoor.request("GET", P + "Echo/x/y?a=1&a=%262&b=c+d", null, "X-Test", "seen",
      "Accept-Charset", "utf-8;q=0.9, iso-8859-1", "If-Modified-Since", "Sun, 06 Nov 1994 08:49:37 GMT");
    // dates are read and written in English whatever the server's locale
    Locale locale = Locale.getDefault();
    // The request is sent and its answer read inside getResponseCode, so the German default is in
    // force while the date is handled. The finally block restores the default for the other tests.
    Locale.setDefault(Locale.GERMANY);
    try {
      assertEquals(200, c.getResponseCode());
    } finally {
      Locale.setDefault(locale);
    }
    // The formatted date uses English names and dashes, "06-Nov-1994".
    assertEquals("Sun, 06-Nov-1994 08:49:37 GMT", c.getHeaderField("X-Date"));
    assertEquals("text/plain", c.getHeaderField("Content-type"));
    assertEquals("seen", c.getHeaderField("X-Seen"));
    assertEquals("k=v", c.getHeaderField("Set-Cookie"));
    String[] l = FrontDoor.body(c).split("\n");
    // getQueryString is returned undecoded, while the parameters on the next line are decoded.
    assertEquals("GET " + P + "Echo/x/y " + P + "Echo /x/y a=1&a=%262&b=c+d -1", l[0]);
    // a decodes to "1" and "&2", and b's "+" to a space. readLine is null because a GET has no
    // body.
    assertEquals("[1, &2] c d null", l[1]);
    String id = l[2];
    l = FrontDoor.body(FrontDoor.request("POST", P + "Echo", "a=3&b=%41")).split("\n");
    assertEquals("POST " + P + "Echo " + P + "Echo null null 9", l[0]);
    assertEquals("[3] A a=3&b=%41", l[1]);
    // The same identity hash as the GET shows that one Echo instance served both requests.
    assertEquals(id, l[2]);
    l = FrontDoor.body(FrontDoor.request("PUT", P + "Echo", "plain text", "Content-Type", "text/plain")).split("\n");
    // A text/plain body is not parsed into parameters, so a and b are null and the body reads back
    // whole.
    assertEquals("null null plain text", l[1]);
    // the query and the path info are the ends of the URI
    assertEquals("GET " + P + "Echo/page1 " + P + "Echo /page1 1 -1", FrontDoor.get(P + "Echo/page1?1").split("\n")[0]);
    // A path info equal to the application's virtual path "/jobs" is still reported as path info.
    assertEquals("GET " + P + "Echo/jobs " + P + "Echo /jobs null -1", FrontDoor.get(P + "Echo/jobs").split("\n")[0]);

    c = FrontDoor.request("GET", P + "Act/error", null);
    assertEquals(403, c.getResponseCode());
    assertTrue(FrontDoor.body(c).contains("go away"));
    c = FrontDoor.request("GET", P + "Act/redirect", null);
    assertEquals(302, c.getResponseCode());
    assertEquals("http://127.0.0.1/elsewhere", c.getHeaderField("Location"));
    c = FrontDoor.request("GET", P + "Act/stream", null);
    assertEquals(201, c.getResponseCode());
    assertEquals("ok\u00e9", FrontDoor.body(c));
  }

  /** job 20: a SingleThreadModel servlet serves two requests at once with two instances */
  @Test public void singleThreadModel() throws Exception
  {
    // A one-element array carries the other thread's response out of its run method.
    final String[] other = new String[1];
    Thread t = new Thread() {
      public void run()
      {
        try { other[0] = FrontDoor.get(P + "Single"); } catch (Exception e) {}
      }
    };
    t.start();
    // The 100 ms head start lets the other thread's request enter Single and begin its 500 ms
    // sleep first.
    Thread.sleep(100);
    String one = FrontDoor.get(P + "Single");
    t.join();
    assertNotNull(other[0]);
    // Different identity hashes show that a second instance served the overlapping request.
    assertNotEquals(one, other[0]);
  }

  public static class Conf extends HttpServlet
  {
    protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException
    {
      javax.servlet.ServletContext x = getServletContext();
      // Each call appends "1" to the context attribute n: the first call sets "1", the second
      // makes it "11".
      x.setAttribute("n", x.getAttribute("n") == null ? "1" : x.getAttribute("n") + "1");
      x.log("conf ran");
      // The MIME type follows the last extension, "gif", despite the dots earlier in the path.
      // getRealPath uses the "/docs" map. The path info "/x.html" translates through the "/" map
      // to "/srv/root/x.html". Any path under /jobs gives this same context, while "/nowhere"
      // gives null.
      r.getWriter().println(getInitParameter("greeting") + " " + getInitParameter("who") + " " + x.getMimeType("/v1.2/my.photo.gif")
        + " " + x.getRealPath("/docs/a/b.html") + " " + q.getPathTranslated() + " " + x.getAttribute("n")
        + " " + (x.getContext("/jobs/Other") == x) + " " + x.getContext("/nowhere"));
    }
  }

  /** job 22: init args from the configuration, MIME types, real and translated paths, context */
  @Test public void initArgsAndContext() throws Exception
  {
    // The first call sets n to "1", so the asserted call sees "11".
    FrontDoor.get(P + "Conf");
    assertEquals("hi a=b image/gif /srv/docs/a/b.html /srv/root/x.html 11 true null\n", FrontDoor.get(P + "Conf/x.html"));
    assertTrue(log().contains("[ jobcart] : conf ran"));
  }

  public static class Fail extends HttpServlet
  {
    protected void service(HttpServletRequest q, HttpServletResponse r) throws ServletException
    {
      throw new ServletException("boom");
    }
  }

  /** job 24: a failing servlet gives the error page and a log entry */
  @Test public void errorPage() throws Exception
  {
    // The page is passed as the message, so a failure shows what was returned.
    String page = FrontDoor.get(P + "Fail");
    assertTrue(page, page.contains("<H2>A Servlet Error Occurred</H2>"));
    assertTrue(page.contains("a problem specific to the servlet being invoked"));
    assertTrue(log().contains("boom:javax.servlet.ServletException: boom"));
  }

  public static class Gone extends HttpServlet
  {
    /**
     * Gone overrides no request method, so a GET gets 405, but it still loads the servlet into the
     * cache.
     */
    public void destroy()
    {
      System.err.println("destroyed");
    }
  }

  /** job 25: ending the front door frees the caches, which destroys the cached servlets */
  @Test public void freeCaches() throws Exception
  {
    File conf = File.createTempFile("host", ".conf");
    conf.deleteOnExit();
    Files.write(conf.toPath(), ("[APPLICATION.jobs.JAVA]\nvirtualPath = /jobs\ndir = "
      + ServletJobsTest.class.getProtectionDomain().getCodeSource().getLocation().getPath() + "\n").getBytes());
    // The child host gets its own config and port 0. Its stderr is merged into stdout so the
    // "destroyed" line can be read.
    Process host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.library.path="
      + System.getProperty("java.library.path"), "-Dowas.config=" + conf, "-Dstandin.port=0", "-cp",
      System.getProperty("java.class.path"), "standin.Host").redirectErrorStream(true).start();
    BufferedReader out = new BufferedReader(new InputStreamReader(host.getInputStream()));
    // The first output line ends in the port. The greedy ".*:" strips everything through the last
    // colon.
    URL gone = new URL("http://127.0.0.1:" + out.readLine().replaceFirst(".*:", "") + P + "Gone");
    assertEquals(405, ((HttpURLConnection) gone.openConnection()).getResponseCode());
    // destroy asks for normal termination rather than a forced kill, so the host can run its
    // ending and free its caches.
    host.toHandle().destroy();
    // Reads the child's remaining output until it exits.
    assertTrue(out.lines().anyMatch("destroyed"::equals));
  }
}
