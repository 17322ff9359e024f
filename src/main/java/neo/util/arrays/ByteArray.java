package neo.util.arrays;

/**
 * Memory optimized array that can contain only
 * byte values.
 */
public interface ByteArray extends ArrayInterface {
    /**
     * Adds a byte to the array.
     */
    public boolean add(byte value);
    
    /**
     * Returns the byte at the specified
     * position in the array.
     */
    public byte getByte(int i);
    
    /**
     * Sets the specified byte at the specified position
     * in the array.
     * @return The old byte value at the specified position.
     */
    public byte set(int idx, byte value);
    
    /**
     * Returns <tt>true</tt> if the array contains the specified
     * value.
     */
    public boolean contains(byte value);
    
    /**
     * Returns the first index of the specified byte
     * value in the array. If the array does not contain
     * the value it returns <tt>-1</tt>.
     */
    public int indexOf(byte val);
    
    /**
     * Return a byte array containing the same values
     * as the array.
     */
    public byte[] toByteArray();
}
