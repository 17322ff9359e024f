package neo.util;

/**
 *  This class represents a lock, and contains information about the entity performing the lock
 *  and the locked resource.
 */
public class Lock {
	Object owner;
	/**
	 * Set when this object is constructed.
	 */
	java.util.Date lockTime = new java.util.Date();
	Object resource;

	/**
	 * Constructs a lock object.
	 *
	 * @param owner The lock-holding object.
	 * @param resource The locked resource object.
	 */
	public Lock(final Object owner, final Object resource) {
		this.owner = owner;
		this.resource = resource;
	}

	/**
	 * Returns the "locker" node, ie the owner of the lock.
	 */
	public Object getOwner() {
		return this.owner;
	}

	/**
	 * Returns the time of lock object construction, ie the time of locking
	 * by default.
	 */
	public java.util.Date getLockTime() {
		// Returns the stored Date itself, so a caller that changes it changes the recorded time.
		return this.lockTime;
	}

	/**
	 * Returns the object this lock locks.
	 */
	public Object getResource() {
		return this.resource;
	}
}
