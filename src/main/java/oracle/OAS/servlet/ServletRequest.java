package oracle.OAS.servlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Principal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import oracle.owas.wrb.WRBNotRunningException;
import oracle.owas.wrb.services.http.HTTP;

/** This class is used has the Interface to the client servler for
 *  getting information about the request.
 */
public class ServletRequest implements HttpServletRequest
{
  static
  {
    // Backs the native getRequestInfo, getSessionInfo and setUseCookie.
    System.loadLibrary("jservletn40");
  }

  private HTTP hp;
  /**
   * represents the session Id, included in the URL or in a cookie
   */
  private String sessionId;

  /**
   * represents the storage for the attributes that are created
   */
  private Hashtable attributes;

  /**If  Some values are passed  at to getParameter or getParameterValue
   * then a Hashtable is  build on the first such request for the
   * same servlet
   */
  private Hashtable htParam;

  /** If some values at the passed to getHeader or getIntHeader or
   *  getDateHeader then a Hashtable is built on the first such call for
   *  the same servlet
   */
  private Hashtable htHdr;

  /** CGI environment, populated on first use */
  private Hashtable cgienv;

  //records if a session ID was created or set by cookie
  private boolean sessFromCookie = false;

  //records if a session ID was created or set by URL
  private boolean sessFromUrl = false;

  //array of all the cookie available in the server
  private Cookie cookArr[];

  private ServletInputStream httpInStream;
  //Reader is available only once, if Stream is being got consecutively
  private boolean gotReader;

  //Stream is gotten Only once, and if Reader is got some where no Steam
  private boolean gotInputStream;

  //Reader
  private BufferedReader httpReader;

  //flag to denote that the servlet is running in delegate mode.
  private boolean delegate;

  //request URI without the query string, computed on first use
  private String requri;
  
  private boolean cookieInfoRead = false;
  
  /**
   * delgt selects delegate mode, in which getPathInfo returns PATH_INFO unchanged. If the WRB is
   * not running, httpInStream stays null and getInputStream returns null.
   */
  public ServletRequest(boolean delgt)
  {
    hp = HTTP.getRequest();
    attributes = new Hashtable();
    gotReader = false;
    gotInputStream = false;
    delegate = delgt;
    try{
        httpInStream = new ServletInputStream();
       }
    catch(WRBNotRunningException wre)
    {
     System.err.println("WRB Not running " + wre.getMessage());
    }
  }

  /**  Returns the value of the named attribute, or null,if there is
   * no attribute of that name
   */
  public Object getAttribute(String name)
  {
    if (name != null)
      return attributes.get(name);
    else
      return null;
  }

  /**
   * Returns an Enumeration for names of attributes
   */
  public Enumeration getAttributeNames()
  {
    return attributes.keys();
  }

  /**
   * The name of the character -encoding used in the body of this
   * request, or ISO-8859-1 if the type is not known
   */
  public String getCharacterEncoding()
  {
    String ct = getContentType();
    if ( ct == null)
      return "ISO-8859-1";
    // Only "charset=" is matched case-insensitively; the value keeps its case. Example:
    // "text/html; charset=UTF-8; x=y" gives "UTF-8".
    int loc = ct.toLowerCase().indexOf("charset=");
    if (loc == -1)
      return "ISO-8859-1";
    // 8 is the length of "charset=".
    String finStr = ct.substring(loc+8);
    int endind = finStr.indexOf(";");
    if (endind == -1)
      return finStr;
    return finStr.substring(0,endind);
  }

  /**
   * Returns the length of the request body or -1 if the length
   * not known
   */
  public int getContentLength()
  {
    String cl;
    // cgienv is fetched once from the HTTP service and shared by every CGI-based getter.
    checkDataExists(env); // populate cgienv if not done
    cl = (String)cgienv.get("CONTENT_LENGTH");
    if (cl==null)
      return -1;
    try{
      return Integer.parseInt(cl);
    } catch (NumberFormatException ne)
    {
      // A non-numeric CONTENT_LENGTH is reported as -1, the same as a missing one.
      return -1;
    }
  }

