package neo.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Abstract pool implementation for resource pooling
 */
public abstract class ResourcePool
{
    /**
     * Read once when the class loads; later changes to the system property have no effect.
     */
    protected static final int DEFAULTSIZE =
        StringUtil.parseInt(System.getProperty("neo.util.resourcepool.defaultsize"),25);
    protected SimpleQueue mQueue = new SimpleQueue();
    int mMaxSize = DEFAULTSIZE;
    // pool size counts all created resources, whether or not they are queued
    int mSize = 0;

    public static Category LOGGER = Category.getInstance(
       ResourcePool.class.getName());
    /**
     * Bookkeeping for active threads. This is used to recognize when a single thread is
     * doing more than one context-lookup and ensuring that this action does not cause
     * the same thread to hang around blocked waiting for a context that was released
     * by itself.
     * @associates Thread
     */
    protected Map threads = Collections.synchronizedMap(new HashMap());
    
    // should return true if the queue is empty and more resources may be created
    private synchronized boolean queueIsEmptyAndHasRoomForMore()
    {
        return (mQueue.getSize()==0 && mSize<mMaxSize);
    }

    // should return true if ctx had been handed out to the current thread before
    private synchronized boolean queueIsEmptyAndHasPriority()
    {
        Thread current = Thread.currentThread();
        return (mQueue.getSize()==0 && threads.containsKey(current));
    }

    private synchronized void incrementSize()
    {
        mSize++;
    }
    /**
     * Returns a new resource from the pool, either by creating
     * a new resource using <code>createResource()</code> or
     * by obtaining a resource from the pool.
     *
     * @return the resource object or null if a new resource could not be created
     */
    public Object getResource()
    {
        // Tries up to 50 times; each resource failing checkResource counts once, and after the
        // limit null is returned.
        Thread current = Thread.currentThread();
        Object ctx = null;
        int failureCount = 0;
        boolean checkedOut = false;
        while (ctx==null && failureCount<50)
        {
        // The queue is empty and the pool may grow: create a resource and count it in mSize.
        if (queueIsEmptyAndHasRoomForMore()) {
            try
            {
                if (LOGGER.isDebugEnabled()) LOGGER.debug("Creating new initial context. Current size = "+mQueue.getSize());
                    ctx = createResource();
                    // A null from createResource ends the call at once with null, without
                    // retrying.
                    if (ctx==null) return null;
                    incrementSize();
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Initial context created.");
                        statistics();
                    }
            }
            catch (Exception ne)
            {
                    // The exception is printed and ctx stays null, so the loop tries again.
                    ne.printStackTrace();
            }
        }
        else if (queueIsEmptyAndHasPriority())
            {
                try
                {
                    if (LOGGER.isDebugEnabled()) LOGGER.debug("Creating new initial context for active thread. Current size = "+mQueue.getSize());
                    ctx = createResource();
                    if (ctx==null) return null;
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Initial context created.");
                        statistics();
                    }
                }
                catch (Exception ne)
                {
                    ne.printStackTrace();
                }
            } else {
                try
                {
                    if (LOGGER.isDebugEnabled()) LOGGER.debug("Waiting for context to become available in the pool ");
                    // Blocks until another thread returns a resource.
                    ctx = mQueue.dequeue();
                    checkedOut = true;
                    if (LOGGER.isDebugEnabled()) {
                        statistics();
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            if (checkResource(ctx)==false)
            {
                failureCount++;
                // Only a resource taken from the queue reduces the count; mSize is kept from going
                // below zero.
                synchronized (this) {
                    if (checkedOut && mSize!=0) mSize--;
                }
                try
                {
                    destroyResource(ctx);
            } catch (Exception e) {
                if (LOGGER.isEnabledFor(Priority.ERROR)) 
                {
                    LOGGER.error("Could not close broken resource.");
                    LOGGER.error("Details: ",e);
                }
            }
                ctx = null;
            }
        }
        // Records only the first resource handed to a thread; later ones do not replace it.
        if (threads.containsKey(current)==false) threads.put(current,ctx);
        return ctx;
    }
    
    /**
     * Puts the resource back in the pool. If the current thread is the owner
     * of the resource (i.e. the current (request) thread has called
     * <code>getResource()</code>) then the active thread entry is removed.
     * The resource is then put on the queue using <code>enqueue()</code>,
     * or destroyed if the queue is already full.
     */
    public void putResource(Object resource)
    {
        if (resource==null) return;
        Thread current = Thread.currentThread();
        // The thread entry is cleared only when the resource it first got is returned.
        if (resource.equals(threads.get(current)))
        {
            if (LOGGER.isDebugEnabled()) LOGGER.debug("Removing active thread.");
            threads.remove(current);
        }
        if (LOGGER.isDebugEnabled()) LOGGER.debug("Releasing context back to pool");
        synchronized(mQueue) {
            
            // A full queue destroys the resource rather than keeping it.
            if (mQueue.getSize()<mMaxSize) mQueue.enqueue(resource);
            else destroyResource(resource);
        }

        if (LOGGER.isDebugEnabled())
        {
            statistics();
        }
    }
    
    /**
     * Returns a new resource suitable for pooling.
     *
     * @return the newly created resource
     */
    public abstract Object createResource();
    /**
     * Destroys a resource properly.
     *
     * @param resource the resource to destroy
     */
    public abstract void destroyResource(Object resource);
    /**
     * Checks if the given resource is still valid and usable. <code>true</code> must be returned
     * if a check is not possible.
     *
     * @param resource the resource to check
     * @return true if the resource is usable
     */
    public abstract boolean checkResource(Object resource);
    /**
     * Logs current pool statistics.
     */
    public void statistics()
    {
        LOGGER.debug("Pool statistics: size="+mSize+"; max size="+mMaxSize+"; queuesize="+mQueue.getSize()+"; waiting threads="+mQueue.getWaitingThreads()+";");
    }
}
