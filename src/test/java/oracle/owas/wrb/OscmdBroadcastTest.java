/*
 * Runs shell commands through WRBOscmd and checks what each run leaves behind: captured standard
 * output and error, exit status, and a file read back with readFile. It then sends a broadcast
 * through WRBBroadcast and finds its line appended to the server log. Each execute call replaces
 * the previous run's output, error and status, so the assertions follow each call directly.
 */
package oracle.owas.wrb;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;

/**
 * OS commands (job 15) and broadcast (job 16), as a plain class of the server calls them.
 */
public class OscmdBroadcastTest {

  @Test public void oscmd () throws Exception {
    File f = File.createTempFile ("oscmd", ".txt");
    f.deleteOnExit ();
    StringBuffer text = new StringBuffer ();
    for (int i = 0; i < 300; i++)
      text.append ("line " + i + " caf\u00e9\n");
    FileOutputStream out = new FileOutputStream (f);
    out.write (text.toString ().getBytes ("ISO-8859-1"));
    out.close ();

    WRBOscmd o = new WRBOscmd ();
    o.execute ("ls " + f + " /no/such/dir");
    assertEquals (f + "\n", o.getOutputString ());
    assertTrue (o.getErrorString (), o.getErrorString ().indexOf ("/no/such/dir") > 0);
    // ls exits with 2 here because one of its operands cannot be accessed, even though the other
    // was listed.
    assertEquals (2, o.exitValue ());
    // longer than one buffer; each byte is one char
    o.execute ("cat " + f);
    assertEquals (text.toString (), o.getOutputString ());
    assertEquals ("", o.getErrorString ());
    assertEquals (0, o.exitValue ());
    assertEquals (new String (Files.readAllBytes (f.toPath ())), o.readFile (f));
    // the file is closed once it is read
    File[] open = new File ("/proc/self/fd").listFiles ();
    for (int i = 0; i < open.length; i++)
      assertNotEquals (f.getCanonicalPath (), open[i].getCanonicalPath ());
    // A command that cannot be started does not throw; it yields -1 and leaves the output empty.
    o.execute ("no-such-command");
    assertEquals (-1, o.exitValue ());
    assertEquals ("", o.getOutputString ());
  }

  @Test public void broadcast () throws Exception {
    File log = new File (System.getProperty ("standin.log", "owas.log"));
    // Only the bytes added after this length are examined, since the log file also holds
    // everything else written during the run.
    long before = log.length ();
    assertTrue (new WRBBroadcast ().broadcast ("shutting down at 5", "all"));
    byte[] b = Files.readAllBytes (log.toPath ());
    assertTrue (new String (b, (int) before, b.length - (int) before).endsWith ("broadcast to all: shutting down at 5\n"));
  }
}
