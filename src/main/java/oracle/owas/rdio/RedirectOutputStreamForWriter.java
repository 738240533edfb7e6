package oracle.owas.rdio;

import java.io.IOException;
import java.io.OutputStream;

import oracle.owas.wrb.WRB;
import oracle.owas.wrb.WRBNotRunningException;
import oracle.owas.wrb.WRBRunnable;

/**
 * 
 * An output stream to go to WRB web output.
 *
 */
public class RedirectOutputStreamForWriter extends OutputStream {
	/**
	 * Bytes collect here and go out in one native call on flush. index points at the last filled
	 * slot: -1 means empty and 511 means full.
	 */
	private byte buffer[] = new byte[512];
	private int index = -1;

	static {
		System.loadLibrary("jrdio40");
	}

    /**
    * to contruct a RedirectOutputStreamForWriter
    */
    public RedirectOutputStreamForWriter(long lCntx) { 
        
    }

    /**
    * to set wrb context
    */
    public void setWRBContext(long lCntx) {
		synchronized (this) {
		}
    }

    /**
    * to get wrb context
    */
    public long getWRBContext() {
    	// Same lookup as in RedirectOutputStream; returns zero when no WRB is running.
    	Thread t = Thread.currentThread();
    	if (t instanceof WRBRunnable) {
			return (((WRBRunnable) t).getWRBContext());
    	} else {
	    	try {
	    		return (WRB.getWRBContext());
		    } catch (WRBNotRunningException ex) {
			    return 0;
			}
		}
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
	public void write(int x) throws IOException {
		synchronized (this) {
			checkException("This stream is already closed");
			// If this stream is already full
			if (index == 511) {
				//flush the buffer firstly
				flush();
			}

			// write the byte to the buffer and increace the pointer
			// for next level
			buffer[++index] = (byte) x;
		}
	}

	/**
	 * Flush the buffered bytes into the web browser.
	 *
	 * @exception  IOException  if an I/O error occurs.
	 */
	public void flush() throws IOException {
		synchronized (this) {
			checkException("This stream is already closed");
			// Nothing is sent when the buffer is empty. The count is index + 1, so index 511 sends
			// 512 bytes.
			if (index >= 0)
				ojsWrbWriteUseContext (getWRBContext(), buffer, 0, index + 1);
			// reset the buffer
			index = -1;
		}
	}

	/**
	 * Closes this output stream and releases any system resources 
	 * associated with this stream.
	 *
	 * @exception  IOException  if an I/O error occurs.
	 */
	public void close() throws IOException {
		synchronized (this) {
			// Pending bytes are sent before the buffer is dropped.
			flush();
			//release the buffer
			buffer = null;
		}
	}

	/**
	 * InternalHelper, used to check whether this stream is closed
	 */
	public void checkException(String message) throws IOException {
		synchronized (this) {
			if (buffer == null) {
				throw new IOException(message);
			}
		}
	}

	/**
	 * Not synchronized itself; the only caller, flush, holds the stream's lock.
	 */
	protected  native void ojsWrbWriteUseContext (long lNdwContext, byte output[], long Offset, long Length);
}
