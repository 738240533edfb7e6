package oracle.lang;

/**
 * Base type holding a character-set code. The static current set is process-wide, and each
 * instance keeps its own charSet.
 */
public abstract class NLS 
 {
  /**
   * ASCII is a compile-time constant, so this is 1 even though the constant is declared further
   * down.
   */
  static int currentCharSet = NLS.ASCII;

  public static final int ASCII = 1;

  static 
      {
       System.loadLibrary("jpl40");
       // The library must be loaded first because init is native.
       init();
       }
  private static native void init();


  NLS()
   { charSet = ASCII; }

 /**
  * Returns the buffer size needed to hold the characters in the given character set.
  * @param s[]  a character array
  * @param currCharSet
  */
  
  public static native int NLSBufferSize(char s[],int currCharSet);
  
  public static native int length(byte s[],int offset,int howMuch);

  /**
   *  Unicode to Native 
	*/
  public static native int Unicode2NLS(char src[],byte dst[],
 int srcOffset,int srcLength,int dstOffset,int dstLength);

  /**
   * Native to Unicode conversion
	*/
  public static native int NLS2Unicode(byte src[],char dst[],int srcOffset,int srcLength,int dstOffset,int dstLength);

 /**
  * 
	* @return returns the current value of the national character set used for string representation
	*/
  public static int currentCharSet()
    { return  currentCharSet; }
  
  /**
   * Writes are synchronized but currentCharSet() reads without the lock.
   */
  public static synchronized void setCurrentCharSet(int currCharSet)
    { currentCharSet = currCharSet; }

  NLS(int charSet)
   { this.charSet = charSet; }

    int charSet = ASCII;
}
