package neo.util;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * A helper class to easily initialize Log4j using a class loader.
 * Intended to be used like this, in the header of the java source-file that wants
 * to use Log4j:
 * 
 *   import neo.util.Log4j;
 *   
 *   public class TheClass {
 *      static {
 *          Log4j.initialize (TheClass.class.getClassLoader());
 *      }
 *      
 *      static public Category logger = Category.getInstance(TheClass.class);
 *   }
 * 
 * Once initialized, further calls return immediately.
 * 
 */
public class Log4j {
    /**
     * No instances.
     */
    private Log4j() {
    }

    /**
     * Tries to initialize Log4J from a properties file. If this fails
     * (any exception will be ignored), it returns false. True indicates
     * success.
     * 
     * @param s Name of the trace-file, must be loadable using a classloader.
     * @param cl Classloader to search with.
     * @return true on success.
     */
    private static boolean tryToLoadFromProperties(final String s,
                                                   final ClassLoader cl) {
        // Any exception yields false. The stream is closed in the finally block on every path.
        InputStream is = null;

        try {
            is = cl.getResourceAsStream(s);

            if (is == null) {
                return false;
            }

            final Properties props = new Properties();

            props.load(is);

            final PropertyConfigurator configurator =
                    new PropertyConfigurator();

            configurator.doConfigure(props, Category.getDefaultHierarchy());

            return true;
        }
        catch (Exception e) {
            return false;
        }
        finally {
            try {
                if (null != is) {
                    is.close();
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Tries to initialize Log4J from an xml file. If this fails
     * (any exception is printed to standard error), it returns false.
     * True indicates success.
     * 
     * @param s Name of the trace-file, must be loadable using a classloader.
     * @param cl Classloader to search with.
     * @return true on success.
     */
    private static boolean tryToLoadFromXml(final String s,
                                            final ClassLoader cl) {
        // Exceptions are printed to standard error and yield false.
        InputStream is = null;

        try {
            is = cl.getResourceAsStream(s);

            if (is == null) {
                return false;
            }

            final DOMConfigurator configurator = new DOMConfigurator();

            configurator.doConfigure(is, Category.getDefaultHierarchy());

            return true;
        }
        catch (Exception e) {
            System.err.println(e);
            return false;
        }
        finally {
            try {
                if (null != is) {
                    is.close();
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Failsafe: default configuration logging errors to a file.
     */
    private static boolean tryToLoadDefaults() {
        final Properties props = new Properties();

        // Logs ERROR and above to a file in the working directory, overwriting it on each start
        // because Append is false.
        props.put("log4j.rootCategory", "ERROR,A1");
        props.put("log4j.appender.A1", "org.apache.log4j.FileAppender");
        props.put("log4j.appender.A1.File", "Escenic-error.log");
        props.put("log4j.appender.A1.Append", "false");
        props.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
        props.put("log4j.appender.A1.layout.ConversionPattern",
                  "%d %-5p [%t] %c %x - %m%n");

        final PropertyConfigurator configurator = new PropertyConfigurator();

        configurator.doConfigure(props, Category.getDefaultHierarchy());

        return true;
    }

    /**
     * Creates a clean default-configuration for use in, say, test.
     */
    private static boolean tryToLoadClean() {
        final Properties props = new Properties();

        // Sends only FATAL messages to the console.
        props.put("log4j.rootCategory", "FATAL,A1");
        props.put("log4j.appender.A1", "org.apache.log4j.ConsoleAppender");
        props.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
        props.put("log4j.appender.A1.layout.ConversionPattern",
                  "%-4r [%t] %-5p %c %x - %m%n");

        final PropertyConfigurator configurator = new PropertyConfigurator();

        configurator.doConfigure(props, Category.getDefaultHierarchy());

        return true;
    }

    /**
     * Read without a lock by the public entry points; initializeSynchronized checks it again under
     * the class lock.
     */
    private static boolean isInitialized = false;

    public static void initialize() {
        if (isInitialized) {
            return;
        }
        initializeSynchronized(Log4j.class.getClassLoader());
    }

    public static void initializeClean() {
        if (isInitialized) {
            return;
        }
        // A null loader selects the clean console configuration.
        initializeSynchronized(null);
    }

    public static void initialize(final ClassLoader cl) {
        if (isInitialized) {
            return;
        }
        initializeSynchronized(cl);
    }

    private static synchronized void initializeSynchronized(final ClassLoader cl) {
        String source = "(already initialized)";

        try {
            // The noinit property marks logging as initialized without loading any configuration.
            if (null != System.getProperty("com.escenic.log4j.noinit")) {
                isInitialized = true;
            }

            if (isInitialized) {
                return;
            }

            // The clean path does not set isInitialized, so a later initialize(cl) can still load
            // configuration files.
            if (null == cl) {
                tryToLoadClean();
            }
            else {
                // trace.properties is tried first, then trace.xml, then the built-in defaults; the
                // first one that succeeds wins.
                isInitialized = tryToLoadFromProperties("trace.properties", cl);
                source = "using trace.properties";

                if (isInitialized) {
                    return;
                }

                isInitialized = tryToLoadFromXml("trace.xml", cl);
                source = "using trace.xml";

                if (isInitialized) {
                    return;
                }

                isInitialized = tryToLoadDefaults();
                source = "using internal default values";
            }
        }
        catch (NoSuchMethodError e) {
            // Incompatible class libraries may cause errors when
            // initializing log4j; swallow them, but report all other...
            System.err.println("*** WARNING: Failed to initialize log4j "
                               + "subsystem, due to incompatible");
            System.err.println("             class libraries. Logging might "
                               + "not be initialized correctly.");
            // Marked as initialized so later calls do not try again.
            isInitialized = true;
        }
        finally {
            // Runs on every path, early returns included, and logs whatever source was set last.
            final Category cat = Category.getInstance(Log4j.class);

            cat.info("Log4Java initialized " + source);
        }
    }

    public static String getRevision() {
        return "$Revision: #1 $";
    }
}
