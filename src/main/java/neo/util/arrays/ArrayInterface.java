/*
 * Declares the shared contract for this package's array types: an untyped List that is also
 * Comparable, with operations on whole runs of elements (adding, setting, searching, slicing with
 * get(idx, len) and subarray), a length, numeric and primitive flags, and sorting.
 */
package neo.util.arrays;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Both supertypes are raw, so elements and compareTo arguments are plain Objects and callers do
 * their own casts.
 */
public interface ArrayInterface extends List, Comparable {
    public boolean add(Object o);
    public boolean add(Object o, int start, int len);
    public void addSequence(Collection c);
    public boolean contains(Object s);
    public boolean containsSequence(List s);
    public int indexOf(Object o);
    public int indexOfSequence(List s);
    public Object get(int idx);
    public ArrayInterface get(int idx, int len);
    public Object set(int idx, Object o);
    public void setSequence(int idx, Collection c);
    public Iterator iterator();
    public ArrayInterface subarray(int start, int length);
    public String toString();
    public Object[] toArray();
    public Object[] toArray(Object[] a);
    public boolean equals(Object o);
    public int hashCode();
    public int length();
    public void clear();
    public boolean isEmpty();
    public boolean isNumeric();
    public boolean isPrimitive();
    public int compareTo(Object o);
    public void sort();
    public void sort(Comparator c);
}
