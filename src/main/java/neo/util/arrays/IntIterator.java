package neo.util.arrays;

/**
 * Iterator over an IntArray that gives values as primitive int instead of Object.
 */
public interface IntIterator extends ArrayIterator {
    /**
     * Gets the next int value in the array,
     * and moves the iterator to the position of
     * that value.
     */
    public int nextInt();
    
    /**
     * Returns the next int in the IntArray
     * without moving to that position.
     */
    public int peekInt();
}
