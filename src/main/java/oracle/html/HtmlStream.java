/*
 * Sends output through one shared instance that wraps System.out. Strings go out as plain text,
 * or, with the unicode flag on, as two bytes per char after an FE FF marker. The print and println
 * forms that take no flag use the stored setting. Writing and setting methods are synchronized on
 * that single instance, so output from one call is not split by another thread.
 */
package oracle.html;

import java.io.IOException;
import java.io.PrintStream;

/*
 * This is a Singleton Object
 *
 *  For Unicode Conversion,
 * 	if the first byte is 0xFE, 
 *	the second byte is 0xFF, 
 *	then UNICODE; else ASCII 
 */
public class HtmlStream {
	private static HtmlStream theHtmlStream_ = new HtmlStream (System.out);
        private PrintStream thePrintStream_;
	private boolean bUnicode_;

	public static HtmlStream theStream() {
		return theHtmlStream_;
	}

        private HtmlStream(PrintStream ps) {
		if (ps == null)
			throw new IllegalArgumentException ("HtmlStream.Ctor - Invalid Argument.");
		thePrintStream_ = ps;
	}

	// set the attribute
	public boolean unicodeOutput () {
		return bUnicode_;
	}

	public synchronized void setUnicodeOutput (boolean b) {
		bUnicode_ = b;
	}

        public synchronized void write(int b) throws IOException {
		thePrintStream_.write (b);
		return;
        }

        public synchronized void write(byte buf[], int off, int len) throws IOException {
		thePrintStream_.write (buf, off, len);
	}

        public synchronized void write(byte buf[]) throws IOException {
		write(buf, 0, buf.length);
	}

        public synchronized void print(String s, boolean unicode) {
		if (unicode) 
		try {
			int len = s.length();
			// Each char becomes two bytes, high byte first: 'A' (0x0041) gives 0x00 then 0x41.
			byte buf[] = new byte [len*2];
			for (int i = 0; i < len; i++) {
				char ch = s.charAt(i);
                                buf[2*i]   = (byte)(ch >>> 8);
                                buf[2*i+1] = (byte)(ch >>> 0);
			}
			// The marker is written on every unicode print call, not once per stream.
			this.write(0xFE);
			this.write(0xFF);
			this.write(buf);
			return;
		} catch (Exception e) {
			throw new HtmlRuntimeException (e.getMessage ());
		} 
		else 
			thePrintStream_.print(s);
        }

        public synchronized void println() { println (""); }

        public synchronized void println(String s, boolean unicode) {
		this.print (s, unicode);
		// In unicode mode the newline goes out as the two bytes 0x00 0x0A, keeping the two-byte
		// layout.
		if (unicode)
			thePrintStream_.write(0);
		thePrintStream_.write ('\n');
        }
        public synchronized void print(String s) { this.print(s, bUnicode_); }
        public synchronized void println(String s) { this.println(s, bUnicode_); }
        /**
         * These two overloads always write plain text and ignore the unicode setting.
         */
        public synchronized void print(Object obj) { thePrintStream_.print(String.valueOf(obj)); }
        public synchronized void print(IHtmlItem item) { thePrintStream_.print(item.toHTML()); }
}
