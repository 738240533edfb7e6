/*
 * Stand-in for the server's native library jrdio40: response bytes go into the output of the
 * request context they are written for (to the host's standard output when there is none), and
 * error-console lines go to the host's log.
 */
package standin;

import oracle.owas.rdio.RedirectErrorStream;
import oracle.owas.rdio.RedirectOutputStream;
import oracle.owas.rdio.RedirectOutputStreamForWriter;

public class Rdio
{
  static void ojsWrbWrite(RedirectOutputStream o, long wrb, byte[] b, long off, long len)
  {
    write(wrb, b, off, len);
  }

  static void ojsWrbWriteRegion(RedirectOutputStream o, long wrb, byte[] b, long off, long len)
  {
    write(wrb, b, off, len);
  }

  static void ojsWrbWriteUseContext(RedirectOutputStreamForWriter o, long wrb, byte[] b, long off, long len)
  {
    write(wrb, b, off, len);
  }

  static void ojsWrbLogMsg(RedirectErrorStream o, long wrb, byte[] b, long len, int severity)
  {
    Host.log.write(b, 0, (int) len);
  }

  private static void write(long wrb, byte[] b, long off, long len)
  {
    Context c = Context.get(wrb);
    if (c != null)
      c.out.write(b, (int) off, (int) len);
    else
      Host.stdout.write(b, (int) off, (int) len);
  }
}
