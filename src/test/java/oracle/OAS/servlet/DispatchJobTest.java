/*
 * Runs servlets nested in this test behind a front door started once for the class, with one
 * application at /disp and a directory map whose root is a temporary folder holding note.txt. Show
 * prints its identity hash, the request's URI parts and the three include attributes as one line.
 * Fwd and Inc dispatch to Show and to the file, and the tests compare the text the front door
 * returns. Show's first token is its identity hash, so a repeated token across requests shows that
 * one instance served them.
 */
package oracle.OAS.servlet;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.FrontDoor;

/**
 * Job 23 through the front door: forward and include between servlets of this class, and a file
 * from the configuration's directory map.
 */
public class DispatchJobTest
{
  /**
   * Servlets are reached by the binary name of the nested class, so P + "Show" names the class
   * ending in "$Show".
   */
  static final String P = "/disp/" + DispatchJobTest.class.getName() + "$";

  @BeforeClass public static void start() throws Exception
  {
    // createTempFile reserves a unique name; deleting the file and making a directory under that
    // name gives a fresh folder for the directory map.
    File docs = File.createTempFile("docs", "");
    docs.delete();
    docs.mkdir();
    docs.deleteOnExit();
    File f = new File(docs, "note.txt");
    f.deleteOnExit();
    FileWriter w = new FileWriter(f);
    w.write("a static note\n");
    w.close();
    // The dir key is this test's class root, so the nested servlets can be loaded. The map's
    // trailing slash makes "/note.txt" resolve to the note inside docs.
    FrontDoor.start("[APPLICATION.disp.JAVA]\nvirtualPath = /disp\n"
      + "dir = " + DispatchJobTest.class.getProtectionDomain().getCodeSource().getLocation().getPath() + "\n"
      + "[DIRMAPS]\n/ = " + docs.getPath() + "/\n");
  }

  @AfterClass public static void stop()
  {
    FrontDoor.stop();
  }

  public static class Show extends HttpServlet
  {
    protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException
    {
      // Values that are absent print as "null". Outside an include, all three include attributes
      // do.
      r.getWriter().println(System.identityHashCode(this) + " " + q.getRequestURI() + " " + q.getServletPath() + " "
        + q.getPathInfo() + " " + q.getQueryString() + " " + q.getAttribute("javax.servlet.include.servlet_path") + " "
        + q.getAttribute("javax.servlet.include.path_info") + " " + q.getAttribute("javax.servlet.include.query_string"));
    }
  }

  public static class Fwd extends HttpServlet
  {
    protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException, ServletException
    {
      // On "/late" the writer is taken and written to before the forward, which the test expects
      // to be refused.
      if (q.getPathInfo().equals("/late"))
      {
        PrintWriter w = r.getWriter();
        w.println("first");
        try
        {
          // The forward is expected to throw IllegalStateException here. The catch writes
          // "refused" to the same writer, after "first".
          q.getRequestDispatcher(P + "Show").forward(q, r);
        }
        catch (IllegalStateException e)
        {
          w.println("refused");
        }
      }
      else
        q.getRequestDispatcher(P + "Show/x/y?a=1").forward(q, r);
    }
  }

  public static class Inc extends HttpServlet
  {
    protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException, ServletException
    {
      PrintWriter w = r.getWriter();
      w.println("before");
      // During the include, Show still reports Inc's own URI, servlet path, path info and query.
      // Only the include attributes carry Show, /in and b=2.
      q.getRequestDispatcher(P + "Show/in?b=2").include(q, r);
      // The context's dispatcher resolves "/note.txt" through the directory map, so the file's
      // text is copied into the response.
      getServletContext().getRequestDispatcher("/note.txt").include(q, r);
      // After both includes the request again reports Inc's own path info and query, /mine and
      // c=3.
      w.println("after " + q.getPathInfo() + " " + q.getQueryString());
    }
  }

  /** job 23: forward with path info and a query, include of a servlet and a file, one instance */
  @Test public void forwardAndInclude() throws Exception
  {
    // The identity hash from a plain request to Show is used to check that the forward and include
    // reach the same instance.
    String id = FrontDoor.get(P + "Show").split(" ")[0];
    // A forward replaces the URI, servlet path, path info and query with the target's, so Show
    // reports Show/x/y and a=1 rather than Fwd/own and c=3.
    assertEquals(id + " " + P + "Show/x/y " + P + "Show /x/y a=1 null null null\n", FrontDoor.get(P + "Fwd/own?c=3"));
    assertEquals("before\n" + id + " " + P + "Inc/mine " + P + "Inc /mine c=3 " + P + "Show /in b=2\n"
      + "a static note\nafter /mine c=3\n", FrontDoor.get(P + "Inc/mine?c=3"));
  }

  /** a forward after the servlet obtained its writer is refused; its output stays */
  @Test public void forwardAfterOutput() throws Exception
  {
    // Only the text written before the refused forward and the refusal itself reach the client.
    assertEquals("first\nrefused\n", FrontDoor.get(P + "Fwd/late"));
  }
}
