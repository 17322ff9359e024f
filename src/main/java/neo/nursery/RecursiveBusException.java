package neo.nursery;

/**
 * Thrown when a bus operation recurses.
 */
public class RecursiveBusException extends BusException
{
	/**
	 * Create the thrown exception
	 */
	public RecursiveBusException()
	{
		super();
	}

	/**
	 * Create the thrown exception with the given explanation text
	 */
	public RecursiveBusException( String pMessage )
	{
		// pMessage is handed unchanged to the BusException constructor.
		super( pMessage );
	}
}
