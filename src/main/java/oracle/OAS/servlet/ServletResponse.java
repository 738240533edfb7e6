package oracle.OAS.servlet;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import oracle.owas.wrb.WRB;
import oracle.owas.wrb.WRBNotRunningException;
import oracle.owas.wrb.services.http.HTTP;
import oracle.owas.wrb.services.logger.OutputLogStream;

/** A servlet response interface passed to the service() method of a servlet.
 * In order to respond to a servlet request, the servlet writes to the stream
 * obtained by the <B>getWriter</B> method and sets header values. HTML text will almost
 * always be the body of the response and therefore the stream, either a ServletWriter
 * for character data or a ServletOutputStream for binary data, should be obtained from this
 * ServletResponse. If your servlet doesn't send any HTTP header information, it is unnecessary
 * to get a ServletWriter or ServletOutputStream before the body is sent.
 */
public class ServletResponse implements HttpServletResponse {
    private ServletWriter out;
    private ServletOutputStream theOutputStream;
    private boolean hasHeaders = false;
    private boolean flushedHeaders = false;
    private boolean returnedOutput = false;
    private boolean returnedWriter = false;
    private Vector headers = new Vector();
    private Locale locale;
    /** Constructor for a ServletResponse.
      */
    public ServletResponse() throws WRBNotRunningException {
    }
    
    /**
     * Field initializers run before the constructor body, so this runs on every construction; the
     * constructor declares WRBNotRunningException so that this initializer may throw it.
     */
    private long wrbContext = WRB.getWRBContext();
    private String encoding;
    private static final String DEFAULT_ENCODING = "iso-8859-1";

/* set up out */
    private void createPrintWriter() throws java.io.UnsupportedEncodingException {
	// The writer is built at most once, so an encoding set after the first call does not change
	// it.
	if (out==null) {
	    if (encoding==null) {
		// Falls back to the request's Accept-Charset, or iso-8859-1 when none is usable.
		encoding = getCharacterEncoding();
	    }
	    try {
		if (encoding == null) {
                    out = new ServletWriter(this, wrbContext);
                }
		else {
		    // Only the exact spelling "UTF-8" is renamed to "UTF8"; compareTo is case-sensitive,
		    // so "utf-8" is passed on unchanged.
		    if (encoding.compareTo("UTF-8")==0)
			encoding="UTF8";
                    out = new ServletWriter(this, wrbContext, encoding);
                }
	    } catch (WRBNotRunningException e) {}
	}
    }
/* print out headers */
    private void printHeader(String name, String value) {
	out.println(name+": "+value+";");
    }
/* This will get called before out.write is called for the first time.
 */
/** Prints header information to the output stream.
     */
    public void printHeaders() {
	// Headers go out at most once, and only if setHeader was called; headers added after this
	// point are never sent.
	if (flushedHeaders || !hasHeaders) return;
	try {
	    // If the writer cannot be built, the headers are still marked flushed, but nothing is
	    // written.
	    createPrintWriter();
	} catch (java.io.UnsupportedEncodingException thee) {
	}
	// This is set before anything is printed because printing through out calls
	// ServletWriter.write, which calls back into this method. The flag stops that re-entry.
	flushedHeaders = true;
	if (out != null) {
	    for (Enumeration enumeration = headers.elements();
	    enumeration.hasMoreElements();) {
		Header header = (Header)(enumeration.nextElement());
		header.print(out);
	    }
	    // The blank line ends the header block.
	    out.println();
	}
    }
    
    private void logError(String s) {
	try {
	    PrintStream logStream = new
				    OutputLogStream("JServlet");
		logStream.println(s);
		logStream.flush();
	} catch (IOException e) {
	}
    }
/** Add a new header entry: name, value.
 * @param name A string containing the name of the field to be added to the header.
 * @param value A string containing the field value to be added to the header.
 */
    public void setHeader(String name, String value) {
	// CR and LF are removed so that a name or value cannot start a new header line. Repeated names
	// are kept as separate entries.
	Header header = new Header(stripLineBreaks(name),stripLineBreaks(value));
	headers.addElement(header);
	hasHeaders = true;
    }

