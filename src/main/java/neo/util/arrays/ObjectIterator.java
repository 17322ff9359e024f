package neo.util.arrays;

/**
 * Iterator over an ObjectArray, with peeking as well as stepping.
 */
public interface ObjectIterator extends ArrayIterator {
    /**
     * Gets the next object in the array,
     * and moves the iterator to the position of
     * that value.
     */
    public Object nextObject();
    
    /**
     * Returns the next object in the ObjectArray
     * without moving to that position.
     */
    public Object peekObject();
}
