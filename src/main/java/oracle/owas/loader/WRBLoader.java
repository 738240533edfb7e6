package oracle.owas.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import oracle.OAS.Util.Tracer;

/**
 * A general class loader.  A loader object is used to load specific classes
 * from a repository
 */
public class WRBLoader extends ClassLoader
{
  protected String dirpath;
  protected static String separator;
  protected Tracer theTracer;
  protected static short idx = 0;

  /**
   * Construct a class loader object.
   *
   * @param theDirPath dir where the classes will be loaded from
   */
  public WRBLoader(String theDirPath) throws IOException
  {
      // Set before initialize, although ojsLoadClass overwrites dirpath on every call.
      this.dirpath = theDirPath;
      initialize();
  }

  /**
   * Construct a class loader object with no effective state 
   */
  public WRBLoader() throws IOException
  {
      initialize();
  }

  /**
   * Initialization tasks for class loader
   */
  private void initialize() throws IOException
  {
      // The separator is static, so every construction rewrites the value shared by all loaders.
      separator=System.getProperty("file.separator");
  }

  /**
   * emit an OJS trace message
   */
  protected void ojsTrace(short depth, String msg)
  {
  }

  /**
   * Load class <CODE>className</CODE> from directory <CODE>theDirPath</CODE>
   *
   * @param theDirPath dir where the class will be loaded from
   * @param className fully qualified name of class to load
   * @param resolve <CODE>true</CODE> if class is to be resolved
   * @return A <CODE>java.lang.Class</CODE> object
   * @exception <CODE>ClassNotFoundException</CODE> if the class is not found
   */
  public synchronized Class ojsLoadClass(String theDirPath, String className, boolean resolve)
  throws ClassNotFoundException
  {
    // loadClass builds the file path from dirpath, so it must be set first. Both methods lock this
    // loader, so another caller cannot swap the directory in between.
    this.dirpath = theDirPath;
    return (loadClass(className, resolve));
  }

  private byte[] readClassFile(String fullfilename) throws ClassNotFoundException {
    FileInputStream fi = null;
    byte byteArray[] = null;

    try {
 	File file = new File(fullfilename);
	// The buffer is sized from the file length. A missing file reports length 0, and the open
	// below then fails.
	byteArray= new byte[(int)file.length()];

 	fi = new FileInputStream(file);
 	fi.read(byteArray);
 	fi.close();
	return byteArray;
     } catch (Exception e) {
	e.printStackTrace();
 	throw new ClassNotFoundException(fullfilename);
     }
  }

  /**
   * Introspect for class <CODE>className</CODE> in loader
   *
   * @param className fully qualified name of class to load
   * @param resolve <CODE>true</CODE> if class is to be resolved
   * @return A <CODE>java.lang.Class</CODE> object
   * @exception <CODE>ClassNotFoundException</CODE> if the class is not found
   */
  public synchronized Class loadClass(String className, boolean resolve)
  throws ClassNotFoundException
  {
      Class theClass;

      // Example: dirpath "/srv", separator "/" and className "p.C" give "/srv/p/C". ".class" is
      // appended when the file is read.
      String fullfilename = dirpath+separator+className.replace('.',separator.charAt(0));
      String fullClassName = (dirpath+separator+className).replace(separator.charAt(0),'.');

      /* If the class is already loaded - bind with the loaded class */

      try {
	  // Lookup order is: classes this loader already defined, then the system class path, then the
	  // directory file.
	  theClass = findLoadedClass(className);
      } catch (Exception e) {
	  theClass = null;
      }

      /* If the class cannot be found in the class cache - Look in System class */
      if (theClass == null) {
          try {
              theClass = findSystemClass(className);
              ojsTrace((short)10,dirpath+"-"+className+ " loaded by system");
          } catch (Exception e) {
              theClass = null;
          }
      }
      if (theClass == null){
          // A ClassNotFoundException from reading the file propagates to the caller unchanged.
          byte byteArray[] = readClassFile(fullfilename+".class");
          theClass = defineClass(className,byteArray,0,byteArray.length);
      }

      if (theClass == null) {
          ojsTrace((short)10,dirpath+"-"+className+" from the cache");
      } else {
          ojsTrace((short)10,dirpath+"-"+className+" loaded by wrb");
	  if (resolve)
	    resolveClass(theClass);
      }
      return theClass;
  }
}
