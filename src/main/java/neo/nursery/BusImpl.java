/*
 * Creates, configures and caches named components described by layered configuration properties.
 * `lookup` returns a cached instance or calls `createObject`, which runs under the bus's lock and
 * does the work in order: it looks up any `$depends.` components, instantiates `$class` through a
 * no-argument constructor or a static `getInstance()`, and sets bean and map properties from the
 * remaining keys after `${...}` expansion. It then calls `doStartService`, optionally wraps the
 * result in a `$proxy` handler, and finally stores it. Component names are slash paths; values may
 * refer to other components absolutely ("/x"), relative to the component's own path ("./x"), or in
 * a parent bus ("//x"). `setConfigurator` replaces the property source and pulls extra layers from
 * the /Nursery bootstrapper, and `initialize` then creates /Initial.
 */
package neo.nursery;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import neo.util.ExceptionUtil;
import neo.util.Log4j;
import neo.util.StringUtil;

import org.apache.log4j.Category;
import org.apache.log4j.NDC;
import org.apache.log4j.Priority;

/**
 * This is the main class for bootstrapping a configuration.
 *
 * Invocation order:
 * 1. Use neo.nursery.Configurator to locate the configuration layers.
 *    See:  MultipleConfigurator
 *
 * 2. Read the bootstrap configuration nursery entry at /Nursery:
 *     See:  Bootstrapper for more information.
 *
 * 3. The lookup of /Nursery gives configuration properties that
 *    tell us more about the configuration file.
 *
 * 4. The lookup of /Initial gives "your application"
 *
 */
class BusImpl implements Bus {

    /**
     * Bus that "//" names are resolved against; when it is null such a lookup yields null rather
     * than an exception.
     */
    private Bus mParent = null;

    /**
     * Maps names-to-POJOs... the following relation holds:
     * <code>A=name, B=POJO, objects.get(A) == B</code>
     */
    private final Map objects = Collections.synchronizedMap(new HashMap());

    /**
     * Source of every component's properties; `setConfigurator` replaces it, and until then this
     * empty instance is used.
     */
    private MultipleConfigurator configurator = new MultipleConfigurator();

    private static final Category LOGGER = Category.getInstance(BusImpl.class);
    /**
     * Separate log4j category named after this class plus ".lookup", so lookup tracing can be
     * switched on without the rest of the bus logging.
     */
    private static final Category LOOKUPLOGGER = Category.getInstance(new StringBuffer()
                                                                      .append(BusImpl.class.getName())
                                                                      .append(".lookup").toString());

    /**
     * Limit on the number of `expandPropertyValue` calls per value; the call that receives zero
     * throws, so a value can hold at most expansionLevels - 1 substitutions (14 by default). A
     * negative setting never reaches zero and so sets no limit.
     */
    private static int expansionLevels = 15;

    static{
        // When the system property is absent, `parseInt(null)` throws, and any parse failure is
        // swallowed, leaving the default of 15.
        try{
            expansionLevels = Integer.parseInt(System.getProperty("neo.nursery.BusImpl.expansionLevels"));
        }
        catch(Exception e){
        }
        // Runs once, when the class is loaded, before any bus logs anything.
        Log4j.initialize();
    }

    /**
     * Used when resolving the '$class' property:  All classes should be loaded
     * through this class loader.
     */
    private ClassLoader mClassLoader;

    /**
     * Keeps track of those components that are executing lookup().
     * If lookup for a component is called and it is found in this Map,
     * then there is a recursive lookup error (due to configuration issues,
     * or a bug in the nursery code); logically there cannot be an aggregation
     * cycle during lookups.
     */
    private final Map namesBeingChecked = new HashMap();

    /**
     * Consulted by `forName` for every `$class` and `$proxy` name; null means `Class.forName` is
     * used instead.
     */
    void setClassLoader(final ClassLoader pClassLoader){
        mClassLoader = pClassLoader;
    }

    /**
     * Only read by `parentLookup`, for component names that start with "//".
     */
    void setParent(final Bus pParent){
        mParent = pParent;
    }

    /**
     * True only for components already created and stored; a component that is configured but not
     * yet looked up reports false.
     */
    public boolean isAvailable(final String name){
        if(name == null)
            return false;
        return objects.containsKey(name);
    }

    /**
     * Returns the cached instance when there is one, otherwise builds it; repeated lookups of one
     * name return the same object, the proxy if one was configured.
     */
    public Object lookup(final String name) throws BusException{

        if(LOOKUPLOGGER.isInfoEnabled())
            LOOKUPLOGGER.info(new StringBuffer()
                              .append("Looking up '")
                              .append(name)
                              .append("'").toString());

        // Null is rejected before the map is read.
        if(name == null)
            throw new BusException("name == null");

        Object o = objects.get(name);
        // The map locks its own reads; createObject() checks it again under the bus's lock.
        if(o == null)
            o = createObject(name);
        // A null result is never returned to callers; it becomes a `BusException`.
        if(o != null)
            return o;
        throw new BusException("Attempted to create the instance, but the object was null.");
    }

    /**
     * Swallows only `BusException`, logging it at debug level; a `RuntimeException` raised by
     * `createObject` for an Error during instantiation still propagates.
     */
    public Object lookupSafe(final String name){
        try{
            return lookup(name);
        }
        catch(BusException e){
            LOGGER.debug(new StringBuffer()
                         .append("A 'safe' lookup of '")
                         .append(name)
                         .append("' gave an exception ")
                         .append(e)
                         .append(".").toString());
        }
        return null;
    }

