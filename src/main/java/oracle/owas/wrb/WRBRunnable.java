/*
 * Runs a wrapped Runnable on its own thread while carrying the WRB context captured at
 * construction, which RedirectOutputStream and WRBSession read through getWRBContext in place of
 * the static lookup.
 */
package oracle.owas.wrb;

/**
 * A thread that runs a user supplied <code>Runnable</code> within a WRB context.
 *
 * @see WRB
 */

public class WRBRunnable extends Thread
{
    private long wrbctx = 0;
    private Runnable r = null;

    public WRBRunnable(Runnable r) throws WRBNotRunningException
    {
        this.r = r;
        this.wrbctx = WRB.getWRBContext();
    }

    public synchronized long getWRBContext()
    {
        return wrbctx;
    }

    public synchronized void setWRBContext(long ctx) throws WRBNotRunningException
    {
        // Zero is refused, so the context stays nonzero.
        if ( ctx != 0 )
            wrbctx = ctx;
        else
            throw new WRBNotRunningException("Invalid WRB Context");
    }
    
    public void run()
    {
        if ( wrbctx != 0 )
            r.run();
        else
            throw new RuntimeException("Invalid WRB Context");
    }
}
// WRBRunnable
