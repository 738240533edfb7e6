package oracle.html;

/**
 * The browser of the request being served, from its User-Agent header,
 * which WRBPeer.initRequest() puts in the system property CGI.HTTP_USER_AGENT.
 * Outside a request there is none (null).
 */
public class UserAgent {

  private String name_;

  public UserAgent () {

    name_ = System.getProperty ("CGI.HTTP_USER_AGENT");
  }

  public String toString () {

    return name_;
  }
}
