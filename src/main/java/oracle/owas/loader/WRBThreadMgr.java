/*
 * Returns 1 when each enumerated non-daemon thread is named "main", otherwise the activeCount
 * estimate; only the count slots filled by enumerate are checked.
 */
package oracle.owas.loader;

public class WRBThreadMgr extends Thread {
  private static String mainstr = "main";

  public static int dumpMainThread() {
    boolean result = true;
    int activethreads = activeCount();
    Thread[] threadlist = new Thread[activethreads];
    int count = enumerate(threadlist);

   for (int i=0;i<count;i++) {
      if (!threadlist[i].isDaemon()) {
        if (!mainstr.equals(threadlist[i].getName()))
		result = false;
      }
    }
    if (result == true)
	return 1;
    return activethreads;
  }
}
