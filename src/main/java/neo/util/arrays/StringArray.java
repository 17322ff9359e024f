package neo.util.arrays;

/**
 * Memory optimized array that can contain only
 * String values.
 */
public interface StringArray extends ArrayInterface {
    /**
     * Returns the String at the specified
     * position in the array.
     */
    public String getString(int i);
    
    /**
     * Returns a String array containing the same values
     * as the array.
     */
    public String[] toStringArray();
    
    /**
     * Returns a {@link StringIterator} for this
     * array.
     */
    public StringIterator stringIterator();
}
