/*
 * Stand-in for the server's request broker and web listener (the front door). It listens on
 * 127.0.0.1 (port: system property standin.port, 8080 when unset) and takes the server
 * configuration file (system property owas.config) as ConfigProvider reads it, once a process:
 *
 *   [APPLICATION.<app>.JAVA]        one application, served under one URL prefix
 *   virtualPath = /shop             the URL prefix; the segment after it names the class to run
 *   dir = /srv/shop/classes         the directory the classes load from
 *   kind = servlet                  servlet (run by servletrunner) or main (a plain class's main)
 *   cartridge = shopcart            the cartridge name (the application name when left out)
 *   sessionTimeout = 1800           servlet session timeout in seconds
 *   session = true                  the server puts each request in a session (WRBSession)
 *   Servlet.<class>.initArgs = k1=v1,k2=v2   a servlet's init args (ServletConfig reads them)
 *   [MIMETYPES]                     file extension = MIME type
 *   [DIRMAPS]                       virtual directory = physical directory (for / ending in /)
 *
 * Each request gets a request context (Context), current on the serving thread. The answer is
 * what the code wrote (an optional CGI header block, then the body) with the status set through
 * ServletUtil. Error-console lines go to the host's log: the file named by system property
 * standin.log, else the host's standard error. stop(), and so ending the server, frees the servlet
 * caches.
 *
 * With system property standin.keystore (a keystore file, its password standin.keystorePassword,
 * default changeit) it listens for HTTPS too (port standin.httpsPort, 8443 when unset), with the
 * key of that keystore; a client may give a certificate, which must be one the keystore trusts.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import oracle.OAS.Services.ConfigProvider;
import oracle.OAS.servlet.ServletRequest;
import oracle.OAS.servlet.ServletResponse;
import oracle.OAS.servlet.servletrunner;
import oracle.owas.loader.WRBLoaderManager;
import oracle.owas.rdio.RedirectErrorStream;
import oracle.owas.rdio.RedirectOutputStream;
import oracle.owas.wrb.WRBPeer;

public class Host implements HttpHandler
{
  /** the configuration's sections by name, each a Hashtable of its keys and values */
  static Hashtable sections = new Hashtable();
  static int port;
  /** the host's log, and where output made outside any request goes */
  static PrintStream log = System.err, stdout = System.out;
  private static HttpServer server, secure;
  private static ExecutorService pool;
  private static servletrunner runner;
  private static WRBLoaderManager loader;

  public static void main(String[] args) throws Exception
  {
    start();
    // ending the server (Ctrl-C, SIGTERM) frees the servlet caches
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run()
      {
        Host.stop();
      }
    });
    System.out.println("listening on 127.0.0.1:" + port);
    Thread.currentThread().join();
  }

  public static synchronized int start() throws Exception
  {
    // ConfigProvider offers one value at a time; the host routes over all the sections
    Field all = ConfigProvider.class.getDeclaredField("sections");
    all.setAccessible(true);
    sections = (Hashtable) all.get(ConfigProvider.getCP());
    if (runner == null)
    {
      String f = System.getProperty("standin.log");
      log = f == null ? System.err : new PrintStream(new FileOutputStream(f, true), true);
      System.setOut(new PrintStream(new RedirectOutputStream(), true));
      System.setErr(new PrintStream(new RedirectErrorStream(), true));
      runner = new servletrunner();
      loader = new WRBLoaderManager();
    }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.port", 8080).intValue()), 0);
    port = server.getAddress().getPort();
    server.createContext("/", new Host());
    // requests run on non-daemon threads named main and the listener's own thread is a daemon,
    // as when the server ran the code on its main thread (WRBThreadMgr counts the others)
    pool = Executors.newCachedThreadPool(new ThreadFactory() {
      public Thread newThread(Runnable r)
      {
        Thread t = new Thread(r, "main");
        t.setDaemon(false);
        return t;
      }
    });
    server.setExecutor(pool);
    secure = System.getProperty("standin.keystore") == null ? null : https(System.getProperty("standin.keystore"));
    if (secure != null)
    {
      secure.createContext("/", new Host());
      secure.setExecutor(pool);
    }
    Thread t = new Thread() {
      public void run()
      {
        server.start();
        if (secure != null)
          secure.start();
      }
    };
    t.setDaemon(true);
    t.start();
    t.join();
    return port;
  }

  public static synchronized void stop()
  {
    server.stop(0);
    if (secure != null)
      secure.stop(0);
    pool.shutdown();
    runner.freeCaches();
  }

  /** an HTTPS listener that asks for a client certificate, with the keystore's key and trust */
  private static HttpsServer https(String keystore) throws Exception
  {
    char[] pw = System.getProperty("standin.keystorePassword", "changeit").toCharArray();
    KeyStore ks = KeyStore.getInstance(new File(keystore), pw);
    KeyManagerFactory k = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    k.init(ks, pw);
    TrustManagerFactory t = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    t.init(ks);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(k.getKeyManagers(), t.getTrustManagers(), null);
    HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.httpsPort", 8443).intValue()), 0);
    s.setHttpsConfigurator(new HttpsConfigurator(ssl) {
      public void configure(HttpsParameters p)
      {
        p.setWantClientAuth(true);
      }
    });
    return s;
  }

  /** the value of a key in a section, or null */
  static String value(String section, String key)
  {
    return ConfigProvider.getCP().getConfigVal(section, key);
  }

  /** the value of a key in an application's section */
  static String appValue(String app, String key)
  {
    return value("APPLICATION." + app + ".JAVA", key);
  }

  /** the URL prefix of an application, without a trailing / */
  static String prefix(String app)
  {
    String p = appValue(app, "virtualPath");
    return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
  }

  static String cartridge(String app)
  {
    String c = appValue(app, "cartridge");
    return c == null ? app : c;
  }

  /** the names of the applications, each with its URL prefix */
  static Hashtable apps()
  {
    Hashtable a = new Hashtable();
    for (Enumeration e = sections.keys(); e.hasMoreElements(); )
    {
      String s = (String) e.nextElement();
      if (s.startsWith("APPLICATION.") && s.endsWith(".JAVA") && value(s, "virtualPath") != null)
      {
        String app = s.substring(12, s.length() - 5);
        a.put(app, prefix(app));
      }
    }
    return a;
  }

  /** the application whose URL prefix is the longest that starts this path, or null */
  static String route(String path)
  {
    String app = null, best = null;
    Hashtable a = apps();
    for (Enumeration e = a.keys(); e.hasMoreElements(); )
    {
      String n = (String) e.nextElement(), p = (String) a.get(n);
      if ((path.equals(p) || path.startsWith(p + "/")) && (best == null || p.length() > best.length()))
      {
        app = n;
        best = p;
      }
    }
    return app;
  }

  /** the class that a path under an application's prefix names (its next segment), or null */
  static String className(String rest)
  {
    int e = rest.indexOf('/', 1);
    return rest.length() < 2 ? null : rest.substring(1, e < 0 ? rest.length() : e);
  }

  public void handle(HttpExchange x) throws IOException
  {
    Context c = Context.open();
    try
    {
      String path = Sessions.carried(c, x.getRequestURI().getPath()), app = route(path);
      String rest = app == null ? "" : path.substring(prefix(app).length()), cls = className(rest);
      if (cls == null)
        c.status = 404;
      else
      {
        request(x, c, app, rest);
        run(c, cls);
      }
      answer(x, c);
    }
    finally
    {
      c.close();
      x.close();
    }
  }

  /** the CGI variables, URI and body of a request */
  private static void request(HttpExchange x, Context c, String app, String rest) throws IOException
  {
    Headers h = x.getRequestHeaders();
    String q = x.getRequestURI().getRawQuery(), host = h.getFirst("Host"), auth = h.getFirst("Authorization");
    c.app = app;
    c.body = x.getRequestBody().readAllBytes();
    c.uri = Sessions.carried(c, x.getRequestURI().getRawPath());
    c.cgi.put("REQUEST_METHOD", x.getRequestMethod());
    if (q != null && q.length() > 0)
    {
      c.cgi.put("QUERY_STRING", q);
      c.uri += "?" + q;
    }
    c.cgi.put("PATH_INFO", rest);
    c.cgi.put("SCRIPT_NAME", prefix(app));
    if (h.getFirst("Content-Type") != null)
      c.cgi.put("CONTENT_TYPE", h.getFirst("Content-Type"));
    if (c.body.length > 0 || h.getFirst("Content-Length") != null)
      c.cgi.put("CONTENT_LENGTH", String.valueOf(c.body.length));
    c.cgi.put("SERVER_NAME", host != null ? host.replaceFirst(":[0-9]*$", "") : "127.0.0.1");
    c.cgi.put("SERVER_PORT", String.valueOf(x.getLocalAddress().getPort()));
    c.cgi.put("SERVER_PROTOCOL", x.getProtocol());
    c.cgi.put("REMOTE_ADDR", x.getRemoteAddress().getAddress().getHostAddress());
    c.cgi.put("REMOTE_HOST", x.getRemoteAddress().getAddress().getHostAddress());
    if (auth != null && auth.startsWith("Basic "))
    {
      // the listener took the user the client names; it checked no password. A value that does
      // not decode names no user, and the code reads the header itself.
      try
      {
        String u = new String(Base64.getMimeDecoder().decode(auth.substring(6)), "ISO-8859-1");
        c.cgi.put("AUTH_TYPE", "Basic");
        c.cgi.put("REMOTE_USER", u.indexOf(':') < 0 ? u : u.substring(0, u.indexOf(':')));
      }
      catch (IllegalArgumentException e)
      {
      }
    }
    if (x instanceof HttpsExchange)
    {
      c.cgi.put("SECURITY", "SSL");
      try
      {
        c.cert = ((HttpsExchange) x).getSSLSession().getPeerCertificates()[0].getEncoded();
      }
      catch (Exception e)
      {
        // the client gave no certificate
      }
    }
    for (Iterator i = h.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry e = (Map.Entry) i.next();
      String v = String.join(", ", (List) e.getValue());
      c.cgi.put("HTTP_" + ((String) e.getKey()).toUpperCase().replace('-', '_'), v);
    }
  }

  /** runs the servlet or the plain class's main that the request names */
  private static void run(Context c, String cls)
  {
    String dir = appValue(c.app, "dir");
    try
    {
      if ("main".equals(appValue(c.app, "kind")))
      {
        WRBPeer.initRequest();
        Class k = loader.ojsLoadClass(dir, cls);
        k.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { new String[0] });
      }
      else
        runner.exec(new String[] { "classname=" + cls, "dir=" + dir }, new ServletRequest(false), new ServletResponse());
    }
    catch (Throwable e)
    {
      if (e instanceof InvocationTargetException)
        e = e.getCause();
      e.printStackTrace();
      if (c.status == 0)
        c.status = e instanceof ClassNotFoundException ? 404 : 500;
    }
    System.out.flush();
  }

  /** answers the client from the output: an optional CGI header block, then the body */
  private static void answer(HttpExchange x, Context c) throws IOException
  {
    byte[] b = c.out.toByteArray();
    Headers h = x.getResponseHeaders();
    Sessions.answer(c, h);
    Vector block = new Vector();
    int p = 0, e, status = 200;
    while ((e = next(b, p)) >= 0)
    {
      String l = new String(b, p, e - p, "ISO-8859-1").trim();
      p = e + 1;
      if (l.length() == 0 && block.size() > 0)
        break;
      if (!l.matches("[A-Za-z][-A-Za-z0-9]*:.*"))
      {
        e = -1;
        break;
      }
      block.addElement(l);
    }
    if (e < 0)
    {
      block.removeAllElements();
      p = 0;
    }
    for (Enumeration i = block.elements(); i.hasMoreElements(); )
    {
      String l = (String) i.nextElement(), n = l.substring(0, l.indexOf(':')), v = l.substring(l.indexOf(':') + 1).trim();
      if (n.equalsIgnoreCase("Status"))
        status = Integer.parseInt(v.split(" ")[0]);
      else if (!n.equalsIgnoreCase("Content-length"))
        h.add(n, v);
    }
    if (status == 200 && h.getFirst("Location") != null)
      status = 302;
    if (c.status != 0)
      status = c.status;
    if (status >= 400 && p == b.length)
    {
      b = ("<HTML><BODY><H2>" + status + " " + (c.message == null ? "" : c.message) + "</H2></BODY></HTML>\n").getBytes("ISO-8859-1");
      p = 0;
    }
    if (h.getFirst("Content-type") == null && p < b.length)
      h.set("Content-type", "text/html");
    boolean none = p == b.length || x.getRequestMethod().equals("HEAD") || status == 204 || status == 304;
    x.sendResponseHeaders(status, none ? -1 : b.length - p);
    if (!none)
      x.getResponseBody().write(b, p, b.length - p);
  }

  private static int next(byte[] b, int p)
  {
    while (p < b.length && b[p] != '\n')
      p++;
    return p < b.length ? p : -1;
  }
}
