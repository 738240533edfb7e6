package oracle.OAS.servlet;

/**
 * Cache of class objects
 */
  class cacheObj {
/**
 * Each instance is actually a singly linked list of wrappers.
 */
    servletWrapper wrapper;
/**
 * True if one servlet instance can serve all requests.
 */
    boolean shared;
/**
 * The servlet's class.
 */
    Class servletClass;
/**
 * The servlet's config.
 */
    ServletConfig config;
}
