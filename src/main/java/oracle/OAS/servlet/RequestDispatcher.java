package oracle.OAS.servlet;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;

import javax.servlet.ServletException;

/**
 * Runs the servlet at a path in place of the current one (forward) or inside its response
 * (include). ServletContext.getRequestDispatcher makes it from the path's kname: servletPath is
 * the application's URL prefix, pathInfo the path after the servlet's segment and servletName the
 * servlet's class. They are null when the path is no servlet's but a file, which is then sent.
 */
public class RequestDispatcher implements javax.servlet.RequestDispatcher
{
  private static final int INFO_FROMLISTENER = 0;
  private static final int INFO_FROMWEBSERV = 1;

  /**
   * Runs the servlets dispatched to from the cache that the server's runner keeps them in.
   */
  private static servletrunner runner = new servletrunner();

  private String path;
  private String servletPath;
  private String servletName;

  /**
   * The path info is not kept: the request takes it from the path (ServletRequest.getPathInfo).
   */
  RequestDispatcher(String path, String servletPath, String pathInfo, String servletName)
  {
    this.path = path;
    this.servletPath = servletPath;
    this.servletName = servletName;
  }

  /**
   * The request then carries the target's URI, path info and query string. Refused once the
   * servlet has obtained its output stream or writer.
   */
  public void forward(javax.servlet.ServletRequest request, javax.servlet.ServletResponse response)
    throws ServletException, IOException
  {
    if (((ServletResponse)response).isOutputHandleObtained())
      throw new IllegalStateException("The output of the response has been obtained already");
    if (servletName == null)
    {
      sendFile(response);
      return;
    }
    ((ServletRequest)request).modifyRequestObject(path, servletPath);
    run(request, response);
  }

  /**
   * The request keeps its own URI, path info and query string; the target's are in the
   * javax.servlet.include attributes.
   */
  public void include(javax.servlet.ServletRequest request, javax.servlet.ServletResponse response)
    throws ServletException, IOException
  {
    if (servletName == null)
    {
      sendFile(response);
      return;
    }
    ((ServletRequest)request).setIncludeAttribute(path, servletPath);
    run(request, response);
  }

  /**
   * The classes load from the directory that the application's URL prefix maps to. Errors of the
   * target are reported by the runner, as for a servlet the server runs.
   */
  private void run(javax.servlet.ServletRequest request, javax.servlet.ServletResponse response)
  {
    String[] args = { "classname=" + servletName,
                      "dir=" + jniContext.getPathTranslated(servletPath, INFO_FROMWEBSERV) };
    runner.exec(args, (ServletRequest)request, (ServletResponse)response);
  }

  /**
   * Copies the file to the output stream, or, when the servlet writes through its writer, to
   * the writer, read in the default encoding.
   */
  private void sendFile(javax.servlet.ServletResponse response) throws IOException
  {
    InputStream in = new FileInputStream(jniContext.getPathTranslated(path, INFO_FROMLISTENER));
    try
    {
      OutputStream out = null;
      try
      {
        out = response.getOutputStream();
      }
      catch (IllegalStateException e)
      {
      }
      if (out != null)
      {
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n != -1; n = in.read(buf))
          out.write(buf, 0, n);
        out.flush();
      }
      else
      {
        Reader r = new InputStreamReader(in);
        PrintWriter w = response.getWriter();
        char[] buf = new char[4096];
        for (int n = r.read(buf); n != -1; n = r.read(buf))
          w.write(buf, 0, n);
        w.flush();
      }
    }
    finally
    {
      in.close();
    }
  }
}
