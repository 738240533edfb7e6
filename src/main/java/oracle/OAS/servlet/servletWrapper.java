package oracle.OAS.servlet;

import javax.servlet.Servlet;

/**
 * Cache of servlet objects.
 */
  class servletWrapper {
/**
 * A servlet.
 */
    Servlet servlet;
/**
 * Class information for the servlet.
 */
    cacheObj servletInfo;
/**
 * Next wrapper object.
 */
    servletWrapper next;
}
