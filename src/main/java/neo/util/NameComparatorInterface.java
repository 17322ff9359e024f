package neo.util;

/**
 * Interface to provide the NameComparator with a single point to extract the
 * name field on which sorting will be performed. The getSortName() method
 * will be polymorphically invoked by the NameComparator.
 *
 */
public interface NameComparatorInterface {

    /**
     * Return the name of this object. This object will typically be
     * a field of the class.
     * @return String containing the name of this class.
     */
    String getSortName();

}
