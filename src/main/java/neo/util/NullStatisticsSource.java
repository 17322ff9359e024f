package neo.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>The <code>NullStatisticsSource</code> class is a "no-op"
 * implentation of the {@link StatisticsSource} interface. it is used
 * as a default initializer for classes that implement the 
 * interface.</p>
 * 
 * <p>A shared instance of the <code>NullStatisticsSource</code> is
 * available through the {@link #getInstance()} method.</p>
 * 
 *
 */
public final class NullStatisticsSource implements StatisticsSource, Serializable
{
	/**
	 * Returns the shared instance of the
	 * <code>NullStatisticsSource</code> class.
	 * 
	 * @return the singleton instance of the <code>NullStatisticsSource</code>
	 * class.
	 */
	public static StatisticsSource getInstance()
	{
		// Every call returns the same shared instance.
		return instance;
	}
	
	
	/**
	 * The singleton instance of the <code>NullStatisticsSource</code> class.
	 */
	public static final StatisticsSource instance = new NullStatisticsSource();
	
	/**
	 * A constant empty <code>Set</code> to be returned as the response
	 * to a call to {@link #getStatisticKeys}.
	 */
	private static Set keys = Collections.unmodifiableSet( new HashSet());
	
	/**
	 * The response to any request to the method {@link #getStatistic}
	 */
	private static Long metric = new Long(0);
	
	

	/**
	 * Method to retrieve a specific statistic for a StatisticsSource
	 * instance.
	 * @param pStatisticKey The key of the statistic.
	 * @return the value of said statistic, always zero.
	 */
	public Number getStatistic(String pStatisticKey) 
	{
		// The same zero Long is returned for every key, including unknown or null keys.
		return metric;
	}
	

	/**
	 * Method to retrieve the keys of the available statistics.
	 * @return an empty, unmodifiable set.
	 */
	public Set getStatisticKeys()
	{
		// The set is empty and unmodifiable; adding to it throws UnsupportedOperationException.
		return keys;
	}
}
