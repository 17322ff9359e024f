package neo.util.arrays.impl;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import neo.util.arrays.ArrayInterface;
import neo.util.arrays.BitArray;
import neo.util.arrays.StringArray;

/**
 * Abstract superclass for all array types. Provides default add/ get/ set methods for collection classes. Note that appropriate overloading of add/get/set methods is 
 * needed where you need to guarantee autoboxing of primitive values.
 * // TODO - appropriate overload the set(int, Collection) and addAll(Collection)
 */
public abstract class AbstractArray 
        extends AbstractList
        implements ArrayInterface {
    
    //
    // Constants
    //
    final int DEFAULT_SIZE = 5;
    
    
    //
    // Constructors
    //
    
    /**
     * Initialize an empty array.
     */
    protected AbstractArray() {
        
    }

    
    //
    // Implementation
    //
    
    /**
     * Append a single element to the end of the array.
     */
    public abstract boolean add(Object val);
    
    /**
     * Arr must be an array whose elements fit the backing array's type, or System.arraycopy throws
     * ArrayStoreException.
     */
    public boolean add(Object arr, int from, int length) {
        // copies length elements of arr, an array of the same type, from index from to the end
        ensureRoom(length);
        // Read the backing array only after ensureRoom, which may replace it with a larger one
        // through setArray. A reference taken earlier would receive the copy and lose it.
        Object oldarr = getArray();
        System.arraycopy(arr, from, oldarr, length(), length);
        setLength(length()+length);
        return true;    
    }




    /**
     * Each element goes through add(Object), so subclasses apply their own type checks and
     * conversions. If an element fails, the ones before it stay appended.
     */
    public void addSequence(Collection s) {
        Iterator it = s.iterator();
        while (it.hasNext()) {
            add(it.next());
        }
    }
    
    /**
     * Calls addSequence()
     */
    public boolean addAll(Collection c) {
        addSequence(c);
        return true;
    }
    
    
    public boolean contains(Object val) {
        return indexOf(val)>-1;
    }

    public boolean containsSequence(List l) {
        return indexOfSequence(l) > -1;
    }
    
    
    public final int size() {
        return length();
    }
    
    /**
     * A null value matches only a null element, through equals(Object, Object).
     */
    public int indexOf(Object value) {
        int end = length();
        for (int i=0; i < end; i++) {
            Object val = get(i);
            if (equals(value,val))
                return i;
        }
        return -1;
    }
    
    public final int lastIndexOf(Object value) {
        int end = length();
        for (int i=end-1; i >= 0; i--) {
            Object val = get(i);
            if (equals(value,val))
                return i;
        }
        return -1;        
    }
    
    /**
     * Inefficient but general implementation
     * // TODO - implement a more efficient algorithm
     */
    public int indexOfSequence(List s) {
        // Every start position is tried, and findex is overwritten on each full match, so the
        // result is the last start where the whole list fits. With an empty list every start
        // matches, giving length()-1, or -1 when this array is empty.
        int tlen   = length();
        int olen   = s.size();
        int findex = -1;
        
        for (int i=0; i < tlen; i++) {
            int tpos = i;
            for (int j=0; j < olen; j++) {
                if (tpos >= tlen)
                    break;
                Object elm1 = get(tpos);
                Object elm2 = s.get(j);
                if (!equals(elm1, elm2))
                    break;

                tpos++;
            }
            
            // Tpos reaches i+olen only if no break happened. A break at the end of this array
            // leaves it short: with length 5 and a list of 3, i=3 stops at tpos 5, not 6.
            if ((i+olen)==tpos) {
                findex = i;
            }
        }
        
        return findex;
    }
    
    
    /**
     * Implement this to return an arr[i];
     */
    public abstract Object get(int index);
    
    // note - however tempting, this is NOT a List.subList() implementation
    public final ArrayInterface get(int from, int to) {
        return subarray(from, to);
    }

    
    /**
     * Replace the element at the given position and return the old one.
     */
    public abstract Object set(int pos, Object value);
    
    public void setSequence(int startPos, Collection s) {
        // not so efficient: overwrite what fits, append the rest
        int end = startPos+s.size();
        // Example: with length 4, startPos 2 and 5 elements, positions 2 and 3 are overwritten and
        // the other 3 are appended. If startPos is at or past length(), every element is appended
        // at the end rather than at startPos.
        end = Math.min(end, length());
        Iterator it = s.iterator();
        for (int i=startPos; i < end; i++) {
            set(i, it.next());
        }
        
        while (it.hasNext()) {
            add(it.next());
        }
    }
    

    public abstract Iterator iterator();
    
    public abstract ArrayInterface subarray(int from, int to);
    
    
    /**
     * Return a String repr of the array, including its logical and physical size.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        int end = length();
        // Size and length are the same value; physical is the capacity of the backing array, which
        // may be larger.
        sb.append("Array(size=" + size() + ", physical="+physicalSize()+", [");
        for (int i=0; i < end; i++) {
            sb.append(get(i));
            if (i < end-1)
                sb.append(", ");                
        }
        sb.append("])");
        return (sb.toString());
    }
    
    /**
     * For debugging and performance analysis only.
     */
    public int physicalSize() {
        return getLength(getArray());    
    }
    
    
    /**
     * Return an array of the corresponding Type[] to this array, if available.
     */
    public Object[] toArray(Object[] argArr) {
        int end = length();
        Object[] arr = null;
        // The caller's array is reused when big enough. Otherwise a new one of its component type
        // is made, so a String[] argument yields a String[].
        if (argArr.length>=end) {
            arr = argArr;
        } else {
            arr = (Object[])makeArray(getType(argArr), end);
        }
        
        for (int i=0; i < end; i++) {
            arr[i] = get(i);
        }
        return arr;
    }
    

    /**
     * Return the elements of this array as an Object[].
     */
    public Object[] toArray() {
        int end = length();
        Object[] arr = new Object[end];
        for (int i=0; i < end; i++) {
            arr[i] = get(i);
        }
        return arr;
    }

    
    
    /**
     * Return the backing array for faster processing.
     * <br>
     * Do not use unless you are performance tuning!
     */
    protected abstract Object getBackingArray();
    
    public String[] toStringArray() {
        int len = length();
        String[] ret = new String[len];
        // Only valid when the backing array is a String[]; another component type makes
        // System.arraycopy throw ArrayStoreException.
        System.arraycopy(getBackingArray(), 0, ret, 0, len);
        return ret;
    }

    public int[] toIntArray() {
        int len = length();
        int[] ret = new int[len];
        // Only valid when the backing array is an int[]; another component type makes
        // System.arraycopy throw ArrayStoreException.
        System.arraycopy(getBackingArray(), 0, ret, 0, len);
        return ret;
    }
    
  
    
    /**
     * Return the underlying/ named array's length.
     */
    public abstract int length();
 
    
    /**
     * Clear all elements in this array.
     */
    public abstract void clear();
    
    
    public boolean isEmpty() {
        return length()==0;
    }
    
    
    public boolean isNumeric() {
        // Char and bit arrays are not counted as numeric.
        return this instanceof IntArrayImpl 
               || this instanceof ByteArrayImpl 
               || this instanceof ShortArrayImpl
               || this instanceof LongArrayImpl
               || this instanceof FloatArrayImpl
               || this instanceof DoubleArrayImpl;    
    }
    
    
    public boolean isPrimitive() {
        // Everything except object and string arrays counts as primitive, bit and char arrays
        // included.
        return !(this instanceof ObjectArrayImpl || this instanceof StringArray);
    }
    
    
    /**
     * Returns an equality comparison against any List: both must have the same
     * length and pairwise equal elements.
     */
    public boolean equals(Object o) {
        // Any List is accepted, not only arrays of the same kind. Elements are compared in order,
        // with the argument's element as the receiver of equals.
        if (!(o instanceof List))
            return false;
        
        List l = (List)o;
        int end = l.size();
        if (length() != end)
            return false;
        
        for (int i=0; i < end; i++) {
            if (!equals(l.get(i), get(i)))
                return false;
        }
        return true;
    }
    
    /**
     * Comparison pertains to equality, not to whether one value comes before or after another.
     */
    protected boolean equals(Object o1, Object o2) {
        // Null equals only null; otherwise o1's equals decides, so the first argument's class sets
        // the rule.
        return (o1==null && o2==null) || (o1!=null && o1.equals(o2));
    }
    
    
    /**
     * Default hashcode algorithm for an array. The method takes a weighted hash of
     * elements in the first, middle and last positions of the array (or all elements
     * in the array if size is small).
     * <br>
     */
    public int hashCode() {
        // Each element hash is shifted left by its slot number and summed; int overflow simply
        // wraps. Below 15 elements every element is used.
        int sum = 0;
        int end = length();
        
        // avoid checks when no need
        if (end<15) {
            for (int i=0; i < end; i++) {
                sum += hc(get(i))<<i;
            }
        } else {
            // Arrays of 15 or more sample 16 slots: indices 0-4, five starting at length/2-2, and
            // the last six. For length 15 that is 0-4, 5-9 and 9-14, so index 9 is counted twice.
            int count = 0;
            
            // first 5 elms
            for (int i=0; i < 5; i++) {
                sum += hc(get(i)) << count++;
            }
            
            // 5 elms around the middle
            int mid = length()/2 - 2;
            for (int i=mid; i < mid+5; i++) {
                sum += hc(get(i))<<count++;
            }
            
            // last 6
            for (int i=end-5-1; i < end; i++) {
                sum += hc(get(i))<<count++;
            }
        }
        return sum;
    }
    
    private static int hc(Object o) {
        // Null elements hash to -1 so they still add to the sum.
        if (o==null)
            return -1;
        return o.hashCode();
    }

    
    /**
     * Compare two arrays for ordering.
     */
    public abstract int compareTo(Object o);
    
    
    
    //
    // Helper functions
    //
    protected static int getLength(Object arr) {
        return Array.getLength(arr);    
    }

    protected static Class getType(Object arr) {
        return arr.getClass().getComponentType();    
    }
    
    
    /**
     * Segment copy the specified array and extend by the specified amount.
     */
    protected static Object extendArray(Object arr, int extendMinSize) {
        int osize = getLength(arr);
        int nsize = osize + extendMinSize; // minimum requested size
        // Growth at least doubles: a 5-slot array extended by 1 becomes 10, extended by 20 becomes
        // 25. All osize slots are copied, not only the logical length.
        nsize = Math.max(nsize, osize*2);
        
        // copy over
        Object narr = AbstractArray.makeArray(getType(arr), nsize);
        System.arraycopy(arr, 0, narr, 0, osize);
        return narr;
    }
    
    /**
     * This short-hand method extends the array at a geometric rate: increasing by the current size
     * or the minimum required, whichever is bigger.
     */
    protected static Object extendArray(Object arr) {
        // Asks for as many extra slots as it already has, so the result is twice the size.
        return extendArray(arr, getLength(arr));
    }
    
    
    /**
     * Create a new array with the specified component type and of the specified length.
     */
    protected static Object makeArray(Class elmType, int len) {
        return Array.newInstance(elmType, len);
    }
    
    
    
    //
    // Static Creators
    //
    
    /**
     * <code>Array a = Array.valueOf(new int[] {1,2,3} );<code>
     */
    public static IntArrayImpl valueOf(int[] arr) {
        return new IntArrayImpl(arr);
    }
    
    public static ShortArrayImpl valueOf(short[] a) {
        return new ShortArrayImpl(a);
    }
    
    public static ByteArrayImpl valueOf(byte[] a) {
        return new ByteArrayImpl(a);
    }
    
    public static BitArray valueOf(boolean[] a) {
        return new BitArrayImpl(a);
    }
    
    public static BitArray valueOf(BitSet bs) {
        return new BitArrayImpl(bs);
    }
    
    public static LongArrayImpl valueOf(long[] a) {
        return new LongArrayImpl(a);
    }
    
    public static CharArrayImpl valueOf(char[] a) {
        return new CharArrayImpl(a);
    }
    
    public static CharArrayImpl valueOf(StringBuffer sb) {
        return new CharArrayImpl(sb.toString());
    }

    public static FloatArrayImpl valueOf(float[] a) {
        return new FloatArrayImpl(a);
    }
    
    public static DoubleArrayImpl valueOf(double[] a) {
        return new DoubleArrayImpl(a);
    }
    
    public static StringArray valueOf(String[] a) {
        return new StringArrayImpl(a);
    }
    
    public static ObjectArrayImpl valueOf(Collection c) {
        ObjectArrayImpl s = new ObjectArrayImpl();
        s.addAll(c);
        return s;
    }

    public static ObjectArrayImpl valueOf(Enumeration en) {
        ObjectArrayImpl s = new ObjectArrayImpl();
        while (en.hasMoreElements()) {
            s.add(en.nextElement());
        }
        return s;
    }

    
    public static ObjectArrayImpl valueOf(Object[] arr) {
        return valueOf(arr, 0, arr.length);
    }
    
    public static ObjectArrayImpl valueOf(Object[] arr, int from, int to) {
        // Only from<0 and to>arr.length are rejected; from at or above to gives an empty array.
        if (from<0 || to>arr.length) {
            throw new IllegalArgumentException("Array index out of bounds: " + from + "-" + to);
        } else {          
            ObjectArrayImpl s = new ObjectArrayImpl();
            for (int i=from; i < to; i++) {
                s.add(arr[i]);
            }
            return s;
        }
    }
    
    
    public static ArrayInterface valueOf(List sequence, List separator) {
        return null;    
    }


    
    
    //
    // Helper functions
    //
    
    /**
     * Validate start and end indices.
     */
    public static void checkBounds(int index, int len) {
        // Valid indices are 0 to len-1, so len itself is rejected.
        if (index<0 || index>=len) {
            throw new ArrayIndexOutOfBoundsException("Illegal index " + index + " for array length=" + len);
        }   
    }
    
    /**
     * Ensure that the array has the ability to expand internally by the specified count.
     */
    protected void ensureRoom(int nMore) {
        Object arr = getArray();
        int csize = length();
        int bsize = getLength(arr);
        if (csize+nMore <= bsize)
            return;
        
        // Example: 4 used, capacity 4, 1 more needed gives max(5, 8) = 8. Only the first csize
        // elements are copied; slots past the logical length are dropped.
        int nsize = Math.max(csize+nMore, csize*2); // minimum requested size
        Object newarr = makeArray(getType(arr), nsize);
        System.arraycopy(arr, 0, newarr, 0, csize);
        setArray(newarr);
    }
    
  
    
    /**
     * Obtain the primitive array type that is embedded in this classes implementation.
     */
    protected abstract Object getArray();
    protected abstract void setArray(Object arr);
    protected abstract void setLength(int len);
}
