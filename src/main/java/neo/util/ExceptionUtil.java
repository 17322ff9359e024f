package neo.util;

/**
 * Static helpers for exceptions.
 */
public class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Sets the cause of t, unless t has one already.
     * @return t itself
     */
    public static Throwable initCause(Throwable t, Throwable cause) {
        try {
            t.initCause(cause);
        } catch (IllegalStateException e) {
            // the cause was set already
        } catch (IllegalArgumentException e) {
            // t can't be its own cause
        }
        return t;
    }
}
