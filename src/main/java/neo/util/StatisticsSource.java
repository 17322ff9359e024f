/*
 * Exposes named numeric statistics and the set of their names.
 */
package neo.util;

import java.util.Set;

public interface StatisticsSource {

    public Number getStatistic(String name);

    public Set getStatisticKeys();
}
