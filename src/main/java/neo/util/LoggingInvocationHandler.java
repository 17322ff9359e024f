/*
 * Serves as a java.lang.reflect handler that forwards each call to one target object. It logs the
 * method name and arguments before the call and the return value after it, at info level, on a
 * category named after the target's class.
 */
package neo.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Category;

/**
 * An invocation handler that logs each call made on its target object.
 *
 */
public class LoggingInvocationHandler implements InvocationHandler {
    private final Object target;
    private final Category LOGGER;

    public LoggingInvocationHandler() {
        this(null);
    }

    public LoggingInvocationHandler(final Object target)  {
        this.target = target;

        if (target == null) {
            throw new NullPointerException(this.getClass().getName() + " " +
                                             "did not get an object to proxy for.");
        }

        // The category is looked up by the target's runtime class, so handlers for targets of one
        // class log to the same category.
        LOGGER = Category.getInstance(target.getClass());
    }

    public Object invoke(final Object proxy, final Method method, final Object[] args) 
            throws Throwable {
        try {
            LOGGER.info("invoking " + method.getName() + "(" +
                         StringUtil.convertArrayToString(args) + ")");
            final Object ret = method.invoke(this.target, args);
            LOGGER.info("invoking " + method.getName() + "() returns " + ret + ".");
            return ret;
        } catch (final InvocationTargetException e) {
            LOGGER.info("Exception thrown when invoking " + method.getName() + ": " +
                        e.getTargetException());
            LOGGER.debug("Stack trace " + method.getName() + ": " +
                         e.getTargetException());
            // Unwrapping rethrows the target's own exception, so proxy callers see it as if they
            // had called the target directly. Other reflection failures propagate unchanged.
            throw e.getTargetException();
        }
    }
}
