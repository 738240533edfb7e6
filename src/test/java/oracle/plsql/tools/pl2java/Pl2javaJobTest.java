/*
 * Creates a schema of routines, runs the pl2java Main on it, and checks the generated wrapper by
 * loading it and calling it through reflection. wrap returns true when the wrapper was generated
 * and compiled into the directory given by -d. It returns false on a compile error or an unknown
 * package. The class is loaded by a URLClassLoader whose parent is the test's loader, so its
 * Session and P* types are the ones used here. Each instance is built from a Session and has one
 * method per supported routine.
 */
package oracle.plsql.tools.pl2java;

import static oracle.rdbms.SessionJobsTest.sql;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import oracle.plsql.PDouble;
import oracle.plsql.PInteger;
import oracle.plsql.PStringBuffer;
import oracle.rdbms.Session;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * pl2java (job 31): wraps a package created in the database stand-in (stubs/db/start), compiles
 * the wrapper and calls the package through it.
 */
public class Pl2javaJobTest {

  /**
   * TemporaryFolder gives each test a fresh directory and removes it afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void job31() throws Exception {
    Session s = new Session("owas/owas@owas");
    sql(s, "create schema if not exists pl2java_test");
    sql(s, "create or replace function pl2java_test.greet(who text) returns text language sql"
      + " as $$select 'Hello, ' || who$$");
    sql(s, "create or replace procedure pl2java_test.halve(inout n integer, out x double precision)"
      + " language sql as 'select n / 2, n / 2::float8'");
    sql(s, "create or replace function pl2java_test.squares(n integer) returns integer[]"
      + " language sql as 'select array(select i * i from generate_series(1, n) i)'");
    // a record is not supported: the function is skipped
    sql(s, "create or replace function pl2java_test.pair(n integer, out a integer, out b text)"
      + " language sql as 'select n, n::text'");
    s.commit();

    String dir = tmp.getRoot().getPath();
    // The schema is named in upper case, and -package and -class together make the generated class
    // gen.Wrapper.
    assertTrue(new Main(System.out, "pl2java").wrap(new String[] {"-d", dir, "-package", "gen",
      "-class", "Wrapper", "owas/owas@owas", "PL2JAVA_TEST"}));
    Class c = new URLClassLoader(new URL[] {tmp.getRoot().toURI().toURL()},
      getClass().getClassLoader()).loadClass("gen.Wrapper");
    Object w = c.getConstructor(new Class[] {Session.class}).newInstance(new Object[] {s});

    assertEquals("Hello, Bob", c.getMethod("greet", new Class[] {PStringBuffer.class})
      .invoke(w, new Object[] {new PStringBuffer(10, "Bob")}).toString());
    PInteger n = new PInteger(7);
    PDouble x = new PDouble();
    // halve updates n in place and sets x: 7 / 2 in integers is 3, and with the 2 cast to float8
    // it is 3.5.
    c.getMethod("halve", new Class[] {PInteger.class, PDouble.class}).invoke(w, new Object[] {n, x});
    assertEquals(3, n.intValue());
    assertEquals(3.5, x.doubleValue(), 0);
    PInteger[] sq = (PInteger[]) c.getMethod("squares", new Class[] {PInteger.class})
      .invoke(w, new Object[] {new PInteger(3)});
    assertEquals(9, sq[2].intValue());
    // The returned array is longer than the three squares, and the slot past them reads as null.
    assertTrue(sq[3].isNull());
    Method[] m = c.getDeclaredMethods();
    for (int i = 0; i < m.length; i++)
      assertFalse(m[i].getName().equals("pair"));
    // the source is not kept without -keep
    assertFalse(new File(tmp.getRoot(), "gen/Wrapper.java").exists());
    s.logoff();
  }

  @Test public void parrayAndCompileErrors() throws Exception {
    Session s = new Session("owas/owas@owas");
    sql(s, "create schema if not exists pl2java_parray");
    sql(s, "create or replace function pl2java_parray.words(n integer) returns text[] language sql"
      + " as $$select array(select repeat('x', i) from generate_series(1, n) i)$$");
    s.commit();
    // Both wraps below write into this one directory. The hyphen in Bad-Name is not allowed in a
    // Java class name, which is why the first one fails.
    String dir = tmp.getRoot().getPath();
    // a wrapper that does not compile is a failure
    assertFalse(new Main(System.out, "pl2java").wrap(new String[] {"-d", dir, "-class", "Bad-Name",
      "owas/owas@owas", "PL2JAVA_PARRAY"}));
    // Without -package or -class the class is named after the schema and placed in the default
    // package, as the loadClass below shows.
    assertTrue(new Main(System.out, "pl2java").wrap(new String[] {"-d", dir, "-parray",
      "owas/owas@owas", "PL2JAVA_PARRAY"}));
    Class c = new URLClassLoader(new URL[] {tmp.getRoot().toURI().toURL()},
      getClass().getClassLoader()).loadClass("PL2JAVA_PARRAY");
    Object w = c.getConstructor(new Class[] {Session.class}).newInstance(new Object[] {s});
    // With -parray the table result comes back as a table object, printed in the same form as the
    // table types in PlsqlJobsTest, rather than as a Java array.
    assertEquals("{ 2 : x, xx, xxx }", c.getMethod("words", new Class[] {PInteger.class})
      .invoke(w, new Object[] {new PInteger(3)}).toString());
    s.logoff();
  }

  @Test public void missingPackage() {
    // An unknown package makes wrap return false rather than throw.
    assertFalse(new Main(System.out, "pl2java").wrap(new String[] {"-d", tmp.getRoot().getPath(),
      "owas/owas@owas", "NO_SUCH_PACKAGE"}));
  }
}
