/*
 * Stand-in for the database side of the server's native library jpl40: SessionPeer's connection
 * calls and PLSQLBlock's cursors, on PostgreSQL through JDBC (stubs/db/start starts one here), and
 * the value natives of PInteger, PDouble, PBoolean and PDoubleArray (the Java value to and from
 * native-order bytes). The connect string's @name picks the database through the system property
 * standin.db.<name>, a JDBC URL (default jdbc:postgresql://localhost/<name>); without @name,
 * standin.db (default jdbc:postgresql://localhost/owas).
 * A PL/SQL block runs as a temporary PL/pgSQL function whose INOUT parameters bind_1, bind_2...
 * are the binds :1, :2...; a bare call statement becomes a CALL, a select-into a strict one. Every
 * bind is sent and read back into its Variable, whatever its IN/OUT flag, as the client did.
 */
package standin;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.owas.nls.CharacterSetManager;
import oracle.plsql.PBoolean;
import oracle.plsql.PDouble;
import oracle.plsql.PDoubleArray;
import oracle.plsql.PInteger;
import oracle.plsql.PLSQLBlock;
import oracle.plsql.Variable;
import oracle.rdbms.ServerException;
import oracle.rdbms.Session;
import oracle.rdbms.SessionPeer;

/**
 * Keeps each logged-on SessionPeer's JDBC connection, its user@database label and the
 * alter-session values it has set in static tables, and numbers cursors from one shared counter,
 * each cursor holding only the statement text stored at parse. Execution picks by that text: an
 * alter session becomes a PostgreSQL setting that is set again after each rollback, a block
 * beginning with declare or begin runs as a temporary function, and any other statement is sent as
 * it is. Values move in and out of the Variable and value classes by reflection on their private
 * fields, in native byte order. Errors other than an unknown routine or schema and a select-into
 * with no row come back as 20000 with the PostgreSQL message, not as the database's own error
 * numbers.
 */
public class Pl
{
  private static Hashtable conns = new Hashtable(), infos = new Hashtable(), cursors = new Hashtable();
  /** per connection, the session values set with alter session, which a rollback keeps */
  private static Hashtable nls = new Hashtable();
  private static int lastCursor;
  private static final Pattern ALTER = Pattern.compile(
    "(?is)\\s*alter\\s+session\\s+set\\s+(\"?)([\\w$#]+)\\1\\s*=\\s*'((?:[^']|'')*)'\\s*;?\\s*");
  private static final Pattern CALL = Pattern.compile("(?i)(?<=\\bbegin|\\bthen|\\belse|\\bloop|;)(\\s*)"
    + "(?!(?:end|null|return|exit|continue|raise|commit|rollback)\\b)([a-z_][\\w$#]*(?:\\.[a-z_][\\w$#]*)*)"
    + "\\s*(\\([^;]*\\))?\\s*;");
  private static final Pattern NOARGS = Pattern.compile("(?i):=\\s*([a-z_][\\w$#]*(?:\\.[a-z_][\\w$#]*)*)\\s*;");
  private static final Pattern BIND = Pattern.compile("'(?:[^']|'')*'|:(\\d+)");

  static void logon(SessionPeer p, String user, String passwd, String name) throws ServerException
  {
    boolean dflt = name == null || name.length() == 0;
    String url = dflt ? System.getProperty("standin.db", "jdbc:postgresql://localhost/owas")
      : System.getProperty("standin.db." + name, "jdbc:postgresql://localhost/" + name);
    Properties props = new Properties();
    props.setProperty("user", user);
    props.setProperty("password", passwd == null ? "" : passwd);
    // a failed statement rolls back alone, as on the server, not the whole transaction
    props.setProperty("autosave", "always");
    try
    {
      Connection c = DriverManager.getConnection(url, props);
      c.setAutoCommit(false);
      conns.put(p, c);
      nls.put(c, new Properties());
      infos.put(p, user + "@" + (dflt ? url : name));
    }
    catch(SQLException e)
    {
      throw error(e);
    }
  }

  /** "user/password" or "user/password@name" */
  static void logon(SessionPeer p, String connect) throws ServerException
  {
    int at = connect.lastIndexOf('@');
    String up = at < 0 ? connect : connect.substring(0, at);
    int slash = up.indexOf('/');
    logon(p, slash < 0 ? up : up.substring(0, slash), slash < 0 ? "" : up.substring(slash + 1),
      at < 0 ? null : connect.substring(at + 1));
  }

  static void logoff(SessionPeer p) throws ServerException
  {
    commit(p);
    try
    {
      conn(p).close();
    }
    catch(SQLException e)
    {
      throw error(e);
    }
    nls.remove(conns.remove(p));
  }

