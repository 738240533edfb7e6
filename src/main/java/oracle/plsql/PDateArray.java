package oracle.plsql;

import java.util.Date;

/**
 * This class provides PL/SQL date table operations.
 */
public class PDateArray extends PArrayValue
{
   private static final int NOT_SET   = -1;

   // Number of bytes per element.
   private static final int ELEMSIZE   = 7;
   private static final int MAX_BYTE_VALUE       = (1 << Byte.SIZE);

   private int   topIndex = NOT_SET;
   private int   length;
   private int   elemOffset;
   private byte  buffer[];
   private short indVars[];
   private boolean use = false;
   private boolean useInds = false;

   /**
    * Constructs a PDateArray with an initial size.
    * @param capacity size of array
    */
   public PDateArray(int capacity)
   {
      super(capacity);
      this.length = capacity;
      // Example: capacity 10 gives a 70-byte buffer and 10 indicators.
      allocateBuffer(ELEMSIZE, capacity);
   }
   
   /**
    * Constructs a PDateArray with an initial size.
    * The second argument is ignored.
    * @param capacity size of array
    */
   public PDateArray(int capacity, int chunkSize)
   {
      this(capacity);
   }

   /**
    * allocateBuffer.
    */
   void allocateBuffer(int elemSize, int capacity)
   {
      buffer   = new byte[elemSize * capacity];
      indVars  = new short[capacity];
   }

   /*
    * Return the offset into the storage buffers, that
    * indicates where operations will start.
    */
   int elemOffset()
   {
      return elemOffset;
   }

   /**
    * Set the offset into the storage buffers, that
    * indicates where operations will start.
    * @param newOffset New offset from start of memory
    * @exception IndexOutOfBoundsException if the new
    * offset if out of bounds.
    */
   public void setElemOffset(int newOffset)
      throws IndexOutOfBoundsException
   {
      // An offset equal to length is accepted and leaves no elements after it.
      if (newOffset > length)
         throw new IndexOutOfBoundsException("Offset exceeds length");
      elemOffset = newOffset;
   }

   /**
    * Return the element in the array as a Date value.
    * @param index index of element in array
    * @return the Date value
    */
   public Date dateValueAtElem(int index)
   {
      Date d = null;
      synchronized(this)
      {
         if (!isNullAtElem(index))
         {
            int start = index * ELEMSIZE;
            d = new Date(70, 0, 1);     // Initialize to the first of a month, with no milliseconds
            int t;
            // Byte layout is century+100, year-in-century+100, month, day, hour+1, minute+1,
            // second+1. Java bytes are signed, so a stored value of 128 or more reads back
            // negative and gets 256 added. Example: 2024-03-05 14:07:09 is stored as
            // 120,124,3,5,15,8,10 and decodes to setYear(20*100+24-1900) = 124.
            if ((t = buffer[start])  < 0)      // Century
               t += MAX_BYTE_VALUE;
            t-=100;
            int t1;
            if ((t1 = buffer[start+1])  < 0)   // Year In Century
               t1+=MAX_BYTE_VALUE;
            t1 -= 100;
            d.setYear(t * 100 + t1 - 1900);
            d.setMonth(buffer[start+2] - 1);
            d.setDate(buffer[start+3]);
            d.setHours(buffer[start+4] - 1);
            d.setMinutes(buffer[start+5] - 1);
            d.setSeconds(buffer[start+6] - 1);
         }
      }
      return d;
   }

   /**
    * Set the Date value for the given element.
    * @param value new Date value
    * @param index index of element in array
    */
   public void setValueAtElem(Date value, int index)
   {
      synchronized(this)
      {
         // Grows by doubling until index fits, so a write past the end never fails. Growing from
         // length 10 to index 25 doubles twice, to 40.
         while (index >= length)
            allocValue();
         if (value == null)
            super.setNullAtElem(index);
         else
         {
            super.setNotNullAtElem(index);
            int start = index * ELEMSIZE;
            buffer[start + 4] = (byte)(value.getHours() + 1);
            buffer[start + 5] = (byte)(value.getMinutes() + 1);
            buffer[start + 6] = (byte)(value.getSeconds() + 1);
            // The year bytes must use the same +100 bias that dateValueAtElem subtracts. Year 2024
            // gives 124 here and 120 below.
            buffer[start + 1] = (byte)(((value.getYear()+1900) % 100) + 100);
            buffer[start]     = (byte)(((value.getYear()+1900) / 100) + 100);
            buffer[start + 2] = (byte)(value.getMonth() + 1);
            buffer[start + 3] = (byte)value.getDate();
            // A non-null element's indicator is its byte width. Null elements keep their old
            // indicator, and copyToBuffer reports 0 for them regardless.
            indVars[index] = ELEMSIZE;
         }
      }
   }

   /**
    * Test for emptiness.
    * @return true if the stack holds no elements
    */
   public boolean empty()
   {
      synchronized(this)
      {
         if (topIndex != NOT_SET)
            return false;
         else
            return true;
      }
   }