    /**
     * Resolves a component reference found in a property value; `context` is the name of the
     * component being configured, and it anchors "./" paths.
     */
    private Object relativeLookup(final String componentName, final String context) throws BusException{
        // Must be tested before "/": for example "//Shared" drops one slash and asks the parent
        // bus for "/Shared".
        if(componentName.startsWith("//")){
            return parentLookup(componentName.substring(1));
        }else if(componentName.startsWith("/")){
            return lookup(componentName);
        }else if(componentName.startsWith("./")){
            // Example: "./Pool" in the context "/App/Service" becomes `getPathFor("/App/Service")`
            // + "/Pool" = "/App/Pool".
            return lookup(new StringBuffer().append(getPathFor(context)).append(componentName.substring(1)).toString());
        }else{
            // A bare name such as "Pool", with no leading slash, is rejected.
            throw new BusException(new StringBuffer().append("Invalid component name syntax: ").append(componentName).toString());
        }
    }

    /**
     * Returns null, not an exception, when no parent is set, so a setter may then receive null.
     */
    private Object parentLookup(final String componentName) throws BusException{
        if(mParent != null){
            LOGGER.info("Looking up object in parent Bus");
            return mParent.lookup(componentName);
        }else{
            LOGGER.info("Looking up object in parent Bus failed since parent bus does not exist.");
            return null;
        }
    }

    /**
     * Installing the configurator at once looks up /Nursery through it, so the bootstrapper's own
     * layers are added before any other component is created.
     */
    void setConfigurator(final MultipleConfigurator conf){
        if(conf == null)
            throw new NullPointerException("conf == null");
        this.configurator = conf;
        initializeBootstrapper();
    }

    /**
     * Any other `Configurator` is wrapped in a new `MultipleConfigurator`, so the field always
     * holds the multi-layer type.
     */
    void setConfigurator(final Configurator conf){
        if(conf instanceof MultipleConfigurator)
            setConfigurator((MultipleConfigurator)conf);
        else
            setConfigurator(new MultipleConfigurator(conf));
    }

    /**
     * Uses `lookupSafe`, so a missing or failing /Nursery only ends bootstrapping; the
     * bootstrapper instance itself stays cached under /Nursery.
     */
    void initializeBootstrapper(){
        final Bootstrapper boot = (Bootstrapper)lookupSafe("/Nursery");
        LOGGER.info(new StringBuffer()
                    .append("Initializing boot strapper = '")
                    .append(boot).append("'").toString());
        if(boot == null)
            return;
        // Layers are added in array order, inferior ones first and then dominant ones; a null
        // array adds nothing of that kind.
        final Configurator[] inferiors = boot.getInferiorConfigurators();
        final Configurator[] dominant = boot.getDominantConfigurators();
        if(inferiors != null){
            LOGGER.info(new StringBuffer()
                        .append("Adding ")
                        .append(inferiors.length)
                        .append(" inferior configuration layers").toString());
            for(int i = 0; i < inferiors.length; ++i){
                this.configurator.addInferiorConfigurator(inferiors[i]);
            }
        }
        if(dominant != null){
            LOGGER.info(new StringBuffer().append("Adding ").append(dominant.length).append(" dominant configuration layers").toString());
            for(int i = 0; i < dominant.length; ++i){
                this.configurator.addDominantConfigurator(dominant[i]);
            }
        }
    }

    /**
     * Returns the name of the component passed in; the reverse of lookup().
     * This method takes more time to run than lookup, since we're
     * searching through the components, not just a single hash lookup.
     */
    public String getComponentNameFor(final Object component){
        // The copy is taken under the map's lock, so a component created meanwhile cannot break it.
        final java.util.Iterator entries = new ArrayList(objects.entrySet()).iterator();
        while(entries.hasNext()){
            final Map.Entry entry = (Map.Entry)entries.next();
            // Compares by identity, not `equals`; a component that was wrapped in a proxy is found
            // only by passing the proxy, since that is what was stored.
            if(entry.getValue() == component)
                return (String)entry.getKey();
        }
        return null;
    }

    /**
     * Applies every remaining configured key to the new instance; any failure here, including an
     * expansion error or a bad number, is rethrown as a `BusException` and aborts creation of the
     * component.
     */
    private void setObjectProperties(final Object instance, final String componentName, final Properties prop) throws BusException{
        // Copying into a `TreeMap` makes properties apply in sorted key order, so setters run in a
        // stable order, for example "a" before "b" before "c.x".
        final Map m = new TreeMap(prop);
        final Iterator keys = m.keySet().iterator();
        try{
            final Map descriptors = getDescriptorMapFromObject(instance);
            if(LOGGER.isDebugEnabled())
                LOGGER.debug(new StringBuffer()
                             .append("Retrieving descriptors from ")
                             .append(instance.getClass().getName())
                             .append(": ")
                             .append(descriptors).toString());
            while(keys.hasNext()){
                final String key = (String)keys.next();
                if(LOGGER.isDebugEnabled())
                    LOGGER.debug(new StringBuffer()
                                 .append("Attempting to set property '")
                                 .append(key)
                                 .append("'").toString());

                final int pos = key.indexOf(".");
                // A key with a dot after its first character is a keyed entry, for example
                // "headers.Accept" → property "headers", key "Accept"; a key starting with "."
                // goes to the plain-property branch.
                if(pos > 0){
                    // It may be a hash or an array.
                    final String propName = key.substring(0, pos);
                    final String keyName = key.substring(pos + 1);

                    if(LOGGER.isDebugEnabled())
                        LOGGER.debug(new StringBuffer()
                                     .append("Attempting to set Map property '")
                                     .append(propName)
                                     .append("' with key '")
                                     .append(keyName)
                                     .append("'").toString());
                    // The value is expanded in the context of this component before it is handed
                    // to a put/set/add method.
                    invokePutMethod(propName, keyName, instance, componentName, expandPropertyValue(prop.getProperty(key), componentName));
                }else{
                    // Unknown plain properties are only warned about, so a misspelt key does not
                    // stop creation.
                    final PropertyDescriptor pd = (PropertyDescriptor)descriptors.get(key);
                    if(pd == null){
                        LOGGER.warn(new StringBuffer()
                                    .append("Property '")
                                    .append(key)
                                    .append("' did not exist in ")
                                    .append(instance.getClass())
                                    .append("; ignoring.").toString());
                    }else
                        invokeSetMethod(pd, instance, componentName, expandPropertyValue(prop.getProperty(key), componentName));
                }
            }
        }
        catch(IntrospectionException ie){
            LOGGER.warn(new StringBuffer()
                        .append("When setting object properties '")
                        .append(instance.getClass().getName()).append("' an introspection error occured ")
                        .append(ie).toString());
            LOGGER.debug("Exception details:", ie);
            // Wraps the cause so callers see a `BusException` while the stack trace keeps the
            // original.
            throw (BusException)ExceptionUtil.initCause(new BusException(ie.getMessage()), ie);
        }
        /** An exception could be anything, so catch them all :) */
        catch(final Throwable ie){
            // This also catches `BusException`s from expansion or from `invokePutMethod` and wraps
            // them again in a new `BusException`.
            LOGGER.warn(new StringBuffer()
                        .append("When setting object properties '")
                        .append(instance.getClass().getName())
                        .append("' an error ")
                        .append(ie).toString());
            LOGGER.debug("Exception details:", ie);
            throw (BusException)ExceptionUtil.initCause(new BusException(ie.getMessage()), ie);
        }
    }

