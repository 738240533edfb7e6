/*
 * Stand-in for the server's log and message catalogue in its native library jwrb40:
 * RawOutputLogStream's natives write its entries to a log file (every destination is a file: the
 * one given, else the server's log, system property standin.log, default owas.log in the working
 * directory); Message.nFormatMesg fills a message from the catalogue standin/messages.txt
 * ("number text" lines), each %s taking the next argument.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.WeakHashMap;

import oracle.owas.nls.Message;
import oracle.owas.nls.NLSString;

public class Log
{
  private static WeakHashMap files = new WeakHashMap();  // stream -> its open FileOutputStream
  private static Properties messages = new Properties();

  static
  {
    try {
      InputStream in = Log.class.getResourceAsStream("messages.txt");
      messages.load(in);
      in.close();
    } catch (IOException e) {
      throw new RuntimeException("Message catalogue unreadable: " + e);
    }
  }

  static long nInit(long context)
  {
    return 1;
  }

  static void nOpenLog(Object log, long context, int dest, NLSString file) throws IOException
  {
    String path = file != null ? file.toString() : System.getProperty("standin.log", "owas.log");
    FileOutputStream out = new FileOutputStream(path, true);
    synchronized (files) {
      files.put(log, out);
    }
  }

  // one line: time, component, severity, then the entry's bytes up to their NUL
  static void nWriteLog(Object log, long context, byte[] msg, int severity) throws IOException
  {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date());
    line.write(time.getBytes("ISO-8859-1"));
    byte[] component = ((NLSString) field(log, "component")).getBytes();
    line.write(component, 0, cString(component));
    line.write((" [" + severity + "] ").getBytes("ISO-8859-1"));
    line.write(msg, 0, cString(msg));
    line.write('\n');
    FileOutputStream out;
    synchronized (files) {
      out = (FileOutputStream) files.get(log);
    }
    if (out == null)
      throw new IOException("Log closed");
    synchronized (out) {
      out.write(line.toByteArray());
    }
  }

  static void nCloseLog(Object log, long context) throws IOException
  {
    FileOutputStream out;
    synchronized (files) {
      out = (FileOutputStream) files.remove(log);
    }
    if (out != null)
      out.close();
  }

  static void nFormatMesg(Message m, long ndwCtx) throws IOException
  {
    int no = ((Integer) field(m, "mesgNo")).intValue();
    Object[] args = (Object[]) field(m, "args");
    byte[] fmt = (byte[]) field(m, "fmtMesg");
    String text = messages.getProperty(String.valueOf(no), "Message " + no + " not found");
    if (((Boolean) field(m, "error")).booleanValue())
      text = "Error: " + text;
    // the arguments come in the current set: the text is put in it too
    Charset cs = Nls.charset(Nls.nGetCurrentCharSetID(0));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int i = 0;
    for (int at = 0; ; ) {
      int next = text.indexOf("%s", at);
      out.write((next < 0 ? text.substring(at) : text.substring(at, next)).getBytes(cs));
      if (next < 0)
        break;
      if (i < args.length) {
        byte[] arg = (byte[]) args[i++];
        out.write(arg, 0, cString(arg));
      }
      at = next + 2;
    }
    // as much as fits, then the NUL
    int n = Math.min(out.size(), fmt.length - 1);
    System.arraycopy(out.toByteArray(), 0, fmt, 0, n);
    fmt[n] = 0;
  }

  // the length up to the first NUL
  private static int cString(byte[] b)
  {
    int n = 0;
    while (n < b.length && b[n] != 0)
      n++;
    return n;
  }

  private static Object field(Object o, String name)
  {
    try {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (Exception e) {
      throw new RuntimeException(e.toString());
    }
  }
}
