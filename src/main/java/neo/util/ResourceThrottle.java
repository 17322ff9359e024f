package neo.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * This class implements a very simple mechanism for "opening throttle valves" and
 * and "closing throttle values" in order to reserve capacity per resource type,
 * and to "fail fast" when no resource can be obtained for a resource-consuming
 * operation.
 */
public final class ResourceThrottle
{
	/**
	 * Default is 10 concurrent checkouts.
	 */
	private int mMaximumConcurrent = 10;
	private final Map mItems = new HashMap();
	private boolean mServiceRunning;
	private boolean mServiceEnabled = true;
	private String mOverloadMessage = "Resources Exhausted";

	/**
	 * Description stored for checkouts made without one.
	 */
	String NO_DESCRIPTION = "(unknown)";
	
	/**
	 * Sets the maximum amount of items that can be checked out at one time
	 * without beeing checked back in at the same time.
	 *
	 * @param pMaxiumConcurrent the maximum at one time
	 */
	public void setMaximumConcurrent(int pMaxiumConcurrent) {
		mMaximumConcurrent=pMaxiumConcurrent;
	}
	
	/**
	 * Returns the maximum amount of items that can be checked out at the same time
	 *
	 * @return the maximum amount that can be checked out at the same time
	 */
	public int getMaximumConcurrent() {
		return mMaximumConcurrent;
	}

    /**
     * Returns the number of resources which can be checked out until reaching the maximum
     * concurrent resource mark. The return value will never be below 0.
     */
    public int getAvailableCapacity()
    {
       // Clamped because the maximum can be lowered below the number already checked out.
       int resources = getMaximumConcurrent() - mItems.size();
       return ((resources<0)?0:resources);
    }


	/**
	 * Sets the overload message to be used when no resource can be
	 * checked out.
	 *
	 * @param pOverloadMessage the message that will be set
	 */
	public void setOverloadMessage(String pOverloadMessage) {
		mOverloadMessage=pOverloadMessage;
	}
	/**
	 * Returns the overload message to be used when no resource can be
	 * checked out.
	 *
	 * @return the overload message that will be set
	 */
	public String getOverloadMessage() {
		return mOverloadMessage;
	}
	
	/**
	 * Returns the descriptions of all currently active (that is checked out without
	 * a checkin) resources.
	 *
	 * @return descriptions of currently active resources
	 */
	public synchronized Collection getActiveResources() {
        // Returns a copy; descriptions shared by several handles appear only once.
        Collection set = new HashSet();
        set.addAll(mItems.values());
        return set;
	}
	/**
	 * Tries to check a resource out and either returns a valid resource token or
	 * null if the resource cannot be checked out at the current time.
	 *
	 * @return a valid resource token or null (if the maximum concurrency was exceeded).
	 * @see #checkout(String)
	 */
	public synchronized Object checkout()
	{
	    return checkout(null);
	}

    /**
     * Tries to check a resource out and either returns a valid resource token or
     * null if the resource cannot be checked out at the current time. If the
     * service is disabled or not running, an untracked token is returned.
     *
     * @return a valid resource token or null (if the maximum concurrency was exceeded).
     * @see #checkout()
     */
    public synchronized Object checkout(String pWhat)
    {
        // When disabled or not running, every call gets a fresh untracked handle and capacity is
        // not checked.
        if (isServiceEnabled() && isServiceRunning())
        {
            if (getAvailableCapacity()>0)
            {
                // Handles are plain objects, so only the exact object returned here releases its
                // slot.
                Object handle = new Object();
                mItems.put(handle,(pWhat==null)?NO_DESCRIPTION:pWhat);
                return handle;
            }
            return null;
        }
        return new Object();
    }
	
	/**
	 * Checks in the given resource. If possible, the method should be called in a "finally" block.
	 *
	 * @param pHandle the resource handle as given by checkout()
	 * @see #checkout(String)
	 * @see #checkout()
	 */
    public synchronized void checkin(Object pHandle)
    {
        // Check-ins while disabled or stopped are ignored; their slots stay taken until
        // doStartService clears them.
        if (isServiceEnabled() && isServiceRunning() &&
            pHandle!=null)
        {
            mItems.remove(pHandle);
        }
    }
	/**
	 * Returns true if the service has been started and not stopped.
	 */
	public boolean isServiceRunning() {
		return mServiceRunning;
	}
	/**
	 * Returns true if the component in general is enabled.
	 */
	public boolean isServiceEnabled() {
		return mServiceEnabled;
	}
	/**
	 * Sets the isEnabled property
	 */
	public void setServiceEnabled(boolean pServiceEnabled) {
		mServiceEnabled = pServiceEnabled;
	}
	public void doStartService() {
		// Drops every outstanding checkout, so handles issued before the restart no longer hold
		// capacity.
		mItems.clear();
		mServiceRunning = true;
	}
	public void doStopService() {
		mServiceRunning = false;
	}
}
