package neo.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Sorter {

    public static class SorterComparator implements Comparator {

        String prop;
        boolean asc;

        SorterComparator(final String property, final boolean ascending) {
            this.prop = property;
            this.asc = ascending;
        }

        @SuppressWarnings("unchecked")
        public int compare(final Object o1, final Object o2) {
            if (o1 == null) {
                return o2 == null ? 0 : asc ? -1 : 1;
            } else if (o2 == null) {
                return asc ? 1 : -1;
            }
            try {
                final Object r1 = (prop == null) ? o1 : Reflector.getProperty(prop, o1);
                final Object r2 = (prop == null) ? o2 : Reflector.getProperty(prop, o2);
                if (r1 instanceof Comparable && r2 instanceof Comparable) {
                    if (asc) {
                        final Comparable c1 = (Comparable) r1;
                        return c1.compareTo(r2);
                    } else {
                        final Comparable c2 = (Comparable) r2;
                        return c2.compareTo(r1);
                    }
                } else if (r1 instanceof Boolean && r2 instanceof Boolean) {
                    final boolean b1 = ((Boolean) r1).booleanValue();
                    final boolean b2 = ((Boolean) r2).booleanValue();
                    return (b1 && b2) || (!b1 && !b2) ? 0 : asc ? (b1 ? 1 : -1) : (b1 ? -1 : 1);
                } else if (r1 == null || r2 == null) {
                    // Treat null as smaller/larger than any non-null object (see above)
                    if (r1 == null) {
                        return r2 == null ? 0 : asc ? -1 : 1;
                    } else if (r2 == null) {
                        return asc ? 1 : -1;
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
                throw new NestedException("Sorter.SorterComparator.compare - property=" + prop + ", objects=(" + Reflector.getType(o1) + ", " + Reflector.getType(o2) + ")", e);
            }
            throw new IllegalStateException("Sorter.SorterComparator.compare: " + "cannot compare non-Comparable attribute " + prop + " on types=" + Reflector.getTypeName(o1) + ", " + Reflector.getTypeName(o2));
        }
    }

    // end SorterComparator
    Object elements = null;

    public Sorter(final Object elms) {
        this.elements = elms;
    }

    @SuppressWarnings("unchecked")
    public List sortByProperty(final String property, final boolean ascending) {
        return sortByProperty(elements, property, ascending);
    }

    public Object getElements() {
        return elements;
    }

    /**
     * Sorts the given object(s) according to the property given as second argument.
     * If property is <code>null</code>, the elements themselves are compared.
     *
     * @param elms      The objects whose attribute value is to be compared with
     *                  respect to an ordering relation
     * @param property  Nested Reflector-type property specification
     * @param ascending orders ascending if true descending otherwise
     * @return the sorted list
     */
    @SuppressWarnings("unchecked")
    public static List sortByProperty(final Object elms, final String property, final boolean ascending) {
        final List l = (elms instanceof List) ? (List) elms : ArrayFactory.makeObjectArray(elms);
        Collections.sort(l, new SorterComparator(property, ascending));
        return l;

    }
    // end sortByProperty
}
