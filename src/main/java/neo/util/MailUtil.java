package neo.util;

import java.util.StringTokenizer;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Email helper methods.
 *
 */
public class MailUtil {

	/** logging */
	private static Category logger = Category.getInstance(MailUtil.class);

	/**
	 * The whole address must match. The user part allows letters, digits, underscore, dot and
	 * hyphen. Every domain label ends with a dot, and the last label has 2 to 4 letters.
	 */
	private static String PATTERN = "^([a-zA-Z0-9_\\.\\-]+)"	        // user identifier
		+ "(\\@)"	                                                	// @ separator
		+ "(([a-zA-Z0-9]+((\\-[a-zA-Z0-9])?))+\\.)+"   // domain name, like www.,www.m,www.m-q
		+ "([a-zA-Z]{2,4})$";																						// domain identifier,(2-4 char)
	
	/**
	 * Validates an email Adress by checking agains a regular expression. The
	 * method works also with a comma seperated list
	 *
	 * @param pEmail the email to be validated
	 * @return <code>boolean</code>: true if the Email is valid, otherwise false
	 */
	public static boolean isValidEmailAddress(String pEmail) {
			if (StringUtil.isEmpty(pEmail)) {
					return false;
			}

			// Commas split a list into separate addresses. Tokens are not trimmed, so a space
			// after a comma becomes part of the next token and fails the anchored pattern.
			StringTokenizer st = new StringTokenizer(pEmail, ",");
			boolean match = false;
			String currentToken=null;

			Pattern pattern = null;
			PatternCompiler compiler = new Perl5Compiler();

			try {
					pattern = compiler.compile(PATTERN);
			}
			catch (Exception caught) {
					if (logger.isEnabledFor(Priority.ERROR)) {
							logger.error("\nRESyntaxException while creating Regular Expression-object");
							logger.error(caught.toString());
					}
			}

			Perl5Matcher pm = new Perl5Matcher();

			// With several tokens, every one must match. The loop stops at the first failure, so
			// match keeps that result. A single token is matched against the whole string,
			// trailing comma included.
			if (st.countTokens() > 1) {
					try {
							while (st.hasMoreTokens()) {
									currentToken = st.nextToken();
									match = pm.contains(currentToken, pattern);
									if (match == true) {
											continue;
									}
									else {
											break;
									}
							}
					}
					catch(NullPointerException ex) {
							if (logger.isEnabledFor(Priority.ERROR)) {
									logger.error(ex.toString());
							}
					}
			}
			else {
					match = pm.contains(pEmail, pattern);
			}
			return match;
	}
}
