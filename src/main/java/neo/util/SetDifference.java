package neo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Result of comparing two collections: what only a holds and what only b holds.
 */
public class SetDifference
{
    Collection exclusiveA;
    Collection exclusiveB;

    SetDifference(Collection aExclusive, Collection bExclusive)
    {
        exclusiveA = aExclusive;
        exclusiveB = bExclusive;
    }

    /**
     * Returns the objects that are contained in a and not in b.
     * @return the list of objects that are only in a
     */
    public List getExclusiveA() {
        // Returns a new list each call, so changes to it do not reach the stored collection; the
        // stored collection must not be null.
        return new ArrayList(exclusiveA);
    }

    /**
     * Returns the objects that are contained in b and not in a.
     * @return the list of objects that are only in b
     */
    public List getExclusiveB() {
        return new ArrayList(exclusiveB);
    }
    public String toString()
    {
        // Prints the stored collections themselves, not copies.
        return "SetDifference(a="+exclusiveA+", b="+exclusiveB+")";
    }

}
