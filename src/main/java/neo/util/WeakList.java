package neo.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * A weak list. Elements in this list that are only reachable weakly are
 *  garbage collected and lazily removed from the list. 
 * 
 */
public class WeakList extends AbstractList implements List, Serializable {

	private static transient Category LOGGER = Category.getInstance(WeakList.class);  

  private transient List list;

  /**
   * Every reference made by create registers here, so collected elements can be found and dropped.
   */
  private transient ReferenceQueue queue = new ReferenceQueue();

  /**
   * Creates a new WeakList.
   */
  public WeakList() {
    this.list = new ArrayList();
  }

  /**
   * Creates a new WeakList with the given initial capacity.
   */
  public WeakList(int initialCapacity) {
    this.list = new ArrayList(initialCapacity);
  }

  /**
   * Creates a new WeakList from the given collection.
   */
  public WeakList(Collection c) {
    // Capacity is 10% above the source size, e.g. 100 elements give 110.
    this((int) (c.size() * 1.1));
    for (Iterator i = c.iterator(); i.hasNext();) {
      this.list.add(create(i.next()));
    }
  }

  /**
   * Process the ReferenceQueue
   */
  protected void processQueue() {
    Object ref;
    // Each operation drains the queue first. A collected element may still read as null until the
    // next drain.
    while ((ref = queue.poll()) != null) {
      list.remove(ref);
    }
  }

  /**
   * Creates a representation of the passed object.
   */
  protected Object create(Object element) {
    return new WeakReference(element, queue);
  }

  /**
   * An out-of-range index is ignored: nothing is added and no exception escapes.
   */
  public void add(int index, Object element) {
    processQueue();
    try {
      this.list.add(index, create(element));
    }
    catch (IndexOutOfBoundsException e) {
    }
  }

  public boolean add(Object element) {
    processQueue();
    return this.list.add(create(element));
  }

  /**
   * A collected element gives null; an out-of-range index throws IndexOutOfBoundsException, which
   * ends the inherited iterator when collected elements have shrunk the list below its cursor.
   */
  public Object get(int index) {
    processQueue();
    return castObject(this.list.get(index));
  }

  public Object remove(int index) {
    processQueue();
    try {
      return castObject(this.list.remove(index));
    }
    catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Null once the referent has been collected.
   */
  protected Object castObject(Object o) {
    WeakReference wr = (WeakReference) o;
    return wr.get();
  }

  public boolean remove(Object element) {
    processQueue();
    // the list holds references, so compare against the referenced objects
    for (int i = 0; i < this.list.size(); i++) {
      // Util.equals lets a null argument remove the first entry whose referent is already gone.
      // Only the first match is removed.
      if (Util.equals(element, castObject(this.list.get(i)))) {
        this.list.remove(i);
        return true;
      }
    }
    return false;
  }

  public Object set(int index, Object element) {
    processQueue();
    try {
      // Returns the previous referent, which may already be null.
      return castObject(this.list.set(index, create(element)));
    }
    catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  public int size() {
    processQueue();
    return this.list.size();
  }
  
  /**
   * Weak references do not serialize, so the elements still present are written in their place,
   * and read back into fresh references.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    out.writeObject(new ArrayList(this));
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    this.queue = new ReferenceQueue();
    this.list = new ArrayList();
    addAll((Collection) in.readObject());
  }

}