   /**
    * Push Date value onto the top of the stack.
    * @param item The Date value to push on the stack.
    */
   public void push(Date item)
   {
      synchronized(this)
      {
         // The first push lands at index 0. Later pushes go one past the current top.
         int offset = 0;
         if (topIndex != NOT_SET)
            offset = topIndex + 1;
         setValueAtElem (item, offset);
         topIndex = offset;
      }
   }

   /**
    * Pop an Date value from the top of the Stack.
    * @return The Date value returned from the top of the stack.
    */
   public Date pop()
   {
      synchronized(this)
      {
         Date item = dateValueAtElem (topIndex);
         // Popping the last element returns the stack to NOT_SET rather than to index 0.
         if (topIndex > 0)
            topIndex--;
         else
            topIndex = NOT_SET;
         return item;
      }
   }

   /**
    * Get the current size of the buffer used for binding.
    * @return Buffer size in bytes.
    */
   int size()
   {
      // Empty stack gives (-1+1)*7 = 0 bytes. Three elements give 21.
      return (topIndex+1) * ELEMSIZE;
   }

   /**
    * Element size
    */
   int elemSize()
   {
      return ELEMSIZE;
   }

   /**
    * Get the number of values still to be copied INTO this
    * object.
    *
    * @param value PDouble that receives the result of the
    * count.
    */
   public void elemCnt( PDouble value)
   {
      value.setValue(inElemCnt(Parameter.IN));
   }

   /**
    * Remove all elements from the array. Will reset
    * the top of stack to NOT_SET.
    */
   public void removeAllElements()
   {
      synchronized(this)
      {
         topIndex = NOT_SET;
      }
   }

   /**
    * Return the number of elements still to be copied
    * into the object.
    * @param flag flag selecting which elements to count
    * @return elements not copied
    */
   int inElemCnt(int flag)
   {
      synchronized (this)
      {
         int retval = 0;

         switch (flag)
         {
            // OUT yields no input elements. IN and IN_OUT yield the filled stack from
            // elemOffset, topIndex-elemOffset+1.
            case Parameter.OUT:
               retval = 0;
               break;

            case Parameter.IN:
            case Parameter.IN_OUT:
               if (topIndex == NOT_SET)
                  retval = 0; 
               else
                  retval = (topIndex - elemOffset + 1);   // all currently inElements
               break;

            default:
                  retval = 0;
         }
         return retval;
      }
   }

   /**
    * Return the number of elements still to be copied
    * out of the object.
    * @param flag flag selecting which elements to count
    */
   int outElemMax(int flag)
   {
      synchronized (this)
      {
         int retval = 0;

         switch (flag)
         {
            // Output capacity is everything from elemOffset to the logical length. IN instead
            // reports the filled stack.
            case Parameter.OUT:
            case Parameter.IN_OUT:
               // All remaining elements
               retval = length - elemOffset;
               break;

            case Parameter.IN:
               if (topIndex == NOT_SET)
                  retval = 0; 
               else
                  retval = (topIndex + 1);    // all currently inElements
               break;

            default:
                  retval = 0;
         }
         return retval;
      }
   }

   /**
    * Copy the value of the PDateArray into a 
    * byte buffer indicated by the destination argument.
    * @param dest Buffer to return the value in serialized 
    * buffer.
    * @param retinds Indicator array populated to indicate
    * null status.
    * @return Number of copied bytes.
    */
   public int getValue(byte[] dest, int destPos, short[] retinds, int arrFlags)
   {
      synchronized(this)
      {
         int n = 0;

         // Indicators and the byte count are produced only when arrFlags has the IN bit.
         // Otherwise n stays 0 and no data bytes are copied.
         if ((arrFlags & Parameter.IN) == Parameter.IN)
            n = copyToBuffer(retinds, arrFlags);

         // Don't copy if we're using the buffer
         if (!useBuffer() || dest != buffer)
         {
            if (dest.length - destPos < n)
               throw new ArrayIndexOutOfBoundsException();
            // dest, return the data that we've filled in
            System.arraycopy(buffer, elemOffset * ELEMSIZE, dest, destPos, n);
         }
         return n;
      }
   }

   /*
    * Copy part of the data buffer to the indicator
    * array.
    * @param retinds Indicator array
    * @param arrFlags Indicates the volume of element to copy over.
    */
   private int copyToBuffer(short retinds[], int arrFlags)
   {
      int start = elemOffset;
      // Counts run from elemOffset. retinds is filled from index 0, so it needs at least max
      // slots. The result is max*7 bytes.
      int max   = inElemCnt(arrFlags);

      // We'll start at the current position
      for (int i = start; i < (start + max); i++)
      {
         // Calc returned indicators
         if (isNullAtElem(i))
            retinds[i - start] = 0;
         else
            retinds[i - start] = indVars[i];
      }
      // We'll return the number of bytes placed in the buffer
      return ELEMSIZE * max;
   }

