/*
 * Stand-in for the old JDK compiler entry point sun.tools.javac.Main, which current JDKs no
 * longer have. It hands the work on to javax.tools with the running class path and writes the
 * diagnostics to the stream it was given.
 */
package sun.tools.javac;

import java.io.OutputStream;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class Main
{
  private OutputStream out;

  public Main(OutputStream out, String program)
  {
    this.out = out;
  }

  public boolean compile(String[] args)
  {
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    String[] all = new String[args.length + 2];
    all[0] = "-classpath";
    all[1] = System.getProperty("java.class.path");
    System.arraycopy(args, 0, all, 2, args.length);
    return javac.run(null, out, out, all) == 0;
  }
}
