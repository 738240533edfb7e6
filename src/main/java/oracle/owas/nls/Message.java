package oracle.owas.nls;

import oracle.owas.wrb.WRBPeer;

/**
 * The Message class represents an formatted message
 */
public class Message
{ 
  /**
   * The default length of the formatted message.
   */
  public final static int DEFAULT_LENGTH = 255;

  /**
   * Constructs a message with a message number and no arguments
   * @param mesgNo the message number
   */
  public Message(int mesgNo)
  { this(mesgNo, (Object[])null, false); }

  /**
   * Constructs a message with a message number and arguments
   * @param mesgNo the message number
   * @param args an array of objects which represent the possible arguments
   *  to the message.  Only String arguments supported so far.
   */
  public Message(int mesgNo, Object[] args)
  { this(mesgNo, DEFAULT_LENGTH, args, false); }

  /**
   * Constructs a message with a message number and 1 string argument.
   * This is useful when there is just one argument for the message.
   * You don't have to bother creating an array of Object.
   * @param mesgNo the message number
   * @param arg the string argument
   */
  public Message(int mesgNo, String arg)
  { this(mesgNo, arg, false); }

  /**
   * Constructs a message with a message number, arguments, and a maximum
   * length.
   * @param mesgNo the message number
   * @param maxLength the maximum length of the message
   * @param args an array of objects which represent the possible arguments
   *  to the message.  Only String arguments supported so far.
   */
  public Message(int mesgNo, int maxLength, Object[] args)
  { initialize(mesgNo, maxLength, args, false); }

  /**
   * Constructs a message with a message number, no arguments and an error
   * flag.
   * @param mesgNo the message number
   * @param isError true for "Error" messages, false otherwise
   */
  public Message(int mesgNo, boolean isError)
  { this(mesgNo, (Object[])null, isError); }

  /**
   * Constructs a message with a message number, arguments, and an error flag.
   * The default maximum length of the message is used (255)
   * @param mesgNo the message number
   * @param args an array of objects which represent the possible arguments
   *  to the message.  Only String arguments supported so far.
   * @param isError true for "Error" messages, false otherwise
   */
  public Message(int mesgNo, Object[] args, boolean isError)
  { this(mesgNo, DEFAULT_LENGTH, args, isError); }

  /**
   * Constructs an error message with a message number and 1 string argument.
   * This is useful when there is just one argument for the message.
   * You don't have to bother creating an array of Object.
   * @param mesgNo the message number
   * @param arg the string argument
   * @param isError true for "Error" messages, false otherwise
   */
  public Message(int mesgNo, String arg, boolean isError)
  { initialize(mesgNo, DEFAULT_LENGTH, new String[] { arg }, isError); }

  /**
   * Constructs a message with a message number, arguments, a maximum
   * length, and an error flag
   * @param mesgNo the message number
   * @param maxLength the maximum length of the message
   * @param args an array of objects which represent the possible arguments
   *  to the message.  Only String arguments supported so far.
   * @param isError true for "Error" messages, false otherwise
   */
  public Message(int mesgNo, int maxLength, Object[] args, boolean isError)
  { initialize(mesgNo, maxLength, args, isError); }

  /**
   * Converts the arguments to null-terminated bytes in the server set, then has native code fill a
   * buffer of maxLength bytes.
   */
  private void initialize(int mesgNo, int maxLength, Object[] args,
    boolean isError) {
    CharacterSet charSet = null;
    error = isError;

    this.mesgNo = mesgNo;
    // Null args are treated as no arguments.
    int argc = (args != null) ? args.length : 0;
    if (argc > 0) {
      // The character set is only looked up when there are arguments. charSet stays null
      // otherwise, but then the loop below does not run.
      charSet = CharacterSetManager.getCharacterSet();
    }
    this.args = new Object[argc];
    for (int i = 0; i < argc; i++) {
      // A null argument becomes an empty string. Any non-String argument fails the cast with
      // ClassCastException.
      byte[] bytes = charSet.stringToBytes((args[i] == null) ? "" :
        (String)args[i]);
      // make sure they're null terminated
      byte[] nullTerminated = new byte[bytes.length + 1];
      // stringToBytes returns exactly the converted length, so the terminator goes at
      // bytes.length. Example: "ab" in a single-byte set becomes {'a','b',0}.
      System.arraycopy(bytes, 0, nullTerminated, 0, bytes.length);
      nullTerminated[bytes.length] = 0;
      this.args[i] = nullTerminated;
    }
    // The native formatter writes into this buffer. DEFAULT_LENGTH gives 255 bytes.
    fmtMesg = new byte[maxLength];
    // The native call receives only the context, so every field it needs, including fmtMesg, is
    // assigned first.
    nFormatMesg(WRBPeer.getNDWContext());
  }

  /**
   * Obtain the formatted message in byte form
   */
  public byte[] toBytes()
  { return fmtMesg; }

  /**
   * Obtain the formatted message in String form.  The string is constructed
   * using the default character set of the server.
   */
  public String toString()
  { String s = CharacterSetManager.getCharacterSet().bytesToString(fmtMesg);
    return s.indexOf(0) < 0 ? s : s.substring(0, s.indexOf(0)); }  // up to the NUL

  /**
   * Reads this object's fields and writes the formatted text into fmtMesg.
   */
  private native void nFormatMesg(long ndwCtx);

  private int mesgNo;
  private boolean error;
  private Object[] args;
  private byte[] fmtMesg;
}