  static void commit(SessionPeer p) throws ServerException
  {
    Connection c = conn(p);
    try
    {
      if (!c.getAutoCommit())
        c.commit();
    }
    catch(SQLException e)
    {
      throw error(e);
    }
  }

  static void rollback(SessionPeer p) throws ServerException
  {
    Connection c = conn(p);
    try
    {
      if (!c.getAutoCommit())
        c.rollback();
      Properties v = (Properties) nls.get(c);
      for (Enumeration e = v.propertyNames(); e.hasMoreElements(); )
      {
        String n = (String) e.nextElement();
        setNls(c, n, v.getProperty(n));
      }
    }
    catch(SQLException e)
    {
      throw error(e);
    }
  }

  static void autoCommit(SessionPeer p, boolean on) throws ServerException
  {
    try
    {
      conn(p).setAutoCommit(on);
    }
    catch(SQLException e)
    {
      throw error(e);
    }
  }

  static boolean isConnected(SessionPeer p)
  {
    return conns.containsKey(p);
  }

  static String getSessionInfo(SessionPeer p)
  {
    return isConnected(p) ? (String) infos.get(p) : "not connected";
  }

  static synchronized int sOpenCursor(PLSQLBlock b, Session s) throws ServerException
  {
    conn(s);
    cursors.put(new Integer(++lastCursor), "");
    return lastCursor;
  }

  static void sCloseCursor(PLSQLBlock b, Session s, int cursor)
  {
    cursors.remove(new Integer(cursor));
  }

  static void sParseStatement(PLSQLBlock b, Session s, int cursor) throws ServerException
  {
    if (!cursors.containsKey(new Integer(cursor)))
      throw new ServerException(1001, "invalid cursor");
    cursors.put(new Integer(cursor), get(b, "statement").toString());
  }

  static void sBindNExecute(PLSQLBlock b, Session s, int cursor, Variable[] vars) throws ServerException
  {
    String sql = (String) cursors.get(new Integer(cursor));
    if (sql == null || sql.length() == 0)
      throw new ServerException(1001, "invalid cursor");
    Connection c = conn(s);
    Matcher m = ALTER.matcher(sql);
    try
    {
      if (m.matches())
      {
        String n = m.group(2).toLowerCase(), v = m.group(3).replace("''", "'");
        setNls(c, n, v);
        ((Properties) nls.get(c)).setProperty(n, v);
      }
      else if (sql.matches("(?is)\\s*(declare|begin)\\b.*"))
        block(c, sql, vars == null ? new Variable[0] : vars);
      else
        c.createStatement().execute(sql);
    }
    catch(SQLException e)
    {
      throw error(e);
    }
  }

  /** a session value, shown by the view nls_session_parameters (stubs/sql/nls.sql) */
  private static void setNls(Connection c, String name, String value) throws SQLException
  {
    PreparedStatement ps = c.prepareStatement("select set_config(?, ?, false)");
    ps.setString(1, "nls." + name);
    ps.setString(2, value);
    ps.execute();
  }

  /** runs a PL/SQL block as a temporary function with the binds as its INOUT parameters */
  private static void block(Connection c, String sql, Variable[] vars) throws SQLException, ServerException
  {
    StringBuffer params = new StringBuffer(), args = new StringBuffer();
    for (int i = 0; i < vars.length; i++)
    {
      String t = type(vars[i]), sep = i == 0 ? "" : ", ";
      params.append(sep).append("inout bind_").append(i + 1).append(" ").append(t);
      args.append(sep).append("?::").append(t);
    }
    c.createStatement().execute("create or replace function pg_temp.standin_block(" + params + ")"
      + (vars.length == 0 ? " returns void" : "") + " language plpgsql as $standin$" + plpgsql(c, sql) + "$standin$");
    try
    {
      PreparedStatement ps = c.prepareStatement("select * from pg_temp.standin_block(" + args + ")");
      for (int i = 0; i < vars.length; i++)
        ps.setObject(i + 1, in(c, vars[i]));
      ResultSet rs = ps.executeQuery();
      rs.next();
      for (int i = 0; i < vars.length; i++)
        out(vars[i], rs.getObject(i + 1));
    }
    finally
    {
      c.createStatement().execute("drop function pg_temp.standin_block");
    }
  }

