/*
 * Runs classes that have a main method inside the server, through the HTTP front door, and checks
 * what each produces. Before any test, a class is written and compiled into a temporary directory
 * off the class path. The front door is then started with one application that maps /run/ to main
 * classes and names that directory. Each nested class here is reached as P plus its simple name.
 * What it prints to System.out becomes the response, headers first, and the tests compare the
 * decoded body, or the shared log for what goes elsewhere.
 */
package oracle.owas.wrb;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.Collections;

import javax.tools.ToolProvider;

import oracle.owas.rdio.RedirectOutputStream;
import oracle.owas.rdio.RedirectOutputStreamForWriter;
import oracle.owas.wrb.services.http.HTTP;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.FrontDoor;

/**
 * The jobs of plain classes run by the server (7, 8, 11, 17) through the front door: classes of
 * this test, and one compiled into a directory off the class path.
 */
public class PlainJobsTest
{
  /**
   * P plus "Req" spells the binary name of the nested class PlainJobsTest$Req under the /run/
   * virtual path.
   */
  static final String P = "/run/" + PlainJobsTest.class.getName() + "$";

  @BeforeClass public static void start() throws Exception
  {
    File dir = Files.createTempDirectory("plain").toFile();
    FileWriter w = new FileWriter(new File(dir, "Loaded.java"));
    w.write("public class Loaded {\n"
      + "  public static void main(String[] a) throws Exception {\n"
      + "    oracle.owas.wrb.WRB.setClientContext(\"client\");\n"
      + "    oracle.owas.rdio.WRBDiagnostic.setProperty(\"d\", \"v\");\n"
      + "    System.out.println(\"alone \" + oracle.owas.loader.WRBThreadMgr.dumpMainThread());\n"
      + "    Thread t = new oracle.owas.wrb.WRBRunnable(new Runnable() { public void run() {\n"
      + "      System.out.println(oracle.owas.wrb.WRB.getClientContext() + \" \" + oracle.owas.rdio.WRBDiagnostic.getProperty(\"d\")\n"
      + "        + \" \" + (oracle.owas.loader.WRBThreadMgr.dumpMainThread() > 1)\n"
      + "        + \" \" + oracle.owas.wrb.services.http.HTTP.getRequest().getCGIEnvironment(\"REQUEST_METHOD\")); } });\n"
      + "    t.start();\n"
      + "    t.join();\n"
      + "  }\n}\n");
    w.close();
    // The compiler needs the classes Loaded refers to, and they are found wherever the class HTTP
    // was loaded from, a directory or a jar.
    String cp = HTTP.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    // With null streams the compiler reports on the standard streams, and 0 means it succeeded, so
    // a broken source fails the setup rather than a later request.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, "-d", dir.getPath(), dir + "/Loaded.java"));
    // The cartridge name given here is what Req reports through getCartridgeName, and the
    // application name comes from the section header.
    FrontDoor.start("[APPLICATION.plain.JAVA]\nvirtualPath = /run/\ncartridge = plaincart\nkind = main\ndir = " + dir + "\n");
  }

  @AfterClass public static void stop()
  {
    FrontDoor.stop();
  }

  public static class Req
  {
    public static void main(String[] a)
    {
      HTTP h = HTTP.getRequest();
      // The extra newline ends the header block, so Content-type becomes a response header and
      // only the following lines form the body.
      System.out.println("Content-type: text/plain\n");
      System.out.println(h.getCGIEnvironment("REQUEST_METHOD") + " " + h.getCGIEnvironment("PATH_INFO") + " "
        + h.getCGIEnvironment("SCRIPT_NAME") + " " + h.getHeader("X-Test") + " " + System.getProperty("CGI.QUERY_STRING"));
      System.out.println(h.getURLParameter("a") + " " + h.getURLParameters().get("b") + " " + new String(h.getURLParameterContent()));
      System.out.println(h.getApplicationName() + " " + h.getCartridgeName());
    }
  }

