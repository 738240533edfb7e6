package oracle.OAS.Services.Logger;

import java.io.IOException;

import oracle.owas.wrb.services.logger.OutputLogStream;

/**
 * A message to the server log. The text written is logged, one entry a
 * line, at the severity set, when the message is flushed or closed.
 */
public class LoggerMessage
{
    private OutputLogStream log;

    public LoggerMessage() throws IOException
    {
        log = new OutputLogStream();
    }

    /**
     * @param severity one of the OutputLogStream.SEVERITY_ values
     */
    public void setSeverity(int severity)
    {
        log.setSeverity(severity);
    }

    public void write(String s)
    {
        log.print(s);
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
