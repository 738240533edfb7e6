/*
 * Stand-in for the server's native library jservletn40 (the session calls are in Sessions): the
 * request URI and body of the request being served (Context), its status, the MIME types, the
 * application's configuration section and cartridge name, the knames of paths and the
 * virtual-to-physical directory maps, from the server configuration that Host reads.
 */
package standin;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.OAS.servlet.ServletRequest;

public class Servletn
{
  static String getRequestInfo(ServletRequest o)
  {
    return Context.current().uri;
  }

  static int read(long wrb)
  {
    Context c = Context.get(wrb);
    return c.read < c.body.length ? c.body[c.read++] & 0xff : -1;
  }

  static void returnHTTPErrorMessage(long wrb, int code, String msg)
  {
    Context c = Context.get(wrb);
    c.status = code;
    c.message = msg;
  }

  static void returnHTTPError(long wrb, int code)
  {
    returnHTTPErrorMessage(wrb, code, null);
  }

  static String getActMimeType(String ext)
  {
    return Host.value("MIMETYPES", ext.toLowerCase());
  }

  static String getSectionName()
  {
    Context c = Context.current();
    return c == null ? null : c.app;
  }

  static String getCartName()
  {
    Context c = Context.current();
    return c == null ? null : Host.cartridge(c.app);
  }

  /**
   * Mode 0: the cartridge name of the application serving the path. Mode 1, for a servlet:
   * "servletPath;pathInfo;servletName", the application's URL prefix, the path after the
   * servlet's segment and the servlet's class ("/shop/Cart/x?a=1" gives "/shop;/x;Cart").
   */
  static String getKname(String path, int mode)
  {
    path = path.indexOf('?') < 0 ? path : path.substring(0, path.indexOf('?'));
    String app = Host.route(path);
    if (app == null || mode == 0)
      return app == null ? null : Host.cartridge(app);
    String rest = path.substring(Host.prefix(app).length()), name = Host.className(rest);
    if (name == null || "main".equals(Host.appValue(app, "kind")))
      return null;
    return Host.prefix(app) + ";" + rest.substring(name.length() + 1) + ";" + name;
  }

  static String identifyListenerKey()
  {
    return "127.0.0.1:" + Host.port;
  }

  static Hashtable getListenerDirMapInfo()
  {
    Hashtable m = (Hashtable) Host.sections.get("DIRMAPS");
    return m == null ? new Hashtable() : (Hashtable) m.clone();
  }

  /** jniContext's map of the applications: each one's URL prefix to the directory it serves from */
  static void getwrbappinfo() throws Exception
  {
    Hashtable a = Host.apps(), m = new Hashtable();
    for (Enumeration e = a.keys(); e.hasMoreElements(); )
    {
      String app = (String) e.nextElement();
      m.put(a.get(app), Host.appValue(app, "dir"));
    }
    Field f = Class.forName("oracle.OAS.servlet.jniContext").getDeclaredField("wrbappinfo");
    f.setAccessible(true);
    f.set(null, m);
  }
}
