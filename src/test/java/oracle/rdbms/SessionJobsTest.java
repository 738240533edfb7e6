/*
 * Covers connecting and session settings, and provides sql, the helper the other database tests
 * import statically. job26 opens sessions from a connect string, from three parts, and from a
 * short string with properties. It traces commit, rollback and autocommit through a row count seen
 * by two sessions, and the logging session's calls are written to a file. job30 sets and reads NLS
 * session properties and checks the size limits a session derives.
 */
package oracle.rdbms;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import oracle.owas.nls.NLS_LANG;
import oracle.owas.wrb.services.logger.OutputLogStream;
import oracle.plsql.PInteger;
import oracle.plsql.PLSQLBlock;
import oracle.plsql.Statement;
import org.junit.Test;

/**
 * Connecting (job 26) and session properties (job 30), against the database stand-in that
 * stubs/db/start starts.
 */
public class SessionJobsTest {

  static final String CONNECT = "owas/owas@owas";

  // runs SQL as it is; the other database tests use it too
  public static void sql(Session s, String text) throws ServerException {
    // Each call opens, parses, runs and closes its own block, so no block stays open between
    // statements.
    PLSQLBlock b = new PLSQLBlock(s, false);
    b.open();
    b.setBody(text);
    b.parse();
    b.execute();
    b.close();
  }

  // the rows of session_test, counted by a function without arguments
  static int rows(Session s) throws Exception {
    PInteger n = new PInteger();
    // The call has no schema and no arguments, and position 0 takes the function's result.
    new Statement(s, Statement.FUNC, null, "session_rows", 0).bindParameter(0, n, 2).execute();
    return n.intValue();
  }

  @Test public void job26() throws Exception {
    Session s = new Session(CONNECT);
    assertTrue(s.isConnected());
    assertEquals("owas@owas", s.getSessionInfo());
    File log = new File("job26.log");
    log.delete();
    // Only s writes to this file, so the entries checked at the end come from the rows(s) calls,
    // tagged with the component name rdbms.
    s.setLogStream(new OutputLogStream("rdbms", OutputLogStream.DEST_FILESYSTEM, log));
    sql(s, "create table if not exists session_test (n integer)");
    sql(s, "create or replace function session_rows() returns integer language sql"
      + " as 'select count(*)::integer from session_test'");
    sql(s, "delete from session_test");
    s.commit();

    Session other = new Session("owas", "owas", "owas");
    sql(s, "insert into session_test values (1)");
    assertEquals(1, rows(s));
    // s has not committed yet, so the second session still counts 0.
    assertEquals(0, rows(other));
    s.rollback();
    assertEquals(0, rows(s));
    sql(s, "insert into session_test values (1)");
    s.commit();
    assertEquals(1, rows(other));
    other.autoCommit(true);
    sql(other, "insert into session_test values (2)");
    // With autocommit on, the insert made through other is committed at once, and s sees both
    // rows.
    assertEquals(2, rows(s));
    other.logoff();
    assertFalse(other.isConnected());

    Properties p = new Properties();
    p.setProperty("NLS_LANG", NLS_LANG.DEFAULT_NLS_LANG);
    Session third = new Session("owas/owas", p);
    assertEquals(2, rows(third));
    // After the session with properties opens, the process-wide NLS_LANG reads the value passed in
    // them.
    assertEquals(NLS_LANG.DEFAULT_NLS_LANG, Session.getProperty("NLS_LANG"));
    third.logoff();
    s.logoff();
    String entries = new String(Files.readAllBytes(log.toPath()), "ISO-8859-1");
    assertTrue(entries, entries.indexOf("rdbms [10] Calling session_rows in session owas@owas\n") >= 0);
    assertTrue(entries, entries.indexOf("rdbms [10] Call to session_rows took ") >= 0);
  }

  @Test public void job30() throws Exception {
    // NLS_LANG is shared by the process and changed by other tests, so it is reset before the
    // checks.
    Session.setProperty("NLS_LANG", NLS_LANG.DEFAULT_NLS_LANG);
    assertEquals("AMERICAN_AMERICA.US7ASCII", Session.getProperty("NLS_LANG"));
    Session s = new Session(CONNECT);
    assertEquals("DD-MON-RR", s.getSessionProperty("NLS_DATE_FORMAT"));
    s.setSessionProperty("NLS_DATE_FORMAT", "YYYY-MM-DD");
    s.setSessionProperty("\"NLS_CURRENCY\"", "it's");
    // Names match without regard to case, the quoted name set above reads back unquoted, and the
    // apostrophe in the value survives.
    assertEquals("YYYY-MM-DD", s.getSessionProperty("nls_date_format"));
    assertEquals("it's", s.getSessionProperty("NLS_CURRENCY"));
    assertNull(s.getSessionProperty("NLS_CHARACTERSET"));
    // a database in AL32UTF8 (4 bytes a character) and a US7ASCII client: 32768 / 4 / 4
    assertEquals(2048, s.getMaxChars());
    // A request below the limit comes back unchanged.
    assertEquals(100, s.getMaxChars(100));
    assertEquals(20, s.getMaxCharsInArray(100));
    assertEquals(2, s.getMaxRows(1000, 5));
    assertEquals(10, s.charToByteSize(10));
    try {
      // A hyphen is not allowed in a property name, so the call throws IllegalArgumentException.
      s.setSessionProperty("a-b", "x");
      fail();
    } catch (IllegalArgumentException e) {
    }
    s.logoff();
  }
}