    /**
     * Null passes through unchanged; "a\r\nb" becomes "ab".
     */
    private static String stripLineBreaks(String s) {
	if (s == null) return null;
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (c != '\r' && c != '\n') sb.append(c);
	}
	return sb.toString();
    }
    
    private String formatDate(java.util.Date date) {
		SimpleDateFormat formatter
  			= new SimpleDateFormat ("E, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	return formatter.format(date);
    }
    
    
    /*********************** Methods implementing HttpServletResponse ********************/

/**
 * Sets the content length for this response so the browser knows
 * how much binary data to expect.
 * @param len The size of the content being returned.
 */
    public void setContentLength(int len) {
	setHeader("Content-length",String.valueOf(len));
    }

/**
 *
 * Sets the content type for this response so the browser knows
 * whether or not to display a text response or interpret the
 * data as some sort of binary data.
 * @param t The type of content being returned.
 */
    public void setContentType(String t) {
		setHeader("Content-type",t);
		// The charset is found case-insensitively but copied from the original string: "text/html;
		// Charset=UTF-8; x=y" gives "UTF-8". It only takes effect if the writer has not been built
		// yet.
		int index = t.toLowerCase().indexOf("charset=");
		if (index != -1) {
			String s1 = t.substring(index+8);
			int index1 = s1.indexOf(";");
			if (index1 == -1) encoding = s1;
			else
				encoding = s1.substring(0, index1);
		}
    }
/**
 * Gets an output stream to write binary data to.
 */
    public javax.servlet.ServletOutputStream getOutputStream() throws IOException
    {
    	// The writer and the stream exclude each other. A repeated call returns the same object.
    	if (returnedWriter) throw new IllegalStateException();
		if (returnedOutput) return theOutputStream;
		theOutputStream = new ServletOutputStream(this);
		returnedOutput = true;
		return theOutputStream;
    }
/**
 * Gets a print writer to send text to.
 * This is presumably the same object used in the service method.
 * @return A ServletWriter for this servlet's service() method.
 */
    public PrintWriter getWriter() throws IOException, UnsupportedEncodingException
    {
    	// Once getOutputStream has been used, a writer cannot be obtained. A repeated call returns
    	// the same writer.
    	if (returnedOutput) throw new IllegalStateException();
    	if (returnedWriter) return out;
		createPrintWriter();
		returnedWriter = true;
		return out;
    }
    
   /** 
  * Returns the character encoding of this response.
  */
	 public String getCharacterEncoding() {
	 	// The result from the request is not stored in encoding, so each call reads the header
	 	// again.
	 	if (encoding == null) {
			// Determine the encoding from the request
			String accept = HTTP.getRequest().getHeader("Accept-Charset");
			if (accept == null)
				return DEFAULT_ENCODING;
			else
			if (accept.indexOf("*") != -1)
				return DEFAULT_ENCODING;
			// Only the first listed charset is used, without its parameters: "utf-8;q=0.9,
			// iso-8859-2" gives "utf-8".
			StringTokenizer st = new StringTokenizer(accept, ",");
			if (st.hasMoreTokens()) 
			    return new StringTokenizer(st.nextToken(), ";").nextToken().trim();
			else
				return accept;
		}
		else
			return encoding;
	}

/**
 * Adds a cookie to a response to return with a service method.
 * Cookies are returned on other requests from the same user
 * and can be used to identify the user or persistent user specific
 * information.
 * @param cookie A cookie containing a name/value string to be added to response.
 */
    public void addCookie(Cookie cookie) {
		if (cookie == null) return;
		String cookieTuple = cookie.getName() + "=" + cookie.getValue();
		int expiry = cookie.getMaxAge();
		if ( expiry > 0) {
		    // The offset is computed in long, so large ages do not overflow int: a max age of 3600
		    // expires one hour from now. A zero or negative max age adds no expires attribute.
		    long date = new java.util.Date().getTime() + expiry*1000L;
		    String dateString = formatDate(new java.util.Date(date));
		    cookieTuple += ("; expires=" + dateString);
		}
		String path = cookie.getPath();
		if (path != null) cookieTuple += "; path=" + path;
		String domain = cookie.getDomain();
		if (domain != null) cookieTuple += "; domain=" + domain;
		if (cookie.getSecure()) cookieTuple += "; secure";
		// Each cookie becomes its own Set-Cookie entry; earlier cookies with the same name are not
		// replaced.
		setHeader("Set-Cookie",cookieTuple);	
    }
    
/**
  * Returns a boolean indicating whether the named response header 
  * has already been set.
  */
	 public boolean containsHeader(String name) {
		 for (Enumeration enumeration = headers.elements();
					enumeration.hasMoreElements();) {
				Header header = (Header)(enumeration.nextElement());
				// Names are compared ignoring case, as in HTTP.
				if (header.getName().equalsIgnoreCase(name)) return true;
		}
		return false;
	}
	
/**
 * Sets the specified error response and a message to send to the browser.
 * <B>Note: </B> The message appears in the HTTP header, the message is not part
 * of the HTML data.
 * @param code The HTTP error code to return (example 404)
 * @param msg A custom message to send back to the browser.
 */
    public void setStatus(int code, String msg) {
    	// Pending headers are written before the status goes to the native layer, so headers set
    	// after this call are never sent.
    	printHeaders();
    	ServletUtil.returnHTTPErrorMessage(wrbContext, code, msg);
    }
/** 
 * Sets the header for the specified error response.
 * <B>Note: </B> The message appears in the HTTP header, the message is not part
 * of the HTML data.
 * @param code The HTTP error code (as defined by Internet
 * Assigned Numbers Authority (IANA)). (example 204)
 */
    public void setStatus(int code) {
    	printHeaders();
    	ServletUtil.returnHTTPError(wrbContext, code);
    }
/**
 * Adds a header entry that sets an integer value.
 * @param name a string containing the field to be added to the header
 * @param value a int containing the field value.  It is converted to an
 * appropriate string
 */
    public void setIntHeader(String name, int value) {
	setHeader(name,String.valueOf(value));
    }

/**
 * Sets a header entry that sets a date value.
 * @param name a string containing the name of the field to be added to the header.
 * @param milliseconds a long containing the number of milliseconds since January 1,
 *                     1970, 00:00:00 GMT.
 */
    public void setDateHeader(String name, long milliseconds) {
	setHeader(name,formatDate(new java.util.Date(milliseconds)));
    }
/**
 * Sends an error response to the browser with a status code and an
 * optional textual description.
 * <B>Note: </B> The message appears in the HTTP header, the message is not part
 * of the HTML data.
 * @param code An HTTP error code, such as 404.
 * @param msg (optional) A String describing the error.
 */
    public void sendError(int code, String msg) throws IOException {
	setStatus(code, msg);
	// The log entry is written after the status has been sent.
	logError(msg + " (" + code + ")");
    }
/** 
 * Sends an error response to the browser with a status code.
 * <B>Note: </B> The message appears in the HTTP header, the message is not part
 * of the HTML data.
 * @param code An HTTP error code, such as 404.
 */
    public void sendError(int code) throws IOException {
	setStatus(code);
	logError("HTTP error code " + code);
    }
/** 
 * Sends a redirection response to the browser with the 
 * specified redirect URL.
 */
    public void sendRedirect(String location) throws IOException {
	// Location must be queued before setStatus, because setStatus flushes the headers.
	setHeader("Location",location);
	setStatus(SC_MOVED_TEMPORARILY);
    }
/**
 * Encodes the specified URL or, if appropriate, returns the URL unchanged.
 * @param url a string containing the specified URL.
 * @deprecated Use encodeURL, below, instead.
 */
    public String encodeUrl(String url) {
	return encodeURL(url);
    }
/**
 * Encodes the specified URL by including the session ID, or,
 * if appropriate, returns the URL unchanged.
 * @param url The URL to be encoded.
 * @return The encode URL if encoding is needed; the unchanged URL
 * otherwise.
 */
    public String encodeURL(String url) {
	return ServletUtil.rewriteURL(wrbContext, url);
    }

/**
 * Encodes the specified URL for use in the redirect method or,
 * if appropriate, returns the URL unchanged.
 * @param url a string containing the specified URL.
 * @deprecated Use encodeRedirectURL, below, instead.
 */
    public String encodeRedirectUrl(String url) {
	return encodeRedirectURL(url);
    }

/**
 * Encodes the specified URL for use in the redirect method or,
 * if appropriate, returns the URL unchanged.
 * @param url a string containing the specified URL.
 */
    public String encodeRedirectURL(String url) {
	// Redirect URLs use the same rewriting as encodeURL.
	return encodeURL(url);
    }
    
/**
 * Checks if servlet has obtained an output handle (PrintWriter or ServletOutputStream).
 */
    public boolean isOutputHandleObtained() {
    	if (returnedOutput || returnedWriter) return true;
		return false;
	}

    /*********************** Methods added by Servlet API 2.2 ********************/

    public void addHeader(String name, String value) {
	// setHeader already adds an entry for each call.
	setHeader(name, value);
    }

    public void addIntHeader(String name, int value) {
	setIntHeader(name, value);
    }

    public void addDateHeader(String name, long date) {
	setDateHeader(name, date);
    }

/**
 * The response keeps no buffer of its own, so the buffer size is 0. The output stream goes to the
 * server as it is written; the writer buffers (a PrintWriter over the 512 bytes of
 * RedirectOutputStreamForWriter) until a println or flushBuffer, which servletrunner.exec calls
 * when service returns.
 */
    public int getBufferSize() {
	return 0;
    }

    public void setBufferSize(int size) {
    }

    public void flushBuffer() throws IOException {
	printHeaders();
	if (out != null) out.flush();
	if (theOutputStream != null) theOutputStream.flush();
    }

/**
 * Committed once the headers are out, or once the servlet has its writer or stream, whose first
 * write sends them.
 */
    public boolean isCommitted() {
	return flushedHeaders || isOutputHandleObtained();
    }

/**
 * Drops the headers set so far.
 */
    public void reset() {
	if (isCommitted()) throw new IllegalStateException();
	headers.removeAllElements();
	hasHeaders = false;
    }

    public void setLocale(Locale loc) {
	locale = loc;
	setHeader("Content-language", loc.toLanguageTag());
    }

    public Locale getLocale() {
	return locale == null ? Locale.getDefault() : locale;
    }
}
