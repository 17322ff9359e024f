package neo.util.collection;

import java.io.Serializable;

/**
 *
 * determines how fetching of objects will happen from the fetchlist.
 *
 */
public interface Fetcher extends Serializable {

    /**
     * implementations should return the object with the given id.
     * 
     */
    public Object get(int id);
}