  /** the block in PL/pgSQL: calls, a strict select-into, :n as bind_n */
  private static String plpgsql(Connection c, String sql) throws SQLException
  {
    StringBuffer body = new StringBuffer();
    Matcher m = CALL.matcher(sql);
    while (m.find())
      m.appendReplacement(body, "$1call $2" + (m.group(3) == null ? "()" : "$3") + ";");
    m.appendTail(body);
    // "x := f;" calls a function f that has no arguments
    m = NOARGS.matcher(body.toString());
    body = new StringBuffer();
    PreparedStatement fn = c.prepareStatement("select to_regprocedure(? || '()') is not null");
    while (m.find())
    {
      fn.setString(1, m.group(1));
      ResultSet r = fn.executeQuery();
      r.next();
      m.appendReplacement(body, r.getBoolean(1) ? ":= $1();" : "$0");
    }
    m.appendTail(body);
    m = BIND.matcher(body.toString().replaceAll("(?i)\\b(select\\b[^;]*?\\binto)\\s+(?!strict\\b)", "$1 strict "));
    body.setLength(0);
    while (m.find())
      m.appendReplacement(body, m.group(1) == null ? "$0" : "bind_$1");
    m.appendTail(body);
    return body.toString();
  }

  /** the PostgreSQL type of a bind, from the Variable's type */
  private static String type(Variable v) throws ServerException
  {
    String t;
    switch (getInt(v, "plsqlType"))
    {
      case 1: case 8: case 96: t = "text"; break;
      case 2: t = "double precision"; break;
      case 3: case 252: t = "integer"; break;
      case 12: t = "timestamp"; break;
      case 23: case 24: t = "bytea"; break;
      default: throw new ServerException(1008, "not all variables bound");
    }
    return ((Boolean) get(v, "isArray")).booleanValue() ? t + "[]" : t;
  }

  /** the value a Variable sends: its element(s) from the buffer, NULL where the length is 0 */
  private static Object in(Connection c, Variable v) throws SQLException, ServerException
  {
    int type = getInt(v, "plsqlType"), size = getInt(v, "elemSize"), at = getInt(v, "bufferOffset");
    boolean array = ((Boolean) get(v, "isArray")).booleanValue();
    byte[] buf = (byte[]) get(v, "buffer");
    short[] alen = (short[]) get(v, "alen");
    int n = array ? ((int[]) get(v, "elemCount"))[0] : 1;
    Object[] e = type == 23 || type == 24 ? new byte[n][] : new Object[n];
    ByteBuffer bb = bytes(buf);
    for (int i = 0; i < e.length; i++)
    {
      int off = at + i * size, len = alen[i];
      if (len <= 0)
        e[i] = null;
      else if (type == 2)
        e[i] = new Double(bb.getDouble(off));
      else if (type == 3 || type == 252)
        e[i] = new Integer(bb.getInt(off));
      else if (type == 12)
        e[i] = LocalDateTime.of((buf[off] & 255) * 100 + (buf[off + 1] & 255) - 10100, buf[off + 2],
          buf[off + 3], buf[off + 4] - 1, buf[off + 5] - 1, buf[off + 6] - 1);
      else if (type == 23 || type == 24)
        System.arraycopy(buf, off, e[i] = new byte[len], 0, len);
      else
        e[i] = CharacterSetManager.getCharacterSet().bytesToString(buf, off, len);
    }
    if (!array)
      return e[0];
    String t = type(v);
    return c.createArrayOf(t.substring(0, t.length() - 2), e);
  }

  /**
   * Reads a returned value back into the Variable's buffer, lengths, indicators (-1 for NULL) and,
   * for an array, its element count, which may not pass the count it was bound with.
   */
  private static void out(Variable v, Object o) throws SQLException, ServerException
  {
    int size = getInt(v, "elemSize"), at = getInt(v, "bufferOffset");
    int[] count = (int[]) get(v, "elemCount");
    byte[] buf = (byte[]) get(v, "buffer");
    short[] alen = (short[]) get(v, "alen"), ind = (short[]) get(v, "indVars");
    Object[] e = {o};
    ByteBuffer bb = bytes(buf);
    if (((Boolean) get(v, "isArray")).booleanValue())
    {
      e = o == null ? new Object[0] : (Object[]) ((Array) o).getArray();
      if (e.length > count[0])
        throw new ServerException(6513, "index for PL/SQL table out of range for host language array");
      count[0] = e.length;
    }
    else
      size = buf.length - at;
    for (int i = 0; i < e.length; i++)
    {
      int off = at + i * size;
      Object x = e[i] instanceof Timestamp ? ((Timestamp) e[i]).toLocalDateTime() : e[i];
      byte[] b = null;
      if (x instanceof Double)
        bb.putDouble(off, ((Double) x).doubleValue());
      else if (x instanceof Integer)
        bb.putInt(off, ((Integer) x).intValue());
      else if (x instanceof LocalDateTime)
      {
        LocalDateTime d = (LocalDateTime) x;
        b = new byte[] {(byte) (100 + d.getYear() / 100), (byte) (100 + d.getYear() % 100),
          (byte) d.getMonthValue(), (byte) d.getDayOfMonth(), (byte) (d.getHour() + 1),
          (byte) (d.getMinute() + 1), (byte) (d.getSecond() + 1)};
      }
      else if (x != null)
        b = x instanceof byte[] ? (byte[]) x : CharacterSetManager.getCharacterSet().stringToBytes((String) x);
      if (b != null && b.length > size)
        throw new ServerException(6502, "numeric or value error: character string buffer too small");
      if (b != null)
        System.arraycopy(b, 0, buf, off, b.length);
      alen[i] = (short) (x == null ? 0 : b != null ? b.length : x instanceof Double ? 8 : 4);
      ind[getInt(v, "indVarsOffset") + i] = (short) (x == null ? -1 : 0);
    }
  }

