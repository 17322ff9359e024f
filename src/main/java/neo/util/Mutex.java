package neo.util;

import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * When a thread enters a "locked" monitor with the method aquire()
 * it should always release the "lock" with the release() method.
 *
 * Example:
 *  <code>
 *    Mutex mutex = new Mutex();
 *    Object resource = new Object();
 *    try
 *    {
 *      mutex.aquire(resource);
 *      // Do some lovely stuff
 *    }
 *    finally
 *    {
 *      mutex.release(resource);
 *    }
 * </code>
 *
 *
 */
public class Mutex {

    /**
     * Keeps track of locked resources. Resources are inserted into
     * the map under synchronized(this)
     */
    private HashMap mLock = new HashMap();

    /** logging */
    protected static final Category CAT =
            Category.getInstance(Mutex.class);

    /**
     * Maximum allowed blocking time in nonblocking mode. If a thread takes longer than this time, the
     * thread which wants to enter the critical section will take it over.
     */
    public static final long MAX_BLOCKING_TIME = 60 * 1000L;

    /**
     * Releases a lock aquired by aquire. If no such lock has been
     * aquired nothing happens.
     * Any waiting threads are notified that a resource has been
     * released, after the resource is released.
     *
     * Example
     *      mutex.aquire(myResource);
     *      mutex.aquire(myResource);
     *      mutex.release(myResource);
     *      doSomething();
     *      mutex.release(myResource);
     *
     * Here in the middle of "doSomething()" myResource is still
     * locked by this Thread. This is fine, but it might cause
     * unwanted deadlocks.
     *
     * Example2
     *      mutex.aquire(myResource);
     *      mutex.aquire(myResource);
     *
     *      doSomething();
     *
     *      mutex.release(myResource);
     *      mutex.release(myResource);
     *
     * Here in the middle of "doSomething()" myResource is locked
     * by this Thread. This is not a problem with respect to
     * deadlocks, but it may be a problem since we let the
     * object resource be processed while it is "in an unwanted
     * state for other processes". It should be fine.
     *
     * Example2
     *      mutex.aquire(myResource);
     *
     *      doSomething();
     *
     *      mutex.release(myResource);
     *
     * Here in the middle of "doSomething()" myResource is locked
     * by this Thread.
     *
     * @param resource The resource to be released, if locked
     */
    @SuppressWarnings("unchecked")
	public synchronized void release(Object resource) {
        // find wait object
        WaitObject lWo = new WaitObject(resource);
        // search in hashmap
        if(mLock.containsKey(lWo)) {
            // Any thread can release, not only the holder. There is no hold count: one release
            // frees the resource however many times it was acquired.
            synchronized (this) {
                // release lock on resource
                mLock.remove(lWo);

                // notifyAll wakes every waiter on this monitor. Each one re-checks the map in its
                // own loop.
                if(CAT.isDebugEnabled()) {
                    CAT.debug("Thread: " + Thread.currentThread().getName() +
                              " release lock on resource " + resource + ".");
                }
                // wake up all threads waiting on this lock
                notifyAll();
            }
        }
     }

    /**
     * Use this method when you want to aquire a resource in a
     * blocking mode.
     * @param resourceKey - The resource which should be aquired.
     * This object is used as a key in a HashMap.
     * @throws InterruptedException in case the sleeping thread is
     * interrupted.
     */
    public void aquire(Object resourceKey) throws InterruptedException {
        // A timeout of 0 makes wait(0) wait until notified, with no time limit.
        aquire(resourceKey, 0L, true);
    }


    /**
     * Use this method when you want to enter a resource in a
     * blocking mode.
     * @param resourceKey - The resource which should be aquired.
     * This object is used as a key in a HashMap.
     * @param timeout The maximum amount of time you want to wait on the resource.<br>
     * If set to zero, this method behaves like aquire(Object resourceKey).
     * @throws InterruptedException in case the sleeping thread is
     * interrupted.
     */
    public void aquire(Object resourceKey, int timeout) throws InterruptedException {
        // The int timeout is widened to long in milliseconds.
        aquire(resourceKey, timeout, true);
    }

