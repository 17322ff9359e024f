/*
 * Configures the JVM-wide RMI socket factory and optionally creates an RMI registry when
 * doStartService runs, so the setters must be called first. A configured instance takes precedence
 * over a class name, which is instantiated by reflection through its no-argument constructor. A
 * failure while setting the factory is only logged, so registry creation still happens afterwards,
 * while an exception from creating the registry propagates to the caller.
 */
package neo.util;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;

import org.apache.log4j.Category;

public class RMIInitialization { 
	private String socketFactory;
	private RMISocketFactory socketFactoryInstance;
	/**
	 * Defaults to the standard RMI registry port, 1099.
	 */
	private int registryPort = Registry.REGISTRY_PORT;
	private boolean startRegistry;
	
	public void setSocketFactory(String pSocketFactory) {
		socketFactory = pSocketFactory;
	}
	public void setSocketFactoryInstance(RMISocketFactory pSocketFactory) {
		socketFactoryInstance = pSocketFactory;
	}	
	public boolean getStartRegistry() {
		return startRegistry;
	}
	public void setStartRegistry(boolean pStartRegistry) {
		startRegistry = pStartRegistry;
	}
	public int getRegistryPort() {
		return registryPort;
	}
	public void setRegistryPort(int pRegistryPort) {
		registryPort = pRegistryPort;
	}
	public void doStartService() throws Exception {
		try
		{
			if (socketFactoryInstance != null)
			{
				LOGGER.info("Setting RMI Socket Factory to configured instance ("+
						socketFactoryInstance.getClass()+").");
				// The JVM accepts a socket factory only once, so a second call throws and ends up
				// in the catch below.
				RMISocketFactory.setSocketFactory(socketFactoryInstance);			
			} else if (!StringUtil.isEmpty(socketFactory)) {
				LOGGER.info("Setting RMI Socket Factory to a new instance (of class "
						+socketFactory+").");
				RMISocketFactory.setSocketFactory(
						(RMISocketFactory)Class.forName(socketFactory).newInstance());
			}
		} catch (Exception e) {
			LOGGER.warn("Error setting socket factory: " + e);
			LOGGER.debug("Exception details: ", e);
		}
		if (startRegistry) {
			LOGGER.info("Starting registry on port "+registryPort);
			// Exports a registry inside this JVM; a failure such as the port already being in use
			// is not caught here.
			LocateRegistry.createRegistry(registryPort);
		}		
	}
	
	protected static final Category LOGGER = Category.getInstance(RMIInitialization.class);   
}
