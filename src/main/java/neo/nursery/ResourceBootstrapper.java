package neo.nursery;

/**
 * A Bootstrapper for /Nursery whose bean properties list the classpath prefixes of its
 * configuration layers; each layer reads its properties files through a ResourceDepot with
 * that prefix. For example, in Nursery.properties:
 * <pre>
 * $class=neo.nursery.ResourceBootstrapper
 * inferiorPrefixes=defaults
 * dominantPrefixes=site,local
 * </pre>
 */
public class ResourceBootstrapper
		implements Bootstrapper
{
	public String[] getInferiorPrefixes()
	{
		return mInferiorPrefixes;
	}

	public void setInferiorPrefixes( String[] pPrefixes )
	{
		mInferiorPrefixes = pPrefixes;
	}

	public String[] getDominantPrefixes()
	{
		return mDominantPrefixes;
	}

	public void setDominantPrefixes( String[] pPrefixes )
	{
		mDominantPrefixes = pPrefixes;
	}

	public Configurator[] getInferiorConfigurators()
	{
		return makeConfigurators( mInferiorPrefixes );
	}

	public Configurator[] getDominantConfigurators()
	{
		return makeConfigurators( mDominantPrefixes );
	}

	private static Configurator[] makeConfigurators( String[] pPrefixes )
	{
		if ( pPrefixes == null )
		{
			return null;
		}
		final Configurator[] result = new Configurator[ pPrefixes.length ];
		for ( int i = 0; i < pPrefixes.length; i++ )
		{
			result[ i ] = new DepotConfigurator( new ResourceDepot( pPrefixes[ i ].trim() ) );
		}
		return result;
	}

	//- instance attributes ------------------------------------------------------------------------

	private String[] mInferiorPrefixes;

	private String[] mDominantPrefixes;
}
