package oracle.owas.wrb.services.logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import oracle.owas.nls.CharacterSet;
import oracle.owas.nls.CharacterSetManager;
import oracle.owas.nls.NLSString;

/**
 * The class OutputLogStream is a subclass of {@link PrintStream} that
 * provides a severity to the output it generates.
 * <p>
 * OutputLogStream objects can be used in place of PrintStream objects
 * when an output severity needs to be associated with the message(s)
 * that are getting written.
 */
public class OutputLogStream extends PrintStream { 
    /**
     * Default output destination
     */
    public static final int DEST_DEFAULT       = RawOutputLogStream.DEST_DEFAULT;

    /**
     * Database output destination
     */
    public static final int DEST_DATABASE      = RawOutputLogStream.DEST_DATABASE;

    /**
     * File system output destination
     */
    public static final int DEST_FILESYSTEM    = RawOutputLogStream.DEST_FILESYSTEM;

    /**
     * Severity of a fatal runtime error.
     */
    public static final int SEVERITY_FATAL           =  0;
    /**
     * Severity of a general runtime error.
     */
    public static final int SEVERITY_ERROR           =  1;
    /**
     * Severity of a warning.
     */
    public static final int SEVERITY_WARNING         =  2;
    /**
     * Severity of WRB initialization, termination,
     * and configuration object reload errors.
     */
    public static final int SEVERITY_INIT_TERM_RELOAD = 7;
    /**
     * Severity of authorization runtime error.
     */
    public static final int SEVERITY_AUTH_EXEC       =  8;
    /**
     * Severity of debug information.
     */
    public static final int SEVERITY_DEBUG           = 11;

    /**
     * The raw stream this PrintStream wraps. It is the same object as PrintStream's out, held with
     * its own type for the severity calls.
     */
    private RawOutputLogStream logStream;
    /**
     * Every constructor ends in the four-argument one, which overwrites this with the character
     * set passed down.
     */
    private CharacterSet charSet = CharacterSetManager.getCharacterSet();


    /**
     * Creates a new OutputLogStream object for the unknown component.
     *
     * @throws IOException if an I/O error occurs
     */
    public OutputLogStream() throws IOException{
        this("Unknown component");
    }
    
    /**
     * Creates a new OutputLogStream object for the specified
     * component.
     *
     * @param component the name of the component
     * @throws IOException if an I/O error occurs
     */
    public OutputLogStream(String component) throws IOException{
        this(component,DEST_DEFAULT,null);
    }

    /**
     * Creates a new OutputLogStream object for the specified
     * component and output destination.
     *
     * @param component the name of the component
     * @param dest the output destination
     * @param file the log file pathname, null if the default
     * @throws IOException if an I/O error occurs
     */
    public OutputLogStream(String component, int dest, File file) throws IOException{
        this(component, dest, file, CharacterSetManager.getCharacterSet());
    }
    
    /**
     * Creates a new OutputLogStream object for the specified
     * component and output destination, in the specified character
     * set.
     *
     * @param component the name of the component
     * @param dest the output destination
     * @param file the log file pathname, null if the default
     * @param charSet the character set name in which the log file
     * will be written.
     *
     * @throws IOException if an I/O error occurs
     */
    public OutputLogStream(String component, int dest, File file, CharacterSet charSet) 
	throws IOException
    {
        // The component name is encoded in the given character set. A null file stays null, which
        // selects the default log file.
        super(new RawOutputLogStream(new NLSString(component,charSet),dest,file==null?null:new NLSString(file.getPath())));
        // PrintStream keeps the wrapped stream in out. The cast holds because the line above
        // passed a RawOutputLogStream.
        logStream = (RawOutputLogStream)out;
        this.charSet = charSet;
    }

    /**
     * Prints a string.
     *
     * @param s the string
     */
    public synchronized void print(String s){
	if (s==null) {
	    s="null";
	}
       // Text is encoded with this stream's character set rather than the platform default. It is
       // only buffered in the raw stream and reaches the log when flushed, as one entry per line.
       byte[] data = charSet.stringToBytes(s);
       write(data, 0, data.length);
    }
    
    /**
     * Prints a string to the log file with the specified severity.
     *
     * @param severity the severity of the message
     * @param s the string
     */
    synchronized void print(int severity, String s){
	if (s==null) {
	    s="null";
	}
	byte[] data = charSet.stringToBytes(s);
	// temporarily switch to the specified severity
	flush();
	int curSeverity = logStream.getSeverity();
	logStream.setSeverity(severity);
	write(data, 0, data.length);
	// Flushing again before restoring makes this message its own entry at the given severity.
	// Newlines inside it give several entries, all at that severity.
	flush();
	logStream.setSeverity(curSeverity);
    }

    /**
     * Terminates the current log entry.
     *
     * @param severity the severity of the message
     */
    public void println(int severity) {
	print(severity, "");
    }

    /**
     * Prints an object.
     *
     * @param severity the severity of the message
     * @param v the object to be printed
     */
    public synchronized void println(int severity, Object v) {
	String s = String.valueOf(v);
	print(severity, s);
    }

    /**
     * Prints a string.
     *
     * @param severity the severity of the message
     * @param x the string to be printed
     */
    public synchronized void println(int severity, String x) {
	// No newline is appended. The flush in print(int, String) already ends the entry.
	print(severity, x);
    }
    
    /**
     * Prints a character array.
     *
     * @param severity the severity of the message
     * @param x the character array to be printed
     */
    public synchronized void println(int severity, char[] x) {
        String s = new String(x);
	print(severity, s);
    }
    
    /**
     * Prints a character.
     *
     * @param severity the severity of the message
     * @param x the character to be printed
     */
    public synchronized void println(int severity, char x) {
        char data[] = new char[1];
        data[0] = x;
        println(severity, data);
    }

    /**
     * Prints an integer.
     *
     * @param severity the severity of the message
     * @param x the integer to be printed
     */
    public synchronized void println(int severity, int x) {
        String s = String.valueOf(x);
	print(severity, s);
    }

    /**
     * Prints an long integer.
     *
     * @param severity the severity of the message
     * @param x the long integer to be printed
     */
    public synchronized void println(int severity, long x) {
        String s = String.valueOf(x);
	print(severity, s);
    }

    /**
     * Prints a floating-point number.
     *
     * @param severity the severity of the message
     * @param x the floating-point number to be printed
     */
    public synchronized void println(int severity, float x) {
        String s = String.valueOf(x);
	print(severity, s);
    }

    /**
     * Prints a double precision floating-point number.
     *
     * @param severity the severity of the message
     * @param x the double precision floating-point number to be printed
     */
    public synchronized void println(int severity, double x) {
        String s = String.valueOf(x);
	print(severity, s);
    }

    /**
     * Prints a boolean value.
     *
     * @param severity the severity of the message
     * @param x the boolean value to be printed
     */
    public synchronized void println(int severity, boolean x) {
        print(severity, (x) ? "true" : "false");
    }

    /**
     * Sets the severity level of this log stream.
     * 
     * @param severity the severity level of this log stream
     */
    public synchronized void setSeverity(int severity){
        // Severity is read when the raw stream flushes, so text buffered but not yet flushed is
        // logged with the new value.
        logStream.setSeverity(severity);
    }

    /**
     * Retrieves the severity level of this log stream.
     * 
     * @return the severity level of this log stream
     */
    public synchronized int getSeverity(){
	return logStream.getSeverity();
    }
}
