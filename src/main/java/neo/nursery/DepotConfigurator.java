/*
 * Turns one Depot resource into a component's Properties: a missing resource yields empty
 * properties, and any failure to open, read or close it becomes a BusException.
 */
package neo.nursery;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the configuration of component "/a/b" from the resource "a/b" of type "properties" in
 * a Depot.
 */
public class DepotConfigurator
		implements Configurator
{
	public DepotConfigurator( Depot pDepot )
	{
		mDepot = pDepot;
	}

	public Properties getPropertiesFor( String pComponentName ) throws BusException
	{
		final Properties result = new Properties();
		try
		{
			final InputStream in = mDepot.getInputStreamFor( pComponentName, "properties" );
			// A null stream means there is no resource, so the still-empty result is returned as
			// is.
			if ( in != null )
			{
				try
				{
					result.load( in );
				}
				finally
				{
					in.close();
				}
			}
		}
		catch ( IOException e )
		{
			// initCause returns Throwable, hence the cast; the original IOException stays
			// reachable as the cause.
			throw ( BusException ) new BusException( "Cannot read the configuration of " + pComponentName + ": " + e ).initCause( e );
		}
		return result;
	}

	//- instance attributes ------------------------------------------------------------------------

	private final Depot mDepot;
}
