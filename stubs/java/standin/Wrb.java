/*
 * Stand-in for the request broker's contexts in the server's native library jwrb40: the context
 * of the request being served on this thread (0 outside a request) and the process's NDW context.
 */
package standin;

public class Wrb
{
  private static long lastNdw;

  static long ojsGetWRBContext()
  {
    Context c = Context.current();
    return c == null ? 0 : c.id;
  }

  static long nGetWRBNDWContext(long wrb)
  {
    return nGetNewNDWContext();
  }

  static synchronized long nGetNewNDWContext()
  {
    return ++lastNdw;
  }

  static long getInstanceContext()
  {
    return 1;
  }
}
