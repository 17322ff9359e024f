package neo.util.cache;

import java.io.Serializable;

import org.apache.log4j.Category;

/**
 * CacheItem is the container for objects in the cache.
 * When a CacheItem is set in the cache, it notifies the object if it implements CacheObjectListener.
 */
public class CacheItem implements Serializable {

    // package-level access for cachable objects using these.
    Object object;
    /**
     * Both timestamps are in System.currentTimeMillis() units.
     */
    long lastAccess;
    long lastUpdate;
    Object id;

    /**
     * Static, so the logger is not part of the item's serialized state.
     */
    public static final transient Category LOGGER = Category.getInstance(CacheItem.class);

    public CacheItem(Object pObject) {
        object = pObject;

        // Read once so that update and access times start out equal.
        long currentTime = System.currentTimeMillis();

        lastUpdate = currentTime;
        lastAccess = currentTime;
    }

    public CacheItem(int pId, Object pObject) {
        // The int id is stored boxed so that getId can hand it back.
        this(new Integer(pId), pObject);
    }

    public CacheItem(Object pId, Object pObject) {
        this(pObject);
        // Set after delegating, because the one-argument constructor leaves id null.
        id = pId;
    }

    public void setObject(Object pObject) {
        object = pObject;
    }

    public Object getObject() {
        return (object);
    }

    public void setLastAccess(long pLastAccess) {
        lastAccess = pLastAccess;
    }

    public long getLastAccess() {
        return (lastAccess);
    }

    public void setLastUpdate(long pLastUpdate) {
        lastUpdate = pLastUpdate;
    }

    public long getLastUpdate() {
        return (lastUpdate);
    }

    public void setId(int pId) {
        id = new Integer(pId);
    }

    public void setId(Object pId) {
        id = pId;
    }

    /**
     * Ids that are null or not Integer give -1, so such items cannot be told apart from an Integer
     * id of -1.
     */
    public int getId() {
        if (id instanceof Integer) {
            return ((Integer) id).intValue();
        } else {
            return -1;
        }
    }

    /**
     * Notifies the object that it has been added to the cache, passing a string-description of
     * the cache-type.
     * It is up to the object to use this value (for instance if there is more than one cache type).
     *
     * @param pCacheType type of the cache where this object has been added to
     */
    public void addedToCache(String pCacheType) {
        // Listener failures are logged and swallowed, so adding to the cache proceeds whatever the
        // object does.
        try {
            if (object instanceof CacheObjectListener) {
                CacheObjectListener cacheObject = (CacheObjectListener) object;
                cacheObject.addedToCache(pCacheType);
            }
        }
        catch (Throwable th) {
            LOGGER.warn("Exception caught when notifying CacheObjectListener: " + th.toString());
            LOGGER.debug("Exception caught when notifying CacheObjectListener: ", th);
        }
    }

    /**
     * Notifies the object that it has been removed from the cache
     *
     * @see #addedToCache(String)
     *
     * @param pCacheType type of cache from which the object has been removed..
     */
    public void removedFromCache(String pCacheType) {
        // Same as addedToCache: a failing listener never aborts the removal.
        try {
            if (object instanceof CacheObjectListener) {
                CacheObjectListener cacheObject = (CacheObjectListener) object;
                cacheObject.removedFromCache(pCacheType);
            }
        }
        catch (Throwable th) {
            LOGGER.warn("Exception caught when notifying CacheObjectListener: " + th.toString());
            LOGGER.debug("Exception caught when notifying CacheObjectListener: ", th);
        }
    }
}
