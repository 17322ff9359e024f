/*
 * Keeps bytes in a primitive array whose first end slots hold the elements, the rest being spare
 * capacity. Typed methods such as add(byte), getByte and set(int, byte) work on the array directly
 * and check indices against end, while the Object methods inherited through AbstractArray convert
 * any Number to a byte with byteValue and delegate to them. Appends grow the array through
 * AbstractArray.extendArray when it is full, and getArray, setArray and setLength let
 * AbstractArray's segment add copy straight into the buffer.
 */
package neo.util.arrays.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

import neo.util.arrays.ArrayInterface;
import neo.util.arrays.ByteArray;
import neo.util.arrays.ByteIterator;

/**
 * Growable array of primitive bytes.
 */
public class ByteArrayImpl 
        extends AbstractArray
        implements ByteArray {

    //
    // Fields
    //
    protected byte[] arr = null;

    // number of elements in use
    protected int end = 0;
  
    //
    // Constructors
    //
    public ByteArrayImpl() {
        // Starts with capacity DEFAULT_SIZE (5) and no elements.
        arr = new byte[DEFAULT_SIZE];
    }
    
    /**
     * Create a new byte array with the specified initial capacity.
     */
    public ByteArrayImpl(int n) {
        // n is capacity only and the array starts empty; n may be 0, since the first add then
        // grows the buffer to 1 slot.
        arr = new byte[n];
    }
    
    /**
     * Create a new byte array backed by the given values.
     */
    public ByteArrayImpl(byte[] vals) {
        // The given array becomes the buffer itself, not a copy, and is full, so the next add
        // reallocates.
        arr = vals;
        end = vals.length;
    }
    
    //
    // Implementation
    //
    
    public boolean contains(byte val) {
        return indexOf(val)>-1;
    }
    
    /**
     * Reverse of set(int, Object). This method pertains to an arr[?]
     */
    public Object get(int pos) {
        return new Byte(getByte(pos));
    }
    
    public byte getByte(int pos) {
        // Only the upper bound is checked against end; a negative index reaches the array access
        // and throws ArrayIndexOutOfBoundsException.
        if (pos >= end)
            throw new IllegalArgumentException("Index " + pos + " out of bounds: size=" + length());

        return arr[pos];
    }
    
    public byte set(int pos, byte value) {
        if (pos >= end)
            throw new IllegalArgumentException("Index " + pos + " out of bounds: size=" + length());

        byte old = arr[pos];
        arr[pos] = value;
        return old;    
    }
    
    public byte[] toByteArray() {
        byte[] ret = new byte[length()];
        // Copies only the end bytes in use, so the result is independent of the buffer and its
        // spare capacity.
        System.arraycopy(arr,0,ret,0,end);
        return ret;
    }

    
    public final void setSequence(int startPos, Collection s) {
        int where = startPos;
        // A ByteArray source is written byte by byte through set(int, byte), which throws once
        // where+i reaches end, so this path overwrites and never appends; other collections go to
        // AbstractArray, which overwrites what fits and appends the rest. The local end here is
        // the source length and hides the field.
        if (s instanceof ByteArray) {
            ByteArray is = (ByteArray)s;
            int end = is.length();
            for (int i=0; i < end; i++) {
                set(where+i, is.getByte(i));
            }
        } else {
            super.setSequence(startPos, s);
        }    
    }
    
    
    public ArrayInterface subarray(int from, int to) {
        // The slice is copied into a new array, so later changes to either array do not affect the
        // other.
        byte[] tarr = new byte[to-from];
        System.arraycopy(arr, from, tarr, 0, to-from);
        return new ByteArrayImpl(tarr);
    }
    
    public int length() {
        return end;
    }
  
    public int compareTo(Object o) {
        if (!(o instanceof ByteArray))
            throw new IllegalArgumentException("Illegal type " + o);
        ByteArray is = (ByteArray)o;
        
        // value compare first; length second
        int stop  = Math.min(is.length(), length());
        // Bytes compare as signed values, so (byte)0x80, which is -128, sorts before 0; the first
        // unequal byte decides, and only then the shorter array comes first.
        for (int i=0; i < stop; i++) {
            byte th = getByte(i);
            byte ot = is.getByte(i);
            if (th > ot) {
                return 1;    
            } else if (th < ot) {
                return -1;
            }
        }

        int tlen = length();
        int olen = is.length();
        if (tlen < olen) {
            return -1;
        } else if (tlen > olen) {
            return 1;
        } else {
            return 0;
        }
    }    

    
    public void clear() {
        // Only the count resets; the buffer and its capacity are kept, and later adds overwrite
        // the old bytes.
        end = 0;
    }
    
    public boolean equals(Object o) {
        // Only another ByteArray can be equal, compared byte by byte over equal lengths; other
        // List types, which AbstractArray.equals would accept, return false here.
        if (!(o instanceof ByteArray))
            return false;
        ByteArray is = (ByteArray)o;
        
        int thislen = length();
        int olen    = is.length();
        if (thislen != olen)
            return false;
        
        int stop = Math.min(thislen, olen);
        for (int i=0; i < stop; i++) {
            if (getByte(i)!=is.getByte(i)) {
                return false;    
            }
        }
        return true;
    }    
    
    
    public Iterator iterator() {
        return new ByteIteratorImpl(this);
    }

    public ByteIterator byteIterator() {
        return new ByteIteratorImpl(this);
    }
    
    
    //
    // Bindings to common object types
    //
    
    
    // a boon to OO, but a bane to performance!!!
    public Object set(int pos, Object value) {
        // The value is narrowed with byteValue, so 300 becomes 44; the replaced byte is returned
        // boxed.
        return new Integer(set(pos, convert(value)));    
    }
    
    public int indexOf(Object value) {
        // A non-Number throws IllegalArgumentException instead of giving -1, and the narrowing
        // means Integer 300 matches a stored 44.
        return indexOf(convert(value));    
    }
    
    public int indexOf(byte value) {
        for (int i=0; i < end; i++) {
            if (arr[i]==value) {
                return i;
            }
        }
        return -1;
    }
    
    
    private static byte convert(Object value) {
        if (!(value instanceof Number))
            throw new IllegalArgumentException("Non-numeric argument: " + value);
        
        Number n = (Number)value;
        return n.byteValue();        
    }
    
    public boolean add(Object val) {
        if (!(val instanceof Number))
            throw new IllegalArgumentException("Non-numeric argument: " + val);
        add(convert(val));
        return true;
    }
    
    /**
     * Add an element to the array. Automatically extends the array
     * if its capacity has been exhausted.
     */
    public boolean add(byte val) {
        // When full, extendArray grows to the larger of capacity+1 and twice the capacity, e.g. 5
        // slots become 10.
        if (end==arr.length)
            arr = (byte[])extendArray(arr, 1);
        arr[end++]=val;
        return true;
    }
  
    public void sort() {
        // Sorts only the elements in use, as signed values, leaving spare slots untouched.
        Arrays.sort(arr, 0, end);
    }
    
    public void sort(Comparator c) {
        throw new UnsupportedOperationException();
    }
    
    //
    // Static creators
    //
    public static ByteArrayImpl valueOf(String values) {
        return valueOf(values, ",");
    }
    
    public static ByteArrayImpl valueOf(String values, String separator) {
        ByteArrayImpl sa = new ByteArrayImpl();
        // A null string gives an empty array, and a null separator falls back to a comma.
        if (values==null)
            return sa;
        if (separator==null)
            separator = ",";
        
        // Every character of separator is a delimiter, and empty tokens are skipped. Tokens are
        // trimmed, so " 2" gives 2, and a token outside -128..127 makes Byte.parseByte throw
        // NumberFormatException.
        StringTokenizer st = new StringTokenizer(values, separator);
        while (st.hasMoreTokens()) {
            String elm = st.nextToken().trim();
            sa.add(Byte.parseByte(elm)
            );
        }
        return sa;
    }
    
    
    

    
    // FOR IMPL ONLY #############################################
    protected Object getBackingArray() {
        // The buffer itself is returned, including slots past end.
        return arr;
    }
 
    protected void ensureRoom(int xmore) {
        // extendArray adds xmore to the current capacity, not to end, or doubles it, whichever is
        // larger: with capacity 5 and xmore 3 the new capacity is 10.
        if (end+xmore > arr.length) {
            arr = (byte[])AbstractArray.extendArray(arr, xmore);
        }
    }


    protected void setArray(Object arr) {
        this.arr = (byte[])arr;
    }

    protected Object getArray() {
        return arr;
    }

    protected void setLength(int newlength) {
        // Sets the count without checking it against capacity; AbstractArray's segment add calls
        // it after copying into the buffer.
        end = newlength;
    }
    

}
