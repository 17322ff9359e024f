package neo.util.arrays;

/**
 * Iterates over the values in a BitArray.
 */
public interface BitIterator extends ArrayIterator {
    /**
     * Moves to the next position in the 
     * BitArray and returns the value at
     * that position.
     */
    public boolean nextBit();
    
    /**
     * Returns the value at the next position
     * in the BitArray without moving to
     * that position.
     */
    public boolean peekBit();
}
