package oracle.owas.rdio;

import java.io.OutputStream;

import oracle.owas.wrb.WRB;
import oracle.owas.wrb.WRBNotRunningException;
import oracle.owas.wrb.WRBRunnable;

/**
 * 
 * An output stream to go to WRB web output.
 *
 */
public class RedirectOutputStream extends OutputStream {

	static {
		// This class and its error subclass load the same library; the JVM ignores a repeated load
		// from the same class loader.
		System.loadLibrary("jrdio40");
	}

    public RedirectOutputStream() {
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
		// Only b[0] is written; the trailing zero is not counted in the length of 1.
		byte b[] = new byte[2];
		b[0] = (byte) x;
		b[1] = 0;
		ojsWrbWrite (getWRBContext(), b, 0, 1);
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
		// Offset and length are not checked here, so off and len must lie within b.
		ojsWrbWriteRegion (getWRBContext(), b, off, len);
	}


	/**
	* Gets wrb current context.
	*/
	public synchronized long getWRBContext() {
		// Threads started as WRBRunnable supply their own context; any other thread falls back to
		// the static lookup.
		Thread t = Thread.currentThread();
		if (t instanceof WRBRunnable)
			return (((WRBRunnable) t).getWRBContext());
		else
		{
			try
			{
				return (WRB.getWRBContext());
			}
			catch (WRBNotRunningException ex)
			{
				// Zero stands for no context and is passed on to the native write calls.
				return 0;
			}
		}
	}

	/**
	 * Both native writes are synchronized on this instance, so writes through one stream run one
	 * at a time.
	 */
	protected synchronized native void ojsWrbWrite (long lNdwContext, byte output[], long Offset, long Length);
	protected synchronized native void ojsWrbWriteRegion (long lNdwContext, byte output[], long Offset, long Length);
}
