package neo.util;

/**
 * An exception thrown when incompatible or erroneous configuration parameters
 * are detected.
 *
 */

public class ConfigurationException extends RuntimeException {

    /** Creates a new instance of ConfigurationException */
    public ConfigurationException() {
        super();
    }

    /**
     * Unchecked, so callers need neither catch nor declare it.
     */
    public ConfigurationException( String pMessage ) {
        super( pMessage );
    }
}
