package neo.nursery;

/**
 * The /Nursery component: it adds configuration layers to the bus. See BusImpl.
 */
public interface Bootstrapper
{
	/**
	 * @return the layers that lie under the base configuration, or null
	 */
	Configurator[] getInferiorConfigurators();

	/**
	 * @return the layers that lie over the base configuration, or null
	 */
	Configurator[] getDominantConfigurators();
}
