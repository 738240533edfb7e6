package oracle.rdbms;

/**
 * A database error. The native layer raises it with the server's error code and text; the text
 * is also the message.
 */
public class ServerException extends Exception
{
    private int sqlcode;
    private String sqlerrm;

    public ServerException(int sqlcode, String sqlerrm)
    {
        super(sqlerrm);
        this.sqlcode = sqlcode;
        this.sqlerrm = sqlerrm;
    }

    /**
     * The server's error code, e.g. 1403 for "no data found".
     */
    public int getSqlcode()
    {
        return(sqlcode);
    }

    public String getSqlerrm()
    {
        return(sqlerrm);
    }
}
