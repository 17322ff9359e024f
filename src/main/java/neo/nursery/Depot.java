package neo.nursery;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source of named resources.
 */
public interface Depot
{
	/**
	 * @return the resource pName of type pType (its ending, e.g. "properties"), or null when
	 * there is none
	 */
	InputStream getInputStreamFor( String pName, String pType ) throws IOException;
}
