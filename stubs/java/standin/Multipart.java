/*
 * Stand-in for the multipart calls of the server's native library jwrb40: the parts of the
 * request's multipart/form-data body, the next one at each call (null after the last), each named
 * by its form field. A part's data handle is where its data starts in the body.
 */
package standin;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.owas.wrb.services.http.HTTPEXT;
import oracle.owas.wrb.services.http.MultipartElement;

public class Multipart
{
  private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)");
  private static final Pattern NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
  // where the next part's delimiter starts in each context's body
  private static Map next = Collections.synchronizedMap(new WeakHashMap());

  static MultipartElement wrbMultipartElement(HTTPEXT o, long wrb) throws IOException
  {
    Context c = context(wrb);
    Matcher m = BOUNDARY.matcher(String.valueOf(c.cgi.get("CONTENT_TYPE")));
    if (!m.find())
      throw new IOException("no multipart boundary");
    byte[] delim = ("\r\n--" + m.group(1)).getBytes("ISO-8859-1");
    Integer at = (Integer) next.get(c);
    // the first delimiter may open the body without a line break before it
    int i = at != null ? at.intValue() : indexOf(c.body, delim, 2, 0) - 2;
    int h = i + delim.length + 2;
    if (i < -2 || h > c.body.length || c.body[h - 2] == '-')
      return null;
    int d = indexOf(c.body, new byte[] { '\r', '\n', '\r', '\n' }, 0, h - 2);
    int e = indexOf(c.body, delim, 0, d + 4);
    if (d < 0 || e < 0)
      throw new IOException("multipart body cut short");
    next.put(c, new Integer(e));
    m = NAME.matcher(new String(c.body, h - 2, d - h + 2, "ISO-8859-1"));
    return new MultipartElement(wrb, m.find() ? m.group(1) : null, d + 4, e - d - 4);
  }

  static void pinMoreData(MultipartElement o, long wrb, byte[] buf, int offset, int length,
                          long dhandle, int index) throws IOException
  {
    System.arraycopy(context(wrb).body, (int) dhandle + index, buf, offset, length);
  }

  private static Context context(long wrb) throws IOException
  {
    Context c = Context.get(wrb);
    if (c == null)
      throw new IOException("request " + wrb + " is over");
    return c;
  }

  // where b holds s (less its first skip bytes) from start on, or -1
  private static int indexOf(byte[] b, byte[] s, int skip, int start)
  {
    for (int i = Math.max(start, 0); i + s.length - skip <= b.length; i++)
    {
      int j = skip;
      while (j < s.length && b[i + j - skip] == s[j])
        j++;
      if (j == s.length)
        return i;
    }
    return -1;
  }
}
