/*
 * Presents a backing list through two Commons Collections transformers. Values going in, through
 * add, set, contains, indexOf, lastIndexOf, remove(Object) and the iterator's add and set, pass
 * through the in-transformer first. Values coming out, through get, remove(int), set's return
 * value and iteration, pass through the out-transformer. Size, isEmpty, clear, equals and hashCode
 * act directly on the stored values.
 */
package neo.util.collection;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.collections.Transformer;

/**
 * This allows the elements of the list to be transformed.
 * 
 * an example of this would be wrapping objects in the list with some sort of Holder
 * object.  The transformation would put the object into the holder on "add" and take
 * it out on "get".
 *
 */
public class TransformingList implements List {
    
    private final Transformer inTransformer;
    private final Transformer outTransformer;
    protected final List list;
    
    public TransformingList(List pList, Transformer pInTransformer, Transformer pOutTransformer) {
        // Wrapping a TransformingList uses its backing list directly, so stored values meet only
        // this instance's transformers and the wrapped instance's transformers are never applied.
        if (pList instanceof TransformingList) {
            this.list = ( (TransformingList) pList ).list;
        } else {
            this.list = pList;
        }
        this.inTransformer = pInTransformer;
        this.outTransformer = pOutTransformer;
    }
    
    public TransformingList(Transformer pInTransformer, Transformer pOutTransformer) {
        this(new ArrayList(), pInTransformer, pOutTransformer);
    }

    public void add(int pIndex, Object pElement) {
        this.list.add( pIndex, transformIn( pElement ) );
    }

    public boolean add(Object pElement) {
        return this.list.add( transformIn( pElement ) );
    }

    /**
     * Inserts each element at a rising index so the collection's order is kept, e.g. inserting [a,
     * b] at 2 puts a at 2 and b at 3; returns true whenever the collection was not empty.
     */
    public boolean addAll(int pIndex, Collection pCollection) {
        boolean result = false;
        int i = pIndex;
        for (Object o: pCollection) {
            this.list.add( i, transformIn( o ) );
            result = true;
            i++;
        }
        return result;
    }

    public boolean addAll(Collection pCollection) {
        boolean result = false;
        for (Object o: pCollection) {
            this.list.add( transformIn( o ) );
            result = true;
        }
        return result;
    }

    public void clear() {
        this.list.clear();
    }

    /**
     * Searches stored values for the transformed-in argument, so an out-transformed value is found
     * only if transforming it back in gives an equal stored value.
     */
    public boolean contains(Object pElement) {
        return this.list.contains( transformIn( pElement ) );
    }

    public boolean containsAll(Collection pCollection) {
        for (Object o: pCollection) {
            if (!contains( o )) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the backing list itself with the argument; hashCode also uses the backing list,
     * which keeps the two consistent.
     */
    public boolean equals(Object pList) {
        return this.list.equals( pList );
    }

    public Object get(int pIndex) {
        return transformOut( this.list.get( pIndex ) );
    }

    public int hashCode() {
        return this.list.hashCode();
    }

    public int indexOf(Object pElement) {
        return this.list.indexOf( transformIn( pElement ) );
    }

    public boolean isEmpty() {
        return this.list.isEmpty();
    }

    /**
     * Returns a TransformListIterator, so the enhanced for loops in toArray and retainAll see
     * out-transformed values.
     */
    public Iterator iterator() {
        return listIterator();
    }

    public int lastIndexOf(Object pElement) {
        return this.list.lastIndexOf( transformIn( pElement ) );
    }

    public ListIterator listIterator() {
        return new TransformListIterator( this.list.listIterator() );
    }

    public ListIterator listIterator(int pIndex) {
        return new TransformListIterator( this.list.listIterator( pIndex ) );
    }

    public Object remove(int pIndex) {
        return transformOut( this.list.remove( pIndex ) );
    }

    public boolean remove(Object pElement) {
        return list.remove( transformIn( pElement ) );
    }

    /**
     * Each element removes at most one stored match, because remove(Object) stops at the first;
     * the result is true if any removal happened.
     */
    public boolean removeAll(Collection pCollection) {
        boolean result = false;
        for (Object o: pCollection) {
            if (remove( o )) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Tests each out-transformed value against the collection and drops misses through the
     * iterator, so removal does not disturb the ongoing iteration.
     */
    public boolean retainAll(Collection pCollection) {
        boolean result = false;
        Iterator i = iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (!pCollection.contains( o )) {
                i.remove();
                if (!result) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Stores the transformed-in value and returns the replaced stored value transformed out.
     */
    public Object set(int pIndex, Object pElement) {
        return transformOut( this.list.set( pIndex, transformIn( pElement ) ) );
    }

    public int size() {
        return this.list.size();
    }

    /**
     * Wraps the backing list's subList with the same transformers, so the range reads and writes
     * the same way this list does.
     */
    public List subList(int pFromIndex, int pToIndex) {
        return new TransformingList( this.list.subList( pFromIndex, pToIndex ), getInTransformer(), getOutTransformer() );
    }

    public Object[] toArray() {
        Object[] result = new Object[size()];
        int i = 0;
        for (Object o: this) {
            result[i] = o;
            i++;
        }
        return result;
    }

    public Object[] toArray(Object[] pArray) {
        // Always allocates a new array of the argument's component type sized to size(), so the
        // argument supplies only the element type and is not filled.
        pArray = (Object[])Array.newInstance(pArray.getClass().getComponentType(),size());
        int i = 0;
        for (Object o: this) {
            pArray[i] = o;
            i++;
        }
        return pArray;
    }
    
    public String toString(){
      return this.getClass().getName()+": "+this.list.toString();
    }

    private Transformer getInTransformer() {
        return inTransformer;
    }

    private Transformer getOutTransformer() {
        return outTransformer;
    }

    private Object transformIn(Object pObjectToTransform) {
        return getInTransformer().transform( pObjectToTransform );
    }

    private Object transformOut(Object pObjectToTransform) {
        return getOutTransformer().transform( pObjectToTransform );
    }

    /**
     * Movement and remove pass straight to the backing iterator; next and previous transform
     * values out, add and set transform them in.
     */
    private class TransformListIterator implements ListIterator {

        private final ListIterator listIterator;

        private TransformListIterator(ListIterator pListIterator){
            this.listIterator = pListIterator;
        }

        public int nextIndex() {
            return this.listIterator.nextIndex();
        }

        public int previousIndex() {
            return this.listIterator.previousIndex();
        }

        public void remove() {
            this.listIterator.remove();
        }

        public boolean hasNext() {
            return this.listIterator.hasNext();
        }

        public boolean hasPrevious() {
            return this.listIterator.hasPrevious();
        }

        public Object next() {
            return transformOut( this.listIterator.next() );
        }

        public Object previous() {
            return transformOut( this.listIterator.previous() );
        }

        public void add(Object pElement) {
            this.listIterator.add( transformIn( pElement ) );
        }

        public void set(Object pElement) {
            this.listIterator.set( transformIn( pElement ) );
        }
    }


}
