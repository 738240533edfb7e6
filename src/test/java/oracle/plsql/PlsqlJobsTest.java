/*
 * Creates a schema with four routines in PostgreSQL syntax through SessionJobsTest.sql, commits
 * them, and shares one session across the tests that call them. job27 binds scalar wrapper types
 * to a function and a procedure, job28 binds arrays and table types, and job29 runs an anonymous
 * block with numbered binds. For a function, index 0 receives the return value and the arguments
 * start at 1. Each test reads its results back from the same wrapper objects it bound.
 */
package oracle.plsql;

import static oracle.rdbms.SessionJobsTest.sql;
import static org.junit.Assert.*;

import java.util.Date;
import oracle.rdbms.ServerException;
import oracle.rdbms.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Stored routines (job 27), table binds (job 28) and anonymous blocks (job 29), against routines
 * created in the database stand-in that stubs/db/start starts.
 */
public class PlsqlJobsTest {

  static Session s;

  /**
   * "create or replace" and "if not exists" let the setup run again against a database that
   * already holds the schema and routines.
   */
  @BeforeClass public static void routines() throws Exception {
    s = new Session("owas/owas@owas");
    sql(s, "create schema if not exists plsql_test");
    sql(s, "create or replace function plsql_test.add_days(d timestamp, n integer) returns timestamp"
      + " language sql as $$select d + n * interval '1 day'$$");
    sql(s, "create or replace procedure plsql_test.mix(inout n integer, inout x double precision,"
      + " inout b boolean, inout t text, inout r bytea, out len integer) language plpgsql as $$begin"
      + " n := n * 2; x := x / 2; b := not b; t := upper(t); r := set_byte(r, 0, 255);"
      + " len := coalesce(length(t), -1); end$$");
    sql(s, "create or replace function plsql_test.total(a double precision[]) returns double precision"
      + " language sql as 'select sum(x) from unnest(a) x'");
    sql(s, "create or replace procedure plsql_test.tables(n integer, inout t text[], out l integer[],"
      + " out sq double precision[], out d timestamp[]) language plpgsql as $$begin"
      + " l := array(select length(x) from unnest(t) x); t := array(select upper(x) from unnest(t) x);"
      + " sq := array(select i * i from generate_series(1, n) i);"
      + " d := array[timestamp '2024-02-29 12:00:00', null]; end$$");
    s.commit();
  }

  @AfterClass public static void logoff() throws ServerException {
    s.logoff();
  }

  @Test public void job27() throws Exception {
    PDate d = new PDate();
    // Date's year counts from 1900 and its month from 0, so the input is the 28th of the second
    // month of a leap year, and adding one day must give the 29th at the same time.
    new Statement(s, Statement.FUNC, "plsql_test", "add_days", 2).bindParameter(0, d, Parameter.OUT)
      .bindParameter(1, new PDate(new Date(124, 1, 28, 23, 59, 30)), Parameter.IN)
      .bindParameter(2, new PInteger(1), Parameter.IN).execute();
    assertEquals(new Date(124, 1, 29, 23, 59, 30).toString(), d.toString());
    assertEquals(new Date(124, 1, 29, 23, 59, 30), d.dateValue());

    PInteger n = new PInteger(21), len = new PInteger();
    PDouble x = new PDouble(5);
    PBoolean b = new PBoolean(true);
    PStringBuffer t = new PStringBuffer(10, "abc");
    PByteArray r = new PByteArray(new byte[] {1, 2});
    // n is bound IN although the procedure treats it as inout, so its doubled value is not copied
    // back, and the check below still finds 21.
    Statement mix = new Statement(s, Statement.PROC, "plsql_test", "mix", 6).bindParameter(1, n, Parameter.IN)
      .bindParameter(2, x, Parameter.IN_OUT).bindParameter(3, b, Parameter.IN_OUT)
      .bindParameter(4, t, DataType.VARCHAR2, Parameter.IN_OUT).bindParameter(5, r, DataType.RAW, Parameter.IN_OUT)
      .bindParameter(6, len, Parameter.OUT);
    mix.execute();
    assertEquals(21, n.intValue());
    assertEquals(2.5, x.doubleValue(), 0);
    assertFalse(b.booleanValue());
    assertEquals("ABC", t.toString());
    // set_byte puts 255 in the first byte, which prints as -1 because Java bytes are signed.
    assertEquals("{-1, 2}", r.toString());
    // len is the length of the uppercased "ABC".
    assertEquals(3, len.intValue());

    n.setNull();
    t.setValue((String) null);
    // Rebinding replaces the earlier bindings of positions 1 and 4. A null n doubles to null,
    // upper of a null t is null, and coalesce turns the null length into -1.
    mix.bindParameter(1, n, Parameter.IN_OUT).bindParameter(4, t, DataType.VARCHAR2, Parameter.IN_OUT).execute();
    assertTrue(n.isNull());
    assertTrue(t.isNull());
    assertEquals(-1, len.intValue());

    String before = Session.getProperty("NLS_LANG");
    // NLS_LANG is process-wide, so it is restored right after the conversion, falling back to the
    // default when none was set.
    Session.setProperty("NLS_LANG", "AMERICAN_AMERICA.AL32UTF8");
    StringBuffer sb = new StringBuffer();
    new PStringBuffer("h\u00e9llo w\u00f6rld").getStringBuffer(sb);
    Session.setProperty("NLS_LANG", before != null ? before : oracle.owas.nls.NLS_LANG.DEFAULT_NLS_LANG);
    assertEquals("h\u00e9llo w\u00f6rld", sb.toString());
    assertEquals("ab", new PStringBuffer("ab".getBytes()).toString());
  }

