package neo.util.arrays;

/**
 * Iterator over a ShortArray that gives values as primitive short instead of Object.
 */
public interface ShortIterator extends ArrayIterator {
    /**
     * Gets the next short value in the array,
     * and moves the iterator to the position of
     * that value.
     */
    public short nextShort();
    
    /**
     * Returns the next short in the ShortArray
     * without moving to that position.
     */
    public short peekShort();
}
