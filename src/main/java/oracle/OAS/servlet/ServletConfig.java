package oracle.OAS.servlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.OAS.Services.ConfigProvider;

/** The ServletConfig object is used by a servlet container to pass
  * information to a servlet during initialization time. A ServletConfig
  * object also provides access to the servlet context to read Global
  * information not Servlet specific. The attribute information for the
  * JServlets is got from the configuration provider. The configuration
  * has an initArgs entry storing the comma separated key=value pair
  * information.
  */
public class ServletConfig implements javax.servlet.ServletConfig
{
  /**
   * Shared by every instance and fetched from ConfigProvider by the first constructor call.
   */
  static ConfigProvider cp;
  private String m_section;
  private String m_name;

  /**
   * Resolves the configuration section through the native layer, then loads this servlet's init
   * arguments. A malformed entry is reported on standard error and does not fail construction.
   */
  public ServletConfig(String sname)
  {
    m_name = sname;
    if ( cp == null)
    {
      cp = ConfigProvider.getCP();
    }
    /*Get the  section name under which the Jservlet is running */
    String scname = getSectionName();
    // With no section name, m_section stays null and no init parameters are read.
    if (scname != null && scname.length() > 0)
    {
      // Example: section "shop" gives "APPLICATION.shop.JAVA".
      StringBuffer buf = new StringBuffer("APPLICATION.");
      buf.append(scname).append(".JAVA");
      m_section = buf.toString();
    }
    else
    {
      m_section = null;
    }
    try
    {

      // Pairs parsed before a malformed token stay in the table; pairs after it are not read.
      generateParamHashtable(sname);   //passing the servlet name

    } catch ( IllegalArgumentException ae)
    {
      System.err.println("illegal parameter without value");
    }
  }

  /**
   * Table to maintain the name,value pairs for the init params
   */
  private Hashtable param = new java.util.Hashtable();

  /**
   * get initialization parameter from the Hashtable for the servlet
   */
  public String getInitParameter(String name)
  {
    if (name == null)
      return null;
    else
      return (String)param.get(name);
  }

  /**
   * get a enumeration of param names
   */
  public Enumeration getInitParameterNames()
  {
    return param.keys();
  }

  /**
   * generate a Hashtable for getting the initialization parameters
   * from the configuration provider.
   *
   */
  private void generateParamHashtable(String servletName)
  {
    if (servletName == null)
      return;
    // Example: servlet "Cart" is looked up under "Servlet.Cart.initArgs" in the section above.
    String keyname = new StringBuffer("Servlet.").append(servletName).
                                                  append(".initArgs").toString();
    /*Here we get the comma separated information and would go using set
     tokens */
    String keyvalue = null;
    if (m_section != null)
    {
      keyvalue = cp.getConfigVal(m_section,keyname);
    }
    if (keyvalue == null)
      return;
    // The value has the form "k1=v1,k2=v2". StringTokenizer skips empty tokens, so ",," adds
    // nothing.
    StringTokenizer init_param = new StringTokenizer(keyvalue,",");
    while(init_param.hasMoreTokens())
    {
      String token = init_param.nextToken();
      int eqindex = token.indexOf("="); //getting the position of = in the token
      if (eqindex == -1)
      {
        // A token without '=' stops parsing; the constructor catches this exception.
        throw new IllegalArgumentException();
      }
      // The split is at the first '=' only, so "a=b=c" gives name "a" and value "b=c". A repeated
      // name keeps its last value.
      String name = token.substring(0,eqindex);
      String value = token.substring(eqindex+1,token.length());
      param.put(name,value);
    }
  }


  /**
   * return the servlet's name, its class name
   */
  public String getServletName()
  {
    return m_name;
  }

  /**
   * return the servlet context of the cartridge the servlet runs in
   */
  public javax.servlet.ServletContext getServletContext()
  {
    // Contexts are shared per cartridge name through ServletContextManager. An empty or missing
    // cartridge name yields no context.
    String cname = getCartName();
    if ( cname != null && cname.length() > 0)
    {
     
      return ServletContextManager.getServletContext(cname);
    }
    else
    {
      return null;
    }
  }

  private static native String getSectionName();
  private static native String getCartName();

  static
  {
    // Provides the native getSectionName and getCartName.
    System.loadLibrary("jservletn40");
  }
}
