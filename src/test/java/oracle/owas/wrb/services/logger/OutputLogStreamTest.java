/*
 * Writes entries with OutputLogStream, first to the default server log and then to a named file,
 * and compares the lines that carry a unique mark. The expected text fixes the entry format:
 * component, severity number in brackets, then the message, with one entry per message line.
 */
package oracle.owas.wrb.services.logger;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/**
 * The server log (job 12): default and named files, severities, one entry per line.
 */
public class OutputLogStreamTest {

  // the lines of f that hold mark, each from its component on
  private static String entries(File f, String mark) throws Exception {
    // ISO-8859-1 maps each byte to one char, so no log content can fail to decode.
    String all = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    StringBuffer sb = new StringBuffer();
    String[] lines = all.split("\n");
    for (int i = 0; i < lines.length; i++)
      if (lines[i].indexOf(mark) >= 0)
        sb.append(lines[i].substring(lines[i].indexOf(mark))).append('\n');
    return sb.toString();
  }

  @Test public void job12() throws Exception {
    // nanoTime makes the mark unique, so entries left in the shared log by other runs or tests do
    // not match.
    String mark = "job12-" + System.nanoTime();
    OutputLogStream log = new OutputLogStream(mark);
    log.println(OutputLogStream.SEVERITY_ERROR, "failed");
    log.println(OutputLogStream.SEVERITY_DEBUG, "one\ntwo");
    log.setSeverity(OutputLogStream.SEVERITY_WARNING);
    log.print("kept ");
    // The pending "kept " is written as its own entry at the severity set above, 2, before this
    // severity-0 entry.
    log.println(OutputLogStream.SEVERITY_FATAL, 42);
    log.println(OutputLogStream.SEVERITY_ERROR, (Object) null);
    log.close();
    assertEquals(mark + " [1] failed\n" + mark + " [11] one\n" + mark + " [11] two\n"
      + mark + " [2] kept \n" + mark + " [0] 42\n" + mark + " [1] null\n",
      entries(new File(System.getProperty("standin.log", "owas.log")), mark));

    File named = new File("job12.log");
    // Deleting first leaves only this run's entries in the file.
    named.delete();
    log = new OutputLogStream(mark, OutputLogStream.DEST_FILESYSTEM, named);
    log.println(OutputLogStream.SEVERITY_AUTH_EXEC, "denied");
    log.close();
    assertEquals(mark + " [8] denied\n", entries(named, mark));
  }
}
