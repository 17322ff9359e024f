package neo.util.type;

/**
 * Mixed set of Java primitives getters/setters, which can be indexed by field.
 *
 * @see JavaTypesNamedAccess
 */
public interface JavaTypesIndexedAccess extends JavaTypesIndexedGetters, JavaTypesIndexedSetters
{
	/**
	 * @return the number of elements
	 */
	public int size();
}
