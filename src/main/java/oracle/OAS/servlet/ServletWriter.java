package oracle.OAS.servlet;

import java.io.UnsupportedEncodingException;

import oracle.owas.wrb.WRBNotRunningException;
import oracle.owas.wrb.WRBWriter;

/**
  * An internal ServletWriter class.
  */
public class ServletWriter extends WRBWriter {
	/**
	 * The owning response, asked to flush its pending headers before any body text is written.
	 */
	private ServletResponse theServletResponse;
	/** Constructor for a ServletWriter.
  	  * @param context An identifier for this WRB context.
  	  */
	public ServletWriter(ServletResponse theServletResponse, long context) throws WRBNotRunningException {
		super(context);
		this.theServletResponse = theServletResponse;
	}
	/** Constructor for a ServletWriter.
  	  * @param context An identifier for this WRB context.
	  * @param enc The character encoding
  	  */
	public ServletWriter(ServletResponse theServletResponse, long context,
				String enc
			) throws WRBNotRunningException,
			UnsupportedEncodingException {
		super(context,enc);
		this.theServletResponse = theServletResponse;
	}
	/** Writes a portion of an array of characters.
 	 * @param cbuf Array of characters.
	 * @param off Offset from which to start writing characters.
	 * @param len Number of characters to write.
	 */
	public void write(char[] cbuf, int off, int len) {
		// Every write variant flushes the headers first so that they come before the body. After
		// the first time, printHeaders returns at once.
		theServletResponse.printHeaders();
		super.write(cbuf,off,len);
	}
	/** Writes a single character.  The character to be written is contained in the 16 low-order bits of the given integer value; the 16 high-order bits are ignored.
	 * @param c Int specifying a character to be written.
	 */
	public void write(int c) {
		theServletResponse.printHeaders();
		super.write(c);
	}
	/** Writes an array of characters.
	 * @param cbuf Array of characters to write.
	 */
	public void write(char[] cbuf) {
		theServletResponse.printHeaders();
		super.write(cbuf);
	}
	/** Writes a portion of a String.
	 * @param str A string to write.
	 * @param off The offset from which to start writing characters.
	 * @param len The number of characters to write.
	 */
	public void write(String str, int off, int len) {
		theServletResponse.printHeaders();
		super.write(str,off,len);
	}
    /**
     * Lets callers force the headers out without writing any body text.
     */
    public void printHeaders() {
    	theServletResponse.printHeaders();
    }
}
