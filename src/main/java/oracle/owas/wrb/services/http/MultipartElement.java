package oracle.owas.wrb.services.http;

import java.io.IOException;

/**
* Multipart/form-data support.
* Example:
* HTML form:
*<FORM METHOD="POST" ACTION="/call/wrbdemo/MultipartTest?op=submit" ENCTYPE="multipart/form-data">
*<TABLE>
*<TR><TD>File name<TD><INPUT TYPE="File" NAME="FILENAME">
*<TR><TD><TD><INPUT TYPE="SUBMIT" VALUE="Send">
*</TABLE>
*</FORM>
*  This class implements access for multipart/form-data encoded
*  http requests.
*  At the reads the given array is filled up by native code.
*/
public class MultipartElement
{
   /*
   * this is the unique multipart identifier
   */
   private String name;

   /*
   * this is the native handle to the actual data
   */
   private long dataHandle;

   /*
   * total data size
   */
   private int size;

   /*
   * user advancing position within the data
   */
   private int index;

   /*
   * used to initialize and open the stream per request
   */
   private long wrbcontext;
   private static final String INVALIDOFFSET =
       "Invalid offset: offset is greater than the buffer length";

   /**
   *  default Constructor. The user should not need to use this method
   * @param long, the wrb context (long!)
   * @param String, the multipart name
   * @param long, the native data handle
   * @param int, the size of the data
   */
   public MultipartElement(long wrb, String name, long dhandle, int size)
   {
      this.wrbcontext = wrb;
      this.dataHandle = dhandle;
      setName(name);
      setSize(size);
      // Reading starts at the beginning of the data.
      index = 0;
   }

   /**
   * get unique name.
   * @return String unique name
   */
   public String getName()
   {
     return name;
   }

  /**
   * setName sets the multipart unique name. User should not need to use it.
   * @param name, the unique name
   */
   private void setName(String name)
   {
      this.name = name;
   }

   /**
   *  getSize get the data size in bytes
   *  @return size total amount of bytes sent in the
   *  multipart request.
   */
   public int getSize()
   {
      return size;
   }

  /**
   * setSize sets the size (in bytes) of the multipart. The
   * user will not need this method
   * @param size,the size in bytes
   */
   private void setSize(int size)
   {
      this.size = size;
   }

   /**
   *  reset stream to initial position; set index to 0.
   */
   public void reset()
   {
      setIndex(0);
   }

   /**
   * Method getIndex.
   * @return int
   */
   private int getIndex()
   {
      return index;
   }

   /**
   * Method setIndex. The user should not need to use this method
   * @param i, an index
   */
   private void setIndex(int i)
   {
     synchronized(this){index = i;}
   }

   /**
   * read bytes from the multipart in bytes. This corresponds to
   * Method read of InputStream.
   * @param buffer, where the data is placed.
   * @param offset, the start position in buffer
   * @param length, the number of bytes to be read.
   * @return the actual number of bytes read, or -1 if there is no more data because the end of
   * the stream has been reached. Each call to read may read all or a portion of the data sent,
   * so multiple calls are needed.
   *
   */
   public int read(byte buffer[], int offset, int length)
   throws IOException
   {
     // Offset must be less than buffer.length, so a full buffer is rejected.
     if(offset >= buffer.length)
        throw new IOException(INVALIDOFFSET);
     // All data has been consumed; no native call is made.
     if(index >= size) return -1;

     // Clamps to the room left in buffer: length 100, offset 90, request 20 gives 10.
     int count = ((offset+length) > buffer.length)
            ? (buffer.length-offset)
             : length;
     // Clamps to the data left: size 50, index 45 gives 5.
     count = (size - index) < count
             ? (size - index) :count;

     // A requested length of zero or less also ends up returning -1, so callers must pass a
     // positive length.
     if (count>0)
     {
        // the native will get the actual bytes
        pinMoreData(wrbcontext, buffer, offset,count, dataHandle, index);
        // index advances only after the native copy returns, so an IOException leaves the position
        // unchanged.
        synchronized(this){
          index += count;
        }
        return count;
     }
     return -1;
   }

   private native void pinMoreData(long wrbcontext,
         byte barray[], int offset, int length,long dhandle,
               int index)
   throws IOException;
}
