/*
 * Command-line driver that turns PL/SQL packages into compiled Java wrapper classes. It parses
 * options into fields and the shared Environment, then opens a database session from the connect
 * string. For each package name, or once for standalone procedures when none is given, it has
 * PackageWrapper write a .java source file, compiles it with javac, logs a generation message and
 * deletes the source unless asked to keep it. The session is logged off at the end, whether or not
 * wrapping succeeded.
 */
package oracle.plsql.tools.pl2java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import oracle.owas.nls.Message;
import oracle.owas.wrb.services.logger.OutputLogStream;
import oracle.rdbms.ServerException;
import oracle.rdbms.Session;
import oracle.rdbms.SessionPeer;

public class Main
{
  private Environment env;
  private PackageWrapper pkgWrapper;
  private sun.tools.javac.Main compiler;
  private String classDir;
  private String javaPackage;
  /**
   * Passed to generateSource for every class; wrap(String[]) resets it to true before parsing, so
   * -nolog lasts for one run only.
   */
  private boolean bCreateLog = true;

/********************************************************
 *                                                      *
 *              Logging Message Numbers                 *
 *                                                      *
 ********************************************************/
  public static final int CLASS_GENERATED            =  6180;

  public Main(PrintStream out, String progName)
  {
    env = new Environment(out, progName);
    compiler = new sun.tools.javac.Main(out, "javac");
  }

  /**
   * If the log file cannot be opened, the IOException is swallowed and the tool runs without a log
   * stream.
   */
  private void setLogStream()
  {
    try {
      SessionPeer.setLogStream(new OutputLogStream("pl2java", OutputLogStream.DEST_FILESYSTEM, 
                                                   new File("pl2java.log")));
    }
    catch (IOException e) {}
  }

  /**
   * give usage for this tool
   */
  public void usage()
  {
    env.output("Usage: " + env.progName() + " [-options] " +
               "username/password[@connect-string] [PL/SQL-package ...]\n");
    env.output("where options include:");
    env.output("    -help\t\tprint out this message");
    env.output("    -d <dir>\t\tset the Java class directory where the wrapper class");
    env.output("\t\t\twill be stored");
    env.output("    -package <package>\tset the Java package which the wrapper class belongs to");
    env.output("    -class <class>\tset the name of the wrapper class");
    env.output("    -nolog        \tdo not create log file from generated classes");
  }

  private void compile(File file) throws Exception
  {
    String args[] = new String[1];
    args[0] = file.toString();

    if (env.verbose())
      env.output("Compiling " + args[0]);

    // A false result from javac becomes an exception, which the per-package loop reports before
    // moving on to the next package.
    if (!compiler.compile(args))
      throw new Exception("Could not compile " + args[0]);
  }

  /**
   * Builds the output path from classDir, javaPackage and clName; for example, classDir "out",
   * package "a.b" and class "Foo" give out/a/b/Foo.java, and with no classDir the path is relative
   * to the working directory.
   */
  private void wrap(String packageName, String clName) throws Exception
  {
    File outFile = null;
    try {
      String wrapperFile = clName + ".java";
  
      if (classDir != null)
      {
        // is it in a package?
        if (javaPackage != null && javaPackage.length() > 0)
        {
          // create java package directories
          File dir = new File(classDir, javaPackage.replace('.', File.separatorChar));
          if (!dir.exists())
            dir.mkdirs();
           
          outFile = new File(dir, wrapperFile);
        } 
        else
          outFile = new File(classDir, wrapperFile);
      } 
      else {
        if (javaPackage != null && javaPackage.length() > 0)
        {
          // create java package directories
          File dir = new File(javaPackage.replace('.', File.separatorChar));
          if (!dir.exists())
            dir.mkdirs();

          outFile = new File(dir, wrapperFile);
        } 
        else
          outFile = new File(wrapperFile);
      }
  
      FileOutputStream fos = new FileOutputStream(outFile);
      PrintStream ps = new PrintStream(fos);
  
      try {
        pkgWrapper.generateSource(ps, packageName, clName, javaPackage, bCreateLog);
      } finally {
        // Closing the stream before compile flushes the whole source to disk, so javac sees the
        // complete file.
        ps.close();
      }
      compile(outFile);

      Object tokens[] = {clName,
                         (packageName == null || packageName.length() == 0 ?"<none>":packageName)};
      SessionPeer.log(9,
                      new Message(CLASS_GENERATED, tokens).toString());
    } finally {
      // Runs on success or failure, so a source that failed to compile is also removed unless
      // -keep was given.
      if (!env.keepjavafile())
        outFile.delete();
    }
  }

