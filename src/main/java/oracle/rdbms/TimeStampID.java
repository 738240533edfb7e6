package oracle.rdbms;

/**
 * The points that SessionPeer.markTimeStamp marks.
 */
public class TimeStampID
{
    public static final int EXEC_BEGIN = 1;
    public static final int EXEC_END = 2;
}
