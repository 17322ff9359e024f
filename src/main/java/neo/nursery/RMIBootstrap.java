/*
 * Publishes a Remote object in an RMI registry under a configured name. The bean properties set
 * the registry host and port, the bind name and the object, and they must be set before
 * doStartService runs. doStartService checks the object and the name, locates the registry and
 * rebinds the object there.
 */
package neo.nursery;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import neo.util.StringUtil;

import org.apache.log4j.Category;

public class RMIBootstrap
{

	//- bean fields --------------------------------------------------------------------------------

	public int registryPort;

	/**
	 * The loopback address is used unless setRegistryHost changes it.
	 */
	public String registryHost = "127.0.0.1";

	public String bindName;

	public Remote remoteObject;


	//- getters/setters ----------------------------------------------------------------------------

	public int getRegistryPort()
	{
		return registryPort;
	}

	public void setRegistryPort( int pRegistryPort )
	{
		registryPort = pRegistryPort;
	}

	public String getRegistryHost()
	{
		return registryHost;
	}

	public void setRegistryHost( String pRegistryHost )
	{
		registryHost = pRegistryHost;
	}

	public String getBindName()
	{
		return bindName;
	}

	public void setBindName( String pBindName )
	{
		bindName = pBindName;
	}

	/**
	 * The bean property "exportedObject" reads and writes the remoteObject field.
	 */
	public Remote getExportedObject()
	{
		return remoteObject;
	}

	public void setExportedObject( Remote pExportedObject )
	{
		remoteObject = pExportedObject;
	}


	public void doStartService() throws RemoteException
	{
		if ( remoteObject == null )
		{
			throw new NullPointerException( "remoteObject was null" );
		}
		if ( StringUtil.isEmpty( bindName ) )
		{
			throw new IllegalStateException( "bindName was null or empty" );
		}

		// A port of 0, which is also the int default when no port was set, becomes 8123, and the
		// field keeps that value after this call.
		if ( registryPort == 0 )
		{
			registryPort = 8123;
		}
		LOGGER.info( "Locating registry on port " + registryHost + ":" + registryPort );
		// getRegistry only builds a stub for the registry, so an unreachable registry shows up at
		// the rebind call and not here.
		final Registry registry = LocateRegistry.getRegistry( registryHost, registryPort );

		LOGGER.info( "Binding object to rmi " + bindName + ":" );
		// rebind replaces any object already bound under bindName rather than failing on a
		// duplicate name.
		registry.rebind( bindName, remoteObject );
	}


	//- class fields -------------------------------------------------------------------------------

	protected static final Category LOGGER = Category.getInstance( RMIBootstrap.class );
}
