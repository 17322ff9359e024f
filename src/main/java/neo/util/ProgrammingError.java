package neo.util;

/**
 * Exception for programming errors.
 * Programming errors are errors caused by misuse of the
 * API in question. If such errors causes problems in production
 * code you don't want to be saved by a common try/catch block.
 * Instead you should ask the programmer to correct these errors.
 * Use this error to get representative stack traces and
 * information about the error. To obtain this you should not
 * wrap this <CODE>Error</CODE> in <CODE>Exception</CODE>, but
 * rather alert the responsible programmer of your problems.
 */
public class ProgrammingError extends RuntimeException
{
	/**
	 * Constructs a ProgramingError instance
	 */
	public ProgrammingError ()
	{
		// A RuntimeException, so methods need not declare it and a catch of Exception will also
		// catch it.
		super ();
	}
	
	/**
	 * Constructs a ProgramingError instance with a given detail message
	 * @param s A description of the error
	 */
	public ProgrammingError (String s)
	{
		super (s);
	}
}
