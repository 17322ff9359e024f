package neo.util.stream;

import java.io.InputStream;

/**
 * Pass-through validator: it accepts any data and returns the caller's stream unchanged.
 */
public class SimpleStreamValidator extends AbstractStreamValidator
{
	/**
	 * Validate a stream. Return an alternative stream. Throw a ValidationException if data is invalid
	 *
	 * @param pResourceName Name of resource
	 * @param pInputStream Input stream to check
	 * @return an alternative stream to use
	 * @throws neo.util.stream.ValidationException Some validation condition failed
	 */
	public InputStream doValidate(String pResourceName, InputStream pInputStream) throws ValidationException
	{
		return pInputStream;
	}
}
