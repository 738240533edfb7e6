package oracle.owas.nls;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Messages formatted from the catalogue with their arguments (job 19).
 */
public class MessageTest {

  @Test public void job19() {
    assertEquals("Calling pkg.proc in session scott",
      new Message(6153, new String[] {"pkg.proc", "scott"}).toString());
    assertEquals("Generated class Emp from package ", new Message(6180, new Object[] {"Emp", null}).toString());
  }
}
