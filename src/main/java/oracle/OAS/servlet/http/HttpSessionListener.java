package oracle.OAS.servlet.http;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import oracle.oas.session.SessionUnbindingEvent;
import oracle.oas.session.SessionUnbindingListener;

/***************
 * HttpSessionListener
 * Forwards session unbinding notifications to
 * a servlet HttpSessionBindingListener.
 **************/
class HttpSessionListener implements SessionUnbindingListener {

  private javax.servlet.http.HttpSession sess;
  private String name;
  private HttpSessionBindingListener listener;

  /**
   * Holds the servlet session and name given at putValue, for use when the value is unbound.
   */
  HttpSessionListener(javax.servlet.http.HttpSession sess, String name,
                      HttpSessionBindingListener listener) {
    this.sess = sess;
    this.name = name;
    this.listener = listener;
  }

  /***************
   * valueUnbound()
   * Turns the unbinding of the value from the
   * session into an HttpSessionBindingEvent for
   * the bound listener.
   **************/
  public void valueUnbound(SessionUnbindingEvent e) {

    // A fresh servlet event is built on each unbind; the oas event itself is not passed on.
    listener.valueUnbound(new HttpSessionBindingEvent(sess, name));
  }
}
