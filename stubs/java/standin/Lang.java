/*
 * Stand-in for the part of the server's native library jpl40 behind oracle.lang.NLS: sizes and
 * conversions between Unicode and a character set given by its id, the ids of the table in Nls
 * (NLS.ASCII, 1, is US7ASCII). Conversions use the process's current set, NLS.currentCharSet().
 */
package standin;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

import oracle.lang.NLS;

public class Lang
{
  static void init()
  {
    // the tables of Nls need no setting up
  }

  static int NLSBufferSize(char[] s, int currCharSet)
  {
    return Nls.charset(currCharSet).encode(CharBuffer.wrap(s)).remaining();
  }

  // the chars that howMuch bytes from s[offset] hold
  static int length(byte[] s, int offset, int howMuch)
  {
    return Nls.charset(NLS.currentCharSet()).decode(ByteBuffer.wrap(s, offset, howMuch))
      .remaining();
  }

  static int Unicode2NLS(char[] src, byte[] dst, int srcOffset, int srcLength, int dstOffset,
    int dstLength)
  {
    return Nls.encode(NLS.currentCharSet(), src, srcOffset, srcLength, dst, dstOffset, dstLength,
      false);
  }

  static int NLS2Unicode(byte[] src, char[] dst, int srcOffset, int srcLength, int dstOffset,
    int dstLength)
  {
    return Nls.decode(NLS.currentCharSet(), src, srcOffset, srcLength, dst, dstOffset, dstLength,
      false);
  }
}