    /**
     * This method if you want to define if you want to block or not.
     * @param resourceKey - The resource which should be aquired.
     * This object is used as a key in a HashMap.
     * @param blocking - If set to <CODE>true</CODE> this method
     * will not return until the calling thread has entered the critical section.
     * If set to <CODE>false</CODE> the method will return
     * immediately, stating if the thread is allowed to enter or not.
     * @return true - if the calling thread has grabbed
     * the lock, and false - if the calling thread has NOT been
     * able to grab the lock.
     * @throws InterruptedException in case the sleeping thread is
     * interrupted.
     */
    public boolean aquire(Object resourceKey, boolean blocking) throws InterruptedException {
        // Non-blocking with timeout 0 returns false at once while the resource is held. The
        // exception is a holder older than MAX_BLOCKING_TIME, whose lock is taken over.
        return aquire(resourceKey, 0L, blocking);
    }

    /**
     * A class to use as a key in a HashMap. This class encapsulates the Object
     * using "equals", so the original Object will not be corrupted
     * by the HashMap
     */
    public class WaitObject {
        // The key - encapsulates the real object
        // to avoid corruption
        private Object mKey      = null;
        // Field used by the blocked thread to stutus
        // why it was released
        private boolean mShouldLock  = true;

        /**
         * Equality and hash come from the wrapped key, so the key needs stable equals and
         * hashCode. A null key throws NullPointerException as soon as the map hashes it.
         */
        public WaitObject(Object key) {
            mKey = key;
        }

        /**
         * mShouldLock is not part of equality, so a fresh WaitObject finds an existing entry for
         * the same key.
         */
        @Override
		public boolean equals(Object obj) {
            return obj instanceof WaitObject && mKey.equals(((WaitObject) obj).getKey());
        }

        public boolean shouldLock() {
            return mShouldLock;
        }

        public Object getKey() {
            return mKey;
        }

        /**
         * Declares InterruptedException, so every caller must catch or declare it.
         */
        public void setShouldLock(boolean shouldLock) throws InterruptedException {
            mShouldLock=shouldLock;
        }

        @Override
        public int hashCode()
        {
            return mKey.hashCode();
        }
    }

