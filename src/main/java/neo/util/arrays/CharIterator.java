package neo.util.arrays;

/**
 * Iterator over a CharArray that gives values as primitive char instead of Object.
 */
public interface CharIterator extends ArrayIterator {
    /**
     * Gets the next char value in the array,
     * and moves the iterator to the position of
     * that value.
     */
    public char nextChar();
    
    /**
     * Returns the next char in the CharArray
     * without moving to that position.
     */
    public char peekChar();
}
