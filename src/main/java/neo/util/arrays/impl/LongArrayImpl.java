/*
 * Keeps a growable list of long values in a backing array whose first end slots are the contents
 * and whose remaining slots are spare room. Values are read and replaced by position, appended,
 * searched, sorted, compared and parsed from delimited text. The Object-typed methods box results
 * as Long, or unbox any Number through convert, and then call the long methods. Iterators read
 * through getLong, so they share its bounds check.
 */
package neo.util.arrays.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

import neo.util.arrays.ArrayInterface;
import neo.util.arrays.LongArray;
import neo.util.arrays.LongIterator;

public class LongArrayImpl extends AbstractArray implements LongArray
{
    /**
     * Backing storage; its length is the capacity, which can be larger than the number of
     * elements.
     */
    protected long[] arr = null;
    /**
     * Count of used slots and the index of the next append; positions at or above it are not
     * contents.
     */
    protected int end = 0;


    public LongArrayImpl() {
        arr = new long[DEFAULT_SIZE];
    }

    public LongArrayImpl(int initSize) {
        arr = new long[initSize];
    }

    /**
     * Keeps the given array itself, not a copy, so this object and the caller share its contents;
     * a null array throws NullPointerException.
     */
    public LongArrayImpl(long[] vals) {
        arr = vals;
        end = vals.length;
    }


    public boolean contains(long val) {
        return (indexOf(val) > -1);
    }

    public Object get(int pos) {
        return(new Long(getLong(pos)));
    }
    public long getLong(int pos) {
        // Only the upper bound is checked; a negative pos throws ArrayIndexOutOfBoundsException at
        // the array access.
        if (pos >= end) {
            throw new IllegalArgumentException("Index " + pos
                    + " out of bounds: size=" + length());
        }
        return(arr[pos]);
    }
    public long set(int pos, long value) {
        if (pos >= end) {
            throw new IllegalArgumentException("Index " + pos
                    + " out of bounds: size=" + length());
        }
        long old = arr[pos];
        arr[pos] = value;
        return(old);
    }
    public long[] toLongArray() {
        long[] ret = new long[length()];
        System.arraycopy(arr, 0, ret, 0, end);
        return(ret);
    }

    public final void setSequence(int startPos, Collection s) {
        // Overwrites existing elements from startPos on and never grows the array, since set
        // rejects positions at or past the length; a LongArray source is read through getLong
        // without boxing.
        int where = startPos;
        if (s instanceof LongArray) {
            LongArray is = (LongArray) s;
            int end = is.length();
            for (int i = 0; i < end; i++) {
                set(where + i, is.getLong(i));
            }
        } else {
            super.setSequence(startPos, s);
        }
    }

    public ArrayInterface subarray(int from, int to) {
        // Copies backing positions from through to - 1; a to below from throws
        // NegativeArraySizeException.
        long[] tarr = new long[to - from];
        System.arraycopy(arr, from, tarr, 0, to - from);
        return(new LongArrayImpl(tarr));
    }

    public int length() {
        return(end);
    }

    public int compareTo(Object o) {
        if (!(o instanceof LongArray)) {
            throw new IllegalArgumentException("Illegal type " + o);
        }
        LongArray is = (LongArray) o;
        // Lexicographic order: [5,1] against [5,0,0] gives 1 at index 1, and a shorter array that
        // matches a prefix of the other gives -1.
        int stop = Math.min(is.length(),length());
        for (int i = 0; i < stop; i++) {
            long th = getLong(i);
            long ot = is.getLong(i);
            if (th > ot) {
                return(1);
            } else if (th < ot) {
                return(-1);
            }
        }
        int tlen = length();
        int olen = is.length();
        if (tlen < olen) {
            return(-1);
        } else  if (tlen > olen) {
            return(1);
        }
        return(0);
    }

    public void clear() {
        // Only resets the count; the old values stay in the backing array but reads check against
        // end.
        end = 0;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LongArray)) {
            return(false);
        }
        LongArray is = (LongArray) o;
        int thislen = length();
        int olen = is.length();
        if (thislen != olen) {
            return(false);
        }
        int stop = Math.min(thislen,olen);
        for (int i = 0; i < stop; i++) {
            if (getLong(i) != is.getLong(i)) {
                return(false);
            }
        }
        return(true);
    }

    public Iterator iterator() {
        return(new LongIteratorImpl(this));
    }
    public LongIterator longIterator() {
        return(new LongIteratorImpl(this));
    }


    public Object set(int pos, Object value) {
        return (new Long(set(pos, convert(value))));
    }
    public int indexOf(Object value) {
        return(indexOf(convert(value)));
    }
    public int indexOf(long value) {
        for (int i = 0; i < end; i++) {
            if (arr[i] == value) {
                return(i);
            }
        }
        return(-1);
    }

    private static long convert(Object value) {
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("Non-numeric argument: " + value);
        }
        Number n = (Number) value;
        // longValue truncates fractions, so a Double 2.9 becomes 2.
        return(n.longValue());
    }

    public boolean add(Object val) {
        if (!(val instanceof Number)) {
            throw new IllegalArgumentException("Non-numeric argument: " + val);
        }
        add(convert(val));
        return(true);
    }

    public boolean add(long val) {
        // The array is extended only when every slot is used, and the array that extendArray
        // returns replaces the field.
        if (end == arr.length) {
            arr = (long[]) extendArray(arr, 1);
        }
        arr[end++] = val;
        return(true);
    }

    public void sort() {
        // only the used part of the backing array
        Arrays.sort(arr, 0, end);
    }

    public void sort(Comparator c) {
        throw new UnsupportedOperationException();
    }

    public static LongArrayImpl valueOf(String values) {
        return(valueOf(values, ","));
    }

    /**
     * A null values gives an empty array, and a null separator means comma. Each separator
     * character is a delimiter and empty tokens are skipped. Tokens are trimmed.
     */
    public static LongArrayImpl valueOf(String values, String separator) {
        LongArrayImpl sa = new LongArrayImpl();
        if (values == null) {
            return(sa);
        }
        if (separator == null) {
            separator = ",";
        }
        StringTokenizer st = new StringTokenizer(values, separator);
        while(st.hasMoreTokens()) {
            String elm = st.nextToken().trim();
            // A token that is not a long throws NumberFormatException, and the values parsed
            // before it are lost.
            sa.add(Long.parseLong(elm));
        }
        return(sa);
    }

    protected Object getBackingArray() {
        return(arr);
    }

    protected void setLength(int newlength) {
        end = newlength;
    }
    protected void setArray(Object arr) {
        this.arr = (long[]) arr;
    }
    protected Object getArray() {
        return(arr);
    }
}
