package neo.util;

/**
 * Classes that shall participate in hash operations must implement
 * this interface and return the hashable object.
 */
public interface HashEntryCreator {

    /**
     * Returns the object's hash entry.
     *
     * @param userControlled Internal convenience parameter that allows distinction between internal
     *                       (programmatic) and external (user related) requests.
     */
    public Object createHashEntry(Object userControlled);
}
