package neo.util.arrays;

/**
 * Iterator used on a ByteArray.
 */
public interface ByteIterator extends ArrayIterator {
    /**
     * Gets the next byte value in the array,
     * and moves the iterator to the position of
     * that value.
     */
    public byte nextByte();
    
    /**
     * Returns the next byte in the ByteArray
     * without moving to that position.
     */
    public byte peekByte();
}
