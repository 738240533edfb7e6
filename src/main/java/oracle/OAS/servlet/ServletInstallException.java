/*
 * Checked exception holding an optional message, made by either constructor.
 */
package oracle.OAS.servlet;

class ServletInstallException extends Exception
{
  public ServletInstallException(String s)
  {
    super(s);
  }

  public ServletInstallException()
  {
    super();
  }
}
