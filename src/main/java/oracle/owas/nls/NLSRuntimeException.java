package oracle.owas.nls;

/**
 * Unchecked exception for a failure of the NLS services, such as a bad
 * NLS_LANG value.
 */
public class NLSRuntimeException extends RuntimeException
{
  public NLSRuntimeException(String msg)
  {
    super(msg);
  }
}
