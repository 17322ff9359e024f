package neo.nursery;

import java.util.Iterator;

/**
 * A bus of named components, built from their configuration on first lookup.
 * See BusImpl.
 */
public interface Bus
{
	/**
	 * Returns the component of that name, creating it when needed; never null.
	 */
	Object lookup( String pName ) throws BusException;

	/**
	 * As lookup, but gives null where lookup throws a BusException.
	 */
	Object lookupSafe( String pName );

	/**
	 * True only for components already created.
	 */
	boolean isAvailable( String pName );

	/**
	 * The name of a created component, or null.
	 */
	String getComponentNameFor( Object pComponent );

	/**
	 * The names of all created components.
	 */
	Iterator getComponentNames();

	/**
	 * Loads a class the way the bus loads components' classes.
	 */
	Class forName( String pClassName ) throws ClassNotFoundException;
}
