/*
 * Base for Operation implementations. The name and description are set once by the constructor and
 * returned by final getters, so subclasses supply only execute.
 */
package neo.util;

/**
 * Adapter class for Operation classes
 * 
 */
public abstract class OperationAdapter implements Operation {

    private String name;
    private String description;
    
    public OperationAdapter() {
        super();
    }
    
    /**
     * The description stays null here. The no-argument constructor leaves both fields null, and
     * toString then yields "Operation:null".
     */
    public OperationAdapter(String name) {
        this(name, null);
    }

    public OperationAdapter(String name, String descr) {
        this.name = name;
        this.description = descr;
    }

    public abstract Object execute(Object target);
        
    /* (non-Javadoc)
     * @see neo.util.Operation#getName()
     */
    public final String getName() {
        return this.name;
    }
    
    /* (non-Javadoc)
     * @see neo.util.Operation#getDescription()
     */
    public final String getDescription() {
        return this.description;
    }
    
    public String toString() {
        return "Operation:" + this.name;
    }
}
