package neo.nursery;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Merges the configuration of several layers, key by key. The inferior layers lie under the
 * base, the dominant layers over it; of two layers of a kind, the one added later lies over
 * the other.
 */
public class MultipleConfigurator
		implements Configurator
{
	public MultipleConfigurator()
	{
		this( null );
	}

	/**
	 * @param pBase the base layer, or null for none
	 */
	public MultipleConfigurator( Configurator pBase )
	{
		mBase = pBase;
	}

	public void addInferiorConfigurator( Configurator pConfigurator )
	{
		mInferiors.add( pConfigurator );
	}

	public void addDominantConfigurator( Configurator pConfigurator )
	{
		mDominants.add( pConfigurator );
	}

	public Properties getPropertiesFor( String pComponentName ) throws BusException
	{
		final List layers = new ArrayList( mInferiors );
		if ( mBase != null )
		{
			layers.add( mBase );
		}
		layers.addAll( mDominants );
		final Properties result = new Properties();
		for ( int i = 0; i < layers.size(); i++ )
		{
			result.putAll( ( ( Configurator ) layers.get( i ) ).getPropertiesFor( pComponentName ) );
		}
		return result;
	}

	//- instance attributes ------------------------------------------------------------------------

	private final Configurator mBase;

	private final List mInferiors = new ArrayList();

	private final List mDominants = new ArrayList();
}
