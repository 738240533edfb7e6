/*
 * Buffers the bytes written to it and passes them to native logging calls, one log entry per
 * newline-separated line, each tagged with the stream's current severity. The static initializer
 * creates one native log context shared by every instance, and the three-argument constructor
 * opens a log on it for a destination and an optional file. Writes only append to a NUL-terminated
 * buffer, and nothing reaches the log until flush. The severity-taking write flushes before and
 * after, so its bytes form entries of their own.
 */
package oracle.owas.wrb.services.logger;

import java.io.IOException;
import java.io.OutputStream;

import oracle.owas.nls.NLSString;
import oracle.owas.wrb.WRB;
import oracle.owas.wrb.WRBNotRunningException;

/**
 * An output stream that is used for writing about errors and other
 * output information associated with the WRB runtime.
 *
 */

class RawOutputLogStream extends OutputStream { 
    private static final int INITIAL_SIZE = 256;
    private static final int INCREMENT_SIZE = 256;

    private static final byte NULL = 0;

    static final int DEST_DEFAULT       = 0;
    static final int DEST_DATABASE      = 1;
    static final int DEST_FILESYSTEM    = 2;

    private NLSString      component;
    private int            severity;
    private byte[]         buffer = new byte[INITIAL_SIZE];
    private int            length;
    private boolean        closed = false;
    private int    logHandle;
    private static long logContext;

    static {
	// This stays 0 when WRBNotRunningException is thrown, so nInit still runs and the class still
	// loads.
	long cx = 0;
	try { 
	    cx = WRB.getWRBContext();
	}catch(WRBNotRunningException wrbex){}
	logContext = nInit(cx);
    }

    /**
     * Creates a new RawOutputLogStream object for the unknown
     * component.
     *
     * @throws IOException if an I/O error occurs
     *
     */
    RawOutputLogStream() throws IOException{
        this(null);
    }
    
    RawOutputLogStream(NLSString component) throws IOException{
        this(component, DEST_DEFAULT, null);
    }

    RawOutputLogStream(NLSString component, int dest, NLSString file) throws IOException{
        nOpenLog(logContext, dest, file);
        this.component = component;
    }

    synchronized void setSeverity(int severity){
	this.severity = severity;
    }

    synchronized int getSeverity(){
        return severity;
    }

    public synchronized void write(int b){
        // The extra byte keeps room for the NUL after the data, so buffer[length] is always
        // writable.
        ensureCapacity(length + 1 + 1);
        buffer[length++] = (byte)b;
	buffer[length] = NULL;
    }
    
    public synchronized void write(byte[] b, int off, int len){
	synchronized(this){
	    ensureCapacity(length + len + 1);
	    System.arraycopy(b, off, buffer, length, len);
	    length += len;
	    buffer[length] = NULL;
	}
    }

    public synchronized void write(int severity, byte[] b, int off, int len)
        throws IOException{
	synchronized(this){
	    flush();
	    int curSeverity = this.severity;
	    this.severity = severity;
	    write(b, off, len);
	    flush();
	    this.severity = curSeverity;
	}
    }

    /**
     * The buffer grows to the needed size plus INCREMENT_SIZE and keeps its contents; for example,
     * needing 300 bytes with a 256-byte buffer gives 556 bytes.
     */
    private void ensureCapacity(int length){
        if(buffer.length < length){
	    length += INCREMENT_SIZE;
	    byte[] oldBuffer = buffer;
	    buffer = new byte[length];
	    System.arraycopy(oldBuffer, 0, buffer, 0, oldBuffer.length);
        }
    }
    
    public synchronized void flush() throws IOException{
        if(length <= 0)
            return;
        byte[] line = new byte[INITIAL_SIZE];
        // writes each newline-separated line as its own log entry
        for(int i = 0;i < length;){
            // With no newline left, the rest becomes one last entry. For example, "ab\ncd" gives
            // "ab" (i moves to 3) and then "cd" (i becomes 6). A trailing newline adds no empty
            // entry.
            int count = length - i;
            for(int j = i;j < length;j++)
                if(buffer[j] == '\n'){
                    count = j - i;
		    break;
                }
	    // line is reused for each entry and is only replaced when an entry and its NUL do not fit.
	    if(line.length < count+1){
		line = new byte[count + 1 + INCREMENT_SIZE];
	    }
            System.arraycopy(buffer, i, line, 0, count);
            line[count] = NULL;
            nWriteLog(logContext, line, severity);
	    i += count + 1;
        }
        length = 0;
    }

    public void close() throws IOException{
	// Makes a second close, including the one from finalize, do nothing. What is still buffered
	// is written first.
	if(!closed){
	    flush();
	    nCloseLog(logContext);
	    closed = true;
	}
    }

    protected void finalize() throws Throwable{
	close();
	super.finalize();
    }

    private static native long nInit(long context);
    private native void nOpenLog(long context, int dest, NLSString file)
        throws IOException;
    private native void nWriteLog(long context, byte[] msg, int severity)
        throws IOException;
    private native void nCloseLog(long context)
        throws IOException;
}
