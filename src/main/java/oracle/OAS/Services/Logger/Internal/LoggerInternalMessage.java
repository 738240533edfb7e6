package oracle.OAS.Services.Logger.Internal;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import oracle.owas.nls.CharacterSet;
import oracle.owas.nls.CharacterSetManager;
import oracle.owas.wrb.services.logger.OutputLogStream;

/**
 * A server log handle for the server's own components, usable as the target
 * of a PrintWriter: text written is logged, one entry a line, when flushed.
 */
public class LoggerInternalMessage extends Writer
{
    private OutputLogStream log;

    /**
     * @param component the name of the component the entries come from
     * @param dest the output destination (OutputLogStream.DEST_)
     * @param file the log file, null for the default
     * @param unused not used here
     * @param mask not used here
     * @param charSet the character set of the log, null for the server's
     */
    public LoggerInternalMessage(String component, int dest, File file, Object unused,
                                 int mask, CharacterSet charSet) throws IOException
    {
        log = new OutputLogStream(component, dest, file,
                                  charSet == null ? CharacterSetManager.getCharacterSet() : charSet);
    }

    /**
     * Logs the text as its own entry at the severity given.
     */
    public void write(String s, int severity)
    {
        log.println(severity, s);
    }

    public void write(char[] cbuf, int off, int len)
    {
        log.print(new String(cbuf, off, len));
    }

    public void flush()
    {
        log.flush();
    }

    public void close()
    {
        log.close();
    }
}
