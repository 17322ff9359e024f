package neo.nursery;

/**
 * The start of the bus: one BusImpl for the whole program, configured from the properties
 * files on the classpath (component "/a/b" reads a/b.properties) and, through /Nursery, their
 * layers. /Initial is built when this class is first used.
 */
public final class GlobalBus
{
	private static final BusImpl BUS = new BusImpl();

	static
	{
		BUS.setConfigurator( new DepotConfigurator( new ResourceDepot() ) );
		BUS.initialize();
	}

	private GlobalBus()
	{
	}

	/**
	 * @return the named component, or null when it cannot be had
	 */
	public static Object lookupSafe( String pName )
	{
		return BUS.lookupSafe( pName );
	}
}
