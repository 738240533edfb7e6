/*
 * Stand-in for the OS command and broadcast calls of the server's native library jwrb40.
 * WRBOscmd: the command runs as Runtime.exec runs it; reqlen holds the pid in slot 0 while its
 * stdout, in slot 1 while its stderr is still to be read (-1 once that stream has ended).
 * WRBBroadcast: the stand-in server is one process, all its WRB in it; a broadcast is delivered
 * to the server's log (the file of system property standin.log, default owas.log in the working
 * directory, where RawOutputLogStream writes), naming its target, and fails when the log does.
 */
package standin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import oracle.owas.wrb.WRBBroadcast;
import oracle.owas.wrb.WRBOscmd;

public class Oscmd
{
  private static Hashtable procs = new Hashtable();

  static int myCmd(WRBOscmd o, String cmd, String[] env, int[] reqlen)
  {
    Process p;
    try
    {
      p = Runtime.getRuntime().exec(cmd, env);
      p.getOutputStream().close();
    }
    catch (Exception e)
    {
      return -1;
    }
    int pid = (int) p.pid();
    procs.put(new Integer(pid), p);
    reqlen[0] = reqlen[1] = pid;
    return pid;
  }

  static int myOutput(WRBOscmd o, int[] reqlen, int[] len, byte[] outBuf, byte[] errBuf,
                      int bufSize) throws IOException, InterruptedException
  {
    if (reqlen[0] < 0 && reqlen[1] < 0)
      return -1;
    Process p = (Process) procs.get(new Integer(Math.max(reqlen[0], reqlen[1])));
    InputStream out = p.getInputStream();
    InputStream err = p.getErrorStream();
    // while the command runs only what is there is taken, so neither stream holds up the other
    boolean ended = !p.isAlive()
      || out.available() + err.available() == 0 && p.waitFor(10, TimeUnit.MILLISECONDS);
    len[0] = take(out, reqlen, 0, outBuf, bufSize, ended);
    len[1] = take(err, reqlen, 1, errBuf, bufSize, ended);
    return 0;
  }

  private static int take(InputStream in, int[] reqlen, int i, byte[] buf, int bufSize,
                          boolean ended) throws IOException
  {
    int n = reqlen[i] < 0 ? 0 : ended ? bufSize : Math.min(in.available(), bufSize);
    if (n > 0 && (n = in.read(buf, 0, n)) < 0)
    {
      reqlen[i] = -1;
      n = 0;
    }
    return n;
  }

  static int waitFor(WRBOscmd o, int pid) throws InterruptedException
  {
    Process p = (Process) procs.remove(new Integer(pid));
    return p == null ? -1 : p.waitFor();
  }

  static boolean wrbbroadcast(WRBBroadcast o, String msg, String target)
  {
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date());
    try
    {
      FileOutputStream log = new FileOutputStream(System.getProperty("standin.log", "owas.log"), true);
      log.write((time + "broadcast to " + target + ": " + msg + "\n").getBytes());
      log.close();
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }
}