   /**
    * Returns the MimeType of the body of the request, or null if the
    * type not known
    */
   public String getContentType()
   {
     checkDataExists(env);
     return (String)cgienv.get("CONTENT_TYPE");
   }


   /**
    * Retrieves the body of the request in binary format using a
    * ServletInputStream. Either this method or getReader may be called to read
    * the body, not both
    */
  public javax.servlet.ServletInputStream getInputStream() throws IOException
  {

    // Reader and stream exclude each other. Only httpReader is checked, so repeated getInputStream
    // calls are allowed.
    if (httpReader != null)
      throw new IllegalStateException("getReader() has been called already");
    gotInputStream = true;

    if (httpInStream != null)
      return httpInStream;
    else
      return null;
  }

  /**
   * Returns the value of a request parameter as a String, or null if
   * the parameter does not exist
   */
  public String getParameter(String name)
  {
    if (name == null)
      return null;
    Object val;
    String[] valArr;
    // Parameters are parsed once from the URL parameter content, on first use.
    checkDataExists(param); // check if the param Ht present or not
    val = htParam.get(name);
    if ( val == null)
      return null;
    valArr = (String[])val;
    // For a repeated parameter, only the first value is returned.
    return valArr[0];
  }

  /**
   * Returns an Enumeration of String objects containing the names
   * of the parameters contained in this request
   */
  public Enumeration getParameterNames()
  {
    checkDataExists(param);
    return htParam.keys();
  }

  /**
   * Returns an array of Strings containing all the values the
   * given request parameter has, or null if the parameter
   * does not exist.
   */
  public String[] getParameterValues(String name)
  {
    if (name == null)
      return null;
    Object val;
    checkDataExists(param);
    val = htParam.get(name);
    if (val == null)
      return null;
    return (String[])val;
  }

  /**
   * Returns the name and version of
   * the protocol the request uses in the form protocol/majorVersion.minor
   * Version, for example, "HTTP/1.1"
   */
  public String getProtocol()
  {
    checkDataExists(env);
    return (String)cgienv.get("SERVER_PROTOCOL");
  }

  /**
   * Retrieves the body of the request as character data using a
   * BufferedReader. The reader translates the character data according to
   * the character encodingused on the body. Either this method or getInputStream()
   * maybe called to read the body not both.
   */
  public BufferedReader getReader() throws IOException
  {
    // After getInputStream the reader is refused. Repeated getReader calls return the same reader.
    if (gotInputStream)
    {
      throw new IllegalStateException("Already Input Stream is been called ");
    }
    if(httpReader != null)
      return httpReader;
    else
    {
      gotReader = true;
      // Decodes with the charset from the content type, ISO-8859-1 by default. An unknown charset
      // name throws UnsupportedEncodingException, which is an IOException.
      httpReader = new BufferedReader(new InputStreamReader(httpInStream,getCharacterEncoding()));
    }
    return httpReader;
  }

  /**
   * Returns  the Internet Protocol (IP) address of the client
   * that sent the request
   */
  public String getRemoteAddr()
  {
    checkDataExists(env);
    return (String)cgienv.get("REMOTE_ADDR");
  }

  /**
   * returns the fully qualified name of the client that sent
   * the request
   */
  public String getRemoteHost()
  {
    checkDataExists(env);
    return (String)cgienv.get("REMOTE_HOST");
  }

  /**
   * Returns the name of the scheme used to make this request,
   * either http or https
   */
  public String getScheme()
  {
    checkDataExists(env);
    // Only a SECURITY value of exactly "SSL" maps to https.
    String security = (String)cgienv.get("SECURITY");
    if (security == null)
      return "http";
    if (security.equals("SSL"))
      return "https";
    else
      return "http";
  }

  /**
   * Returns the host name of the server that received the request
   */
  public String getServerName()
  {
    checkDataExists(env);
    return (String)cgienv.get("SERVER_NAME");
  }

