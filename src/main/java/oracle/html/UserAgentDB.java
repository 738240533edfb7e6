package oracle.html;

/**
 * What is known of browsers: only which ones lack HTML tables.
 */
public class UserAgentDB {

  // User-Agent prefixes of the browsers known to have no tables
  private static final String[] noTables_ = {
    "Lynx", "Mozilla/1.0", "NCSA Mosaic/1", "NCSA_Mosaic/1"};

  private boolean tableSupport_ = true;

  public static UserAgentDB lookup (UserAgent ua) {

    UserAgentDB entry = new UserAgentDB ();
    String name = ua.toString ();

    for (int i = 0; name != null && i < noTables_.length; i++)
      if (name.startsWith (noTables_[i]))
        entry.tableSupport_ = false;

    return entry;
  }

  public boolean tableSupport () {

    return tableSupport_;
  }
}
