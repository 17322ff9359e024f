package neo.util.cache;

/**
 * This interface marks cacheable objects.
 */
public interface CacheObject {

    /**
     * Every object needs an unique id within it's class to be cacheable
     *
     * @return Unique ID for this object.
     */
    public int getId();
}