  /**
   * Returns the port number on which this request was received
   */
  public int getServerPort()
  {
    checkDataExists(env);
    String portNumStr = (String)cgienv.get("SERVER_PORT");
    // A missing or non-numeric port gives -1.
    if (portNumStr == null)
      return -1;
    try
    {
      return Integer.parseInt(portNumStr);
    } catch (NumberFormatException ne)
      {
        return -1;
      }
  }

  /**
   * Stores an attribute in this request
   */
  public void setAttribute(String name, Object o)
  {
    // A null name or value is ignored without notice.
    if ((name == null) || (o == null))
      return;
    attributes.put(name,o);
  }

  /** Returns a String containing the real path for a given virtual path
   * This method is declared to be deprecated in the Java Servlet API
   * 2.1 Specification
   */
  public String getRealPath(String path)
  {
    System.err.println("This method is been deprecated");
    if (path == null)
      return null;
    return jniContext.getPathTranslated(path,INFO_FROMWEBSERVER);
  }

  /**
   * Returns the name of the authentication scheme used to protect the servlet;
   * for example, "BASIC","SSL", or null if the servlet was not protected
   */
  public String getAuthType()
  {
    checkDataExists(env);
    return (String)cgienv.get("AUTH_TYPE");
  }

  /**
   * Returns an array containing all of the Cookie objects included
   * in this request, or null if the request has no session cookie
   */
  public Cookie[] getCookies()
  {
    // Cookie parsing runs once. cookArr stays null when neither the URL nor the Cookie header
    // holds "SessionID".
    checkDataExists(cookie);
    return cookArr;
  }

  /**
   * Returns the value of the specified request header as a
   * long value that represents a Date object.Use this method with the headers
   * that contain dates,such as "if-Modified-Since".
   * Returns the date as a long value representing the number of
   * milli seconds since January 1 ,1970 GMT. Also Returns -1 if the
   * named header was not included with the request
   * Throws an IllegalArgumentException if the header value
   * can not be converted to a date
   */
  public long getDateHeader(String name) throws IllegalArgumentException
  {
    if (name==null)
      return -1;
    checkDataExists(header); //check if the Header Hashtable populated
    // Header names are stored lowercased, so lookups ignore case.
    String headerval = (String)htHdr.get(name.toLowerCase());
    if (headerval==null)
      return -1;
    // Tried in order: RFC 1123, RFC 850, then asctime. Example: "Sun, 06 Nov 1994 08:49:37 GMT"
    // matches the first.
    DateFormat df1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
    try
    {
      Date d = df1.parse(headerval);
      return d.getTime();
    } catch (ParseException pe)
    {
      DateFormat df2 = new SimpleDateFormat("EEEEEE, dd-MMM-yy HH:mm:ss zzz", Locale.US);
      try
      {
        Date d1 = df2.parse(headerval);
        return d1.getTime();
      } catch (ParseException pe1)
      {
        DateFormat df3 = new SimpleDateFormat("EEE MMMM d HH:mm:ss yyyy", Locale.US);
        try
        {
          Date d2 = df3.parse(headerval);
          return d2.getTime();
        } catch (ParseException pe2)
        {
          // A value matching none of the formats becomes the exception message.
          throw new IllegalArgumentException(headerval);
        }
      }
    }
  }

  /**
   * Returns the value of the specified request header as a
   * String. If the request did not include a header of the specified name,
   * this method returns null
   */
  public String getHeader(String name)
  {
    checkDataExists(header);
    if (name != null)
      return (String)htHdr.get(name.toLowerCase());
    else
      return null;
  }

  /**
   * Returns an enumeration of all the header names this
   * request contains.
   */
  public Enumeration getHeaderNames()
  {
    checkDataExists(header);
    // Names are returned lowercased, not as sent.
    return htHdr.keys();
  }

  /**
   * Returns the value of the specified request header
   * as an int.If the request does not have as header of the
   * specified name, this method returns -1.
   * If the heder can not be converted to an int, this method throws
   * a NumberFormatException
   */
  public int getIntHeader(String name)
  {
    if (name == null)
      return -1;
    checkDataExists(header);
    String s = (String)htHdr.get(name.toLowerCase());
    if ( s==null)
      return -1;
    // A non-numeric value throws NumberFormatException to the caller.
    return Integer.parseInt(s);
  }

