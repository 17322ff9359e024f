package neo.util;

/**
 * An interface represents a boolean condition that always returns either true or false for all given input. Any
 * data that is needed should be passed to the Condition at its construction.
 */
public interface Condition   {
    /**
     * Tests the condition in conjunction with the operands represented by this object instance.
     * The data that is needed should be passed to the Condition at its construction.
     * <p> The instance should indicate whether or not the condition holds/is met/is satisfied,
     * or if the input is valid for this Condition.
     * @param elm The object to check if the Condition is met with its internal data.
     * @return  <code>true</code> if the Condition succeeds on <code>elm</code>.  <code>false</code>
     *      otherwise.
     */
    public boolean holdsFor(Object elm);
}// Condition
