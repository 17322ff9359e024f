package neo.util;

/**
 * This interface can be implemented by objects that can be guarded against modfications.
 */
public interface Immutable {

    /**
     * Inquires whether this object is read-only. Might not be possible to
     * be changed back after it is set to read-only.
     *
     * @return true if this object is read-only, false otherwise.
     */
    public boolean isReadOnly();

    /**
     * Makes this object read-only. Subsequent invocations will not
     * have any effect. Note that the object cannot be restored for read-write
     * access after it has been set to read-only.
     *
     * @see #isReadOnly
     */
    public void setReadOnly();
}