  private static Connection conn(Session s) throws ServerException
  {
    return conn((SessionPeer) get(s, "session"));
  }

  private static Connection conn(SessionPeer p) throws ServerException
  {
    Connection c = (Connection) conns.get(p);
    if (c == null)
      throw new ServerException(3114, "not connected to the database");
    return c;
  }

  /**
   * The server's code and text for a PostgreSQL error, where the code looks for them: an unknown
   * routine or package is PLS-00201, a select-into with no row 1403.
   */
  private static ServerException error(SQLException e)
  {
    String state = e.getSQLState() == null ? "" : e.getSQLState(), msg = e.getMessage();
    msg = msg.replaceFirst("^ERROR: ", "").replaceFirst("(?s)\n.*", "");
    if (state.equals("42883") || state.equals("3F000"))
    {
      Matcher m = Pattern.compile("(?:function|procedure|schema) \"?([\\w$#.]+)").matcher(msg);
      return new ServerException(6550, "PLS-00201: identifier '"
        + (m.find() ? m.group(1).toUpperCase() : msg) + "' must be declared");
    }
    if (state.equals("P0002"))
      return new ServerException(1403, "no data found");
    return new ServerException(20000, msg);
  }

  static int getValueN(PInteger o, byte[] b, int off)
  {
    bytes(b).putInt(off, getInt(o, "value"));
    return 4;
  }

  static void setValueN(PInteger o, byte[] b, int off, int len)
  {
    set(o, "value", new Integer(bytes(b).getInt(off)));
  }

  static int getValueN(PBoolean o, byte[] b, int off)
  {
    bytes(b).putInt(off, ((Boolean) get(o, "value")).booleanValue() ? 1 : 0);
    return 4;
  }

  static void setValueN(PBoolean o, byte[] b, int off, int len)
  {
    set(o, "value", Boolean.valueOf(bytes(b).getInt(off) != 0));
  }

  static int getValueN(PDouble o, byte[] b, int off)
  {
    bytes(b).putDouble(off, ((Double) get(o, "value")).doubleValue());
    return 8;
  }

  static void setValueN(PDouble o, byte[] b, int off, int len)
  {
    set(o, "value", new Double(bytes(b).getDouble(off)));
  }

  /** the next chunk of the table from its read offset; the number of bytes */
  static int getValue(PDoubleArray o, byte[] b, int off)
  {
    int from = getInt(o, "offset"), n = Math.min(getInt(o, "topIndex") - from + 1, getInt(o, "chunkSize"));
    double[] v = (double[]) get(o, "value");
    for (int i = 0; i < n; i++)
      bytes(b).putDouble(off + 8 * i, v[from + i]);
    return 8 * n;
  }

  /** len bytes of values, stored after the table's top */
  static void setValue(PDoubleArray o, byte[] b, int off, int len)
  {
    int top = getInt(o, "topIndex");
    double[] v = (double[]) get(o, "value");
    for (int i = 0; i < len / 8; i++)
      v[top + 1 + i] = bytes(b).getDouble(off + 8 * i);
  }

  /** the bytes in native order */
  private static ByteBuffer bytes(byte[] b)
  {
    return ByteBuffer.wrap(b).order(ByteOrder.nativeOrder());
  }

  private static Field field(Object o, String name)
  {
    try
    {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f;
    }
    catch(NoSuchFieldException e)
    {
      throw new InternalError(name);
    }
  }

  private static Object get(Object o, String name)
  {
    try
    {
      return field(o, name).get(o);
    }
    catch(IllegalAccessException e)
    {
      throw new InternalError(name);
    }
  }

  private static int getInt(Object o, String name)
  {
    return ((Integer) get(o, name)).intValue();
  }

  private static void set(Object o, String name, Object value)
  {
    try
    {
      field(o, name).set(o, value);
    }
    catch(IllegalAccessException e)
    {
      throw new InternalError(name);
    }
  }
}
