package neo.util.arrays;

import java.util.List;

import neo.util.Immutable;
import neo.util.arrays.impl.AbstractArray;
import neo.util.arrays.impl.CharArrayImpl;

/**
 * A window of length elements from start over a backing List. The list is held by reference, so
 * later changes to it show through the window.
 */
public class SubArray implements Cloneable, Immutable {
    private List l;
    private int start;
    private int length;
    
    private boolean immutable = false;
    private int hashcode = -1;
    
    public SubArray(List l, int startPos, int len) {
        init(l, startPos, len);
    }
    
    public SubArray(Object[] arr, int startPos, int len) {
        init(AbstractArray.valueOf(arr), startPos, len);
    }
    
    public SubArray(int[] arr, int start, int len) {
        init(AbstractArray.valueOf(arr), start, len);
    }
    
    public SubArray(char[] arr, int start, int len) {
        init(AbstractArray.valueOf(arr), start, len);
    }
    
    public SubArray(float[] arr, int start, int len) {
        init(AbstractArray.valueOf(arr), start, len);
    }
    
    public SubArray(double[] arr, int start, int len) {
        init(AbstractArray.valueOf(arr), start, len);
    }
    
    public SubArray(boolean[] arr, int start, int len) {
        init(AbstractArray.valueOf(arr), start, len);
    }
    
    private void init(List list, int start, int len) {
        this.l = list;
        this.start = start;
        this.length = len;
    }
    
    public void setStart(int i) {
        // Bounds are frozen after setReadOnly so they keep matching the cached hash code.
        if(immutable)
            throw new IllegalStateException("Immutable subsequence cannot be modified");
        this.start = i;
    }
    
    public void setLength(int len) {
        if(immutable)
            throw new IllegalStateException("Immutable subsequence cannot be modified");
        this.length = len;
    }
    
    public List getArray() {
        // Returns a live subList view. start+length must not exceed the list size, or subList
        // throws IndexOutOfBoundsException.
        return l.subList(start, start+length);
    }
    
    public int getLength() {
        return length;
    }
    
    public int getStart() {
        return start;
    }
    
    public boolean isReadOnly() {
        return immutable;
    }
    
    public void setReadOnly() {
        // The hash is taken once, here, as hashCode() gives it for a writable window, so equal
        // windows hash alike. Later changes to the backing list do not update it.
        hashcode = hashCode();
        immutable = true;
    }
    
    public Object clone() {
        // Shares the same backing list. The read-only flag is not carried over, so the clone can
        // be changed.
        return new SubArray(l, start, length);
    }
    
    public int hashCode() {
        if(immutable)
            return hashcode;
        
        int sum = 0;
        
        
        int len = getLength();
        
        // Windows under 15 elements hash every element. Longer ones hash only samples from the
        // start, middle and end, so the cost stays flat.
        if(len < 15) {
            for(int i = start; i < start+len; i++) {
                sum += hc(l.get(i))<<i;
            }
        } else {
            int count = 0;
            for(int i = start; i < start+5; i++) {
                sum += hc(l.get(i))<<count++;
            }
            int mid = start+(len/2)-2;
            for(int i = mid; i < mid+5; i++) {
                sum += hc(l.get(i))<<count++;
            }
            int end = start+len;
            for(int i = end-5-1; i < end; i++) {
                sum += hc(l.get(i))<<count++;
            }
            
        }
        
        return sum;
    }
    
    private static int hc(Object o) {
        // Null elements count as -1 instead of throwing.
        if(o == null)
            return -1;
        
        return o.hashCode();
    }
    
    public boolean equals(Object o) {
        if(!(o instanceof SubArray))
            return false;
        
        SubArray ss = (SubArray)o;
        // Two windows are equal only when their backing lists are equal and their bounds match.
        // Equal contents alone are not enough.
        return ss.l.equals(l) && ss.start == start && ss.length == length;
    }
    
    public String toString() {
        // The bounds and the elements in the window, e.g. "SubArray(start=3, length=2, [l, o])".
        return "SubArray(start=" + start + ", length=" + length + ", " + getArray() + ")";
    }
    
    /**
     * Finds the start position of a subsequence in a full
     * sequence and returns a new SubArray instance
     * containing those values, or null when it is not there.
     */
    public static SubArray valueOf(List subseq, List fullseq) {
        ArrayInterface s = AbstractArray.valueOf(fullseq);
        int starts = s.indexOfSequence(subseq);
        if(starts < 0)
            return null;
        
        return new SubArray(s, starts, subseq.size());
    }
    
    /**
     * Finds start position of a CharSequence contained in
     * a CharSequence and returns a new SubArray
     * instance containing those values, or null when it is not there.
     */
    public static SubArray valueOf(String sub, String full) {
        // The window covers the first match only. For example, valueOf("lo", "hello") gives start
        // 3 and length 2.
        int start = full.indexOf(sub);
        if(start < 0)
            return null;
        return new SubArray(CharArrayImpl.valueOf(full), start, sub.length());
    }
}
