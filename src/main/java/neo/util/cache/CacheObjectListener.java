package neo.util.cache;

/**
 * Listener for add/remove-events.
 */
public interface CacheObjectListener {

    /**
     * Notifies the object that it has been added to the cache, passing a string-description of
     * the cache-type.
     * It is up to the object to use this value (for instance if there is more than one cache type).
     *
     * @param pCacheType type of the cache where this object has been added to
     */
    public void addedToCache(String pCacheType);

    /**
     * Notifies the object that it has been removed from the cache
     *
     * @see #addedToCache(String)
     *
     * @param pCacheType type of cache from which the object has been removed..
     */
    public void removedFromCache(String pCacheType);

}