    /**
     * Use this method when you want to enter a resource in a blocking mode.<br>
     * The several possible types of calls to this method are:<br>
     * <DL>
     * <DT><I>A non reentrant locking call:</I></DT>
     * <DD>mutex.aquire(myResource,  0, true)</DD>
     * <DT><I>A reentrant locking call:</I></DT>
     * <DD>mutex.aquire(myResource, 0, true)</DD>
     * <DD>. . .</DD>
     * <DD>mutex.aquire(myResource, 10000, true)</DD>
     * <DT><I>A non blocking, non locking call:</I></DT>
     * <DD>mutex.aquire(-, -, false)</DD>
     * <DT><I>A blocking, non locking call:</I></DT>
     * <DD>. . .</DD>
     * <DD>mutex.aquire(myResource, 10000, true)</DD>
     * <DD>. . .</DD>
     * </DL>
     *
     *
     * @param resourceKey - The resource which should be aquired.
     * This object is used as a key in a HashMap.
     * @param timeout The maximum amount of time you want to wait on the resource.<br>
     * This parameter might be <CODE>0</CODE>. In that case the param blocking
     * is evaluated. If <CODE>blocking</CODE> is set to false, the method
     * will return immediately with the return value <CODE>false</CODE>. If the param
     * <CODE>blocking</CODE> has the value <CODE>true</CODE> the calling thread will
     * be <B>forever</B> in the wait state. (In non reentrant locking mode. It is
     * not possible to define a call that result in a forever locking call for a
     * calling thread that has already entered the critical section.)
     * the resource.
     * @param blocking - If set to <CODE>true</CODE> this method
     * will not return until the calling thread has entered the critical section.
     * If set to <CODE>false</CODE> the method will return
     * immediately, stating if the thread is allowed to enter or not.
     * <CODE>boolean</CODE> This boolean variable states if the calling
     * thread should enter the lock label or not.
     * @throws InterruptedException in case the sleeping thread is interrupted.
     */
    @SuppressWarnings("unchecked")
	public boolean aquire(Object resourceKey, long timeout, boolean blocking) throws InterruptedException {

        // Checks and clears the interrupt flag before taking the monitor. An already interrupted
        // thread leaves the map untouched.
        if(Thread.interrupted()) {
            throw new InterruptedException();
        }

        // All checks and inserts on mLock happen under this monitor, the same one wait and
        // notifyAll use.
        synchronized (this) {
            // gets the resource after we're sure that we don't go into wait
            WaitObject lWo = new WaitObject(resourceKey);

            try {
                // Check if currently locked - resource is not blocking
                // If it is, keep waiting or return false
                while (mLock.containsKey(lWo)){
                    // The map value is the holder's acquisition time in ms. Example: a lock taken
                    // 60,001 ms ago exceeds MAX_BLOCKING_TIME (60,000) and is taken over.
                    if (!blocking) {
                        //
			// We are not blocking and resource is locked, check if we
			// should ignore the lock
			//
                        if (MAX_BLOCKING_TIME < System.currentTimeMillis()-
                                ((Long)mLock.get(lWo)).longValue()) {
                            // Yes, someone has had the lock for a long time. Take it!
                            if (CAT.isInfoEnabled()) {
                                CAT.info("Thread: " + Thread.currentThread().getName()+
                                         " will take lock. Resource " + resourceKey +
                                         " has been locked for " +
                                         (System.currentTimeMillis()-
                                         ((Long)mLock.get(lWo)).longValue()) +
                                         " ms.");
                            }

                            // Monitors are reentrant, so release runs inside this block. It
                            // removes the entry, and the loop then exits with shouldLock still
                            // true.
                            release(resourceKey);
                        }
                        else {
                            // Thread is not allowed to wait, because there is
                            // a possibility that someone will be starved.
                            if (CAT.isDebugEnabled()) {
                                CAT.debug("Thread: " + Thread.currentThread().getName()+
                                          " not blocking waiting for resource " + resourceKey +
                                          ".");
                            }
                            // Returns without waiting and without recording an entry.
                            return false;
                        }
                    }
                    else {
                        if (CAT.isDebugEnabled()) {
                            CAT.debug("Thread: " +Thread.currentThread().getName()+
                                      " sleeping waiting for resource " + resourceKey +".");
                        }

                        // wait gives up the monitor while sleeping and may return early on
                        // notifyAll.
                        wait(timeout);

                        //
			// Check if we were wakened because of timeout
			//
                        if ((timeout>0) &&  // Should always be true in this case
                            (mLock.containsKey(lWo)) && // Object should still be locked
			    (timeout < System.currentTimeMillis()-
			     ((Long)mLock.get(lWo)).longValue())) {
                            //
			    // This is not a bullet proof solution to timeouts, since when two
			    // threads wait for the same object. It is non deterministic which one
			    // of them will aquire the lock first. Also threads that are constantly waiting
			    // for the lock risk starvation.
			    //
			    // Thread was locked for too long. Get the lock!
			    //

                            if (CAT.isInfoEnabled()) {
                                // The age is measured from when the holder acquired, not from when
                                // this thread began waiting. Example: with timeout 5000 and a lock
                                // 6000 ms old, the lock is taken after the first wake.
                                CAT.info("Thread: " + Thread.currentThread().getName()+
                                         " timed out waiting for resource " + resourceKey +
                                         ". Will take the lock.");
                            }

                            // Leaves the loop with the holder's entry still present. The put below
                            // overwrites its timestamp, and whichever thread releases first
                            // removes the shared entry.
                            lWo.setShouldLock(true);
                            break;
                        }
                    }
                }

                // The time stored here is what both takeover checks subtract from the current
                // time.
                if(lWo.shouldLock()) {
                    if (CAT.isDebugEnabled()) {
                        CAT.debug("Thread: " + Thread.currentThread().
                                  getName() + " got lock on resource " + resourceKey + ".");
                    }

                    // aquire costless lock of the resource
                    mLock.put(lWo, new Long(System.currentTimeMillis()));
                }

            }
            catch(InterruptedException e) {
                // No entry was added, so nothing needs undoing before rethrowing.
                if (CAT.isDebugEnabled()) {
                    CAT.debug("Thread: " + Thread.currentThread().getName()+
                              " got interrupted.");
                }

                // InterruptedException is thrown by wait(), but if we are interrupted,
                // but still on the waiting list, we may have missed a notify, so lets
		// notify all other waiters
                notifyAll();
                // The interrupt flag was cleared by wait, so it is not set when the exception
                // reaches the caller.
                throw e;
            }

        }
        return true;
    }

}
