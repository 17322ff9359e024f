package neo.util.type;

/**
 * Makes an object from another object
 */
public interface ObjectFactory {
	/**
	 * What input is accepted and what type is returned depend on each implementation.
	 */
	public Object makeObject(Object o);

}