   public void setValue(byte[] src, int srcPos, short[] inds, int max)
   {
      synchronized(this)
      {
         // Only copy if we're NOT using the buffer
         if (!useBuffer() || src != buffer)
         {
            // Room is measured from elemOffset, not from the start of the buffer. Example: buffer
            // of 70 bytes, elemOffset 4, leaves room for 6 elements.
            if (buffer.length - elemOffset * ELEMSIZE < max * ELEMSIZE )
               throw new ArrayIndexOutOfBoundsException();
            System.arraycopy(src, srcPos, buffer, elemOffset * ELEMSIZE, max * ELEMSIZE );
         }
         copyFromBuffer(inds,  max);
      }
   }

   private void copyFromBuffer(short inds[], int max)
   {
      synchronized(this)
      {
         int start = elemOffset;

         // The stack top becomes the last element written. With max 0 at offset 0 this is -1,
         // which is NOT_SET, an empty stack.
         topIndex = start + max - 1;
         // Should we allocate data
         while (topIndex > length)
            allocValue();

         // We'll see from the current position
         for (int i = start; i < (start +max); i++)
         {
            // Determine indicators
            if (inds[i - start] < 1)
            {
               super.setNullAtElem(i);
               indVars[i] = 0;
            }
            else
            {
               super.setNotNullAtElem(i);
               indVars[i] = inds[i -start];
            }
         }
      }
   }

   /**
    * Enable or disable buffer usage. This indicates
    * whether the buffer retrieved from getBuffer()
    * is used by setValue() and getValue().
    * @param b - value to turn usage on or off.
    */
   public void useBuffer(boolean b)
   {
      use = b;
   }

   /**
    * Determine whether a byte buffer can be used
    * by setValue() and getValue(). 
    * @return boolean if an underlying byte array
    * can be used.
    */
   boolean useBuffer()
   {
      return use;
   }

   /**
    * Returns the underlying byte array for use with
    * setValue() and getValue().
    * @return byte[] the underlying byte array.
    * @exception ValueException if the value is not
    * viable for byte use.
    */
   byte[] getBuffer() throws ValueException
   {
      if (use)
         return buffer;
      else
         return super.getBuffer();
   }

   /**
    * Enable or disable buffer usage. This indicates
    * whether the indicator buffer retrieved from getIndVars()
    * is used by setValue() and getValue().
    * @param b - value to turn usage on or off.
    */
   public void useIndVars(boolean b)
   {
      useInds = b;
   }

   /**
    * Determine whether a indicator buffer can be used
    * by setValue() and getValue(). 
    * @return boolean if an underlying indicator array
    * can be used.
    */
   boolean useIndVars()
   {
      return useInds;
   }

   /**
    * Returns the underlying indicator array for use with
    * setValue() and getValue().
    * @return short[] the underlying indicator array.
    * @exception ValueException if the value is not
    * viable for indicator use.
    */
   short[] getIndVars() throws ValueException
   {
      if (useInds)
         return indVars;
      else
         return super.getIndVars();
   }

   /**
    * Copy the value of the PDateArray to the target object.
    * @param target Target PDateArray object.
    */
   public void copy(PDateArray target)
   {
      synchronized(this)
      {
         // Data flows from this object into target. Target's arrays must be at least as large as
         // ours or an exception is thrown. Target's length field is left unchanged.
         super.copy(target);
         if (target.indVars.length < indVars.length)
            throw new ArrayIndexOutOfBoundsException();
         System.arraycopy(indVars, 0, target.indVars, 0, indVars.length);
         if (target.buffer.length < buffer.length)
            throw new ArrayIndexOutOfBoundsException();
         System.arraycopy(buffer, 0, target.buffer, 0, buffer.length);
         target.topIndex = this.topIndex;
         target.elemOffset = this.elemOffset;
      }
   }

   /**
    * Return a string readable representation
    * of the object.
    */
   public String toString()
   {
      String s = "{ /"+topIndex+" : ";
      for(int i=0; i < topIndex; i++)
      {
         if (this.isNullAtElem(i))
            s+="null, ";
         else
            s+=this.dateValueAtElem(i).toString()+", ";
      }
      // With an empty stack nothing follows the colon, so there is no closing brace.
      if (topIndex >= 0)
      {
         if (this.isNullAtElem(topIndex))
            s+="null }";
         else
            s+=this.dateValueAtElem(topIndex).toString() + " }";
      }
      return s;
   }

   /**
    * Allocate additional space, twice the current size.
    */
   void allocValue()
   {
      // Buffer, indicators and length all double together, which keeps buffer.length == 7*length.
      // An empty array grows to one element.
      super.allocValue();

      // Allocate the new value
      byte newbuf[] = new byte[Math.max(2*buffer.length, ELEMSIZE)];
      System.arraycopy(buffer, 0, newbuf, 0, buffer.length);
      buffer = newbuf;
      
      short newInds[] = new short[Math.max(2*indVars.length, 1)];
      System.arraycopy(indVars, 0, newInds, 0, indVars.length);
      indVars = newInds;

      // Double the logical array length.
      this.length = Math.max(2 * this.length, 1);
   }
}