    /**
     * Starts expansion with the full configured depth; each substitution uses up one level.
     */
    private String expandPropertyValue(final String value, final String componentName) throws BusException{
        return expandPropertyValue(value, componentName, expansionLevels);
    }

    /**
     * Replaces the first `${...}` and recurses on the result, so substituted text is itself
     * scanned again and nested references resolve over several calls.
     */
    private String expandPropertyValue(String value, final String componentName, int recurseDepth) throws BusException{
        // Reached when the limit runs out; the check comes before the scan, so even a fully
        // expanded value fails at depth zero.
        if(recurseDepth == 0){
            LOGGER.error(new StringBuffer()
                         .append("Recursive substitution failed after ")
                         .append(expansionLevels)
                         .append(" tries!")
                         .append("  This is probably due to an error in the nursery component tree.  ")
                         .append("Aborting: throwing an exception...  If ")
                         .append(expansionLevels)
                         .append(" is too small, this is ")
                         .append("controlled by the 'neo.nursery.BusImpl.expansionLevels' System property.").toString());
            LOGGER.error(new StringBuffer()
                         .append("Recursion failed with this value: ")
                         .append(value).toString());
            throw new RecursiveBusException(new StringBuffer()
                                            .append("The value ")
                                            .append(value)
                                            .append(" could not be expanded due to ")
                                            .append("a recursive error in the configuration files.").toString());
        }

        // All things being equal, we'll expand it a few times so that it should converge.
        --recurseDepth;

        // Only the first "${" and the first "}" after it are used; a value without a complete pair
        // is returned unchanged.
        final int start = value.indexOf("${");
        final int end = value.indexOf("}", start);
        if(start >= 0 && end >= 0){
            final String before = value.substring(0, start);
            final String after = value.substring(end + 1);
            final String contents = value.substring(start + 2, end);
            // An empty "${}" is simply removed, which still uses up one level.
            if(contents.length() == 0)
                return expandPropertyValue(new StringBuffer().append(before).append(after).toString(), componentName, recurseDepth);

            //expand component properties:
            else if(contents.charAt(0) == '/' && contents.indexOf(".") > 0){
                // Absolute component property: for example "${/Db.url}" → component "/Db", key
                // "url", read from the configured properties of /Db, not from a created instance;
                // a missing key expands to "".
                final int dot = contents.indexOf(".");
                final String compName = contents.substring(0, dot);
                final String keyName = contents.substring(dot + 1);
                final String result = findPropertiesFor(compName).getProperty(keyName);

                if(LOGGER.isDebugEnabled())
                    LOGGER.debug(new StringBuffer()
                                 .append("Expanded property value '").append(value)
                                 .append("': substituted with component '").append(contents)
                                 .append("' set to '")
                                 .append((result == null ? "" : result))
                                 .append("'").toString());

                return expandPropertyValue(new StringBuffer().append(before)
                                           .append(result == null ? "" : result)
                                           .append(after).toString(), componentName, recurseDepth);
            }
            // it's a relative component property
            else if(contents.startsWith("./") && contents.substring(1).indexOf(".") > 0){
                // Relative component property: with contents "./Pool.size" and `componentName`
                // "/App/Service", dot = 6, so compName = "/App" + "/Pool" = "/App/Pool" and
                // keyName = "size".
                final int dot = contents.substring(1).indexOf(".") + 1;
                final String compName = new StringBuffer().append(getPathFor(componentName)).append(contents.substring(1).substring(0, dot - 1)).toString();
                final String keyName = contents.substring(dot + 1);
                final String result = findPropertiesFor(compName).getProperty(keyName);

                if(LOGGER.isDebugEnabled())
                    LOGGER.debug(new StringBuffer()
                                 .append("Expanded relative property value '")
                                 .append(value)
                                 .append("': substituted with component '")
                                 .append(contents)
                                 .append("' set to '")
                                 .append((result == null ? "" : result))
                                 .append("'").toString());

                return expandPropertyValue(new StringBuffer().append(before)
                                           .append(result == null ? "" : result)
                                           .append(after).toString(), componentName, recurseDepth);
            }else{
                // Anything else is a system property name, for example "${user.home}"; a path
                // without a dot such as "${/Db}" also ends up here. An unset property expands to
                // "".
                final String result = System.getProperty(contents);
                if(LOGGER.isDebugEnabled())
                    LOGGER.debug(new StringBuffer()
                                 .append("Expanded property value '").append(value)
                                 .append("': substituted with System Property '")
                                 .append(contents)
                                 .append("' set to '")
                                 .append((result == null ? "" : result)).append("'.").toString());

                return expandPropertyValue(new StringBuffer()
                                           .append(before)
                                           .append(result == null ? "" : result)
                                           .append(after).toString(), componentName, recurseDepth);
            }
        }else
            return value;
    }

