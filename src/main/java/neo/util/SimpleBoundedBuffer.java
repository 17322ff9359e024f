/*
 * A fixed-capacity ring buffer for producer and consumer threads: put waits while full, get waits
 * while empty, and each wakes all waiters after a change.
 */
package neo.util;

public class SimpleBoundedBuffer {

    protected Object[] buf;
    protected int in = 0;
    protected int out = 0;
    /**
     * Number of stored items; it tells full from empty, since in equals out in both cases.
     */
    protected int count = 0;
    protected int capacity;

    public SimpleBoundedBuffer(final int capacity) {
        this.capacity = capacity;
        this.buf = new Object[capacity];
    }

    public synchronized int size() {
        return count;
    }

    public int getCapacity() {
        return capacity;
    }

    public synchronized void put(final Object o) throws InterruptedException {
        while (count == capacity) {
            wait();
        }
        buf[in] = o;
        count++;
        in = (in + 1) % capacity;
        notifyAll();
    }

    public synchronized Object get() throws InterruptedException {
        while (count == 0) {
            wait();
        }
        final Object o = buf[out];
        buf[out] = null;
        count--;
        out = (out + 1) % capacity;
        notifyAll();
        return o;
    }
}
