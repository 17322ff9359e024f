/*
 * Holds ready-made Operation constants such as NOOP, which returns its target unchanged. The
 * private constructor keeps the class from being instantiated.
 */
package neo.util;

/**
 * Factory class for standard Operation classes
 * 
 */
public class OperationFactory {

    
    public static final Operation NOOP =
        new OperationAdapter( "NOOP",
         "returns the input argument" ) {
            
            /* (non-Javadoc)
             * @see neo.util.OperationAdapter#execute(java.lang.Object)
             */
            public Object execute(Object target) {
                // A null target comes back as null.
                return target;
            } 
        };

    
    
    private OperationFactory()  {
        super();
    }
    
    
}
