package oracle.OAS.servlet;

import oracle.owas.rdio.RedirectOutputStream;

/** * Using this class a ServletOutputStream is created. It is used to
 *  write the information back to the client. For implementing the
 *  ServletOutputStream RedirectOutputStream is used.
 */
public class ServletOutputStream extends javax.servlet.ServletOutputStream
{

  private ServletResponse theServletResponse;
  private RedirectOutputStream out;

  protected ServletOutputStream(ServletResponse response)
  {
      this.theServletResponse = response;
      this.out = new RedirectOutputStream();
  }

  public void write(int b) throws java.io.IOException
  {
      // Called before every write, flush and close so headers precede the body. Repeated calls
      // must leave headers already sent alone.
      theServletResponse.printHeaders();
      out.write(b);
  }


  public void write( byte[] b,int off,int len) throws java.io.IOException
  {
      theServletResponse.printHeaders();
      out.write(b,off,len);
  }


  public void flush() throws java.io.IOException
  {
      theServletResponse.printHeaders();
      out.flush();
  }


  public void close() throws java.io.IOException
  {
      // Flushing first sends headers and buffered bytes before the underlying stream closes.
      flush();
      out.close();
  }

}
