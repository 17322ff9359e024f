package neo.util;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class SimpleQueue {

    private LinkedList queue;
    private Object queueObject;
    private boolean blocking = true;
    private boolean grow = false;
    private int waiting = 0;

    public SimpleQueue() {
        this.queue = new LinkedList();
    }

    /**
     * Fills the queue with clones of the given argument. The queue returns a clone
     * of the given object if it is empty and grow is on.
     *
     * @param size The initial number of clones to be added to the queue
     * @param o    Prototype object to be cloned
     */
    public SimpleQueue(final int size, final Object o) {
        queue = new LinkedList();
        for (int i = 0; i < size; i++) {
            enqueue(((Cloneable) o).clone());
        }
        queueObject = o;
    }

    public void setBlocking(final boolean block) {
        blocking = block;
        grow = !block;
    }

    public boolean getBlocking() {
        return blocking;
    }

    public void setGrow(final boolean grow) {
        this.grow = grow;
        this.blocking = !grow;
    }

    public boolean getGrow() {
        return grow;
    }

    public int getWaitingThreads() {
        return waiting;
    }

    public synchronized void enqueue(final Object o) {
        queue.add(o);
        notify();
    }

    public synchronized Object dequeue() throws InterruptedException {
        Object element = null;
        try {
            if (queue.size() <= 0) {
                if (blocking) {
                    waiting++;
                    try {
                        while (queue.size() <= 0) {
                            wait();
                        }
                    } catch (final InterruptedException e) {
                        waiting--;
                        throw e;
                    }
                    waiting--;
                } else if (grow && queueObject != null) {
                    return ((Cloneable) queueObject).clone();
                }
            }
            element = queue.removeFirst();
        } catch (final NoSuchElementException e) {
        }
        return element;
    }

    public int getSize() {
        return queue.size();
    }
}