  /**
   * Returns the name of the HTTP method with which
   * this request was made, for example, "GET","POST,"or "PUT"
   */
  public String getMethod()
  {
    checkDataExists(env);
    return (String)cgienv.get("REQUEST_METHOD");
  }

  /**
   * Returns any extra path information associated with
   * the URL the client sent when it made this request
   */
  public String getPathInfo()
  {
    checkDataExists(env);
    String pinfo = (String)cgienv.get("PATH_INFO");
    if (pinfo == null)
      return null;
    else
    {
      if (delegate)
        return pinfo;

      // strip the leading segment from the path info

      int sInd = pinfo.indexOf('/');

      // Outside delegate mode the first segment is dropped. "/app/a/b" gives "/a/b", and "/app"
      // alone gives null. A value without '/' is returned unchanged, and "x/y" gives "/y".
      if (sInd == 0)
      {
        int eInd = pinfo.indexOf('/', sInd+1);

        if ( eInd != -1)
        {
          return pinfo.substring(eInd,pinfo.length());
        }
      }
      else if (sInd == -1)
      {
        return pinfo;
      }
      else
      {
        return pinfo.substring(sInd,pinfo.length());
      }
      return null;
    }
  }

  /**
   * Returns the path info translated to a real path
   */
  public String getPathTranslated()
  {
    // Translates the already stripped path info.
    String pathinfo = getPathInfo();
    if ( pathinfo == null)
      return null;
    return jniContext.getPathTranslated(pathinfo,INFO_FROMWEBSERVER);
  }

  /**
   * Returns the query string that is contained in the request URL
   * after the path. This method returns null if the URL does not
   * have a query string
   */
  public String getQueryString()
  {
    checkDataExists(env);
    return (String)cgienv.get("QUERY_STRING");
  }

  /**
   * Returns the login of the user making this request, if the
   * user has been authenticated, or null if the user has not
   * been authenticated
   */
  public String getRemoteUser()
  {
    checkDataExists(env);
    return (String)cgienv.get("REMOTE_USER");
  }

  /**
   * Returns the session ID specified by the client. This may
   * not be the same as the ID of the currently valid
   * Session for this request. If the client did not
   * specify a Sesssion ID this method returns null
   */
  public String getRequestedSessionId()
  {
    checkDataExists(cookie);
    return sessionId;
  }

  /**
   * Returns the request URI with the query string removed
   */
  public String getRequestURI()
  {
    // requri is also set by modifyRequestObject and restored by setIncludeAttribute.
    if ( requri == null)
    {
      String requestInfo = getRequestInfo();
      
      String qstring =  getQueryString();
      
      // With no query string the result is not cached, so the native call repeats on every call.
      if ( qstring == null)
      {
        return requestInfo;
      }
      // Cuts the query and the '?' before it. Example: "/app/x?a=1" with query "a=1" has qind 7
      // and gives "/app/x".
      int qind = requestInfo.lastIndexOf(qstring);
      requri = requestInfo.substring(0,qind-1) +
                                   requestInfo.substring(qind+qstring.length(),requestInfo.length());
    }
    return requri;
  }

  /**
   * Returns the part of this request's URL that calls the
   * servlet. This path starts with a "/" character and includes
   * either the servlet name or a path to the servlet, but
   * does not include any extra path information or a query string
   */
  public String getServletPath()
  {
    String pinfo = getPathInfo();

     String rInfo = getRequestURI();
    
    if ( pinfo != null)
    {
      // The servlet path is the URI up to where path info starts. "/app/x/y" with path info "/x/y"
      // gives "/app". Path info missing from the URI gives null.
      int sind =  rInfo.lastIndexOf(pinfo);
      if ( sind == -1)
      {
        return null;
      }
      return  rInfo.substring(0,sind);
    }
    return  rInfo;
  }

