package oracle.OAS.servlet;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;

import oracle.OAS.Services.Logger.Internal.LoggerInternalMessage;
import oracle.owas.wrb.services.logger.OutputLogStream;

/** This ServletContext provides an abstract means to get metadata about
 *  the application. It also defines a means  to provide a log file for 
 *  the servlet.
 */
public class ServletContext implements javax.servlet.ServletContext{

  /**
   * Table for storing all the global informatin for the application 
   */
  private Hashtable serverinfo;
 
  /**
   * Together with minorver, reports servlet API 2.1 to servlets.
   */
  private static final int majorver = 2;
  private static final int minorver = 1;
  // cartridge name is to be used for servlet level logging :Eg By Servlets

  /**
   * Flag to indicate that the Cartridge  name will be the part of the 
   * message text
   */
  private static final int WRBR_CARTNAME = 0;
  
  /**
   * Flag to indicate that the WRB will log all the information
   */
  private static final int WRBR_ALL = 1;

  private static final String oasver = "OAS 4.0.8.0.0";
  private static final int INFO_FROMWEBSERV = 1;
  private static final int INFO_FROMLISTENER = 0;
  private String cartridgename;
  private static final String logcompname = "JSERVCTX";
  private LoggerInternalMessage logger;
  private int severity;
  // For dummy getServlets and getServletNames
  private static Hashtable nullhashtable;
  /**
   * nullhashtable is never filled, so getServlets and getServletNames always return an empty
   * enumeration. The native library backs getKname and getActMimeType.
   */
  static
  {
    nullhashtable = new Hashtable();
    System.loadLibrary("jservletn40");

  }
  /**
   * Creates a servlet context for each application
   */
  public ServletContext(String cname)
  {

    cartridgename = cname;  //sets the cartridge name

    // Every log write from this context uses this fixed severity.
    severity = OutputLogStream.SEVERITY_INIT_TERM_RELOAD;
    serverinfo = new Hashtable();

    try{
         // If this fails, logger stays null. Every log method then ends in its catch block and
         // prints to standard error instead.
         logger = new LoggerInternalMessage(logcompname,OutputLogStream.DEST_DEFAULT,null,null,4198399,null);
       }
     catch(Exception e)
     {
       System.err.println("Unable to create log handle ");
     }
      
  }

  /**
   * returns the value of an atttribute
   */
  public Object getAttribute(String name)
  {
    if (name == null)
      return null;
    else if (serverinfo != null)
      return serverinfo.get(name);
    else
      return null;
  }

  /**
   * get the attributes names.
   */
  public Enumeration getAttributeNames()
  {
    if (serverinfo != null)
      return serverinfo.keys();
    else
      return null;
  }

  /**
   * Return the ServletContext object for a specified Path on the server or null,
   * if the servlet container restricts such access.
   */
  public javax.servlet.ServletContext getContext(String path)
  {
    // Mode 0 asks the native layer for the kname of a path. A null kname means no context.
    if (path == null)
      return null;
    /*Call in to the native routine to get the KNAME */
    String kname = getKname(path,0);
    /* to get the ServletContext, from the kname */
    if (kname == null)
      return null;

    // Contexts are cached per key, so repeated calls for one kname share an instance.
    return ServletContextManager.getServletContext(kname);
  }

  /**
   * Return the major version of the Java servlet API that this server
   * supports.
   */
  public int getMajorVersion()
  {
    return majorver;
  }

  /**
   * return the minor version of the API
   */
  public int getMinorVersion()
  {
    return minorver;
  }

  /**
   * Return the MimeType of their file specified, or null if the MimeType
   * is not known.
   */
  public String getMimeType(String fname)
  {
    if (fname == null)
      return null;
    /* We need the file extention for the mime type */
    String mimetype = null;
    // The extension starts after the last '.', so "a.tar.gz" looks up "gz". A trailing dot
    // passes an empty extension.
    int loc = fname.lastIndexOf('.');
    if (loc == -1)
    {
      System.err.println("No file extension found");
      return null;
    }
    String ext = fname.substring(loc+1,fname.length());

    if (ext != null)
    {
      mimetype = getActMimeType(ext);
    }
    return mimetype;
  }

  /**
   * Return a string containing the real path for a given path.
   */
  public String getRealPath(String path)
  {
    if (path == null)
      return null;
    // Uses the same jniContext mode 1 as ServletRequest.getRealPath and getPathTranslated.
    return jniContext.getPathTranslated(path,INFO_FROMWEBSERV);
  }

  /**
   * returns a URL for the requested resource.
   * This method is currently not implemented;
   */
  public URL getResource(String path)
  {
   return null;
  }

  /**
   * Returns an InputStream for the requested resource.
   * This method is currently not implemented;
   */
  public InputStream getResourceAsStream(String path)
  {
    return null;
  }

