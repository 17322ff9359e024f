package neo.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * This class provides a quick-n-dirty implementation of a multi-value <tt>Map</tt>. The implementation
 * will use the <tt>HashMap</tt> as its underlying implementation. This class is *not* intended to
 * provide a 100% compliant <tt>java.util.Map</tt> implementation.
 *
 * This class provides the methods: <tt>@see remove</tt>, <tt>@see put</tt> and <tt>@see removeValue</tt>
 * The remove command will return a collection of the removed values in stead of a single value.
 * The put command will return the inserted object, not the (possible) already existing object.
 * <tt>@see removeValue</tt> is equal to <tt>@see containsValue</tt> - only it removes the element posiitvely
 * found, if any.
 *
 */
public class MultiMap extends HashMap implements Serializable {

    /**
     * Typed marker for the per-key collection kind. equals and hashCode compare only the mode
     * string.
     */
    private static final class MapMode implements java.io.Serializable {
        String mode;

        private MapMode(String mode) {
            this.mode = mode;
        }

        @Override
        public String toString() {
            return mode;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof MapMode && ((MapMode) o).mode.equals(mode);
        }

        @Override
        public int hashCode()
        {
            return mode.hashCode();
        }
    }

    public static final MapMode MULTI_VALUE_SET = new MapMode("MULTI_VALUE_SET");
    public static final MapMode MULTI_VALUE_LIST = new MapMode("MULTI_VALUE_LIST");

    /**
     * The default list keeps insertion order and duplicates. MULTI_VALUE_SET keeps one copy of
     * each equal value per key.
     */
    private MapMode mode = MULTI_VALUE_LIST;

    public MultiMap()
    {
		super();
    }

    public MultiMap(java.util.Map map)
    {
        this(map, MULTI_VALUE_LIST);
    }

    public MultiMap(MapMode mode)
    {
        super();
        this.mode = mode;
    }

    public MultiMap(java.util.Map map, MapMode mode)
    {
        super();
        this.mode = mode;
        // Each value goes through put, so it lands in its key's collection; a MultiMap's
        // collections are added element by element.
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry)it.next();
            if (map instanceof MultiMap) {
                putAll(e.getKey(), (Collection)e.getValue());
            }
            else {
                put(e.getKey(), e.getValue());
            }
        }
    }

   /*
     * Java Doc
     *
     * Derives from java.util.Map
     *
     * returns true if a Map contains one or more mappings
     * for the specified value, even if the mapping exists
     * multiple times for that value. Implemented by
     * iterating all values in this Map.
     *
     * @param obj the Object you want to look up in the Map.values
     */
    /* (non-Javadoc)
     * @see java.util.HashMap#containsValue(java.lang.Object)
     */
    public boolean containsValue(Object obj){
        // Each key's collection is searched in turn; a null collection is skipped.
        java.util.Iterator iter = super.values().iterator();
        while (iter.hasNext()) {
            Object elm = iter.next();
            if(elm != null && ((Collection)elm).contains(obj)) {
                return true;
            }
        }
        return false;
    }


    /*
     * Java Doc
     *
     * Derives from java.util.HashMap
     *
     * Associates the specified value with the specified key in this map.
     * If the map had a list of mapping for this key, the new mapping is
     * added to the end of the list. There is no return of #see get(key)
     * Implementeation is kind of a cheat - uses super(key) to see if there
     * is an existing list of #see Collection mappings for the key and either
     * uses that or establishes a new one. Then returns the value, so that
     * put(key, put(key, obj)) will put obj in mappings two times for that key.
     *
     * @param key     the key the value to be mapped to
     * @param value   the value to be added to the end of the mapping list
     */
    /* (non-Javadoc)
     * @see java.util.HashMap#put(java.lang.Object, java.lang.Object)
     */
    public Object put(Object key, Object value){

	// The key's collection is created on first use and stored before the add. get(key) therefore
	// returns a Collection, never a single value.
	Collection elms = (Collection)super.get(key);
	if (elms == null) {
	    if (MULTI_VALUE_LIST.equals(mode)) {
		elms = new ArrayList();
	    }
	    else {
		elms = new HashSet();
	    }
	    super.put(key, elms);
	}
	elms.add(value);
	// Returns the given value, not the previous mapping. So put(k, put(k, v)) adds v twice in list
	// mode.
	return value;
    }

    /**
     * <b>The MultiMap does not support this feature, it is unclear what the
     * desired result is - and what state the object is in at the time the method
     * fails</b>
     *
     * @see java.util.HashMap#putAll(java.util.Map)
     * @throws UnsupportedOperationException - if invoked (this class does not
     * support this method.
     */
    public void putAll(java.util.Map map)
    {
	// Always throws; no entries are added.
	throw new UnsupportedOperationException("MultiMap.putAll(Map): this operation cannot be reliably resolved " +
		"for MultiMap, and is not implemented");
    }

    /**
     * This method extends the List-base functionality of this Map class. This
     * method puts all elements of the <tt>Collection</tt> in the list belonging
     * to the key. The elements are put in the order in which they appeared in
     * the <tt>Collection</tt>.
     * @param key the key to use for the mapping
     * @param collection the collection to get elements from
     */
    public void putAll(Object key, Collection collection){

        // Creates the collection exactly as put does. addAll keeps the source order only in list
        // mode, and a null collection throws NullPointerException.
        Collection elms = (Collection)get(key);
        if (elms == null) {
            if (MULTI_VALUE_LIST.equals(mode)) {
                elms = new ArrayList();
            }
            else {
                elms = new HashSet();
            }
            super.put(key, elms);
        }
        elms.addAll(collection);
     }


    /**
     * <p>Removes the specified value from the list(s) of the
     * specified key. There is an "equals" imperative that implies
     * that only one -- the first -- specific value will be removed</p>
     *
     * <p>The method will remove the first element found. Thus, if the
     * list contains S1, S2, S1 and the user calls removeValue(S1), only
     * the first S1 will be removed, leaving the list in the state
     * S2, S1.</p>
     *
     * @param key The key to search
     * @param value The first value which equals
     * @return boolean, true if hit, false otherwise
     */
    public boolean removeValue(Object key, Object value) {
        Collection elms = (Collection)get(key);
        // An absent key gives false without creating a collection. Only the first equal element
        // goes, and the key stays mapped even when its collection becomes empty.
        return elms != null && elms.remove(value);
    }


    /**
     * In order to mimic the Hashmap.contains with list both
     * key and value must be specified for a hit
     *
     * @param key The key
     * @param value The value
     * @return boolean, true if (key,value) exists, false otherwise
     */
    public boolean containsValue(Object key, Object value) {
        Collection elms = (Collection)get(key);
        // True only when the key exists and its own collection holds an equal value.
        return elms != null && elms.contains(value);
    }

}