  /**
   * Returns true when every package is wrapped or -help was given, and false on any usage,
   * connection or wrap failure.
   */
  public boolean wrap(String args[])
  {
    if (args.length == 0) {
      usage();
      return false;
    }

    boolean bStatus = true;
    String clName=null;
    String packageName=null;
    Session dbSession = null;
    int i=0;

    try {
      bCreateLog = true;
      // Parsing stops at the first argument that is not a known option, which is then taken as the
      // connect string.
      for (i=0; i<args.length; i++)
      {
        String arg = args[i];
  
        if (arg.equals("-d"))
        {
          // When the value is missing, the error is printed and the following args[i] throws
          // ArrayIndexOutOfBoundsException, which the catch below turns into usage and false.
          if (++i >= args.length)
            env.error("No directory specified.");
          classDir = args[i];
        } 
        else if (arg.equals("-package"))
        {
          if (++i >= args.length)
            env.error("No package specified.");
          javaPackage = args[i];
        } 
        else if (arg.equals("-class"))
        {
          if (++i >= args.length)
            env.error("No class specified.");
          clName = args[i];
        } 
        else if (arg.equals("-nolog"))
          bCreateLog = false;
        else if (arg.equals("-help"))
        {
          usage();
          return true;
        } 
        else if (arg.equals("-verbose"))
          env.verbose(true);
        else if (arg.equals("-keep"))
          env.keepjavafile(true);
        else if (arg.equals("-stmode"))
          env.usestmode(true);
        else if (arg.equals("-parray"))
          env.useparray(true);
        else if (arg.equals("-ejbean"))
          env.useejbean(true);
        else
          break;
      }
    } 
    catch (ArrayIndexOutOfBoundsException ex)
    {
      usage();
      return false;
    }
    
    if (i >= args.length)
    {
      env.error("No username/password@connect-string specified.");
      usage();
      return false;
    }
    
    try {
      String connectString = args[i++];

      // The directory is checked before connecting, so a bad -d fails without opening a session.
      if (classDir != null)
      {
        File f = new File(classDir);
        if (!f.exists() || !f.isDirectory())
          throw new FileNotFoundException("Directory " + classDir
                                          + " does not exist.");
      }

      dbSession = new Session(connectString);
      pkgWrapper = new PackageWrapper(dbSession, env);

      // With no package names left, a single class is generated for standalone functions and
      // procedures, and -class is required.
      if (i == args.length)
      {
        if (clName == null)
        {
          env.error("No class name specified for standalone " +
                     "functions and procedures.");
          usage();
          return false;
        }
        wrap(null, clName);          
      }
      else
        for (; i < args.length; i++)
        {
          packageName = args[i];
  
          // -class names only the first package's class, because clName is reset to null after
          // each package; "-class Foo user/pw pkgA pkgB" gives Foo and pkgB.
          if (clName == null)
            clName = packageName;

          try {
            wrap(packageName, clName);
          }
          catch (Exception ex)
          {
            // PLS-00201 is rethrown to stop the whole run, since every later package would fail
            // the same way; any other error is reported, marks the run as failed and moves on to
            // the next package.
            if (ex instanceof ServerException && 
               ((ServerException)ex).getSqlerrm().indexOf("PLS-00201:") != -1)
              throw ex;
            else
            {
              env.error("Wrap package " + packageName + ": " + ex.getMessage());
              bStatus = false;
            }
          }
  
          clName = null;
        }
    } catch (Exception ex)
    { 
      env.error(ex.getMessage());
      if (ex instanceof ServerException && 
          ((ServerException)ex).getSqlerrm().indexOf("PLS-00201:") != -1)
        env.error("Make sure PL/SQL package DBMS_PACKAGE has been installed properly.");
        
      return false;
    } 
    finally
    {
      // close connection
      if (dbSession != null)
        try { dbSession.logoff(); } catch (ServerException ex) { }
    }

    return bStatus;
  }

  public static void main(String args[])
  {
    Main main = new Main(System.out, "pl2java");
    main.setLogStream();
    // Exit status is 0 on success and 1 on failure.
    System.exit((main.wrap(args)) ? 0 : 1);
  }
}
