package neo.util.stream;

import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Base for validators. It holds the path expression, MIME type and resource type that
 * StreamValidator reads, plus an enabled flag that validate checks before any validation runs.
 */
public abstract class AbstractStreamValidator implements StreamValidator.Validator
{
	private String mPathExpression;
	private String mMimeType;
	/**
	 * Enabled by default. XMLStreamValidator overrides setServiceEnabled with its own field, so
	 * for that class this flag keeps its default.
	 */
	private boolean mServiceEnabled = true;
	protected Logger mLogger = Logger.getLogger(this.getClass());
	private String mResourceType;

	public void setMimeType(String pMimeType)
	{
		mMimeType = pMimeType;
	}

	public String getMimeType()
	{
		return mMimeType;
	}

	/**
	 * The expression is compiled as a java.util.regex pattern and must match the whole resource
	 * name, not just part of it.
	 */
	public void setPathExpression(String pPathExpression)
	{
		mPathExpression = pPathExpression;
	}

	public String getPathExpression()
	{
		return mPathExpression;
	}

	public String getResourceType()
	{
		return mResourceType;
	}

	public void setResourceType(String pResourceType)
	{
		mResourceType = pResourceType;
	}

	public void setServiceEnabled(boolean pServiceEnabled)
	{
		mServiceEnabled = pServiceEnabled;
	}

	public boolean getServiceEnabled()
	{
		return mServiceEnabled;
	}

	/**
	 * Validate a stream. Return an alternative stream. Throw a ValidationException if data is invalid
	 *
	 * @param pResourceName Name of resource
	 * @param pInputStream Input stream to check
	 * @return an alternative stream to use
	 * @throws ValidationException Some validation condition failed
	 */
	public final InputStream validate(String pResourceName, InputStream pInputStream) throws ValidationException
	{
		// When disabled, the input stream is handed back unchecked.
		InputStream inputStream = pInputStream;
		if (getServiceEnabled())
			inputStream = doValidate(pResourceName, pInputStream);
		return inputStream;
	}

	/**
	 * Validate a stream. Return an alternative stream. Throw a ValidationException if data is invalid
	 *
	 * @param pResourceName Name of resource
	 * @param pInputStream Input stream to check
	 * @return an alternative stream to use
	 * @throws ValidationException Some validation condition failed
	 */
	public abstract InputStream doValidate(String pResourceName, InputStream pInputStream) throws ValidationException;
}
