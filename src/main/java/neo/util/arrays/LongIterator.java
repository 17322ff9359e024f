package neo.util.arrays;

/**
 * Iterator over a LongArray that gives values as primitive long instead of Object.
 */
public interface LongIterator extends ArrayIterator {
    /**
     * Gets the next long value in the array,
     * and moves the iterator to the position of
     * that value.
     */
    public long nextLong();
    
    /**
     * Returns the next long in the LongArray
     * without moving to that position.
     */
    public long peekLong();
}
