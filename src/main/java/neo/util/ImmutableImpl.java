package neo.util;

/**
 * A class that is read-write until finally turned to read-only state.
 */
public abstract class ImmutableImpl implements Immutable {
    /**
     * Once set, stays read-only.
     */
    private boolean readOnly;

    /**
     * Return the read-only status for this object.
     */
    public final boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Sets to read-only mode.
     */
    public void setReadOnly() {
        // One-way: no method of this class sets readOnly back to false.
        readOnly = true;
    }

    /**
     * Checks if the object is mutable and throws an IllegalStateException if necessary.
     *
     * @throws IllegalStateException if object is read-only.
     */
    protected final void checkMutable() {
        checkMutable(null);
    }

    /**
     * Checks if the object is mutable and throws an IllegalStateException if necessary.
     *
     * @param msg Optional message, will be used for the Exception if not null.
     * @throws IllegalStateException if object is read-only.
     */
    protected final void checkMutable(String msg) {
        // Subclasses call this before every mutation. The default message includes this object's
        // toString.
        if (readOnly) {
            if (msg == null) {
                throw new IllegalStateException("object is immutable (read-only state): " + this);
            } else {
                throw new IllegalStateException(msg);
            }
        }
    }
}
