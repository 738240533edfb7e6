/*
 * Unchecked exception raised when the Basic Authorization header is not Basic scheme, has invalid
 * characters, or lacks a colon.
 */
package oracle.owas.wrb.services.http;

public class HTTPAuthorizationException extends RuntimeException
{
   public HTTPAuthorizationException(String s)
   {
      super(s);
   }
}
