package neo.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import neo.util.type.JavaTypesNamedAdapter;

/**
 * A generic Java bean where properties are instance attributes.
 * Properties can be of any type, and can be case-sensitive or not
 */
public class GenericBean extends JavaTypesNamedAdapter implements Serializable, Immutable {

    private Map propertyMap = new HashMap();
    private Set legalNames;
    private boolean caseSensitive = true;
    private boolean readOnly;
    private boolean closedSet;
    private String name;


    public GenericBean() {
    }

    public GenericBean(String beanName) {
        this.name = beanName;
    }

    public GenericBean(String beanName, Collection propertyNames, boolean caseSensitive, boolean closedSet)
    {
        this(beanName);
        // Both flags are set before setBeanProperties, which uses caseSensitive to normalize the
        // names.
        this.caseSensitive = caseSensitive;
        this.closedSet = closedSet;
        this.setBeanProperties(propertyNames);
    }

    /**
     * Construct a new  GenericBean from a Map of attribute values.
     *
     * @param beanName         the name of the GenericBean
     * @param values           Map containing names and values
     * @param caseSensitive    whether property names are case sensitive
     * @param isClosedProperties if true then don't allow new properties to be populated
     * @param readOnly         whether the instance's values should not be modifiable
     */
    public GenericBean(String beanName, Map values,
                       boolean caseSensitive,
                       boolean isClosedProperties,
                       boolean readOnly) {
        // The caller's map becomes the bean's storage directly, so later changes to either are
        // shared. When caseSensitive is false, its keys must already be lower case, or get() will
        // not find them.
        this(beanName, values.keySet(), caseSensitive, isClosedProperties);
        this.propertyMap = values;
        // Read-only is applied last because setBeanProperties and the other setters throw once it
        // is set.
        if (readOnly) {
            setReadOnly();
        }
    }


    /**
     * Get the name of the bean, or the class name if the name was not set.
     *
     * @return the name of the bean, or the class name if the name was not set.
     */
    public final String getBeanName() {
        if (name == null) {
            return getClass().getName();
        }
        return name;
    }

    /**
     * @return the List of property names
     */
    public final List getProperties() {
        // With a closed set, every legal name is listed even if unset. Otherwise only keys present
        // in the map are listed.
        if (closedSet) {
            return new ArrayList(legalNames);
        }
        return new ArrayList(this.propertyMap.keySet());
    }


    /**
     * Return all property names (even ones not set).
     *
     * @return all property names (even ones not set). Note the set may be empty.
     * @see #getBeanValues
     */
    public final Set getBeanProperties() {
        // The internal set is returned as it is, not a copy.
        return closedSet ? legalNames : this.propertyMap.keySet();
    }


    /**
     * Set the legal property names
     *
     * @param names  a collection of names
     * @see  #isBeanProperty
     */
    public final void setBeanProperties(Collection names) {
        if (readOnly) {
            throw new IllegalStateException("GenericBean.setProperties(): object in read-only state");
        }
        // Names are trimmed and, when case-insensitive, lower-cased. Duplicates then collapse in
        // the HashSet, so " Name " and "name" become one. A non-String element throws
        // ClassCastException.
        List actual = new ArrayList();
        for (Iterator it = names.iterator(); it.hasNext(); ) {
            String n = (String) it.next();
            n = n.trim();
            if (!caseSensitive) {
                n = n.toLowerCase();
            }
            actual.add(n);
        }
        this.legalNames = new HashSet(actual);
    }


    /**
     * Is there a property of this name?
     * If property names are not case sensitive, the name is lower-cased before checking.
     *
     * @param name the property name
     * @return whether there is this property on this instance
     */
    public final boolean isBeanProperty(String name) {

        if (!caseSensitive) {
            name = name.toLowerCase();
        }
        if (isBeanPropertiesClosedSet()) {
            return this.legalNames.contains(name);
        }
        return this.propertyMap.keySet().contains(name);
    }

    public final boolean isBeanPropertiesClosedSet() {
        return closedSet;
    }


    public final int size() {
        if (this.isBeanPropertiesClosedSet()) {
            return this.legalNames.size();
        }
        return this.propertyMap.keySet().size();
    }


    /**
     * Are property names case sensitive?
     *
     * @return whether property names are case sensitive (default true)
     */
    public final boolean isBeanPropertiesCaseSensitive() {
        return this.caseSensitive;
    }


