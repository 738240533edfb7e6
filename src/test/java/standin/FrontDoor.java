package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Test helper: starts the front door (Host) in this JVM on a free port with the configuration
 * given (the first one: ConfigProvider reads it once a process), its log in a temporary file, and
 * makes requests to it.
 */
public class FrontDoor
{
  public static File log;

  public static void start(String config) throws Exception
  {
    File f = File.createTempFile("host", ".conf");
    f.deleteOnExit();
    FileWriter w = new FileWriter(f);
    w.write(config);
    w.close();
    if (log == null)
    {
      log = File.createTempFile("host", ".log");
      log.deleteOnExit();
      System.setProperty("standin.log", log.getPath());
    }
    System.setProperty("owas.config", f.getPath());
    System.setProperty("standin.port", "0");
    Host.start();
  }

  public static void stop()
  {
    Host.stop();
  }

  /** a request: method, path, body (or null), then header name and value pairs */
  public static HttpURLConnection request(String method, String path, String body, String... headers) throws Exception
  {
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.port + path).openConnection();
    c.setRequestMethod(method);
    c.setInstanceFollowRedirects(false);
    for (int i = 0; i < headers.length; i += 2)
      c.setRequestProperty(headers[i], headers[i + 1]);
    if (body != null)
    {
      c.setDoOutput(true);
      c.getOutputStream().write(body.getBytes("ISO-8859-1"));
    }
    return c;
  }

  /** the body of the answer, whatever its status */
  public static String body(HttpURLConnection c) throws Exception
  {
    InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int n; in != null && (n = in.read()) >= 0; )
      b.write(n);
    return b.toString("ISO-8859-1");
  }

  public static String get(String path, String... headers) throws Exception
  {
    return body(request("GET", path, null, headers));
  }
}
