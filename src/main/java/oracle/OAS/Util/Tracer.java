package oracle.OAS.Util;

/**
 * Tracing handle of a class loader (WRBLoader.theTracer); nothing sets or
 * reads it here.
 */
public class Tracer
{
}
