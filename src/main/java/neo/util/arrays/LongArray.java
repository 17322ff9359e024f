package neo.util.arrays;

/**
 * Memory optimized array that can contain only
 * long values.
 */
public interface LongArray extends ArrayInterface {
    /**
     * Adds a long to the array.
     */
    public boolean add(long val);
    
    /**
     * Returns the long at the specified
     * position in the array.
     */
    public long getLong(int i);
    
    /**
     * Sets the specified long at the specified position
     * in the array.
     */
    public long set(int i, long val);
    
    /**
     * Returns <tt>true</tt> if the array contains the specified
     * value.
     */
    public boolean contains(long val);
    
    /**
     * Returns the first index of the specified long
     * value in the array. If the array does not contain
     * the value it returns <tt>-1</tt>.
     */
    public int indexOf(long val);
    
    /**
     * Return a long array containing the same values
     * as the array.
     */
    public long[] toLongArray();
    
    /**
     * Returns a {@link LongIterator} for this
     * array.
     */
    public LongIterator longIterator();
    
}