    /**
     * Maps the bean property names of the object's class to their descriptors.
     */
    private Map getDescriptorMapFromObject(final Object o) throws IntrospectionException{
        if(LOGGER.isDebugEnabled())
            LOGGER.debug(new StringBuffer().append("Getting BeanInfo for class ").append(o.getClass()).toString());

        // Bean introspection covers the class and its superclasses, so inherited setters count as
        // properties.
        final BeanInfo bi = Introspector.getBeanInfo(o.getClass());

        if(LOGGER.isDebugEnabled())
            LOGGER.debug("Getting property descriptors from bean info ");

        final PropertyDescriptor[] pd = bi.getPropertyDescriptors();

        if(LOGGER.isDebugEnabled())
            LOGGER.debug(new StringBuffer().append("Retrieved ").append(pd.length).append(" properties").toString());

        // Maps each property name to its descriptor so `setObjectProperties` can find a key with a
        // single map lookup.
        final Map map = new HashMap();
        for(int i = 0; i < pd.length; ++i){
            map.put(pd[i].getName(), pd[i]);
        }
        return map;
    }

    /**
     * Tokens are not trimmed, so "a, b" yields "a" and " b"; empty tokens vanish, so "a,,b" yields
     * two elements.
     */
    private String[] convertStringToStringArray(final String value){
        final StringTokenizer t = new StringTokenizer(value, ",", false);
        final String[] s = new String[t.countTokens()];
        for(int i = 0; i < s.length; ++i){
            s[i] = t.nextToken();
        }
        return s;
    }

    /**
     * Tokens are trimmed before parsing, and a non-numeric token throws `NumberFormatException`
     * out to `setObjectProperties`; the long, float and double versions below behave the same way.
     */
    private int[] convertStringToIntArray(final String value){
        final StringTokenizer t = new StringTokenizer(value, ",", false);
        final int[] s = new int[t.countTokens()];
        for(int i = 0; i < s.length; ++i){
            s[i] = Integer.parseInt(t.nextToken().trim());
        }
        return s;
    }

    private long[] convertStringToLongArray(final String value){
        final StringTokenizer t = new StringTokenizer(value, ",", false);
        final long[] s = new long[t.countTokens()];
        for(int i = 0; i < s.length; ++i){
            s[i] = Long.parseLong(t.nextToken().trim());
        }
        return s;
    }

    private float[] convertStringToFloatArray(final String value){
        final StringTokenizer t = new StringTokenizer(value, ",", false);
        final float[] s = new float[t.countTokens()];
        for(int i = 0; i < s.length; ++i){
            s[i] = Float.parseFloat(t.nextToken().trim());
        }
        return s;
    }

    private double[] convertStringToDoubleArray(final String value){
        final StringTokenizer t = new StringTokenizer(value, ",", false);
        final double[] s = new double[t.countTokens()];
        for(int i = 0; i < s.length; ++i){
            s[i] = Double.parseDouble(t.nextToken().trim());
        }
        return s;
    }

