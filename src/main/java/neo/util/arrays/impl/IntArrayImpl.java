/*
 * Keeps a growable list of int values in a backing array whose first end slots are the contents
 * and whose remaining slots are spare room. Values are read and replaced by position, appended,
 * searched, sorted, compared and parsed from delimited text. The Object-typed methods box results
 * as Integer, or unbox any Number, and then call the int methods. Iterators read through getInt,
 * so they share its bounds check.
 */
package neo.util.arrays.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import neo.util.arrays.ArrayInterface;
import neo.util.arrays.IntArray;
import neo.util.arrays.IntIterator;

public class IntArrayImpl extends AbstractArray implements IntArray {
    /**
     * Backing storage; its length is the capacity, which can be larger than the number of
     * elements.
     */
    protected int[] arr = null;
    /**
     * Count of used slots and the index of the next append; positions at or above it are not
     * contents.
     */
    protected int end = 0;

    public IntArrayImpl() {
        arr = new int[DEFAULT_SIZE];
    }

    public IntArrayImpl(int initSize) {
        arr = new int[initSize];
    }

    /**
     * Keeps the given array itself, not a copy, so this object and the caller share its contents;
     * every slot counts as an element, and a null array throws NullPointerException.
     */
    public IntArrayImpl(int[] vals) {
        arr = vals;
        end = vals.length;
    }


    public boolean contains(int val) {
        return (indexOf(val) > -1);
    }

    public Object get(int pos) {
        return new Integer(getInt(pos));
    }

    public int getInt(int pos) {
        // Only the upper bound is checked here; a negative pos reaches the array access, which
        // throws ArrayIndexOutOfBoundsException instead.
        if (pos >= end) {
            throw new IllegalArgumentException("Index " + pos
                + " out of bounds: size=" + length());
        }
        return arr[pos];
    }

    public int set(int pos, int value) {
        if (pos >= end) {
            throw new IllegalArgumentException("Index " + pos
                + " out of bounds: size=" + length());
        }
        int old = arr[pos];
        arr[pos] = value;
        return old;
    }

    public int[] toIntArray() {
        int[] ret = new int[length()];
        System.arraycopy(arr, 0, ret, 0, end);
        return ret;
    }

    public int indexOfSequence(List s) {
        throw new UnsupportedOperationException();
    }

    public final void setSequence(int startPos, Collection s) {
        // Overwrites existing elements from startPos on. Because set rejects positions at or past
        // the length, this never grows the array. An IntArray source is read through getInt
        // without boxing; other collections go to the base class.
        int where = startPos;
        if (s instanceof IntArray) {
            IntArray is = (IntArray) s;
            // This local end is the source length and hides the field of the same name.
            int end = is.length();
            for (int i = 0; i < end; i++) {
                set(where + i, is.getInt(i));
            }
        } else {
            super.setSequence(startPos, s);
        }
    }

    public ArrayInterface subarray(int from, int to) {
        // Copies backing positions from through to - 1; for example, from=1, to=3 gives arr[1] and
        // arr[2]. A to below from makes the allocation throw NegativeArraySizeException.
        int[] tarr = new int[to - from];
        System.arraycopy(arr, from, tarr, 0, to - from);
        return new IntArrayImpl(tarr);
    }

    public int length() {
        return end;
    }

    public int compareTo(Object o) {
        if (!(o instanceof IntArray)) {
            throw new IllegalArgumentException("Illegal type " + o);
        }
        IntArray is = (IntArray) o;
        // Compares element by element over the shorter length, then ranks the shorter array lower:
        // [1,3] against [1,2,9] gives 1 at index 1, and [1,2] against [1,2,0] gives -1 on length.
        int stop = Math.min(is.length(), length());
        for (int i = 0; i < stop; i++) {
            int th = getInt(i);
            int ot = is.getInt(i);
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
        }
        return 0;
    }

    public void clear() {
        // Only resets the count; old values stay in the backing array but are out of reach,
        // because reads check against end.
        end = 0;
    }

    public boolean equals(Object o) {
        if (!(o instanceof IntArray)) {
            return false;
        }
        IntArray is = (IntArray) o;
        int thislen = length();
        int olen = is.length();
        if (thislen != olen) {
            return false;
        }
        int stop = Math.min(thislen, olen);
        for (int i = 0; i < stop; i++) {
            if (getInt(i) != is.getInt(i)) {
                return false;
            }
        }
        return true;
    }

    public Iterator iterator() {
        return (new IntIteratorImpl(this));
    }

    public IntIterator intIterator() {
        return (new IntIteratorImpl(this));
    }

    public Object set(int pos, Object value) {
        return (new Integer(set(pos, convert(value))));
    }

    public int indexOf(Object value) {
        return indexOf(convert(value));
    }

    public int indexOf(int value) {
        for (int i = 0; i < end; i++) {
            if (arr[i] == value) {
                return i;
            }
        }
        return -1;
    }

    private static int convert(Object value) {
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("Non-numeric argument: " + value);
        }
        Number n = (Number) value;
        // intValue narrows, so a Double 2.9 becomes 2 and a Long outside the int range keeps only
        // its low 32 bits.
        return n.intValue();
    }

    public int[] indexesOf(Object value) {
        return indexesOf(convert(value));
    }

    public int[] indexesOf(int value) {
        IntArray is = new IntArrayImpl();
        for (int i = 0; i < end; i++) {
            if (arr[i] == value) {
                is.add(i);
            }
        }
        return is.toIntArray();
    }

    public boolean add(Object val) {
        if (!(val instanceof Number)) {
            throw new IllegalArgumentException("Non-numeric argument: " + val);
        }
        Number n = (Number) val;
        add(n.intValue());
        return true;
    }

    public boolean add(int val) {
        ensureRoom(1);
        arr[end++] = val;
        return true;
    }

    public boolean add(int[] vals, int from, int length) {
        ensureRoom(length);
        // arraycopy throws if from plus length runs past the end of vals; end is raised only after
        // the copy, so a failed copy leaves the length unchanged.
        System.arraycopy(vals, from, arr, end, length);
        end += length;
        return true;
    }

    public void sort() {
        // only the used part of the backing array
        Arrays.sort(arr, 0, end);
    }

    public void sort(Comparator c) {
        throw new UnsupportedOperationException();
    }

    public static IntArrayImpl valueOf(String values) {
        return valueOf(values, ",");
    }

    /**
     * A null values gives an empty array, and a null separator means comma. StringTokenizer treats
     * each character of separator as a delimiter and skips empty tokens, so "1,,2" gives [1,2].
     * Tokens are trimmed, so "1, 2" gives [1,2].
     */
    public static IntArrayImpl valueOf(String values, String separator) {
        IntArrayImpl sa = new IntArrayImpl();
        if (values == null) {
            return sa;
        }
        if (separator == null) {
            separator = ",";
        }
        StringTokenizer st = new StringTokenizer(values, separator);
        while (st.hasMoreTokens()) {
            String elm = st.nextToken().trim();
            // A token that is not an integer throws NumberFormatException, and the values parsed
            // before it are lost with the unfinished array.
            sa.add(Integer.parseInt(elm));
        }
        return sa;
    }

    protected Object getBackingArray() {
        return arr;
    }

    protected void setLength(int newlength) {
        end = newlength;
    }

    protected void setArray(Object arr) {
        this.arr = (int[]) arr;
    }

    protected Object getArray() {
        return arr;
    }
}
