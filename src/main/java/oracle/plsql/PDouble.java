package oracle.plsql;

/**
 * This class provides the generic Value container
 * for double values, such as PL/SQL numbers.
 */
public class PDouble extends PValue
{
   /**
    * Binding width of one value in bytes.
    */
   private final static int SIZE = 8;
   private double value;

   /**
    * Constructs a PDouble with a default null value.
    */
   public PDouble()
   {
   }

   /**
    * Constructs a PDouble with an initial double value.
    * @param value double value
    */
   public PDouble(double value)
   {
      this.setValue(value);
   }

   /**
    * Constructs a PDouble with an initial integer value.
    * @param value int value
    */
   public PDouble(int value)
   {
      this.setValue(value);
   }


   /**
    * Get the current value of the PDouble as a double.
    */
   public double doubleValue()
   {
      synchronized (this)
      {
         // checkNull throws NullValueException for a null value before the field is read; toString
         // relies on this to fall back.
         checkNull();
         return value;
      }
   }

   /**
    * Get the current value of the PDouble as an integer.
    */
   public int intValue()
   {
      synchronized (this)
      {
         checkNull();
         // The Java cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and
         // values outside int range clamp to the int limits.
         return (int)value;
      }
   }

   native int getValueN(byte[] dest, int pos);
   
   /**
    * Copy the value of the PDouble into the byte buffer
    * represented by <code>dest</code>.
    *
    * @param dest Buffer to return the value in.
    */
   int getValue(byte[] dest, int pos)
   {
      synchronized (this)
      {
         return getValueN(dest, pos);
      }
   }


   native void setValueN(byte[] src, int pos, int len);

   /**
    * Set the value of the PDouble from the byte buffer
    * indicated by <code>src</code>.
    *
    * @param src Buffer to get the value from.
    */
   void setValue(byte[] src, int pos, int len)
   {
      synchronized (this)
      {
         setValueN(src, pos, len);
      }
   }


   /**
    * Set the new value of the PDouble object. The
    * object will not be marked null.
    * @param value new double PDouble value
    */
   public void setValue(double value)
   {
      synchronized (this)
      {
         super.setNotNull();
         this.value = value;
      }
   }

   /**
    * Set the new value of the PDouble object. The
    * object will not be marked null.
    * @param value new integer PDouble value
    */
   public void setValue(int value)
   {
      synchronized (this)
      {
         super.setNotNull();
         // The int widens exactly to double.
         this.value = value;
      }
   }

   /**
    * Get the current SIZE of the buffer used
    * for binding.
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
    *
    * @param target Target PDouble object.
    */
   public void copy(PDouble target)
   {
      synchronized(this)
      {
         // Direction is from target into this object, the reverse of the array copy methods.
         super.copy(target);
         this.value = target.value;
      }
   }


   /**
    * Return a human readable representation of the PDouble value.
    */
   public String toString()
   {
      try
      {
         return Double.toString(doubleValue());
      }
      catch (NullValueException e)
      {
         return super.toString();
      }
   }

}
