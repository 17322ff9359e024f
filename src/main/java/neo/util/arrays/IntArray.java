package neo.util.arrays;

/**
 * Memory optimized array that can contain only
 * int values.
 */
public interface IntArray extends ArrayInterface {
    /**
     * Adds a int to the array.
     */
    public boolean add(int val);
    
    /**
     * Returns the int at the specified
     * position in the array.
     */
    public int getInt(int i);
    
    /**
     * Sets the specified int at the specified position
     * in the array.
     */
    public int set(int i, int val);
    
    /**
     * Returns <tt>true</tt> if the array contains the specified
     * value.
     */
    public boolean contains(int val);
    
    /**
     * Returns the first index of the specified int
     * value in the array. If the array does not contain
     * the value it returns <tt>-1</tt>.
     */
    public int indexOf(int val);
    
    /**
     * Return a int array containing the same values
     * as the array.
     */
    public int[] toIntArray();
    
    /**
     * Returns a {@link IntIterator} for this
     * array.
     */
    public IntIterator intIterator();
    
}
