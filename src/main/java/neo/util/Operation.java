package neo.util;

/**
 * The Operation interface defines an operation on a single object or an object that operate on other objects. 
 * 
 */
public interface Operation {
    
    /**
     *  Execute an operation
     * @param target
     * @return the return value from the operation (may be a result from the execution of the operation) or
     *          one of the objects in arguments
     */
    public Object execute(Object target);
    
    /**
     * Return a unique name for the operation.
     */
    public String getName();
    
    /**
     * Return a description for the operation.
     */
    public String getDescription();
}