    /**
     * Converts the text to the setter's parameter type: String, int, long, boolean, float and
     * double (boxed or primitive, and as arrays except boolean) are parsed, and any other type is
     * taken as a component reference.
     */
    private void invokeSetMethod(final PropertyDescriptor property, final Object object, final String componentName, final String value) throws BusException{
        Object objArr[] = null;

        /** Array handling here: */
        Class claz = property.getPropertyType();
        // For an array property the element type drives the conversion, for example `int[]` goes
        // through the int branch with `convertStringToIntArray`.
        final boolean isArray = claz.isArray();
        objArr = new Object[1];

        if(isArray)
            claz = claz.getComponentType();
        if(claz.equals(String.class)){
            if(isArray)
                objArr[0] = convertStringToStringArray(value);
            else
                objArr[0] = value;
        }else if(claz.equals(int.class)
                   || claz.equals(Integer.class)){
            // Number parsing happens outside the try blocks, so malformed text fails the whole
            // component, while a failed setter call below is only logged.
            if(isArray)
                objArr[0] = convertStringToIntArray(value);
            else
                objArr[0] = new Integer(value.trim());
        }else if(claz.equals(long.class)
                   || claz.equals(Long.class)){
            if(isArray)
                objArr[0] = convertStringToLongArray(value);
            else
                objArr[0] = new Long(value.trim());
        }else if(claz.equals(boolean.class)
                   || claz.equals(Boolean.class)){
            // The trimmed text is interpreted by `StringUtil.getBoolean`.
            objArr[0] = new Boolean(StringUtil.getBoolean(value.trim()));
        }else if(claz.equals(float.class)
                   || claz.equals(Float.class)){
            if(isArray)
                objArr[0] = convertStringToFloatArray(value);
            else
                objArr[0] = new Float(value.trim());
        }else if(claz.equals(double.class)
                   || claz.equals(Double.class)){
            if(isArray)
                objArr[0] = convertStringToDoubleArray(value);
            else
                objArr[0] = new Double(value.trim());
        }else{
            // Any other type: the value names one component, or for arrays a comma-separated list
            // of them, each resolved with `relativeLookup`.
            try{
                if(isArray){
                    final String[] objectnames = convertStringToStringArray(value);
                    final Object[] objects = (Object[])Array.newInstance(claz, objectnames.length);
                    for(int i = 0; i < objects.length; ++i){
                        // Names are trimmed here, for example "/A, ./B" → "/A" and "./B", and the
                        // array is created with the declared element type.
                        objects[i] = relativeLookup(objectnames[i].trim(), componentName);
                    }
                    objArr[0] = objects;
                }else
                    objArr[0] = relativeLookup(value, componentName);
            }
            /**
             * By default we assume it's an object, and that the value is the name of the component.
             */
            catch(final BusException e){
                LOGGER.warn(new StringBuffer()
                            .append("Failed to invoke set method for property '")
                            .append(property.getName())
                            .append("': ")
                            .append("The value configured '")
                            .append(value)
                            .append("' did not resolve to a component; instead it returned an Exception: ")
                            .append(e).toString());
                LOGGER.debug("Exception details: ", e);
                // A reference that cannot be resolved leaves the property unset without stopping
                // creation of the component.
                return;
            }
        }

        try{
            // Read-only properties have no write method; they are logged and skipped.
            final Method m = property.getWriteMethod();
            if(m == null){
                LOGGER.warn(new StringBuffer()
                            .append("Failed to invoke set method for property '")
                            .append(property.getName())
                            .append("': ")
                            .append("The property did not have a write-method.").toString());
            }else
                m.invoke(object, objArr);
        }
        catch(InvocationTargetException ite){
            // An exception thrown by the setter itself is logged with its target exception and not
            // rethrown.
            LOGGER.warn(new StringBuffer()
                        .append("Failed to invoke set method for property '")
                        .append(property.getName())
                        .append("': objArr[0]=")
                        .append(objArr[0])

                        .append(": ")
                        .append(ite.getTargetException())
                        .append(".  See debug-log for more information. ").toString());
            LOGGER.debug("Exception details", ite.getTargetException());
        }
        /** An exception could be anything, so catch them all :) */
        catch(Throwable ite){
            LOGGER.warn(new StringBuffer()
                        .append("Failed to invoke set method for property '")
                        .append(property.getName())
                        .append("': objArr[0]=")
                        .append(objArr[0])
                        .append(": ")
                        .append(ite)
                        .append(".  See debug-log for more information. ").toString());
            LOGGER.debug("Exception details", ite);
        }
    }

    /**
     * Returns everything before the last slash: "/App/Service" → "/App", "/Top" → "", and a name
     * without a slash → "".
     */
    private String getPathFor(final String componentName){
        final int i = componentName.lastIndexOf("/");
        if(i == -1)
            return "";
        return componentName.substring(0, i);
    }

