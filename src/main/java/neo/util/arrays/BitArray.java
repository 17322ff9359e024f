package neo.util.arrays;

/**
 * Array containing only boolean values.
 */
public interface BitArray extends ArrayInterface {
    /**
     * Adds a boolean to the array, the value
     * can not be null as it is primitive datatype.
     */
    public boolean add(boolean value);
    
    /**
     * Returns the boolean at the specified
     * position in the array.
     */
    public boolean getBit(int i);
    
    /**
     * Sets the specified boolean at the specified position
     * in the array.
     */
    public boolean set(int idx, boolean value);
    
    /**
     * Returns <tt>true</tt> if the array contains the specified
     * value.
     */
    public boolean contains(boolean value);
    
    /**
     * Returns the first index of the specified boolean
     * value in the array. If the array does not contain
     * the value it returns <tt>-1</tt>.
     */
    public int indexOf(boolean value);
    
    /**
     * Returns a String containing every binary value stored
     * in this array as 0 for <tt>false</tt> and 1 for
     * <tt>true</tt>
     */
    public String toString();
    
    /**
     * Returns a String containing every byte in the
     * array as a hexadecimal value.
     */
    public String toHexString();
    
    /**
     * Return a boolean array containing the same values
     * as the array.
     */
    public boolean[] toBooleanArray();
    
    /**
     * Connects this array with the specified array in an
     * AND relation. Only bits that place this with a value
     * <tt>true</tt> and the specified array with a value
     * of <tt>true</tt> will retain the value <tt>true</tt>.
     */
    public void and(BitArray a);
    
    /**
     * Connects this array with the specified array in an
     * OR relation. Only bits that place this or the specified
     * array with a value <tt>true</tt> will retain the value
     * <tt>true</tt>.
     */
    public void or(BitArray a);
    
    /**
     * Inverts every value in the array.
     */
    public void not();
    
    /**
     * Connects this array with the specified array in a
     * XOR relation. Only bits that place this or the specified
     * array with a value <tt>true</tt> but not both will
     * retain the value <tt>true</tt>.
     */
    public void xor(BitArray a);
    
    /**
     * Returns an {@link BitIterator} for this array.
     */
    public BitIterator bitIterator();
}
