package neo.util.arrays;

/**
 * Memory optimized array that can contain only
 * float values.
 */
public interface FloatArray extends ArrayInterface {
    /**
     * Adds a float to the array.
     */
    public boolean add(float val);
    
    /**
     * Returns the float at the specified
     * position in the array.
     */
    public float getFloat(int i);
    
    /**
     * Sets the specified float at the specified position
     * in the array.
     */
    public float set(int i, float val);
    
    /**
     * Returns <tt>true</tt> if the array contains the specified
     * value.
     */
    public boolean contains(float val);
    
    /**
     * Returns the first index of the specified float
     * value in the array. If the array does not contain
     * the value it returns <tt>-1</tt>.
     */
    public int indexOf(float val);
    
    /**
     * Return a float array containing the same values
     * as the array.
     */
    public float[] toFloatArray();
    
    /**
     * Returns a {@link FloatIterator} for this
     * array.
     */
    public FloatIterator floatIterator();
    
}
