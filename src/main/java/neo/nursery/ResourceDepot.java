package neo.nursery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * A knowledgeable IO browser, in embryo
 * <p/>
 * <p>A typical prefix will start not with a leading '/' but end with a '/'</p>
 * <p/>
 * <p>You can search an entire jar file for a resource. This may produce some nasty results for ambigious file names.</p>
 */
public class ResourceDepot
		implements Depot
{
	/**
	 * Set up with no specific classloader and no prefix
	 */
	public ResourceDepot()
	{
		this( null );
	}

	/**
	 * Set up with no specific classloader and given prefix
	 */
	public ResourceDepot( String pPrefix )
	{
		this( null, pPrefix );
	}

	/**
	 * Set up with the given classloader and prefix
	 *
	 * @param pLoader       if null then use this object's classloader
	 * @param pPrefix       a prefix for all file names accessed <strong>with the '/' separator</strong>. The prefix will be
	 *                      guaranteed to end with '/'
	 */
	public ResourceDepot( ClassLoader pLoader, String pPrefix )
	{
		if ( pPrefix == null )
		{
			mPrefix = "";
		}
		else
		{
			mPrefix = pPrefix;
		}
		// Class loader resource names are not absolute, so one leading '/' is dropped: "/conf"
		// becomes "conf/".
		if ( mPrefix.startsWith( "/" ) )
		{
			mPrefix = mPrefix.substring( 1 );
		}
		// An empty prefix stays empty, so names are never turned into "/name".
		if ( mPrefix.length() != 0 && !mPrefix.endsWith( "/" ) )
		{
			mPrefix += "/";
		}
		if ( pLoader == null )
		{
			mClassLoader = getClass().getClassLoader();
		}
		else
		{
			mClassLoader = pLoader;
		}
	}

	/**
	 * Looks up "<prefix><name>.<type>" in every matching classpath location and merges all hits as
	 * Properties. Returns null when nothing matches.
	 */
	public InputStream getInputStreamFor( String pName, String pType ) throws IOException
	{
		if ( pName.startsWith( "/" ) )
		{
			pName = pName.substring( 1 );
		}
		pName = mPrefix + pName;
		LOGGER.info( "Attempting to load resource " + pName + " of type " + pType + " from class loader." );

		InputStream result = null;
		final Enumeration resources = mClassLoader.getResources( pName + "." + pType );
		if ( resources.hasMoreElements() )
		{
			Properties resultProps = new Properties();
			while ( resources.hasMoreElements() )
			{
				Properties inferiorProps = new Properties();
				final URL u = ( URL ) resources.nextElement();
				LOGGER.info( "Found resource from " + u + ". Fetching." );
				// Each newly loaded file is overlaid with the merged result so far, so the first
				// resource found wins on duplicate keys. If the first has a=1 and the second a=2,
				// the result has a=1.
				final InputStream in = u.openStream();
				try
				{
					inferiorProps.load( in );
				}
				finally
				{
					in.close();
				}
				inferiorProps.putAll( resultProps );
				resultProps = inferiorProps;
			}
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The merged set is re-serialized for the caller, so comments and key order from the
			// source files are lost.
			resultProps.store( baos, null );
			result = new ByteArrayInputStream( baos.toByteArray() );
		}
		return result;
	}

	public static void main( String[] args ) throws Exception
	{
		ResourceDepot dp = new ResourceDepot();
		System.out.println( dp.getInputStreamFor( args[ 0 ], args[ 1 ] ) );
	}

	//- instance attributes ------------------------------------------------------------------------

	private String mPrefix;

	private ClassLoader mClassLoader;


	private Category LOGGER = Category.getInstance( ResourceDepot.class );
}
