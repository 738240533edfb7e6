package oracle.plsql;

/**
 * This class provides the generic Value container
 * for integer types.
 *
 */
public class PInteger extends PValue
{
   /**
    * Binding width of one value in bytes.
    */
   private final static int SIZE = 4;

   private int value;

   /**
    * Constructs a PInteger with a default null value.
    */
   public PInteger()
   {
      super();
   }

   /**
    * Constructs a PInteger with an initial int value.
    * @param value int value
    */
   public PInteger(int value)
   {
      super();
      this.setValue(value);
   }


   /**
    * Get the current value of the integer as a int.
    */
   public int intValue()
   {
      synchronized(this)
      {
         // Throws NullValueException when null, which toString catches to fall back to the
         // superclass text.
         checkNull();
         return value;
      }
   }

   native int getValueN(byte[] dest, int pos);

   /**
    * Copy the integer value into the byte buffer represented
    * by <code>dest</code>.
    *
    * @param dest Buffer to return the value in.
    */
   int getValue(byte[] dest, int pos)
   {
      synchronized(this)
      {
         return getValueN(dest, pos);
      }
   }

   native void setValueN(byte[] src, int pos, int len);

   /**
    * Set the value of the PInteger object from the byte
    * buffer indicated by <code>src</code>.
    *
    * @param src Buffer to get the value from.
    */
   void setValue(byte[] src, int pos, int len)
   {
      synchronized(this)
      {
         setValueN(src, pos, len);
      }
   }

   /**
    * Set the new value of the PInteger object. The
    * object will not be marked null.
    * @param newVal new integer value
    */
   public void setValue(int newVal)
   {
      synchronized(this)
      {
         super.setNotNull();
         // Marked not null before the value is stored, both under the object's lock.
         this.value = newVal;
      }
   }

   /**
    * Get the current SIZE of the buffer used for binding.
    *
    * @return Buffer size in bytes.
    */
   int size()
   {
      return SIZE;
   }

   /**
    * Copy the null state with the target object and
    * take over the value of the target object.
    * @param target Target PInteger object.
    */
   public void copy(PInteger target)
   {
      synchronized(this)
      {
         // Direction is from target into this object. The null state is taken over first, then the
         // value.
         super.copy(target);
         value = target.value;
      }
   }

   /**
    * Return a readable string representation for a
    * PInteger object.
    */
   public String toString()
   {
      try
      {
         return Integer.toString(intValue());
      }
      catch(NullValueException ne)
      {
         return super.toString();
      }
   }
}