  /**
   * Returns the current HttpSession associated with this request
   * or, if there is no current session and add is true, creates
   * one and returns it.
   */
  public HttpSession getSession(boolean add)
  {
    try{
        // Any failure while creating the session is printed and returns null.
        return oracle.OAS.servlet.http.HttpSession.createSession(add,false,false);
       }catch(Exception e)
       {
         System.err.println(e.getMessage());
         return null;
       }
  }

  /**
   * Returns the current valid session associated with this request,
   * creating one if necessary.
   */
  public HttpSession getSession()
  {
    return getSession(true);
  }

  /**
   * Returns the current valid session associated with this request,
   * if create is false of, if necessary, creates a valid session for
   * the request to this method is true.
   */
  public HttpSession getSession(boolean add,boolean shared,boolean local)
  {
    try{
        return oracle.OAS.servlet.http.HttpSession.createSession(add,shared,local);
       }catch(Exception e)
       {
         System.err.println(e.getMessage());
         return null;
       }
  }

  /**
   * Returns true if the session ID specified by the client
   * is still valid for this request. This may be a different session than
   * is currently associated with the request
   */
  public boolean isRequestedSessionIdValid()
  {
    checkDataExists(cookie);
    if (sessionId==null)
      return false;
    try{
        // The ID counts as valid when an HttpSession can be built from it; any exception means
        // invalid.
        new oracle.OAS.servlet.http.HttpSession(sessionId);
        return true;
       }catch(Exception e)
       {
         return false;
       }
  }

  /**
   * Checks whether the requested session ID came
   * in a cookie
   */
  public boolean isRequestedSessionIdFromCookie()
  {
    checkDataExists(cookie);
    return sessFromCookie;
  }

  /**
   * Checks whether the requested session ID came in
   * as part of the request URL.
   */
  public boolean isRequestedSessionIdFromURL()
  {
    checkDataExists(cookie);
    return sessFromUrl;
  }

  /**
   * Deprecated form of isRequestedSessionIdFromURL.
   */
  public boolean isRequestedSessionIdFromUrl()
  {
    System.err.println("This method is deprecated ");
    return isRequestedSessionIdFromURL();
  }

  /**
   * Returns the sessionID if the URL has the sessionID
   * information       within
   */
  private String getCookieInURL(String sessInfo)
  {
    final String cookieIdentify = "SessionID";
    final String delimiter = "$";
    // Returns the text from the first '$' up to, not including, the last '$'. Example:
    // "x$SessionID$abc$" gives "$SessionID$abc", which then yields session ID "abc".
    if ((sessInfo != null) && (sessInfo.indexOf(cookieIdentify) != -1 ))
    {
      int sInd = sessInfo.indexOf(delimiter);
      int eInd = sessInfo.lastIndexOf(delimiter);
      return sessInfo.substring(sInd,eInd);

    }
    return null;
  }

  /**
   * Tells the server to use a Cookie for session tracking
   */
  public void useCookie(boolean open)
  {
    setUseCookie(open);
  }
  /*Method is used to set the cookies ,from "varname=value" information*/

