/*
 * Keeps named validators and sends each resource to the first one whose path regular expression
 * matches the whole resource name. The lookup walks a TreeMap, so validators are tried in
 * ascending name order, not in the order they were added. Both validate and getTypeNameFor go
 * through getValidatorFor; when nothing matches, the allow-unknowns flag picks either a
 * pass-through or "unknown", or else a ValidationException or null.
 */
package neo.util.stream;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public final class StreamValidator
{
	private final Logger mLogger = Logger.getLogger(this.getClass());
	private Map mValidators = new TreeMap();
	private boolean mAllowUnknowns;

	public void addValidator(String pName, Validator pValidator)
	{
		// Adding under a name that is already present replaces the earlier validator.
		mValidators.put(pName, pValidator);
		mLogger.debug(new StringBuffer().append("Adding validator ").append(pName).toString());
	}

	public InputStream validate(String pResourceName, InputStream pInputStream) throws ValidationException
	{
		Validator validator = getValidatorFor(pResourceName);
		if (validator == null)
			if (getAllowUnknowns())
				return pInputStream;
			else
				throw new ValidationException(new StringBuffer().append("The resource type ").append(pResourceName).append(" is not known to the system.").toString());
		else
			return validator.validate(pResourceName, pInputStream);
	}

	public Validator getValidatorFor(String pResourceName)
	{
		Iterator i = mValidators.keySet().iterator();
		do
		{
			if (!i.hasNext())
				break;
			Object name = i.next();
			Validator validator = (Validator)mValidators.get(name);
			// The pattern is compiled on every lookup, and matches() needs the whole name to
			// match, so ".*\\.xml" accepts "a/b.xml" but not "a/b.xml.bak".
			Pattern pattern = Pattern.compile(validator.getPathExpression());
			Matcher matcher = pattern.matcher(pResourceName);
			if (matcher.matches())
			{
				mLogger.debug(new StringBuffer().append("Found validator ").append(name).toString());
				return validator;
			}
		} while (true);
		return null;
	}

	public void setAllowUnknowns(boolean pAllowUnknowns)
	{
		mAllowUnknowns = pAllowUnknowns;
	}

	public boolean getAllowUnknowns()
	{
		return mAllowUnknowns;
	}

	public String getTypeNameFor(String pResourceName)
	{
		Validator v = getValidatorFor(pResourceName);
		if (v != null)
			return v.getResourceType();
		else
			if (getAllowUnknowns())
				return "unknown";
			else
				return null;
	}

	public static interface Validator
	{
		public abstract InputStream validate(String pResourceName, InputStream pInputStream) throws ValidationException;

		public abstract String getMimeType();

		public abstract String getPathExpression();

		public abstract String getResourceType();
	}

}
