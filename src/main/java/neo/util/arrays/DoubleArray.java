package neo.util.arrays;

/**
 * Memory optimized array that can contain only
 * double values.
 */
public interface DoubleArray extends ArrayInterface {
    /**
     * Adds a double to the array.
     */
    public boolean add(double val);
    
    /**
     * Returns the double at the specified
     * position in the array.
     */
    public double getDouble(int i);
    
    /**
     * Sets the specified double at the specified position
     * in the array.
     */
    public double set(int i, double val);
    
    /**
     * Returns <tt>true</tt> if the array contains the specified
     * value.
     */
    public boolean contains(double val);
    
    /**
     * Returns the first index of the specified double
     * value in the array. If the array does not contain
     * the value it returns <tt>-1</tt>.
     */
    public int indexOf(double val);
    
    /**
     * Return a double array containing the same values
     * as the array.
     */
    public double[] toDoubleArray();
    
    /**
     * Returns a {@link DoubleIterator} for this
     * array.
     */
    public DoubleIterator doubleIterator();
    
}
