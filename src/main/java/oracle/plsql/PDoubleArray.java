package oracle.plsql;

/**
 * This class provides the base for PL/SQL number table
 * operations.
 */
public class PDoubleArray extends PArrayValue
{
   private final static int   ELEMSIZE = 8;
   private final static int   NOT_SET  = -1;

   private double value[];
   private int    offset = NOT_SET;
   private int    topIndex = NOT_SET;
   private int    chunkSize;

   private byte   buffer[];
   private short  indVars[];
   private boolean use = false;
   private boolean useInds = false;

   /**
    * Constructs a PDoubleArray with an initial size.
    * @param capacity size of array
    * @param chunkSize number of elements per transfer chunk
    */
   public PDoubleArray(int capacity, int chunkSize)
   {
      super(capacity);
      this.value = new double[capacity];
      this.chunkSize = chunkSize;
      allocateBuffer(ELEMSIZE);
   }

   void allocateBuffer(int elem_size)
   {
      buffer = new byte[elem_size * this.chunkSize];
      indVars= new short[this.chunkSize];
   }

   public void elemCnt(PDouble value)
   {
      value.setValue(inElemCnt(Parameter.IN));
   }

   public void removeAllElements()
   {
      synchronized(this)
      {
         offset = topIndex = NOT_SET;
      }
   }

   int inElemCnt(int inout)
   {
      synchronized (this)
      {
         int retval = 0;

         // Reset once all elements have been consumed
         if (offset > topIndex)
            topIndex = offset = NOT_SET;

         switch (inout)
         {
            case Parameter.IN:
            case Parameter.IN_OUT:
               if (offset == NOT_SET || topIndex == NOT_SET)
                  retval = 0;
               else
               {
                  // Remaining elements are capped at one chunk. Example: topIndex 24, offset 10,
                  // chunkSize 8 gives 15, capped to 8.
                  retval = (topIndex - offset + 1);
                  if (retval > this.chunkSize)
                     retval = this.chunkSize;
               }
               break;

            case Parameter.OUT:
                  retval = 0;
               break;

            default:
                  retval = 0;
         }
         return retval;
      }
   }

   int outElemMax(int inout)
   {
      synchronized (this)
      {
         int retval = 0;

         // Reset once all elements have been consumed
         if (offset > topIndex)
            topIndex = offset = NOT_SET;

         switch (inout)
         {
            case Parameter.IN:
               if (offset == NOT_SET || topIndex == NOT_SET)
                  retval = 0;
               else
               {
                  retval = (topIndex - offset + 1);
                  if (retval > this.chunkSize)
                     retval = this.chunkSize;
               }
               break;

            // returns the room left in the current chunk
            case Parameter.OUT:
            case Parameter.IN_OUT:
               // Room left in the chunk, where an unset cursor counts as 0. chunkSize 8 with
               // offset 3 gives 5.
               retval = ((this.chunkSize) - ((offset == NOT_SET) ? 0 : offset));
               break;

            default:
               retval = 0;
         }
         return retval;
      }
   }

   /**
    * Get the size of the element.
    *
    * @return element size in bytes
    */
   int elemSize()
   {
      return ELEMSIZE;
   }

   /**
    * Return the DOUBLE element of the PDoubleArray.
    *
    * @param index Index of element of interest
    * @return DOUBLE value of the element
    */
   public double doubleValueAtElem(int index)
   {
      synchronized(this)
      {
         checkNullAtElem(index);
         return value[index];
      }
   }


   /**
    * Return the INTEGER element of the PDoubleArray.
    *
    * @param index Index of element of interest
    * @return INTEGER value of the element
    */
   public int intValueAtElem(int index)
   {
      synchronized(this)
      {
         checkNullAtElem(index);
         return (int)value[index];
      }
   }


   /**
    * Get the values for the PDoubleArray.
    * <p>
    * @parameter arrFlags Array copy control flag element of interest
    * @parameter dest Byte buffer to return the values
    */

   public int getValue(byte[] dest, int destPos, short[] retinds, int arrFlags)
   {
      synchronized(this)
      {
         int max = inElemCnt(arrFlags);

         if (max != 0)
         {
            int n = getValue(dest, destPos);

            for (int i = 0; i < max; i++)
            {
               if (isNullAtElem (offset + i))
                  retinds[i] = 0;
               else
                  retinds[i] = ELEMSIZE;
            }
            // Each call hands out one chunk and moves the cursor. 20 elements with chunkSize 8
            // come out as 8, 8, 4, then both indices reset.
            offset += max;
            // Reset once all elements have been consumed
            if (offset > topIndex)
               topIndex = offset = NOT_SET;
            return n;
         }
         else
            return 0;
      }
   }


