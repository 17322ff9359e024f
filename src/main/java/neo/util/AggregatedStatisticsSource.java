package neo.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import neo.nursery.GlobalBus;

/**
 * Retrive statistics from the GlobalBus and aggregate the results if necessary.
 */
public class AggregatedStatisticsSource
		implements StatisticsSource
{
	public AggregatedStatisticsSource()
	{
	}


	/**
	 * Add a statistical value from an arbitrary source to the aggregation
	 *
	 * @param pStatisticKey           the key under which this statistic should be named
	 * @param pComponentNameKey       the name of the component and its key as it appears in the GlobalBus. it must be
	 *                                formatted <component name>#<key>
	 */
	public void addStatistic( String pStatisticKey, String pComponentNameKey )
	{
		// "db#hits" yields component "db" and metric key "hits"; input that does not split into
		// exactly two parts is rejected.
		final String[] components = StringUtil.split( "#", pComponentNameKey );
		if ( components.length != 2 )
		{
			throw new IllegalArgumentException( "Component Name must be in the form <component-name>#<key>, not '" + pComponentNameKey + "'." );
		}
		// Adding an existing statistic key again replaces both its component and its metric key.
		mInternalStatisticsSources.put( pStatisticKey, components[ 0 ] );
		mInternalStatisticsKeys.put( pStatisticKey, components[ 1 ] );
	}

	private StatisticsSource getStatisticsSourceFor( String pStatisticKey )
	{
		// Anything that is not a StatisticsSource, including a missing bus entry, gives null.
		Object result = GlobalBus.lookupSafe( ( String ) mInternalStatisticsSources.get( pStatisticKey ) );
		if ( result instanceof StatisticsSource )
		{
			return ( StatisticsSource ) result;
		}
		else
		{
			return null;
		}
	}

	private String getMetricKeyFor( String pStatisticKey )
	{
		return ( String ) mInternalStatisticsKeys.get( pStatisticKey );
	}

	public Number getStatistic( String pStatisticKey )
	{
		// If no StatisticsSource is found for the key, the call on the null source throws
		// NullPointerException.
		return getStatisticsSourceFor( pStatisticKey ).getStatistic( getMetricKeyFor( pStatisticKey ) );
	}

	public Set getStatisticKeys()
	{
		// A read-only live view: later addStatistic calls show up in it.
		return Collections.unmodifiableSet( mInternalStatisticsSources.keySet() );
	}

	private final Map mInternalStatisticsSources = new HashMap();

	private final Map mInternalStatisticsKeys = new HashMap();
}
