package oracle.OAS.servlet;

import java.io.IOException;

import oracle.owas.wrb.WRB;
import oracle.owas.wrb.WRBNotRunningException;

/** * Using this class a ServletInput Stream is created for the WRB. It
 *  is used to read the information sent by the client
 */
public class ServletInputStream extends javax.servlet.ServletInputStream
{
  public ServletInputStream() throws WRBNotRunningException {
  }
  /**
   * This initializer runs before the empty constructor body. When the WRB is not running, the
   * constructor therefore throws WRBNotRunningException.
   */
  private long wrbContext = WRB.getWRBContext();
  
  public int read() throws IOException
  {
    // Each single-byte read goes through ServletUtil with the captured WRB context.
    return ServletUtil.read(wrbContext);
  }

}
