package oracle.OAS.servlet;

import java.io.PrintWriter;

/**
 * A response header, kept by ServletResponse until the headers are printed.
 */
class Header
{
  private String name;
  private String value;

  Header(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  String getName()
  {
    return name;
  }

  /**
   * Prints the header as one "Name: value" line.
   */
  void print(PrintWriter out)
  {
    out.println(name + ": " + value);
  }
}
