package neo.util;

/**
 * An exception thrown when a value cannot be converted.
 *
 */

public class ConversionException extends RuntimeException {

    /** Creates a new instance of ConversionException */
    public ConversionException() {
        super();
    }

    /**
     * Unchecked like ConfigurationException, so callers need not declare it.
     */
    public ConversionException( String pMessage ) {
        super( pMessage );
    }
}
