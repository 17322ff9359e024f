package neo.util;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;

/**
 * Makes the system properties available through this interface.
 * <p/>
 * If the system properties are not a plain {@link java.util.Properties} object,
 * they are replaced by a plain copy, so that they can be manipulated at runtime.
 * <p/>
 * Please note that you should not #put properties without taking care of thread
 * safety yourself.
 */
public class GlobalProperties {

    private Properties properties;

    /**
     * Service start routine.
     */
    public void doStartService() {
        properties = System.getProperties();
        // replace the system properties by a plain copy unless they already are plain Properties
        if (!Properties.class.getName().equals(System.getProperties().getClass().getName())) {
            // The class names are compared exactly, so a subclass of Properties is also replaced
            // by a plain copy.
            properties = new Properties();
            properties.putAll(System.getProperties());
            // From here on System.getProperties returns this copy, and the map from getProperties
            // reflects later changes.
            System.setProperties(properties);
        }
    }

    /**
     * Returns a read-only view of the system properties (the copy, if one was made).
     */
    public Map getProperties() {
        return Collections.unmodifiableMap(properties);
    }
}
