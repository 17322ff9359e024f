package neo.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;

/**
 * Static helpers for reflection: types, bean properties and method calls by name.
 */
public class Reflector {

    private Reflector() {
    }

    /**
     * @return null for null, a Class itself, else the object's class
     */
    public static Class getType(Object o) {
        if (o == null) return null;
        if (o instanceof Class) return (Class) o;
        return o.getClass();
    }

    /**
     * @return the type of each element (null stays null), or null for null
     */
    public static Class[] getTypes(Object[] args) {
        if (args == null) return null;
        Class[] types = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = getType(args[i]);
        }
        return types;
    }

    /**
     * @return the name of the object's type, or "null"
     */
    public static String getTypeName(Object o) {
        Class c = getType(o);
        return c == null ? "null" : c.getName();
    }

    public static boolean isArray(Object o) {
        return o != null && !(o instanceof Class) && o.getClass().isArray();
    }

    public static int getLength(Object array) {
        return Array.getLength(array);
    }

    public static boolean isCollection(Object o) {
        return o instanceof Collection;
    }

    /**
     * @return the class of the first non-null element, or null when there is none
     */
    public static Object getContentType(Object collection) {
        for (Iterator it = ((Collection) collection).iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != null) return o.getClass();
        }
        return null;
    }

    /**
     * Tells whether o's class, a superclass or an interface has the given name. The class is
     * compared by name, so it need not be on the classpath.
     */
    public static boolean isType(Object o, String className) {
        return o != null && hasName(o.getClass(), className);
    }

    private static boolean hasName(Class c, String className) {
        if (c == null) return false;
        if (c.getName().equals(className) || hasName(c.getSuperclass(), className)) return true;
        Class[] interfaces = c.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            if (hasName(interfaces[i], className)) return true;
        }
        return false;
    }

    /**
     * @return the getter of a property: "age" gives "getAge"
     */
    public static String getGetterName(String property) {
        return "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
    }

    /**
     * Reads a bean property through getX() or isX(). A dotted path "a.b.c" reads step by step;
     * a null on the way gives null.
     */
    public static Object getProperty(String property, Object target) {
        int dot = property.indexOf('.');
        if (dot >= 0) {
            Object o = getProperty(property.substring(0, dot), target);
            return o == null ? null : getProperty(property.substring(dot + 1), o);
        }
        if (target == null) return null;
        String getter = getGetterName(property);
        if (findMethod(getter, null, target.getClass()) == null) getter = "is" + getter.substring(3);
        return invoke(getter, null, target);
    }

    /**
     * Calls the public method of that name whose parameters take the arguments.
     * @param args the arguments, null for none
     * @throws NestedException when no such method can be called, or when it throws a checked
     * exception; an unchecked one is thrown on as it is
     */
    public static Object invoke(String method, Object[] args, Object target) {
        if (args == null) args = new Object[0];
        Method m = findMethod(method, args, target.getClass());
        if (m == null) {
            throw new NestedException("Reflector.invoke: no method " + method + "(" + args.length + " arguments) in " + getTypeName(target));
        }
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new NestedException("Reflector.invoke: " + method + " failed", t);
        } catch (IllegalAccessException e) {
            throw new NestedException("Reflector.invoke: cannot call " + method, e);
        }
    }

    /**
     * Finds a public method by name and arguments (null: no arguments), declared in a public
     * class or interface so that it can be called.
     */
    private static Method findMethod(String name, Object[] args, Class type) {
        int count = args == null ? 0 : args.length;
        Method[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] params = methods[i].getParameterTypes();
            if (!methods[i].getName().equals(name) || params.length != count) continue;
            boolean fits = true;
            for (int j = 0; j < count && fits; j++) {
                fits = args[j] == null ? !params[j].isPrimitive() : wrap(params[j]).isInstance(args[j]);
            }
            if (fits) {
                Method m = getPublicMethod(type, name, params);
                if (m != null) return m;
            }
        }
        return null;
    }

    /**
     * @return the method as a public class or interface declares it, or null
     */
    private static Method getPublicMethod(Class type, String name, Class[] params) {
        if (type == null) return null;
        if (Modifier.isPublic(type.getModifiers())) {
            try {
                return type.getMethod(name, params);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
        Class[] interfaces = type.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            Method m = getPublicMethod(interfaces[i], name, params);
            if (m != null) return m;
        }
        return getPublicMethod(type.getSuperclass(), name, params);
    }

    private static Class wrap(Class c) {
        if (!c.isPrimitive()) return c;
        if (c == Integer.TYPE) return Integer.class;
        if (c == Long.TYPE) return Long.class;
        if (c == Boolean.TYPE) return Boolean.class;
        if (c == Double.TYPE) return Double.class;
        if (c == Float.TYPE) return Float.class;
        if (c == Character.TYPE) return Character.class;
        if (c == Byte.TYPE) return Byte.class;
        return Short.class;
    }
}
