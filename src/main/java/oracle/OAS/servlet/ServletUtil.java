/*
 * Loads the jservletn40 native library when the class initializes and exposes native calls that
 * read request input, return HTTP error statuses and rewrite URLs, each taking a WRB context
 * handle.
 */
package oracle.OAS.servlet;

import java.io.IOException;

public class ServletUtil {

static {
	try {
	    System.loadLibrary("jservletn40");
	}
	catch (UnsatisfiedLinkError ule) {
	// A failed load is only reported, so the class still initializes and the native methods fail
	// when called.
	System.err.println("Cannot load native library: " + ule.getMessage());
	}
}
    	public static final native int read(long wrb_context) throws IOException;
	public static final native void returnHTTPErrorMessage(long context, int code, String msg);
	
	public static final native void returnHTTPError(long context, int code);
	public static native String rewriteURL(long context, String url);
}