  /**
   * The timeout fails the test if its calls take longer than a minute.
   */
  @Test(timeout = 60000) public void job28() throws Exception {
    PDouble sum = new PDouble();
    PDouble[] a = {new PDouble(1.5), new PDouble(), new PDouble(2)};
    new Statement(s, Statement.FUNC, "plsql_test", "total", 1).bindParameter(0, sum, Parameter.OUT)
      .bindParameter(1, a, Parameter.IN).execute();
    // The middle element adds nothing to the sum, so 1.5 + 2 gives 3.5.
    assertEquals(3.5, sum.doubleValue(), 0);

    PStringBufferArray t = new PStringBufferArray(2, 10);
    t.push("ab");
    t.push("xyz");
    PInteger[] l = {new PInteger(), new PInteger()};
    PDoubleArray sq = new PDoubleArray(4, 8);
    PDateArray d = new PDateArray(3);
    // tables uppercases t in place, reports each length in l, fills sq with the squares of 1 to n,
    // and fills d with one timestamp and one null.
    Statement tables = new Statement(s, Statement.PROC, "plsql_test", "tables", 5).bindParameter(1, new PInteger(5), Parameter.IN)
      .bindParameter(2, t, DataType.VARCHAR2, Parameter.IN_OUT).bindParameter(3, l, Parameter.OUT)
      .bindParameter(4, sq, Parameter.OUT).bindParameter(5, d, Parameter.OUT);
    tables.execute();
    assertEquals("{ 1 : AB, XYZ }", t.toString());
    // The lengths of "ab" and "xyz" are 2 and 3, so the second slot holds 3.
    assertEquals(3, l[1].intValue());
    assertEquals("{ -1/4 : 1.0, 4.0, 9.0, 16.0, 25.0 }", sq.toString());
    // The timestamp literal in tables matches this Date, the 29th of the second month at noon,
    // again with the year from 1900 and the month from 0.
    assertEquals(new Date(124, 1, 29, 12, 0, 0).toString(), d.dateValueAtElem(0).toString());
    assertTrue(d.isNullAtElem(1));
    // a rebind with as many elements, each larger
    PStringBuffer[] w = {new PStringBuffer(12, "hello"), new PStringBuffer(12, "twelve chars")};
    tables.bindParameter(2, w, DataType.VARCHAR2, Parameter.IN_OUT).execute();
    // "TWELVE CHARS" is exactly 12 chars and fills its slot.
    assertEquals("TWELVE CHARS", w[1].toString());

    // a table made with no slots grows; a value longer than its slot is refused
    PStringBufferArray e = new PStringBufferArray(0, 3);
    e.push("ab");
    e.push("xy");
    try {
      e.setValueAtElem("abcd", 0);
      fail();
    } catch (ArrayIndexOutOfBoundsException x) {}
    // The refused write leaves the table unchanged, so element 1 still reads "xy".
    assertEquals("xy", e.stringValueAtElem(1));
    // what is left to send counts from the element offset
    PDateArray days = new PDateArray(3);
    days.push(new Date());
    days.push(new Date());
    days.setElemOffset(1);
    PDouble left = new PDouble();
    days.elemCnt(left);
    // Two elements counted from offset 1 leave 2 - 1 = 1 to send.
    assertEquals(1, left.intValue());
  }

  @Test public void job29() throws Exception {
    PLSQLBlock b = new PLSQLBlock(s);
    b.setDeclaration("i integer := 0; t varchar(20) := '';");
    // With :1 at 4 the loop builds "1234", :2 appends the uppercased :3, and :4 doubles in place.
    b.setBody("while i < :1 loop i := i + 1; t := t || i; end loop; :2 := t || upper(:3); :4 := :4 * 2;");
    Variable[] v = {new Variable(), new Variable(), new Variable(), new Variable()};
    PStringBuffer out = new PStringBuffer(20), in = new PStringBuffer(5, "ab");
    PDouble x = new PDouble(1.5);
    v[0].setValue(new PInteger(4), Parameter.IN);
    v[1].setValue(out, DataType.VARCHAR2, Parameter.OUT);
    // every bind is sent, whatever its direction
    v[2].setValue(in, DataType.VARCHAR2, Parameter.OUT);
    v[3].setValue(x, Parameter.IN_OUT);
    // The block goes through open, parse, bind and execute in that order, and getValue afterwards
    // copies the results into the wrappers.
    b.open();
    b.parse();
    b.bindVariables(v);
    b.execute();
    v[1].getValue(out);
    v[3].getValue(x);
    assertEquals("1234AB", out.toString());
    // 1.5 doubled is 3, returned through the IN_OUT bind.
    assertEquals(3, x.doubleValue(), 0);
  }
}
