/*
 * Stand-in for the server's request context: what the request broker held for one request being
 * served (its CGI variables, URI, body and output, the status set for it, the application serving
 * it). The front door (Host) makes one per request and makes it current on the serving thread;
 * natives that are given a context id look it up here.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import oracle.owas.wrb.WRBRunnable;

public class Context
{
  private static Hashtable all = new Hashtable();
  private static ThreadLocal current = new ThreadLocal();
  private static long lastId;

  public long id;
  public Hashtable cgi = new Hashtable();
  public byte[] body = new byte[0];
  public ByteArrayOutputStream out = new ByteArrayOutputStream();
  /** the request URI with its query, as the client sent it */
  public String uri;
  /** the application serving the request (its section is APPLICATION.<app>.JAVA) */
  public String app;
  /** the status and message set through ServletUtil; 0 when none was set */
  public int status;
  public String message;
  /** the client certificate (DER) of an HTTPS request, null when none was given */
  public byte[] cert;
  /** where ServletUtil.read goes on in the body */
  int read;
  /** the session id the URL carried, the id the server gave the request, and whether the server
      may send that id in a cookie (Sessions) */
  String urlSession, newSession;
  boolean cookies = true;

  public static synchronized Context open()
  {
    Context c = new Context();
    c.id = ++lastId;
    all.put(new Long(c.id), c);
    current.set(c);
    return c;
  }

  public void close()
  {
    all.remove(new Long(id));
    current.set(null);
  }

  /** the context of the request served on this thread, or the one a WRBRunnable thread holds */
  public static Context current()
  {
    if (Thread.currentThread() instanceof WRBRunnable)
      return get(((WRBRunnable) Thread.currentThread()).getWRBContext());
    return (Context) current.get();
  }

  public static Context get(long id)
  {
    return (Context) all.get(new Long(id));
  }
}