  /**
   * Returns a RequestDispatcher object which acts as a wrapper for the
   * resource located at a given path.
   */
  public javax.servlet.RequestDispatcher getRequestDispatcher(String path)
  {
    if (path == null || path.trim().equals(""))
      return null;
    // A mode 1 kname has the form "servletPath;pathInfo;servletName" and must hold two ';'.
    // Example: "/app;/x;Cart" gives "/app", "/x" and "Cart".
    String kname  = getKname(path,1);
    String servlet_path=null;
    String path_info =  null;
    String servlet_name = null;
    if(kname != null)
    {
      int fch_ind = kname.indexOf(";");
      int sec_ind =  kname.indexOf(";",fch_ind+1);
      servlet_path = kname.substring(0,fch_ind);
      path_info =  kname.substring(fch_ind+1,sec_ind);
      servlet_name = kname.substring(sec_ind+1,kname.length());
    }
    else
    {
      // Without a kname, the path must still translate. The dispatcher then carries null servlet
      // path, path info and servlet name.
      if (jniContext.getPathTranslated(path, INFO_FROMLISTENER) == null)
        return null;
    }
    return new RequestDispatcher(path,servlet_path,path_info,servlet_name);
  }

  /**
   * Returns a RequestDispatcher for a servlet by name. Servlets are named here only by their
   * paths, so there is none.
   */
  public javax.servlet.RequestDispatcher getNamedDispatcher(String name)
  {
    return null;
  }

  /**
   * The application has no context initialization parameters.
   */
  public String getInitParameter(String name)
  {
    return null;
  }

  public Enumeration getInitParameterNames()
  {
    return nullhashtable.keys();
  }

  /**
   * Returns a servlet loaded by this container
   */
  public Servlet getServlet(String name)
  {
    return null;
  }

  /**
   * Returns an Enumeration over all the Servlets currently loaded by
   * this container. ( Not Implemented )
   */
  public Enumeration getServlets()
  {
    return nullhashtable.keys();
  }

  /**
   * Returns an Enumeration over all the Servlets currently loaded by
   * this container. ( Not Implemented )
   */
  public Enumeration getServletNames()
  {
    return nullhashtable.keys();
  }

  /**
   * Writes   message to the log
   */
  public void log(Exception e,String msg)
  {
    try
    {
      // The stack trace is written before the message line. The PrintWriter autoflushes into the
      // log handle.
      e.printStackTrace(new PrintWriter(logger,true));
      // Entries are prefixed with the cartridge name, e.g. "[ shop] : text".
      logger.write("[ " + cartridgename + "] : " + msg,severity);
    } catch (Exception e1)
    {
      // Logging failures are never passed on to the servlet.
      System.err.println("Unable to log message [ " + cartridgename + " ]" );
    }
  }

  /**
   * Returns the servlet container attributes name and version
   */
  public String getServerInfo()
  {
    return oasver;
  }

  /**
   *Writes  message to the log
   */
  public void log(String msg)
  {
    try{
      logger.write("[ " + cartridgename + "] : " + msg,severity);
       }
     catch (Exception e)
     {
      System.err.println("Unable to log message [ " + cartridgename + " ]");
     }
  }

  /*Use this method to write to the log file */
  /**
   * Writes the stack trace for the Throwable along with the
   * specified message to the log
   */
  public void log(String msg, Throwable t)
  {
    StringBuffer str = new StringBuffer();
     try{
         str.append(msg);
         str.append(" ");
         str.append(t.toString());
         // Here the message line comes before the stack trace, the reverse of log(Exception,
         // String).
         logger.write("[ " + cartridgename + "] : " + str.toString(),severity);
	 t.printStackTrace(new PrintWriter(logger,true));
       }
     catch (Exception e)
     {
         System.err.println("Unable to log message [ " + cartridgename + " ]");
     }
  }

  /**
   * sets the attribute of the name.
   */
  public void setAttribute(String name, Object o)
  {
    if (name == null)
      return;
    // Hashtable.put throws NullPointerException for a null value. ServletRequest.setAttribute
    // ignores null values instead.
    serverinfo.put(name,o);
  }

  /** Remove the attribute of the given name
   */
  public void removeAttribute(String name)
  {
    if (name == null)
      return;
    if (serverinfo != null)
      serverinfo.remove(name);
  }
  
  public void logClose()
  {
    try{
       logger.close();
       }
      catch(Exception e)
      {
       System.err.println(" Unable to close log file [ " + cartridgename + " ]");
      }
  }

  /**
   * Get the kname string returned by the native layer
   */
  private static native String getKname(String path,int val);
  /**
   * Receives the extension without its leading dot.
   */
  private static native String getActMimeType(String ext);

}
