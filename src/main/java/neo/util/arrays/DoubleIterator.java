package neo.util.arrays;

/**
 * Iterator over a DoubleArray that gives values as primitive double instead of Object.
 */
public interface DoubleIterator extends ArrayIterator {
    /**
     * Gets the next double value in the array,
     * and moves the iterator to the position of
     * that value.
     */
    public double nextDouble();
    
    /**
     * Returns the next double in the DoubleArray
     * without moving to that position.
     */
    public double peekDouble();
}
