package oracle.owas.rdio;

/**
 * 
 * An output stream to go to WRB error console.
 *
 */

public class RedirectErrorStream extends RedirectOutputStream {

	/**
	 * Severity sent with every log call from this class; it is static, so a change applies to all
	 * instances at once.
	 */
	protected static short nSeverity = 3;

	static {
		System.loadLibrary("jrdio40");
	}

	/**
	 * Writes the specified byte to this output stream. The general 
	 * contract for <code>write</code> is that one byte is written 
	 * to the output stream. The byte to be written is the eight 
	 * low-order bits of the argument <code>x</code>. The 24 
	 * high-order bits of <code>x</code> are ignored.
	 *
	 * @param      x   the <code>byte</code>.
	 */
	public void write(int x) {
		// The byte is followed by a zero, but only one byte is passed as the length.
		byte b[] = new byte[2];
		b[0] = (byte) x;
		b[1] = 0;
		ojsWrbLogMsg (getWRBContext(), b, 1, nSeverity);
	}

	/**
	 * Writes <code>len</code> bytes from the specified byte array 
	 * starting at offset <code>off</code> to this output stream. 
	 * The general contract for <code>write(b, off, len)</code> is 
	 * that some of the bytes in the array <code>b</code> are 
	 * written to the output stream in order; element 
	 * <code>b[off]</code> is the first byte written and 
	 * <code>b[off+len-1]</code> is the last byte written by this 
	 * operation.
	 *
	 * @param      b     the data.
	 * @param      off   the start offset in the data.
	 * @param      len   the number of bytes to write.
	 */
	public void write(byte b[], int off, int len) {
		// With a zero offset the caller's array goes to native code as is; otherwise the region is
		// copied so native code always reads from index 0. For example, off 3 and len 4 copy b[3]
		// to b[6] into a new 4-byte array.
		if (off == 0)
			ojsWrbLogMsg (getWRBContext(), b, len, nSeverity);
		else {
			byte tmp[] = new byte[len];
			System.arraycopy(b, off, tmp, 0, len);
			ojsWrbLogMsg (getWRBContext(), tmp, len, nSeverity);
		}
	}

	/**
	 * Synchronized on this instance, so log calls through one stream never run at the same time.
	 */
	protected synchronized native void ojsWrbLogMsg (long lNdwContext, byte output[], long len, int severity);
}
