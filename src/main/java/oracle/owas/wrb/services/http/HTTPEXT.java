package oracle.owas.wrb.services.http;

import java.io.IOException;

import oracle.owas.wrb.WRB;
import oracle.owas.wrb.WRBNotRunningException;

public class HTTPEXT extends HTTP
{
  private long  wrbContext;
  private boolean isPost,isMultipart;

  private static final String REQUEST_METHOD = "REQUEST_METHOD";
  private static final String CONTENT_TYPE   = "CONTENT_TYPE";
  private static final String POST           = "POST";
  private static final String MULTIPART      = "multipart";

  /**
   * @see oracle.owas.wrb.services.http
   * @return HTTP; a HTTP object
   */
  public static HTTP getRequest()
  {
    // Hides HTTP.getRequest rather than overriding it; HTTP.getRequest still returns a plain HTTP.
    return new HTTPEXT();
  }

  /**
   * Constructor for HTTPEXT.
   * This class is used for multipart requests.
   * @exception RuntimeException
   * WRB not running.
   */
  public HTTPEXT()
  {
    try
    {
      init();
    }
    catch(WRBNotRunningException wre)
    {
      // The checked exception becomes unchecked so the constructor declares nothing, but the
      // original exception is not kept as the cause.
      throw new RuntimeException("WRB is not running");
    }
  }

  /**
   * Method init.
   * Loads wrb context and determines whether this is a multipart POST request
   * @exception WRBNotRunningException
   * If WRB context not found.
   */
  private void init()  throws WRBNotRunningException
  {
      wrbContext = WRB.getWRBContext();
      // REQUEST_METHOD must be present; otherwise getCGIEnvironment returns null and this throws
      // NullPointerException.
      isPost = getCGIEnvironment(REQUEST_METHOD).equalsIgnoreCase(POST);

      String contentType = getCGIEnvironment(CONTENT_TYPE);
      // a request without a media type is not multipart
      if (contentType == null || contentType.indexOf("/") < 0)
      {
        isMultipart = false;
        return;
      }
      // "multipart/form-data" gives "multipart", which is compared ignoring case.
      String mtype = contentType.substring(0,contentType.indexOf("/"));
      isMultipart = mtype.equalsIgnoreCase(MULTIPART);
  }

  /**
   * This is the access for non regular, multipart data such as files uploaded
   * etc
   * @see oracle.owas.wrb.services.http.MultipartElement
   * @return {@link oracle.owas.wrb.services.http.MultipartElement MultipartElement}
   * @exception IOException
   * If it was not a post request or it is not multipart encoded.
   */
  public MultipartElement getMultipartElement() throws IOException
  {
    // Both flags are fixed when the object is constructed; later changes to the request are not
    // seen.
    if(isPost)
	   {
	      if(isMultipart)
	        return wrbMultipartElement(wrbContext);
	      else
	        throw new IOException("not multipart encoded for this post request");
	   }
	  else
	    throw new IOException("not a post request");
  }

/**
 * Method wrbMultipartElement. Native method, initializes the {@link oracle.owas.wrb.services.http.MultipartElement}
 * object.
 * @param long, the wrb context
 * @return MultipartElement, the object
 * @exception IOException
 */
  private native MultipartElement wrbMultipartElement(long wrbContext) throws IOException;

}