    /**
     * Are property names case sensitive?
     *
     * @param b whether property names are case sensitive (default true)
     */
    public final void setBeanPropertiesCaseSensitive(boolean b) {
        if (readOnly) {
            throw new IllegalStateException("GenericBean.setCaseSensitive(): object in read-only state");
        }
        // Names already stored in legalNames or the map are not renormalized when this changes.
        this.caseSensitive = b;
    }


    /**
     * Is the set of property names closed?
     *
     * @param b whether only the legal property names may be used
     */
    public final void setBeanPropertiesClosedSet(boolean b) {
        if (readOnly) {
            throw new IllegalStateException("GenericBean.setClosedSet(): object in read-only state");
        }
        this.closedSet = b;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final void setReadOnly() {
        // This is one-way: nothing here clears readOnly.
        this.readOnly = true;
    }


    /**
     * Set the values of this object from a Map
     */
    public final void setBeanValues(Map m) {
        if (isReadOnly()) {
            throw new IllegalStateException("GenericBean.setVAlues(" + m + "): object in read-only state");
        }
        if (m != null) {
            // The map is adopted without normalizing its keys, and null resets it to an empty map.
            this.propertyMap = m;
        }
        else {
            this.propertyMap = new HashMap();
        }
    }


    /**
     * Get the value of this property.
     *
     * @param property the name of the property
     * @return the value of this property
     */
    public final Object getObject(String property) {
        if (!caseSensitive) {
            property = property.toLowerCase();
        }
        if (!isLegalProperty(property)) {
            throw new IllegalArgumentException("Property " + property + " unknown");
        }
        // A legal property that was never set gives null, the same as one set to null.
        return this.propertyMap.get(property);
    }


    /**
     * Get the values of this object in a Map
     */
    public final Map getBeanValues() {
        return this.propertyMap;
    }


    /**
     * Set the value of a property on this object.
     *
     * @param property the name of the property
     * @param value    the value to set
     */
    public final void setObject(String property, Object value) {
        if (!caseSensitive) {
            property = property.toLowerCase();
        }
        if (isReadOnly()) {
            throw new IllegalStateException("GenericBean.setObject(" + property + "): object in read-only state");
        }
        if (!isLegalProperty(property)) {
            throw new IllegalArgumentException("Property " + property + " unknown");
        }
        this.propertyMap.put(property, value);
    }


    /**
     * Add Map of values to this object.
     */
    public final void addBeanValues(Map values) {
        if (isReadOnly()) {
            throw new IllegalStateException("GenericBean.addValues(" + values + "): object in read-only state");
        }
        // Each key goes through set. An unknown key throws IllegalArgumentException after earlier
        // keys have already been stored.
        for (Iterator it = values.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            this.set(key, values.get(key));
        }
    }


    /**
     * Get the value of a property on this object.
     * Return the same value as {@link #getObject}, null if the property is not set.
     *
     * @param property the name of the property
     * @return the value of this property
     */
    public final Object get(String property) {
        return getObject(property);
    }


    /**
     * Set a property on this object.
     *
     * @param p   the name of the property
     * @param val the value to set
     */
    public final void set(String p, Object val) {
        this.setObject(p, val);
    }


    /**
     * Set the name of the bean.
     * @param name a name
     */
    public final void setBeanName(String name) {
        if (isReadOnly()) {
            throw new IllegalStateException("GenericBean.setName(" + name
                    + "): object in read-only state");
        }
        this.name = name;
    }


    private boolean isLegalProperty(String p) {
        // With an open set, every name is legal.
        return !isBeanPropertiesClosedSet() || this.legalNames.contains(p);
    }


    /**
     * Summarize this bean's property and values
     *
     * @return A String summarizing the properties and their values
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String name = this.getBeanName();
        if (name == null) {
            name = "GenericBean";
        }
        sb.append(name);
        sb.append(": [");
        for (Iterator props = this.getProperties().iterator(); props.hasNext();) {
            String p = (String) props.next();
            // In a closed set, unset properties are printed as "=null".
            Object val = this.get(p);
            sb.append(p);
            sb.append("=");
            sb.append(val);
            if (props.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }


    public static void main(String [] args) {
    }

}
