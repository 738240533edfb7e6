package oracle.OAS.Services;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads the server's configuration file, named by the system property
 * owas.config: sections headed "[NAME]", each holding "key = value" lines;
 * lines starting with ';' or '#' are comments.
 */
public class ConfigProvider
{
    private static ConfigProvider cp;
    /**
     * section name to its Hashtable of keys and values
     */
    private Hashtable sections = new Hashtable();

    /**
     * Returns the configuration provider of this process; the file is read
     * the first time. A missing or unreadable file gives no values, and the
     * failure is printed to standard error.
     */
    public static synchronized ConfigProvider getCP()
    {
        if (cp == null)
        {
            cp = new ConfigProvider();
            String file = System.getProperty("owas.config");
            try
            {
                if (file != null)
                    cp.read(file);
            }
            catch (IOException e)
            {
                System.err.println("Unable to read configuration " + file + ": " + e.getMessage());
            }
        }
        return cp;
    }

    private void read(String file) throws IOException
    {
        BufferedReader in = new BufferedReader(new FileReader(file));
        Hashtable section = null;
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            line = line.trim();
            int eq = line.indexOf('=');
            if (line.startsWith("[") && line.endsWith("]"))
            {
                section = new Hashtable();
                sections.put(line.substring(1, line.length() - 1).trim(), section);
            }
            else if (section != null && eq > 0 && !line.startsWith(";") && !line.startsWith("#"))
                section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        in.close();
    }

    /**
     * Returns the value of the key in the section, or null if there is none.
     */
    public String getConfigVal(String section, String key)
    {
        Hashtable s = (Hashtable)sections.get(section);
        return s == null ? null : (String)s.get(key);
    }
}
