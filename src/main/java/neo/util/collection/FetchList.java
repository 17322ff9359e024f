package neo.util.collection;

import gnu.trove.TIntArrayList;

import java.io.Serializable;
import java.util.AbstractList;

import org.apache.log4j.Category;

/**
 *
 * a List whose `members' are points to external objects.  The intent
 * is to allow static listing, sorting, mixing, etc based on id, and
 * then fetching the real objects once the list has been fetched or
 * constructed by some other means. 
 *
 */
public class FetchList extends AbstractList implements Serializable {

    static private transient Category LOGGER = Category.getInstance(FetchList.class);
    
    
    /**
     * Only ids are stored; each element is fetched through the fetcher when it is read, so get()
     * returns whatever the fetcher yields at that moment.
     */
    private TIntArrayList ids;
    private Fetcher fetcher;
    
    /**
     * this "copy" constructor is convenient if you have
     * an existing List type of object and you want to
     * add the elements of that List to another List but
     * not accidentally "share" the same List.
     * 
     * @param pList the FetchList to copy from.
     * 
     * @throws IllegalArgumentException if the fetcher or ids are null
     */
    public FetchList(FetchList pList) throws IllegalArgumentException {
        // The ids are copied into a new array, so the two lists do not share id storage, but they
        // do share the same fetcher. A null pList throws NullPointerException rather than
        // IllegalArgumentException.
        this(pList.getFetcher(), (pList.getIds() == null) ? null : pList.getIds().toNativeArray());
    }


    /**
     * this "copy" constructor is convenient if you have
     * an existing List type of object and you want to
     * add the elements of that List to another List but
     * not accidentally "share" the same List.
     * 
     * @param pFetcher the Fetcher to use for this instance.
     * @param pList the FetchList to copy the ids from.
     * 
     * @throws IllegalArgumentException if the fetcher or ids are null
     */
    public FetchList(Fetcher pFetcher, FetchList pList) throws IllegalArgumentException {
        this(pFetcher, (pList.getIds() == null) ? null : pList.getIds().toNativeArray());
    }


    /**
     * this "copy" constructor is convenient if you have
     * an existing intArray type of object and you want to
     * add the elements of that List to another List but
     * not accidentally "share" the same List.
     * 
     * @param pFetcher the Fetcher to use for this instance.
     * @param pIds the TIntArrayList to copy from.
     * 
     * @throws IllegalArgumentException if the fetcher or ids are null
     */
    public FetchList(Fetcher pFetcher, TIntArrayList pIds) throws IllegalArgumentException {
        this(pFetcher, (pIds == null) ? null : pIds.toNativeArray());
    }

    /**
     * this "copy" constructor is convenient if you have
     * an existing int[] type of object and you want to
     * add the elements of that array to another List (trove4j)
     * but not accidentally "share" the same array.
     * 
     * @param pFetcher the Fetcher to use for this instance.
     * @param pIds the int array to copy from.
     * 
     * @throws IllegalArgumentException if the fetcher or ids are null
     */
    public FetchList(Fetcher pFetcher, int[] pIds) throws IllegalArgumentException {
        // The fetcher is checked first, so if both arguments are null the message names pFetcher.
        if (pFetcher == null) {
            throw new IllegalArgumentException("pFetcher not allowd to be null.");
        }
        if (pIds== null) {
            throw new IllegalArgumentException("pIds not allowd to be null.");
        }
        this.setFetcher(pFetcher);
        // The id storage must exist before add(pIds), since add goes through getIds().
        this.ids =  new TIntArrayList();
        this.add(pIds);
    }

    /**
     * construct an empty FetchList with the given fetcher.
     * 
     * @param pFetcher the Fetcher to use for this instance.
     *
     * @throws IllegalArgumentException if the fetcher is null
     */
    public FetchList(Fetcher pFetcher) throws IllegalArgumentException {
        // The empty TIntArrayList becomes an int[0], so the list starts with no ids.
        this(pFetcher, new TIntArrayList());
    }

    /**
     * passes call on to the underlying List implementation
     * ({@link #getIds()}).
     * 
     * @param id the id to add.
     * 
     */
    public void add(int id) {
        this.getIds().add(id);
    }

    /**
     * passes call on to the underlying List implementation
     * ({@link #getIds()}).
     * 
     * @param ids the ids to add.
     * 
     */
    public void add(int[] ids) {
        this.getIds().add(ids);
    }

    /**
     * passes call on to the underlying List implementation
     * ({@link #getIds()}).
     * 
     * @param ids the ids to add.
     * 
     */
    public void add(TIntArrayList ids) {
        this.add(ids.toNativeArray());
    }

    /**
     * passes call on to the underlying List implementation
     * ({@link #getIds()}).
     * 
     * @param index the position in the underlying List to add the id.
     * @param id the id to add.
     * 
     */
    public void add(int index, int id) {
        // Inserts at index and shifts later ids one place to the right.
        this.getIds().insert(index, id);
    }

    public Object get(int i) {
        try {
            // Any exception from the id lookup or the fetcher is logged and null is returned. An
            // out-of-range index therefore gives null, the same as a fetcher that returns null.
            return this.getFetcher().get(this.ids.get(i));
        }
        catch (Exception ex) {
            LOGGER.info("unexpected exception. Turn on debug for more information: "+ex);
            LOGGER.debug("stacktrace", ex);
            return null;
        }
    }

    public Object remove(int i) {
        // The id is removed before the fetch, and exceptions from the fetcher are not caught here.
        return this.getFetcher().get(this.getIds().remove(i));
    }

    /**
     * simple remove by object method.  Call this for efficiency 
     * and simplicity if you already have the id of the object you
     * want to remove.  Delegates to {@link #remove(int)} after 
     * mapping id to index.
     * 
     * @param id the object ID to remove.
     */
    public Object removeObjectWithId(int id) {
        // An id that is not present gives index -1, which is passed straight to remove(int).
        return this.remove(this.getIds().indexOf(id));
    }

    public int size() {
        return this.getIds().size();
    }

    TIntArrayList getIds() {
        return this.ids;
    }

    void setFetcher(Fetcher pFetcher) {
        this.fetcher = pFetcher;
    }

    Fetcher getFetcher() {
        return this.fetcher;
    }

    /**
     * Only the ids are cleared; the fetcher is kept.
     */
    public void clear() {
        this.getIds().clear();
    }

}
