/*
 * Holds the tool's console output stream, program name and option flags. The five option flags are
 * static, so a value set through any instance is seen by every other instance, while the stream
 * and program name belong to each instance. Messages go to the given stream, and errors go to
 * standard error with a program-name prefix.
 */
package oracle.plsql.tools.pl2java;

import java.io.IOException;
import java.io.PrintStream;

import oracle.owas.nls.CharacterSetManager;

class Environment
{
  private String progName;
  private PrintStream out;

  private static boolean verbose     = false;
  private static boolean useparray   = false;
  private static boolean useejbean   = false;
  private static boolean usestmode   = false;
  private static boolean keepjavafile= false;

  Environment(PrintStream out, String progName)
  {
    this.out = out;
    this.progName = progName;
  }

  public PrintStream out()
  {
    return out;
  }

  public String progName()
  {
    return progName;
  }

  public void verbose(boolean verbose)
  {
    Environment.verbose = verbose;
  }

  public boolean verbose()
  {
    return verbose;
  }

  public void useparray(boolean useparray)
  {
    Environment.useparray = useparray;
  }

  public boolean useparray()
  {
    return useparray;
  }

  public void useejbean(boolean useejbean)
  {
    Environment.useejbean = useejbean;
  }

  public boolean useejbean()
  {
    return useejbean;
  }

  public void usestmode(boolean usestmode)
  {
    Environment.usestmode = usestmode;
  }

  public boolean usestmode()
  {
    return usestmode;
  }

  public void keepjavafile(boolean keepjavafile)
  {
    Environment.keepjavafile = keepjavafile;
  }

  public boolean keepjavafile()
  {
    return keepjavafile;
  }

  public void output(String message)
  {
    // Locking the stream keeps lines printed from several threads from interleaving.
    synchronized (out)
    {
      out.println(message);
    }
  }

  public void error(String message)
  {
    synchronized (System.err)
    {
      // The message is converted to bytes through the current character set, so non-ASCII text is
      // written in that encoding; if the write fails, the plain string is printed instead.
      System.err.print(progName + ": ");
      try {
        System.err.write(CharacterSetManager.getCharacterSet().stringToBytes(message));
      } 
      catch (IOException e) {
        System.err.print(message);
      }
      System.err.println();
    }
  }
}