    /**
     * Stores one keyed entry through a method named put, set or add plus the capitalised property
     * name that takes (String, value); for "servers.main" that is `putServers`, `setServers` or
     * `addServers` with key "main".
     */
    private void invokePutMethod(final String hashName, final String keyName, final Object object, final String componentName, final String value) throws BusException{
        if(LOGGER.isDebugEnabled())
            LOGGER.debug(new StringBuffer()
                         .append("Invoking put method on property '")
                         .append(hashName).append("' with key '")
                         .append(keyName)
                         .append("' and value '")
                         .append(value)
                         .append("'").toString());

        final Object[] parameters = new Object[2];

        // The key from the configuration is always passed as the first argument.
        parameters[0] = keyName;

        /**
         * All Objects to be inserted.
         */
        final List objects = new ArrayList();

        /**
         * The first letter of the hash name is to be forced
         * to upper case because we're building a set/put/add method name.
         */
        final String hashNameCapitalized = new StringBuffer().append(hashName.substring(0, 1).toUpperCase()).append(hashName.substring(1)).toString();

        /**
         * Query all put/add/set methods
         */
        final Method[] methods = object.getClass().getMethods();
        // Maps each candidate's second parameter type, its directly declared interfaces and its
        // superclasses to that candidate; this code only asks it whether a String key is present.
        final Map possibleMethods = new HashMap();

        for(int i = 0; i < methods.length; ++i){

            if(!(methods[i].getName().equals(new StringBuffer()
                                             .append("put").append(hashNameCapitalized)
                                             .toString())
                         || methods[i].getName().equals(new StringBuffer().append("set").append(hashNameCapitalized).toString())
                         || methods[i].getName().equals(new StringBuffer().append("add").append(hashNameCapitalized).toString())))
                continue;

            final Class[] parameterTypes = methods[i].getParameterTypes();
            // Only two-argument methods whose first parameter is String qualify as candidates.
            if(parameterTypes.length != 2 || !parameterTypes[0].equals(String.class))
                continue;

            possibleMethods.put(parameterTypes[1], methods[i]);

            Class parametertype = parameterTypes[1];

            for(int j = 0; j < parametertype.getInterfaces().length; ++j){
                possibleMethods.put(parametertype.getInterfaces()[j], methods[i]);
            }

            while(parametertype != null
                        && !parametertype.equals(Object.class)){
                parametertype = parametertype.getSuperclass();
                if(parametertype != null)
                    possibleMethods.put(parametertype, methods[i]);
            }
        }

        // String is a final class, so it is present only when some candidate takes exactly
        // (String, String); then the raw text is stored and no lookup is tried.
        if(possibleMethods.get(String.class) != null)
            objects.add(value);
        else{
            try{
                // We assume it's a component.
                // If it's not, we'll assume its a string.
                if(value.startsWith("./") || value.startsWith("/")){
                    // See if we're looking up an array of something:
                    final StringTokenizer st = new StringTokenizer(value, ", ");

                    // Splits on both commas and spaces, for example "/A, ./B" → "/A", "./B".
                    while(st.hasMoreTokens()){
                        final String token = st.nextToken();
                        // A token that fails to resolve is logged and skipped, so the list may end
                        // up shorter than the text.
                        if(token.startsWith("./") || token.startsWith("/")){
                            try{
                                objects.add(relativeLookup(token, componentName));
                            }
                            catch(BusException e){
                                LOGGER.info(new StringBuffer()
                                            .append("Looking up ")
                                            .append(componentName).append(" resulted in an exception: ")
                                            .append(e).toString());
                                LOGGER.debug("Exception details", e);
                            }
                        }else{
                            // Tokens without a leading slash are kept as plain strings alongside
                            // any resolved components.
                            LOGGER.info(new StringBuffer().append("Adding string literal for value ").append(token).append(" since it does not look like a component.").toString());
                            objects.add(token);
                        }
                    }
                }
            }
            catch(Throwable e){
                throw e;
            }
        }

        // When nothing was collected, because the text was not path-like or every lookup failed,
        // the raw string becomes the single value.
        if(objects.size() == 0)
            objects.add(value);

        try{
            // Stays null unless a compatible candidate is found; `reason` gathers why each
            // rejected candidate did not fit, for the warning below.
            Method putMethod = null;

            String reason = "";
            // Every matching method is checked and the loop does not stop, so when several fit,
            // the last one in `getMethods` order wins.
            for(int i = 0; i < methods.length; ++i){
                if(methods[i].getName().equals(new StringBuffer().append("put").append(hashNameCapitalized).toString())
                           || methods[i].getName().equals(new StringBuffer().append("set").append(hashNameCapitalized).toString())
                           || methods[i].getName().equals(new StringBuffer().append("add").append(hashNameCapitalized).toString())){

                    final Class[] parameterTypes = methods[i].getParameterTypes();

                    if(parameterTypes.length == 2){
                        if(parameterTypes[0].equals(String.class)){

                            // Since all put methods must match the first parameter as a String,
                            // start with the second parameter to get the interface class type or array type...
                            final Class parameterClass = objects.get(0).getClass();
                            // Only the class of the first collected value is tested: a single
                            // value must fit the parameter type, while an array parameter must
                            // accept the first value's class as its element type.
                            final boolean isArray = parameterTypes[1].isArray();
                            if((parameterTypes[1].isAssignableFrom(parameterClass) && objects.size() == 1)
                                       || (isArray && parameterTypes[1].getComponentType().isAssignableFrom(parameterClass))){

                                if(LOGGER.isDebugEnabled())
                                    LOGGER.debug("Compatible method found");

                                // For example, `addServers(String, Server[])` with the values [A,
                                // B] receives "main" and a `Server[]` {A, B}.
                                putMethod = methods[i];

                                // For arrays, `toArray` builds an array of the declared element
                                // type, so every collected value must be storable in it; a failure
                                // lands in the Throwable catch below.
                                if(!isArray)
                                    parameters[1] = objects.get(0);
                                else
                                    parameters[1] = objects.toArray((Object[])Array.newInstance(parameterTypes[1].getComponentType(), objects.size()));
                            }else{
                                reason = new StringBuffer().append(reason).append(methods[i]).append(" is incompatible: ")
                                        .append("The second parameter is not compatible with ").append(parameterClass).append(".  ").toString();
                            }
                        }else{
                            reason = new StringBuffer().append(reason).append(methods[i]).append(" is incompatible: First parameter was not a String.").toString();
                        }
                    }else{
                        reason = new StringBuffer().append(reason).append(methods[i]).append(" is incompatible: The method with incorrect argument count (must be 2)").toString();
                    }
                }
            }
            // When no method fits, the entry is skipped with warnings and creation goes on.
            if(putMethod != null){
                putMethod.invoke(object, parameters);
            }else{
                LOGGER.warn(new StringBuffer().append("No compatible put/set/add methods were available for property '").append(hashName).append("' in class '").append(object.getClass()).append("'").toString());
                if(reason.length() > 0)
                    LOGGER.warn(reason);
            }
        }
        catch(InvocationTargetException ite){
            // Failures inside the put method are logged only; they do not abort creation of the
            // component.
            LOGGER.warn(new StringBuffer()
                        .append("Invoke write method on property '")
                        .append(hashName).append("' failed: parameters[0]=")
                        .append(parameters[0])
                        .append(": ")
                        .append(ite.getTargetException())
                        .append(".  See debug-log for more information. ").toString());
            LOGGER.debug(new StringBuffer().append("Stack trace: ").append(ite.getTargetException()).toString());
        }
        /** An exception could be anything, so catch them all :) */
        catch(Throwable ite){
            LOGGER.warn(new StringBuffer()
                        .append("Invoke put method on property '")
                        .append(hashName)
                        .append("' failed: parameters[0]=")
                        .append(parameters[0])
                        .append(": ")
                        .append(ite)
                        .append(".  See debug-log for more information. ").toString());
            LOGGER.debug(ite);
        }

    }

