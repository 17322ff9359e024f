/*
 * Keeps a growable list of object references, nulls included, in a backing array whose first fill
 * slots are the contents. Positions are checked on both sides. Sorting uses natural order or a
 * comparator, and comparison walks both sequences through their iterators. Text parsing splits on
 * the whole separator string and keeps empty fields as nulls, unlike the tokenizing in the numeric
 * arrays.
 */
package neo.util.arrays.impl;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import neo.util.arrays.ArrayInterface;
import neo.util.arrays.ObjectArray;
import neo.util.arrays.ObjectIterator;

public class ObjectArrayImpl extends AbstractArray implements ObjectArray {
    Object[] arr;
    int fill = 0;

    public ObjectArrayImpl() {
        arr = new Object[DEFAULT_SIZE];
    }

    public ObjectArrayImpl(int initSize) {
        arr = new Object[initSize];
    }

    public ObjectArrayImpl(Object[] arr) {
        this.arr = arr;
        fill = arr.length;
    }

    public boolean add(Object o) {
        ensureRoom(1);
        arr[fill++] = o;
        return(true);
    }

    public void clear() {
        // Each slot is nulled through set before fill is reset, because set only accepts positions
        // below fill; this also drops the references the array held.
        for (int i = 0; i < fill; i++) {
            set(i, null);
        }
        fill = 0;
    }

    public Iterator iterator() {
        return(new ObjectIteratorImpl(this));
    }

    public ObjectIterator objectIterator() {
        return(new ObjectIteratorImpl(this));
    }

    public ArrayInterface subarray(int from, int to) {
        Object[] tarr = new Object[to - from];
        System.arraycopy(arr, from, tarr, 0, to - from);
        return(new ObjectArrayImpl(tarr));
    }

    public int length() {
        return fill;
    }

    public int compareTo(Object o) {
        if (!(o instanceof ArrayInterface)) {
            throw new IllegalArgumentException("Sequence compareTo needs another sequence, got "+o);
        }
        ArrayInterface other = (ArrayInterface) o;
        int res = 0;
        Iterator thi = this.iterator();
        Iterator oth = other.iterator();
        // Stops at the first nonzero element comparison or when either side runs out, and a
        // matching shorter prefix ranks lower. The result is whatever the element's compareTo
        // returns, so it need not be -1 or 1.
        while(res == 0) {
            if (!thi.hasNext()) {
                if (oth.hasNext()) {
                    res = -1;
                }
                break;
            } else if (!oth.hasNext()) {
                if (thi.hasNext()) {
                    res = 1;
                }
                break;
            }
            // Elements of this array must be Comparable, or ClassCastException is thrown; a null
            // element here throws NullPointerException.
            Comparable c1 = (Comparable) thi.next();
            Object c2 = oth.next();
            res = c1.compareTo(c2);
        }
        return(res);
    }


    public Object get(int pos) {
        checkBounds(pos);
        return(arr[pos]);
    }

    public Object set(int pos, Object value) {
        checkBounds(pos);
        Object ret = arr[pos];
        arr[pos] = value;
        return(ret);
    }

    private void checkBounds(int pos) {
        // Unlike in the numeric arrays, negative positions are rejected here too, and the error is
        // ArrayIndexOutOfBoundsException.
        if (pos < 0 || pos >= fill) {
            throw new ArrayIndexOutOfBoundsException("Illegal index " + pos
               +" for sequence length "+fill);
        }
    }

    public void sort() {
        // only the used part of the backing array
        Arrays.sort(arr, 0, fill);
    }

    public void sort(Comparator c) {
        // A null comparator makes Arrays.sort use the elements' natural ordering.
        Arrays.sort(arr, 0, fill, c);
    }

    public static ObjectArrayImpl valueOf(String values) {
        return(valueOf(values, ","));
    }

    public static ObjectArrayImpl valueOf(String values, String separator) {
        ObjectArrayImpl sa = new ObjectArrayImpl();
        if (values == null) {
            return(sa);
        }
        if (separator == null) {
            separator = ",";
        }

        int startPos = 0;
        int endPos = values.indexOf(separator);
        String elm = null;
        // Each separator occurrence ends a field, so "a,,b" gives [a, null, b], and "a, ,b" gives
        // the same because a blank field trims to empty.
        while(endPos >= 0) {
            elm = null;
            if (startPos < endPos) {
                elm = values.substring(startPos, endPos).trim();
                if ("".equals(elm)) {
                    elm = null;
                }
            }
            sa.add(elm);
            startPos = endPos+separator.length();
            endPos = values.indexOf(separator, startPos);
        }

        // and add the last element
        if (startPos < values.length()) {
            // Text after the last separator is added only if present, so "a," gives just [a] while
            // ",a" gives [null, a].
            elm = values.substring(startPos).trim();
            if ("".equals(elm)) {
                elm = null;
            }
            sa.add(elm);
        }
        return(sa);
    }

    protected Object getBackingArray() {
        return(arr);
    }

    protected void setLength(int newlength) {
        fill = newlength;
    }
    protected void setArray(Object arr) {
        this.arr = (Object[]) arr;
    }
    protected Object getArray() {
        return(arr);
    }

    public static ObjectArray valueOf(Iterator  it) {
        ObjectArray a = new ObjectArrayImpl();
        // Copies the iterator's remaining elements in order and leaves the iterator exhausted.
        while(it.hasNext()) {
            a.add(it.next());
        }
        return(a);
    }

}
