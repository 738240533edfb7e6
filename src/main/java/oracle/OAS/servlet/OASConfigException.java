/*
 * Checked exception holding an optional message, made by either constructor.
 */
package oracle.OAS.servlet;

class OASConfigException extends Exception
{
  public OASConfigException(String s)
  {
    super(s);
  }

  public OASConfigException()
  {
    super();
  }

}