  /**
   * method to construct the cookie array if cookie info present either
   * in URL  or in cookieheader
   */
  private Cookie[] createCookieArray(String cookieinfo, String delimiter)
  {
    StringTokenizer cookieSt;
    cookieSt = new StringTokenizer(cookieinfo,delimiter);
    final String SESSID = "SessionID";
    // Allocate for checking the delimiters.
    Cookie[] cookieArray;
    // Tokens alternate name, value, and the array holds half their count. Example: "a=1;b=2" with
    // ";=" gives 4 tokens and 2 cookies. A trailing name without a value is dropped.
    cookieArray = new Cookie[(cookieSt.countTokens())/2];
    String cookieName; // to hold the cookie info
    String cookieValue;
    int i = 0;
    while( cookieSt.hasMoreTokens() )
    {
      cookieName = cookieSt.nextToken();
      // Names are trimmed; values are kept as given.
      cookieName=cookieName.trim();
      if (cookieSt.hasMoreTokens())
      {
        cookieValue = cookieSt.nextToken();
        if (cookieName.equals(SESSID))
        sessionId = cookieValue;
        cookieArray[i]=new Cookie(cookieName,cookieValue);
        i++;
      }
    }
    return cookieArray;
  }
  private void getCookieInfo()
  {
    // The flag is set first, so parsing runs only once even when no cookie is found.
    cookieInfoRead = true;
    String cookieinfo;

    final String DELIMITER_COOKIE = "$";
    final String ATTR_COOKIE="SessionID";
    // Session info from the URL takes precedence over the Cookie header.
    cookieinfo = getCookieInURL(getSessionInfo());
    String delimiters_cookie ;
    String cookie_hdr;
    if (cookieinfo != null)
    {
      sessFromUrl = true;
      cookArr = createCookieArray(cookieinfo,DELIMITER_COOKIE);
    }
    else
    {
      checkDataExists(env);
      cookie_hdr = (String)cgienv.get("HTTP_COOKIE");
      if(cookie_hdr != null)
      {
        delimiters_cookie = ";=";
        // The header is parsed only when it contains "SessionID" anywhere. Otherwise cookArr stays
        // null.
        if (cookie_hdr.indexOf(ATTR_COOKIE) != -1)
        {
          sessFromCookie = true;
          cookArr = createCookieArray(cookie_hdr,delimiters_cookie);
        }
      }
    }
  }

  private void constructParamHt()
  {
    byte[] paramObj = hp.getURLParameterContent();
    String paramStr;
    paramStr = null;
    if (paramObj != null)
    {
      // The bytes are decoded with the platform default charset.
      paramStr = new String(paramObj,0,paramObj.length);
      try {
        htParam = HttpUtils.parseQueryString(paramStr);
         } catch(IllegalArgumentException ie)
      {
        // Malformed content leaves an empty table, so lookups return null rather than throwing.
        if (htParam == null)
          htParam = new Hashtable();
        return ;
      }
      // htParam is non-null on every path out of this method, so it is built only once.
      if (htParam == null)
        htParam = new Hashtable();
    }
    else
    {
      if (htParam == null)
        htParam = new Hashtable();
    }
  }

  private void constructHeaderHt()
  {
    String hdrname,hdrvalue;
    hdrname = null;
    hdrvalue = null;
    /*.......get ht using the hp routine....*/
    Hashtable header;
    // A null result leaves htHdr null, so the next header call asks again.
    header = hp.getHeaders();
    if (header != null)
    {
      htHdr = new Hashtable();
      for(Enumeration n = header.keys();n.hasMoreElements();)
      {
        hdrname = (String)n.nextElement();
        hdrvalue = (String)header.get(hdrname);
        // If two names differ only in case, the one enumerated later wins.
        htHdr.put(hdrname.toLowerCase(),hdrvalue);
      }
    }
    else
    {
      return;
    }
  }

  /**
   * Lazily builds the requested kind of request data
   */
  private void checkDataExists(int type)
  {
    // type is one of env, header, param or cookie below. Each part is built only while still
    // missing.
    switch (type)
    {
      case env : 
        if ( cgienv == null)
        {
          cgienv = hp.getCGIEnvironments();
        }
        break;

      case header :
        if ( htHdr == null)
        {
          constructHeaderHt();
        }
        break;

      case param:
        if ( htParam == null)
        {
          constructParamHt();
        }
        break;

      case cookie :
        if  (!cookieInfoRead)
        {
          getCookieInfo();
        }
    }
  }


  /*This method is used internally */
  static final int env    = 0;
  static final int header = 1;
  static final int param  = 2;
  static final int cookie = 3;
  static final int INFO_FROMWEBSERVER = 1;

private native String getRequestInfo();

  



private native String getSessionInfo();




private native void setUseCookie(boolean cookieAlive);



