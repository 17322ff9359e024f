package neo.nursery;

import java.util.Properties;

/**
 * Gives the configuration of a component.
 */
public interface Configurator
{
	/**
	 * @return a fresh copy of the properties of the named component, which the caller may
	 * change; empty, never null, when nothing defines the name
	 */
	Properties getPropertiesFor( String pComponentName ) throws BusException;
}
