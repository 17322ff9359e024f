package neo.util.arrays;

/**
 * Memory optimized array that can contain only
 * char values.
 */
public interface CharArray extends ArrayInterface {
    /**
     * Adds a char to the array.
     */
    public boolean add(char val);
    
    /**
     * Returns the char at the specified
     * position in the array.
     */
    public char getChar(int i);
    
    /**
     * Sets the specified char at the specified position
     * in the array.
     */
    public char set(int i, char val);
    
    /**
     * Returns <tt>true</tt> if the array contains the specified
     * value.
     */
    public boolean contains(char val);
    
    /**
     * Returns the first index of the specified char
     * value in the array. If the array does not contain
     * the value it returns <tt>-1</tt>.
     */
    public int indexOf(char val);
    
    /**
     * Return a char array containing the same values
     * as the array.
     */
    public char[] toCharArray();
    
    /**
     * Makes every character in the array uppercase.
     */
    public void toUpperCase();
    
    /**
     * Makes every character in the array lowercase.
     */
    public void toLowerCase();
    
    /**
     * Returns a {@link CharIterator} for this array.
     */
    public CharIterator charIterator();
}
