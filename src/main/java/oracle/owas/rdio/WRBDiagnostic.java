/*
 * Shares one static string table that any caller can write and read by key.
 */
package oracle.owas.rdio;

import java.util.Properties;

public class WRBDiagnostic
{
    public static Properties prop = new Properties();
 
    static public void setProperty(String key, String val)
    {
        synchronized (prop)
        {
            prop.put(key, val);
        }
    }
    
    static public String getProperty(String key)
    {
        // Unknown keys give null.
        return (String)prop.get(key);
    }
}
