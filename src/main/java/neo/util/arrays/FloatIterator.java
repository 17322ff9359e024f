package neo.util.arrays;

/**
 * Iterator over a FloatArray that gives values as primitive float instead of Object.
 */
public interface FloatIterator extends ArrayIterator {
    /**
     * Gets the next float value in the array,
     * and moves the iterator to the position of
     * that value.
     */
    public float nextFloat();
    
    /**
     * Returns the next float in the FloatArray
     * without moving to that position.
     */
    public float peekFloat();
}
