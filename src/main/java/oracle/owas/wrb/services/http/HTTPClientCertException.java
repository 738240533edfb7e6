/*
 * Unchecked exception that HTTP.getClientCertificate raises, with a message, when the native call
 * returns -1 to -4.
 */
package oracle.owas.wrb.services.http;

public class HTTPClientCertException extends RuntimeException
{
   public HTTPClientCertException(String s)
   {
      super(s);
   }

}
