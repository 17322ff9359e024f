package neo.nursery;

/**
 * Thrown when a component cannot be looked up or built.
 */
public class BusException extends Exception
{
	public BusException()
	{
		super();
	}

	public BusException( String pMessage )
	{
		super( pMessage );
	}
}
