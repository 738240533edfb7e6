package oracle.owas.wrb;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import oracle.owas.rdio.RedirectOutputStreamForWriter;

/**
 * An wrb writer object 
 *
 */
public class WRBWriter extends PrintWriter
{
   /**
    * Constructor
    */
   public WRBWriter(long ctx) 
   {
        // parent
        super(new RedirectOutputStreamForWriter(ctx), true);
        // set context
        setWRBContext(ctx);
   }

   /**
    * Constructor
    */
   public WRBWriter(long ctx, boolean auto) 
   {
        // parent
        super(new RedirectOutputStreamForWriter(ctx), auto);
        // set context
        setWRBContext(ctx);
   }

   /**
    * Constructor
    */
   public WRBWriter(long ctx, String s) throws UnsupportedEncodingException 
   {
        // build new stream
        super(new OutputStreamWriter(new RedirectOutputStreamForWriter(ctx), s), true);
        // set context
        setWRBContext(ctx);
   }

   /**
    * Gets the current wrb context handle.
    */
   public synchronized long getWRBContext()
   {
      // Returns zero instead of throwing when no WRB is running.
      try { return(WRB.getWRBContext()); } catch(Exception e) { return(0); }
   }

   /**
    * Sets the current wrb context handle.
    */
   private  synchronized void setWRBContext(long ctx)
   {
   }
}
