package neo.util.type;

import java.util.List;

/**
 * Named counterpart of JavaTypesIndexedAccess. It also exposes the list of properties.
 */
public interface JavaTypesNamedAccess extends JavaTypesNamedGetters, JavaTypesNamedSetters
{
	/**
	 * @return the size of the data structure
	 */
	public int size();

	/**
	 * @return the list of properties for the data structure
	 */
	public List getProperties();
}