    /**
     * Holds the bus's monitor for the whole build, so one thread creates at a time; nested lookups
     * from the same thread re-enter the lock, and it also guards `namesBeingChecked`.
     */
    private synchronized Object createObject(final String name) throws BusException{
        /**
         *  Another thread may already have created the object while
         *  this one was waiting; return that instance instead of
         *  creating a second one.
         */

        if(weHaveObjectCalled(name))
            return lookup(name);

        // Must run before `weAreChecking`: a name already being built on this thread means the
        // configuration refers back to itself.
        checkForRecursiveCondition(name);

        try{
            // Registered inside the try so that the finally block always unregisters it and pops
            // the log context, even when creation fails.
            weAreChecking(name);

            // The configurator returns the merged properties of the name across all layers; an
            // empty result means the component is not configured anywhere.
            final Properties props = findPropertiesFor(name);

            if(LOGGER.isDebugEnabled())
                LOGGER.debug(new StringBuffer().append("Retrieving the list of configured properties for component '").append(name).append("' returns: ").append(props).toString());

            if(props.size() <= 0){
                if(LOOKUPLOGGER.isInfoEnabled())
                    LOOKUPLOGGER.info(new StringBuffer().append("The component '").append(name).append("' did not exist in any of the ").append("configuration layers.").toString());

                throw new BusException(new StringBuffer().append("The component called '").append(name).append("' did not exist in any of the configuration layers.").toString());
            }

            Object ret = null;
            // The `$class` and `$proxy` values are read before removal, so these control keys are
            // never treated as bean properties.
            final String className = (String)props.get("$class");
            final String proxy = (String)props.get("$proxy");

            /** Remove the "$class" and "$proxy" property now that we've obtained the value: */
            props.remove("$class");
            props.remove("$proxy");

            /**
             * Make sure that the components dependencies have been loaded as well.
             * This matters during initialization.  It also ensures the order of
             * dependent components is preserved during bootstrapping.
             */
            final List dependees = new ArrayList();

            {
                final Iterator i = props.keySet().iterator();
                while(i.hasNext()){
                    final String key = (String)i.next();
                    // Matches keys such as "$depends.db", which need at least one character after
                    // the prefix; the value is a component name passed unchanged to `lookup`, so
                    // it should be absolute.
                    if(key.length() >= 10 && key.substring(0, 9).equals("$depends."))
                        dependees.add(props.get(key));
                    else
                        continue;
                    i.remove();
                }
            }

            {
                // Dependees are created before this component's own class is loaded, in the
                // unsorted iteration order of the Properties table; any failure aborts this
                // component, with the dependee's exception kept as the cause.
                final Iterator i = dependees.iterator();
                while(i.hasNext()){
                    final String dependee = (String)i.next();
                    try{
                        lookup(dependee);
                    }
                    catch(BusException e){
                        throw (BusException)new BusException(new StringBuffer()
                                                             .append("The component required another component to load before it (")
                                                             .append(dependee)
                                                             .append(") but it failed to load.").toString()).initCause(e);
                    }
                }
            }

            if(LOOKUPLOGGER.isDebugEnabled())
                LOOKUPLOGGER.debug(new StringBuffer().append("Class set to ").append(className).toString());

            // The check comes after the dependees, so they may already have been created even when
            // this component has no class.
            if(className == null){
                LOOKUPLOGGER.warn("The component did not specify what class to use (the '$class' property).");
                throw new BusException(new StringBuffer().append("The component called '").append(name).append("' does not specify what class to use.").toString());
            }

            Class theClass = null;
            try{
                // Loads through `mClassLoader` when it is set, so component classes can come from
                // a loader other than this one.
                theClass = forName(className);

                // setup a Logger object for this class
                final Category logger = Category.getInstance(theClass);

                /** Setup the destination logging level */

                final String level = (String)props.get("$log");
                props.remove("$log");
                // Sets the log4j priority of the category named after the component's class;
                // unknown level names are only warned about.
                if(level != null){
                    LOGGER.info(new StringBuffer()
                                .append("Setting logging level of component '").append(name)
                                .append("'  to level: '").append(level)
                                .append("'").toString());
                    if(level.equalsIgnoreCase("error"))
                        logger.setPriority(Priority.ERROR);
                    else if(level.equalsIgnoreCase("warn"))
                        logger.setPriority(Priority.WARN);
                    else if(level.equalsIgnoreCase("info"))
                        logger.setPriority(Priority.INFO);
                    else if(level.equalsIgnoreCase("debug"))
                        logger.setPriority(Priority.DEBUG);
                    else
                        LOGGER.warn(new StringBuffer()
                                    .append("The logging level of component '")
                                    .append(name)
                                    .append("' was set to an invalid level: '")
                                    .append(level)
                                    .append("'").toString());
                }




                // Needs an accessible no-argument constructor; an inaccessible one leads to the
                // `getInstance` fallback below.
                ret = theClass.newInstance();
            }
            /**
             * Now, this will catch a factory implementation.
             * Since the instance is accessed statically, note the static
             * qualifier on the invoke() method, and the null variable
             * passed into it.
             */
            catch(IllegalAccessException iae){
                if(theClass == null){
                    LOOKUPLOGGER.warn(new StringBuffer().append("No class with name '").append(className).append("' was found.").toString());
                    throw (BusException)ExceptionUtil.initCause(new BusException(new StringBuffer().append("No class with name '").append(className).append("'.").toString()), iae);
                }
                try{
                    // The fallback calls a public static no-argument `getInstance()` with a null
                    // target; any failure there becomes a `BusException`.
                    final Method m = theClass.getMethod("getInstance", null);
                    ret = m.invoke(null, null);
                }
                catch(Exception e){
                    LOOKUPLOGGER.warn(new StringBuffer().append("Creating instance of class from getInstance() resulted in ").append(e).toString());
                    LOOKUPLOGGER.debug("Exception details: ", e);
                    throw (BusException)ExceptionUtil.initCause(new BusException(e.getMessage()), e);
                }
            }
            catch(Exception e){
                // A `ClassNotFoundException` from `forName` or an `InstantiationException` ends up
                // here as a `BusException`.
                LOOKUPLOGGER.warn(new StringBuffer().append("Creating instance of class resulted in ").append(e).toString());
                LOOKUPLOGGER.debug("Exception details: ", e);
                throw (BusException)ExceptionUtil.initCause(new BusException(e.getMessage()), e);
            }
            /** A few exceptions could be anything, so catch them: */
            catch(Throwable e){
                // Errors such as `NoClassDefFoundError` become a `RuntimeException`, which
                // `lookupSafe` does not catch.
                LOOKUPLOGGER.warn(new StringBuffer().append("Creating instance of class resulted in ").append(e).toString());
                LOOKUPLOGGER.debug("Exception details: ", e);
                throw (RuntimeException)ExceptionUtil.initCause(new RuntimeException(e.getMessage()), e);
            }

            // The order matters. Properties are set first, then doStartService runs, then the
            // instance is wrapped in its proxy, and only then is it stored. Until storeObject, the
            // name is absent from objects and present in namesBeingChecked, so any same-thread
            // lookup of it during setup fails as circular.
            setObjectProperties(ret, name, props);
            callDoStartService(ret);
            if(proxy != null){
                try{
                    // The handler class needs a public constructor taking one Object, and it
                    // receives the configured instance.
                    final InvocationHandler handler = (InvocationHandler)forName(proxy).getConstructor(Object.class).newInstance(ret);
                    // The proxy implements only the interfaces declared directly on the
                    // component's class, and that proxy is what gets stored and returned.
                    ret = Proxy.newProxyInstance(theClass.getClassLoader(), theClass.getInterfaces(), handler);
                }
                catch(Exception e){
                    // A proxy failure is logged, and the unwrapped instance is stored instead.
                    LOGGER.error(new StringBuffer().append("Exception when configuring proxy: ").append(e).toString());
                }
            }
            storeObject(ret, name);
            return ret;
        }
        finally{
            // Runs on success and failure alike, so a failed name can be looked up again later.
            weHaveFinishedChecking(name);
        }
    }

