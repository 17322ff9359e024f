package neo.util.arrays;

import java.util.Iterator;

import neo.util.arrays.impl.SequenceNullIterator;

/**
 * Iterator that iterates over the elements in an array.
 */
public interface ArrayIterator extends Iterator {
    /**
     * Iterator that holds <tt>null</tt> for every position
     * in the array.
     */
    public static SequenceNullIterator NULL_ITERATOR = new SequenceNullIterator();
    
    /**
     * Returns the current position of this <tt>Iterator</tt>
     * in the array.
     */
    public int position();
    
    /**
     * Returns the number of objects iterated over.
     */
    public int length();
    
    /**
     * Returns the object at the current position in the array
     * without moving to the next position.
     */
    public Object peek();
}
