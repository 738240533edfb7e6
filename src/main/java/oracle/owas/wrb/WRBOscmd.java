package oracle.owas.wrb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class WRBOscmd {
  private String outStr;
  private String errStr;
  /**
   * Stays -1 when the command could not be started or when any exception was ignored during
   * execute.
   */
  private int exitValue = -1; //execute failed
  private int pid = -1;
	
  static {
    System.loadLibrary("jwrb40");
  }
  
  public int exitValue() {
    return exitValue;
	}
  
  public String getOutputString() {
    return outStr;
  }
  
  public String getErrorString() {
	return errStr;
	}
  
  public void execute(String cmd){
	String[] env = new String[1];
	env[0] = "";
    execute(cmd, env);
	}
	
  public void execute(String cmd, String[] envList){
	try {
	  int[] reqlen = new int[2];
	  // Reset so output from an earlier run is not carried over.
	  errStr="";
	  outStr="";
	  // Native code fills reqlen, which is then passed back to each myOutput call.
	  pid = myCmd(cmd, envList, reqlen);
	  if (pid >= 0) {
	    int[] len = new int[2];
	    int bufsize=1024;
	    byte[] outBuf = new byte[bufsize];
	    byte[] errBuf = new byte[bufsize];
		
	    // Each pass fills up to bufsize bytes per stream, with len[0] and len[1] giving the stdout
	    // and stderr counts. A negative return ends the loop.
	    while (myOutput(reqlen, len, outBuf, errBuf, bufsize) >= 0) {
	      String tmpOutStr = "";
	      for (int i=0; i < len[0]; i++) {
	        tmpOutStr = tmpOutStr + (char) (outBuf[i] & 0xff);
	      }
	      outStr = outStr + tmpOutStr;
					
		  String tmpErrStr = "";
		  for (int i=0; i < len[1]; i++) {
	        tmpErrStr = tmpErrStr + (char) (errBuf[i] & 0xff);
		  }
		  errStr = errStr + tmpErrStr;
	    }
	  }

		// Get the exit value
	  exitValue=waitFor(pid); 
	} catch (Exception e) {
	  //ignore
	}
  }
	
  public String readFile(File aFile) {
	String tmpstr="";	   
	try {
	  // Uses the platform default charset.
	  BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(aFile)));
	  StringBuffer contentBuf=new StringBuffer();
	  try { 
	    String line = null; 
	    while (( line = in.readLine()) != null){
	      // Every line, including the last, gets "\n" whatever the file's own line endings were.
	      contentBuf.append(line).append("\n");
	    }
	    tmpstr=contentBuf.toString();
	  } catch (IOException ex) {
	    // The error text is returned as if it were content, so the result alone cannot show a
	    // failure.
	    tmpstr = "IOException when executing readFile";
	  } finally {
	    try { in.close(); } catch (IOException ex) {}
	  }
	} catch (FileNotFoundException ex) {
	  tmpstr = "Output file not found.";
	} 
		
	return tmpstr;		
  }
	
  /**
  * Performs the work of Runtime.exec... returns the process id, or a
  * negative value if the command could not be started.
  */
  protected native int myCmd(String cmdStr, String[] env, int[] reqlen);
  /**
  * Processes the streams... returns zero or more if processing should
  * continue.
  */
  protected native int myOutput(int[] reqlen, int[] len, byte[] outBuf, byte[] errBuf, int bufSize);

  /**
    * wait for the process to end and return its exit value
    */
  public native int waitFor(int pid);
}
