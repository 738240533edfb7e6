/*
 * Gives subclasses two print methods built on their toHTML: one to the shared HtmlStream, and one
 * writing default-charset bytes plus a newline to any OutputStream.
 */
package oracle.html;

import java.io.IOException;
import java.io.OutputStream;

public abstract class IHtmlItemImpl implements IHtmlItem {

	public abstract String toHTML();

	public synchronized void print () {
		HtmlStream.theStream().println (this.toHTML());
	}

	public synchronized void print (OutputStream os) {
		String s = this.toHTML();
		if (s == null)
			s = "null";
		try {
			os.write (s.getBytes());
			os.write ('\n');
		} catch (IOException ioe) {
			throw new HtmlRuntimeException ("IHtmlItemImpl.print(OutputStream) : " + ioe.getMessage());
		}
	}
}
