/*
 * Stand-in for HTTP's calls into the server's native library jwrb40: the CGI variables (names as
 * String, values as bytes), the URL parameters (names and values as URL-decoded bytes), the raw
 * content, and the application and cartridge names, all of the request being served on this
 * thread (Context). The content is the body of a request that has one, else the query string;
 * the parameters come from an urlencoded body, else from the query string. The client certificate
 * is the one given over HTTPS (its length, 0 when none was given, -1 outside a request).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.owas.wrb.services.http.HTTP;

public class Http
{
  static long nInit(long wrb)
  {
    return 1;
  }

  static void nGetCGIEnvs(HTTP o, long http, Vector names, Vector values) throws UnsupportedEncodingException
  {
    Context c = Context.current();
    for (Enumeration e = c.cgi.keys(); e.hasMoreElements(); )
    {
      String n = (String) e.nextElement();
      names.addElement(n);
      values.addElement(((String) c.cgi.get(n)).getBytes("ISO-8859-1"));
    }
  }

  static void nGetURLParameters(HTTP o, long http, Vector names, Vector values) throws UnsupportedEncodingException
  {
    Context c = Context.current();
    String t = (String) c.cgi.get("CONTENT_TYPE"), q = (String) c.cgi.get("QUERY_STRING");
    byte[] s = t != null && t.startsWith("application/x-www-form-urlencoded") ? c.body
      : (q == null ? "" : q).getBytes("ISO-8859-1");
    for (int i = 0, j; i < s.length; i = j + 1)
    {
      int k = -1;
      for (j = i; j < s.length && s[j] != '&'; j++)
        if (k < 0 && s[j] == '=')
          k = j;
      if (j == i)
        continue;
      names.addElement(decode(s, i, k < 0 ? j : k));
      values.addElement(decode(s, k < 0 ? j : k + 1, j));
    }
  }

  /** the bytes from..to, '+' a space and %xx the byte xx */
  private static byte[] decode(byte[] s, int from, int to)
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int i = from; i < to; i++)
    {
      int h = i + 2 < to ? Character.digit(s[i + 1], 16) : -1, l = h < 0 ? -1 : Character.digit(s[i + 2], 16);
      if (s[i] == '%' && l >= 0)
      {
        b.write(h * 16 + l);
        i += 2;
      }
      else
        b.write(s[i] == '+' ? ' ' : s[i]);
    }
    return b.toByteArray();
  }

  static byte[] getWRBContent(HTTP o) throws UnsupportedEncodingException
  {
    Context c = Context.current();
    String q = (String) c.cgi.get("QUERY_STRING");
    return c.body.length > 0 || q == null ? c.body : q.getBytes("ISO-8859-1");
  }

  static String getWRBAppName(HTTP o)
  {
    return Context.current().app;
  }

  static String getWRBCartName(HTTP o)
  {
    return Host.cartridge(Context.current().app);
  }

  static int getWRBClientCertificate(HTTP o, ByteArrayOutputStream buf)
  {
    Context c = Context.current();
    if (c == null)
      return -1;
    if (c.cert != null)
      buf.write(c.cert, 0, c.cert.length);
    return buf.size();
  }
}
