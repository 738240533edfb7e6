package oracle.owas.nls;

/**
 * Thrown for an unknown or unsupported character set.
 */
public class CharacterSetException extends NLSRuntimeException
{
  public CharacterSetException(String msg)
  {
    super(msg);
  }
}
