package neo.util.arrays;

/**
 * Iterator over a StringArray that gives each value typed as String.
 */
public interface StringIterator extends ArrayIterator {
    /**
     * Gets the next String value in the array,
     * and moves the iterator to the position of
     * that value.
     */
    public String nextString();
    
    /**
     * Returns the next String in the StringArray
     * without moving to that position.
     */
    public String peekString();
}