    /**
     * Handle class loading with any ClassLoader that may be set.
     * The default is to use this implementation's class loader.
     */
    public Class forName(final String pClazz) throws ClassNotFoundException{
        // Also public, so callers can load classes the same way components are loaded.
        if(mClassLoader == null)
            return Class.forName(pClazz);
        return mClassLoader.loadClass(pClazz);
    }


    /**
     * Throws listing every name currently being created, which shows the chain that led back to
     * `name`.
     */
    private void checkForRecursiveCondition(final String name) throws RecursiveBusException{
        if(namesBeingChecked.containsKey(name))
            throw new RecursiveBusException(new StringBuffer()
                                            .append("Looking up component '")
                                            .append(name)
                                            .append("' resulted in a circular lookup: ")
                                            .append(namesBeingChecked.keySet()).toString());
    }

    /**
     * Also pushes the name onto the log4j nested diagnostic context, so log lines written while
     * the component is built carry it.
     */
    private void weAreChecking(final String name){
        namesBeingChecked.put(name, name);
        NDC.push(new StringBuffer().append("[*]").append(name).append("]").toString());
    }

    /**
     * Undoes `weAreChecking` in reverse order; the calls must stay paired or the diagnostic
     * context drifts.
     */
    private void weHaveFinishedChecking(final String name){
        NDC.pop();
        namesBeingChecked.remove(name);
    }

    /**
     * Calls a public no-argument `doStartService` if the class has one; whatever it throws is
     * logged, and creation still completes.
     */
    private void callDoStartService(final Object object){
        try{
            final Method m = object.getClass().getMethod("doStartService");
            m.invoke(object);
        }
        catch(NoSuchMethodException e){
            LOGGER.debug(new StringBuffer()
                         .append("There is no valid doStartService method in class '")
                         .append(object.getClass().getName()).append("'").toString());
        }
        catch(InvocationTargetException ite){
            LOGGER.error(new StringBuffer()
                         .append("Invoking doStartService on class '")
                         .append(object.getClass().getName())
                         .append("' threw exception: ")
                         .append(ite.getTargetException())
                         .append(".  See debug-log for more information. ").toString());
            LOGGER.debug("Exception details: ", ite.getTargetException());
        }
        catch(Throwable t){
            LOGGER.error(new StringBuffer().append("doStartService on ").append(object.getClass()).append(" failed: ").append(t).toString());
            LOGGER.debug("Exception details: ", t);
        }
    }

    /**
     * Puts the finished instance into the map, under the same monitor as `createObject`.
     */
    private synchronized void storeObject(final Object o, final String name){
        objects.put(name, o);
    }

    /**
     * Used by `createObject`, after it gets the lock, to see whether another thread stored the
     * name first.
     */
    private boolean weHaveObjectCalled(final String name){
        return objects.containsKey(name);
    }

    /**
     * Every component property, including those read through `${/x.y}` references, comes from the
     * current configurator.
     */
    private Properties findPropertiesFor(final String name) throws BusException{
        return configurator.getPropertiesFor(name);
    }

    /**
     * Returns the names of all instantiated components.
     */
    public Iterator getComponentNames(){
        // A sorted copy, taken under the map's lock, so creations do not affect the iteration.
        final TreeSet treeSet = new TreeSet(new ArrayList(objects.keySet()));
        // Names come back in sorted string order, for example "/A", "/App", "/App/Pool".
        return treeSet.iterator();
    }

    /**
     * Instantiate /Initial
     */
    void initialize(){
        // Failures are logged at debug level and ignored, apart from runtime errors raised during
        // instantiation.
        lookupSafe("/Initial");
    }

}