  /** job 7: CGI variables, headers, URL and form parameters, content, names, CGI.* properties */
  @Test public void requestData() throws Exception
  {
    // The %26 and + in the query come back decoded as & and a space through the parameter getters,
    // while CGI.QUERY_STRING and the parameter content keep them raw.
    HttpURLConnection c = FrontDoor.request("GET", P + "Req/x?a=%26x&b=2+3", null, "X-Test", "t");
    assertEquals(200, c.getResponseCode());
    assertEquals("text/plain", c.getHeaderField("Content-type"));
    // P.substring(5) drops the five characters of "/run/", so PATH_INFO is the rest of the path
    // behind the virtual path and SCRIPT_NAME is /run.
    assertEquals("GET /" + P.substring(5) + "Req/x /run t a=%26x&b=2+3\n&x 2 3 a=%26x&b=2+3\nplain plaincart\n",
      FrontDoor.body(c));
    String[] l = FrontDoor.body(FrontDoor.request("POST", P + "Req?b=9", "a=1&b=%2B")).split("\n");
    // l[1] is the parameter line. For a POST, a and b come from the body, where %2B decodes to +,
    // not from the b=9 in the query, and the content is the raw body.
    assertEquals("1 + a=1&b=%2B", l[1]);
  }

  public static class Nego
  {
    public static void main(String[] a) throws Exception
    {
      HTTP h = HTTP.getRequest();
      System.out.println(Collections.list(h.getAcceptLanguages()) + " " + h.getPreferredAcceptLanguage() + " "
        + h.getAcceptLanguage("de") + " " + Collections.list(h.getAcceptCharsets()) + " " + h.getPreferredAcceptCharset());
      System.out.print("[" + h.getLogin() + "][" + h.getPassword() + "]" + h.getCGIEnvironment("REMOTE_USER"));
    }
  }

  /** job 8: accepted languages and charsets in rank order, basic-auth login and password */
  @Test public void negotiation() throws Exception
  {
    // Languages rank by q value, with a missing q counting as highest, and equal values keep
    // header order, which puts fr before it; charsets follow the same rule.
    assertEquals("[en-US, de, fr, it] en-US de [utf-8, iso-8859-1] utf-8\n[scott][tiger]scott",
      FrontDoor.get(P + "Nego", "Accept-Language", "fr;q=0.5, en-US, de; q=0.8, it;q=0.5",
        "Accept-Charset", "iso-8859-1;q=0.2, utf-8", "Authorization", "Basic c2NvdHQ6dGlnZXI="));
    // Without headers the preferred language falls back to en and the charset to iso-8859-1,
    // getAcceptLanguage still answers de, and login, password and REMOTE_USER are null.
    assertEquals("[] en de [] iso-8859-1\n[null][null]null", FrontDoor.get(P + "Nego"));
    // Latin-1 bytes j\xf6rg:p\xe4ss; System.out writes the default charset
    assertTrue(new String(FrontDoor.get(P + "Nego", "Authorization", "Basic avZyZzpw5HNz").getBytes("ISO-8859-1"))
      .contains("[j\u00f6rg][p\u00e4ss]"));
    // a header the listener can't decode still runs the class, whose getLogin reports it
    FrontDoor.get(P + "Nego", "Authorization", "Basic ab!cde");
    // FrontDoor creates the log only once per JVM, so this searches everything logged during the
    // run, not just this request.
    assertTrue(new String(Files.readAllBytes(FrontDoor.log.toPath())).contains("invalid character found in decode"));
  }

  public static class Out
  {
    public static void main(String[] a) throws Exception
    {
      System.out.print("out ");
      new PrintStream(new RedirectOutputStream()).print("stream ");
      WRBWriter w = new WRBWriter(WRB.getWRBContext());
      w.println("writer");
      OutputStream o = new RedirectOutputStreamForWriter(WRB.getWRBContext());
      o.close();
      // The stream was closed just above, so the write throws and its message lands in the body,
      // as the expected text shows.
      try { o.write('x'); } catch (IOException e) { System.out.println(e.getMessage()); }
      System.err.println("to the error console");
    }
  }

  /** job 11: System.out, RedirectOutputStream and WRBWriter to the client, System.err to the log */
  @Test public void output() throws Exception
  {
    assertEquals("out stream writer\nThis stream is already closed\n", FrontDoor.get(P + "Out"));
    assertTrue(new String(Files.readAllBytes(FrontDoor.log.toPath())).contains("to the error console\n"));
  }

  /** job 17: a class loaded from a directory, threads, the client context, diagnostics */
  @Test public void loadingAndThreads() throws Exception
  {
    // dumpMainThread gives 1 before the WRBRunnable thread starts and more than 1 inside it. That
    // thread also sees the client context, the diagnostic property and the request held by the
    // main thread.
    assertEquals("alone 1\nclient v true GET\n", FrontDoor.get("/run/Loaded"));
  }
}
