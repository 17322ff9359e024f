package neo.util.arrays;

/**
 * Memory optimized array that can contain only
 * short values.
 */
public interface ShortArray extends ArrayInterface {
    /**
     * Adds a short to the array.
     */
    public boolean add(short val);
    
    /**
     * Returns the short at the specified
     * position in the array.
     */
    public short getShort(int i);
    
    /**
     * Sets the specified short at the specified position
     * in the array.
     */
    public short set(int i, short val);
    
    /**
     * Returns <tt>true</tt> if the array contains the specified
     * value.
     */
    public boolean contains(short val);
    
    /**
     * Returns the first index of the specified short
     * value in the array. If the array does not contain
     * the value it returns <tt>-1</tt>.
     */
    public int indexOf(short val);
    
    /**
     * Return a short array containing the same values
     * as the array.
     */
    public short[] toShortArray();
    
    /**
     * Returns a {@link ShortIterator} for this
     * array.
     */
    public ShortIterator shortIterator();
    
}