   /**
    * Set the values for the PDoubleArray.
    * <p>
    * @parameter inds Indicator values for the input elements.
    * @parameter max number of elements in the array
    * @parameter src source buffer
    */
   public void setValue(byte[]src, int srcPos, short[] inds, int max)
   {
      synchronized(this)
      {
         // Grows until the new elements fit after topIndex. On an empty array topIndex is -1, so
         // writing starts at slot 0.
         while (topIndex + max >= value.length)
            allocValue();

         for (int i = 0; i < max; i++)
         {
            // Only an indicator of exactly 0 means null here.
            if (inds[i] == 0)
               super.setNullAtElem(topIndex + i + 1);
            else
               super.setNotNullAtElem(topIndex + i + 1);
         }

         // The native copy runs before topIndex advances, so it still sees the old top.
         setValue(src, srcPos, max * ELEMSIZE);
         topIndex += max;
      }
   }

   /**
    * Copy the values of the PDoubleArray object into the
    * byte buffer represented by <code>dest</code>.
    *
    * @param dest Buffer to return the values in.
    */
   native int getValue(byte[] dest, int offset);


   /**
    * Set the values of the PDoubleArray from the byte buffer
    * indicated by <code>src</code>.
    *
    * @param src Buffer to get the values from.
    */
   native void setValue(byte[] src, int srcOffset, int len);


   public void setValueAtElem(double value, int index)
   {
      synchronized(this)
      {
         while (index >= this.value.length)
            allocValue();
         super.setNotNullAtElem(index);
         this.value[index] = value;
      }
   }


   public void setValueAtElem(int value, int index)
   {
      synchronized(this)
      {
         while (index >= this.value.length)
            allocValue();
         super.setNotNullAtElem(index);
         this.value[index] = value;
      }
   }

   /**
    ** Test for emptiness.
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
    ** Push double value onto the top of the stack.
    *
    * @param item The double value to push on the stack.
    */

   public void push( double item )
   {
      synchronized(this)
      {
         int offset = 0;
         if (topIndex != NOT_SET)
            offset = topIndex + 1;
         setValueAtElem (item, offset);
         topIndex = offset;
         // The first push also starts the read cursor at 0. pop leaves offset untouched.
         if (topIndex == 0)
            this.offset = 0;
      }
   }

   /**
    ** Pop a double value from the top of the Stack.
    *
    * @return The double value returned from the top of the stack.
    */

   public double pop()
   {
      synchronized(this)
      {
         double item = doubleValueAtElem (topIndex);
         if (topIndex > 0)
            topIndex--;
         else
            topIndex = NOT_SET;

         return item;
      }
   }

   /**
    * Allocate additional space, twice as large as the
    * current overall size.
    */
   void allocValue()
   {
      // The chunk buffers double along with the values.
      super.allocValue();
      // Allocate the new value
      double newValue[] = new double[Math.max(2*value.length, 1)];
      System.arraycopy(value, 0, newValue, 0, value.length);
      value = newValue;
      byte newbuf[] = new byte[2*buffer.length];
      System.arraycopy(buffer, 0, newbuf, 0, buffer.length);
      buffer = newbuf;
      short newIndVars[] = new short[2*indVars.length];
      System.arraycopy(indVars, 0, newIndVars, 0, indVars.length);
      indVars = newIndVars;
   }

   /**
    * Get the current SIZE of the buffer used
    * for binding.
    *
    * @return Buffer size in bytes.
    */
   int size()
   {
      // Empty gives 0 bytes, five elements give 40.
      return (topIndex+1) * ELEMSIZE;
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
    * Copy the value of the PDoubleArray to the target object.
    *
    * @param target Target PDoubleArray object.
    */
   public void copy(PDoubleArray target)
   {
      synchronized(this)
      {
         // Only superclass state and the element values are copied. offset, topIndex and the chunk
         // buffers of target are left as they were.
         super.copy(target);
         if (target.value.length < value.length)
            throw new ArrayIndexOutOfBoundsException();
         System.arraycopy(value, 0, target.value, 0, value.length);
      }
   }

   /**
    * Return a string readable representation of
    * the object.
    */
   public String toString()
   {
      String s = "{ "+offset+"/"+topIndex+" : ";
      for(int i=0; i < topIndex; i++)
      {
         if (this.isNullAtElem(i))
            s+=" null, ";
         else
            s+=value[i] +", ";
      }
      if (topIndex >= 0)
      {
         if (this.isNullAtElem(topIndex))
            s+=" null }";
         else
            s+=value[topIndex] + " }";
      }
      return s;
   }
}