  /**
   * Rewrites the CGI view for a new URI. newUri must start with appname, which is cut off to form
   * PATH_INFO. Example: "/app/x?a=1" with "/app" gives query "a=1", URI "/app/x" and PATH_INFO
   * "/x".
   */
  public void modifyRequestObject(String newUri,String appname)
  {
    checkDataExists(env);

    /* get the parameters information */
    int eInd = newUri.indexOf("?");

    if (eInd == -1)
    {
      // Without '?', any previous query string is removed.
      cgienv.remove("QUERY_STRING");
      requri = newUri;
      cgienv.put("PATH_INFO",newUri.substring(appname.length(),newUri.length()));
      return;
    }
    else
    {
      cgienv.put("QUERY_STRING",newUri.substring(eInd+1,newUri.length()));
      requri = newUri.substring(0,eInd);     
      cgienv.put("PATH_INFO", newUri.substring(appname.length(),eInd));
    }
  }

  /*********************** Methods added by Servlet API 2.2 ********************/

  /**
   * The preferred locale of the Accept-Language header, or the server's default locale
   */
  public Locale getLocale()
  {
    return (Locale)getLocales().nextElement();
  }

  /**
   * The locales of the Accept-Language header, most preferred first, or the server's
   * default locale
   */
  public Enumeration getLocales()
  {
    Vector locales = new Vector();
    for (Enumeration e = hp.getAcceptLanguages(); e.hasMoreElements();)
      locales.addElement(Locale.forLanguageTag(((String)e.nextElement()).trim()));
    if (locales.isEmpty())
      locales.addElement(Locale.getDefault());
    return locales.elements();
  }

  /**
   * The values of a header: its one value, as the headers are kept one value a name
   */
  public Enumeration getHeaders(String name)
  {
    Vector values = new Vector();
    String value = getHeader(name);
    if (value != null)
      values.addElement(value);
    return values.elements();
  }

  public boolean isSecure()
  {
    return getScheme().equals("https");
  }

  public void removeAttribute(String name)
  {
    if (name != null)
      attributes.remove(name);
  }

  /**
   * Always "": the servlet path holds the whole URI up to the path info
   */
  public String getContextPath()
  {
    return "";
  }

  /**
   * A path not starting with "/" is taken relative to the request URI
   */
  public javax.servlet.RequestDispatcher getRequestDispatcher(String path)
  {
    if (path != null && !path.startsWith("/"))
    {
      String uri = getRequestURI();
      path = uri.substring(0, uri.lastIndexOf('/') + 1) + path;
    }
    return ServletContextManager.getServletContext(hp.getCartridgeName()).getRequestDispatcher(path);
  }

  /**
   * The authenticated user (REMOTE_USER), or null
   */
  public Principal getUserPrincipal()
  {
    final String user = getRemoteUser();
    if (user == null)
      return null;
    return new Principal()
    {
      public String getName()
      {
        return user;
      }
    };
  }

  /**
   * No roles are configured for servlets, so a user is in none
   */
  public boolean isUserInRole(String role)
  {
    return false;
  }

  /* This is the included request version */
  public void setIncludeAttribute(String newUri,String appname)
  {
    /* Here we save the query string, and path-info, request_uri */
    String query_str   = getQueryString();
    // getQueryString has already loaded cgienv. The raw, unstripped PATH_INFO is saved because
    // that is what gets put back.
    String path_info   = (String)cgienv.get("PATH_INFO");
    String request_uri = getRequestURI();

    /* slight trick here, to set the query string,
       path info etc. */
    modifyRequestObject(newUri,appname);

    // The include attributes are read while the rewritten values are in place. The originals are
    // then restored, so the request keeps its own URI, path info and query.
    setAttribute("javax.servlet.include.request_uri",getRequestURI());
    setAttribute("javax.servlet.include.servlet_path",getServletPath());
    setAttribute("javax.servlet.include.path_info",getPathInfo());
    setAttribute("javax.servlet.include.query_string",getQueryString());

    /* now set back the retreived information */
    if (query_str == null)
    {
      cgienv.remove("QUERY_STRING");
    }
    else
    {
      cgienv.put("QUERY_STRING",query_str);
    }
    if (path_info == null)
    {
      cgienv.remove("PATH_INFO");
    }
    else
    {
      cgienv.put("PATH_INFO",path_info);
    }
    // The saved URI may be uncached when the original had no query string.
    requri = request_uri;
  }

  
}
