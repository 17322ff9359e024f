package neo.util;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Final class of static helpers; the private constructor means getInstance is the only way to get
 * an instance.
 */
public final class Util {

   /**
    * Read once at class load; getStacktrace counts trace lines by this separator.
    */
   public static final String NEWLINE = System.getProperty("line.separator");
   public static final String DIRECTORY_SEPARATOR = System.getProperty("file.separator");



	/**
	 * Overrides normal logical equality, so that 2 null references are 'equal'. NOTE: don't call
	 * this with arrays - use Arrays.equals() rather.
	 * @param o1 A reference to an object.
	 * @param o2 Another reference to an object.
	 * @return if (o1 == null) then return true if (o2 == null). Otherwise return o1.equals(o2)
	 */
	public static boolean equals (Object o1, Object o2) {
		// Two nulls are equal and null never equals a non-null; otherwise the result is whatever
		// o1's own equals decides.
		if (o1 == null)
			return o2 == null;

		return o1.equals(o2);
	} // End method: equals

   /**
    *
    * Compare objects in ascending (natural) order. NOTE: the only objects this
    * method will work on, are objects, implementing the Comparable interface !!
    * Otherwise this method will reject the request to compare, with a runtime
    * exception (IllegalArgumentException).
    *
    */
   public static final Comparator ASCENDING = new Comparator() {

      /** implementation of the isEqualTo method, following the contract */
      final public boolean equals(Object compareTo) { return false; }


      /**
       * implementation of the Comparator.compare() method
       */
      final public int compare(Object o1, Object o2) {
         // Null arguments fail the instanceof test, so this comparator rejects nulls with
         // IllegalArgumentException. The message names o1's type even when o2 is the
         // non-comparable one.
         int ret = 0;
         if (o1 instanceof Comparable &&
             o2 instanceof Comparable
            ) {
            Comparable c1 = (Comparable) o1;
            Comparable c2 = (Comparable) o2;
            ret = c1.compareTo(c2);
         }
         else {
            throw new IllegalArgumentException(
                            "sorry, does not work for non-comparable objects: class " + getTypeName(o1)
                        );
         }

         return ret;
      }
   };


   /**
    *
    * Compare objects in DEscending (natural) order. NOTE: the only objects this
    * method will work on, are objects, implementing the Comparable interface !!
    * Otherwise this method will reject the request to compare, with a runtime
    * exception (IllegalArgumentException).
    *
    */
   public static final Comparator DESCENDING = new ReverseComparator(ASCENDING);

   /**
    * Shared zero-length array that invoke passes to Method.invoke in place of a null argument
    * list.
    */
   public static final Object[] NO_ARGS = new Object[0];
	/**
	 * Created lazily on the first getInstance call and kept from then on.
	 */
	static Util instance = null;

	private Util () {}

	public static Util getInstance () {
		if (instance == null)
			instance = new Util();

		return instance;
	}

   /**
    * Any IOException while loading is rethrown as NestedException with the file path in the
    * message.
    */
   public static Properties getProperties (String filepath) {
      File f = new File(filepath);
      Properties p = new Properties ();
      InputStream in = StreamUtil.getInputStream(f);
      try {
         p.load(in);
      }
      catch (IOException e) {
         throw new NestedException("Cannot load properties " + filepath , e);
      }
      finally {
         try { in.close(); } catch (IOException e) { }
      }

      return p;
   } // End method: getProperties



   /**
    * Returns all Methods of a class, which correspond to the parameters passed.
    * The valid parameters for finding methods are :
    * @param pattern - The name of the method. Can be a in the form of a pattern, using '*' for
    * any character string, and '?' for a single character. If this parameter is null,
    * then same normally as passing the wildcard "*" (i.e. all methods).
    * @param returnType - The class that this method is expected to return. Any methods that
    * do not return and objet this class, are not included. If this parameter is null,
    * same as passing java.lang.Object.class
    * @param methodArgTypes - An array with classes of objects, or the objects
    *  themselves, that the returned method are expected to accept.
    * @param source - The source object, to search. If this parameter is an instance of
    * class Class, then the Class represented by this object is used as source. Otherwise
    * the Util extracts an object of this type it self.
    * @return An array of methods that anses to the parameters, or an empty array.
    */
   public static Method[] getMethods
      (String pattern, Class returnType, Object[] methodArgTypes, Object source) {

      Class   sourceClass = Reflector.getType(source);
      Class[] argTypes    = Reflector.getTypes(methodArgTypes);

      // Class.getMethods yields public methods only, inherited ones included.
      Method[] methods = sourceClass.getMethods();
      ArrayList coll = new ArrayList();

      for (int i = 0; i < methods.length; i++) {
         Method m = methods[i];

         String mName = m.getName();

         // true if method name pattern matches
         boolean isMethodMatch = STRING.matchesPattern(mName, pattern);

         // true if method args - if any - match
         boolean isParamsMatch = true;
         // With no argument types given, parameter lists are not checked at all.
         if (argTypes != null) {
            // Counts must match exactly, and each type may be a super- or subtype of the other.
            isParamsMatch = isTypeCompatible(m.getParameterTypes(), argTypes);
         }

         // true if method return type - if any - match
         boolean isReturnMatch = true;
         if (returnType != null) {
            // Compatible in either direction. For example, Object.class matches every reference
            // return type but never a primitive or void return.
            isReturnMatch = isTypeCompatible(returnType, m.getReturnType());
         }

         if (isMethodMatch && isParamsMatch && isReturnMatch) {
            coll.add(m);
         }
      }

      // The sized array makes toArray return a Method[]. When nothing matches, the result is
      // empty, never null.
      Method[] retval = new Method[coll.size()];
      retval = (Method[]) coll.toArray(retval);

      return retval;
   } // End method: getMethods



	/** Will return the java class for a primitive type, i.e. char.class. */
	public static Class getType (char c) { return Character.TYPE; }



	/** Will return the java class for a primitive type, i.e. double.class. */
	public static Class getType (double d) { return Double.TYPE; }



	/** Will return the java class for a primitive type, i.e. float.class. */
	public static Class getType (float f) { return Float.TYPE; }



	/** Will return the java class for a primitive type, i.e. int.class. */
	public static Class getType (int i) { return Integer.TYPE; }



	/** Will return the java class for a primitive type, i.e. long.class. */
	public static Class getType (long l) { return Long.TYPE; }



	/**
	 * Will return the type (java class) of a class instance, array, collection, or static type.
	 * @param arg - If this an array, returns the type of array. If Class, then the Class itself is
	 * returned. If a collection, then the normal type of the collection is returned. If simple
	 * object, then the class of that object is returned.
	 * @return The type, as a specific java.lang.Class object.
	 */
	public static Class getType (Object arg) {
		// A Class argument is returned as is. An array yields its own array class, e.g.
		// String[].class, not the element type.
		if (arg == null)
			return null;

      Class c = null;
   	if (arg instanceof Class)
	   	c = (Class) arg;
   	else
   	   c = arg.getClass();

		return c;
	} // End method: getType



	/** Will return the java class for a primitive type, i.e. short.class. */
	public static Class getType (short s) { return Short.TYPE; }



	/** Will return the java class for a primitive type, i.e. boolean.class. */
	public static Class getType (boolean b) { return Boolean.TYPE; }



	/**
	 * Will return the type name of a class instance, array, collection, or static type.
	 * @param arg - If Class, then the name of the Class itself is returned. If a collection, the
	 * content type name is appended in brackets. Otherwise the class name of that object is returned.
	 * @return The class name of the object.
	 */
	public static String getTypeName (Object arg) {
		// Null is reported as the literal "null" rather than failing.
		String name = (arg == null)
		                  ? "null"
		                  : getType(arg).getName();

      // Collections get their content type appended in brackets, resolved through the same method.
      if (Reflector.isCollection(arg)) {
         StringBuffer sb = new StringBuffer(name);
         sb.append("[");
         sb.append(getTypeName(Reflector.getContentType(arg)));
         sb.append("]");

         name = sb.toString();
      }

		return name;
	} // End method: getTypeName



   /**
    * Will return an array with all types whose instances or classes are passed in the
    * array passed. I.e. if an object is passed instead of a class, that objects class is
    * returned - nut the object itself !
    *
    */
   public static Class[] getTypes (Object[] args) {
      // Null gives an empty array, never null.
      if (args == null)
         return new Class[0];

      // An array that already holds only types is returned as the same instance.
      if (args instanceof Class[])
         return (Class[]) args;

      Class[] ret = new Class[args.length];
      for (int i = 0; i < args.length; i++) {
         Object o = args[i];
         // Null elements stay null, and isTypeCompatible treats a null as matching any type.
         Class c = (o instanceof Class)
                       ? (Class) o
                       : ((o != null)
                            ? o.getClass()
                            : null
                         );

         ret[i] = c;
      }

      return ret;
   } // End method: getTypes, array version



   /**
    * Invokes a method. See {@link #invoke(Method, Object, Object[])} for more details / docs.
    */
   public static Object invoke (Method m) { return invoke(m, null, null); }



   /**
    * Invokes a method. See {@link #invoke(Method, Object, Object[])} for more details / docs.
    */
   public static Object invoke (Method m, Object target) { return invoke(m, target, null); }



   /**
    * Invokes a method. This is a utility method which ensures that the ArrayList or Object[] passed
    * are not violating the rules of method invocation - no target, no args. This are both synonymous to
    * empty argument value lists, although they (for some unknosn reason) may not be passed as null themselves !!
    *
    * @param m Method to invoke
    * @param where target object to invoke this method on - may be null for static methods !
    * @param args an object array arguments to pass to the invocation, or an empty array
    *             if no arguments.
    *
    * @return An object, representing the value of the attribute expected.
    */
   public static Object invoke (Method m, Object where, Object[] args) {
      Object retval = null;

      // A null method fails early, with the target and argument types in the message.
      if (m == null)
         throw new IllegalArgumentException(
            "Null method to invoke. where=" + getTypeName(where) + ", args=" + toString(getTypes(args))
         );

      // Method.invoke needs an array here, so a missing argument list becomes the shared empty
      // one.
      if (args == null)
         args = NO_ARGS;

      try {
         retval = m.invoke(where, args);
      }
      catch (Exception e) {
         // Every reflective failure, including one thrown by the invoked method, surfaces as
         // IllegalStateException naming the method and argument types.
         throw new IllegalStateException(
            "Method invokation failed: " + m.getName() + " on object "
            + getTypeName(where) + toString(getTypes(args))
         );
      }

      return retval;
   } // End method: invoke



	/**
	 * Returns true if an object represents an array (or in other words, if it is enclosed in curly
	 * braces in the java source text.
	 * @param o Any non-null object
	 * @return True if the object represents an array. False if not, including the case when it is
	 * null.
	 */
	public static boolean isArray (Object o) {
		// A Class argument counts too: isArray(String[].class) is true, just as for an actual
		// String[] instance.
		Class c = getType(o);
		return (c != null && c.getComponentType() != null);
	} // End method: isArray



	/**
	 * Returns true if the value represented is represented represents a 'null' value. This are
	 * expected to be 'null' (i.e., used programmatically), or an empty String (i.e., "" in the java
	 * source text), or an empty array, (i.e., "{}" in the java source text) or a collection or map that
	 * has a size of zero.
	 * @return True if it is considered null, according to the rules in the description of the
	 * method. False otherwise.
	 */
	public static boolean isNull (Object o) {
		// Whitespace-only strings are not null. Zero-length primitive arrays are, because
		// Array.getLength works on any array.
		return o == null
		       || (o instanceof String && "".equals(o))
		       || (isArray(o) && Array.getLength(o) == 0)
		       || (o instanceof Map && ((Map) o).size() == 0)
		       || (o instanceof Collection && ((Collection) o).size() == 0);
	} // End method: isNull



	/**
	 * Only the zero char counts as null here.
	 */
	public static boolean isNull (char c) { return c == 0; }



	/**
	 * Using the referenced arguments to identify the Class / Types of these / this.
	 *
	 * @return true If the first object is an sub-type of (or equal to) target type, false else.
	 */
	public static boolean isSubclass (Object sub, Object parent) {
		Class subc = Reflector.getType(sub);
		Class superc = Reflector.getType(parent);

		// True when both resolve to the same type, or sub's type extends or implements parent's.
		return superc.isAssignableFrom(subc);
	} // End method: isSubclass



	/**
	 * A method for determining if the types of objects passed, or the types themselves, are
	 * compatible. Basically compatble means the rules that hold for the {@link
	 * #isTypeCompatible(Object, Object)} method, for all elements in corresponding position in the
	 * arrays.
	 * @param types1 - The first argument array
	 * @param types2 - The second argument array
	 * @return true = The elements of the arrays are compatible; false - no they are different
	 * @throws IllegalArgumentException if either of the parameters are null
	 */
	public static boolean isTypeCompatible (Object[] types1, Object[] types2) {
		// Null arrays are rejected, unlike null elements, which match anything.
		if (types1 == null || types2 == null)
			throw new IllegalArgumentException("Null type array: arg1=" + types1 + ", arg2=" + types2);

		// Arrays of different lengths never match, e.g. one constructor argument against a
		// two-parameter constructor.
		if (types1.length != types2.length)
			return false;

		for (int i=0; i<types1.length; i++) {
			if (! isTypeCompatible(types1[i], types2[i]))
				return false;
		}

		return true;
	} // End method: isTypeCompatible, array version



	/**
	 * A method for determining if the types of objects passed, or the types themselves, are
	 * compatible. Compatible means that they are on the same 'path' of descent - i.e. either nr 1
	 * extends or implements nr 2 or the other way around. If the first arg is an array, then the
	 * other must also be, and an array version is invoked.
	 * @param o1 - The first argument
	 * @param o2 - The second argument
	 * @return true = The types are compatible, also when either of the parameters is null;
	 * false - no they are different
	 */
	public static boolean isTypeCompatible (Object o1, Object o2) {
		if (o1 == null || o2 == null)
			return true;

		// Instances are reduced to their classes. Integer and Number are compatible; Integer and
		// String are not. No boxing is applied, so Integer never matches int.
		Class c1 = (o1 instanceof Class)
		            ? (Class) o1
		            : o1.getClass();

		Class c2 = (o2 instanceof Class)
		            ? (Class) o2
		            : o2.getClass();

		// An array on the left only matches another array: two array instances are compared element
		// by element, an array class by its component type.
		if (isArray(o1)) {
			if (isArray(o2)) {
				if (o1 instanceof Class || o2 instanceof Class)
					return isTypeCompatible(c1.getComponentType(), c2.getComponentType());
				return isTypeCompatible((Object[]) o1, (Object[]) o2);
			}

			// else
			return false;
		}

		// else
		return c1.isAssignableFrom(c2) || c2.isAssignableFrom(c1);
	} // End method: isTypeCompatible



	/**
	 * Returns an instance of the same class type as the object.
	 * @param exampleObject - An object to serve as template for the new instance
	 * @return A new instance of the same class, exactly as <tt>exampleObject</tt>. Initialized
	 * without any parameters. If special member or state values are required, must be set explicity
	 * afterwards (i.e. via setters or similar).
	 * @throws IllegalArgumentException if <tt>exampleObject</tt> is null.
	 * @see #newInstance(Object, Object[])
	 */
	public static Object newInstance (Object exampleObject) { return newInstance(exampleObject, null); }



	/**
	 * Returns an instance of the same class type as the object, using the suggested
	 * constructor args to do it. If <tt>null</tt> is passed as a constructor argument array
	 * parameter, the default (no-args) constructor is used.
	 * @param example - Class or object to serve as template for the new instance. If this passed as
	 * Class, the class that is represented by this object is instantiated.
	 * @param constructorArgs - The arguments for any of the constructors. This method uses
	 * the first constructor that accepts args of the types and number passed. If none are matched, null
	 * is returned.
	 * @return A new instance of the same class, exactly as <tt>exampleObject</tt>. Initialized
	 * without any parameters. If special member or state values are required, must be set explicity
	 * afterwards (i.e. via setters or similar). Or by passing an appropriate selection of the
	 * parameters contained in <tt>constructorArgs</tt>. <br><br>
	 * Returns null if <tt>exampleObject</tt> has not constructors, or none of them accept
	 * arguments of the same types as <tt>constructorArgs</tt>. The return value can be explicitly
	 * cast from Object to the real return type reference ObjectType returnValue = (ObjectType)
	 * Util.newInstance(...).
	 * @see Reflector
	 */
	public static Object newInstance (Object example, Object[] constructorArgs) {
		Object ret = null;
		Class type = null;

		// Null is rejected before any reflection is attempted.
		if (example == null)
		   throw new IllegalArgumentException("cannot create new instance of 'null'");

		type = getType(example);

		try {
			// A null or empty argument array selects the public no-argument constructor.
			if (! isNull(constructorArgs)) {
				// Only public constructors are searched. The first compatible one in array order
				// is used, and if none fits the result stays null.
				Constructor[] cs = type.getConstructors();

				for (int i = 0; i < cs.length; i++) {
					Constructor c = cs[i];
					if (isTypeCompatible(constructorArgs, c.getParameterTypes())) {
						ret = c.newInstance(constructorArgs);
						break;
					}
				}
			}
			else {
				ret = type.newInstance();
			}
		}
		catch (Exception e) {
			// Any reflective failure, including a constructor's own exception, is reported as
			// IllegalStateException carrying the exception's text.
			e.fillInStackTrace();
			throw new IllegalStateException("Object creation exception: " + e);
		}

		return ret;
	} // End method: newInstance



	/**
	 * Prints the <tt>String</tt> representation of <tt>o</tt>, and if it is null explicitly tells
	 * so. I.e. is the equivalent of {@link #print} + a linefeed.
	 * @param o The object that if prints itself - preferably.
	 * @see #print(Object)
	 */
	public static void println (Object o) { System.out.println(toString(o)); }



	/**
	 * Just prints an empty line !
	 */
	public static void println () { System.out.println(); }



	/**
	 * Is equivalent to {@link #println}, except there's no linefeed at the end.
	 * @param o The Object to print
	 * @see #println(Object)
	 */
	public static void print (Object o) { System.out.print(toString(o)); }



	/**
	 * Prints an array without the excessive curly braces that normally are printed.
	 * @param arr The array
	 * @see #print(Object)
	 */
	public static void printArray (Object[] arr) {
		// Null prints "null" with no line break; a non-null array always ends with one.
		if (arr == null) {
			print("null");
			return;
		}

		// Elements are printed through their own toString, so nested arrays are not expanded here.
		System.out.print("[");

		for (int i=0; i<arr.length; i++) {
			System.out.print(arr[i]);
			if (i + 1 < arr.length)
				System.out.print(", ");
		}

		System.out.println("]");
	}



	/**
	 * Prints an object or collection, one element per line.
	 * In particular usefull to use for Collections that get really many
	 * elements, where each line thus is a clean representation of one element.
	 *
	 * @param o
	 */
	public static void printSingleLine (Object o) {
		if (o == null) {
			System.out.println("null");
			return;
		}

		Iterator it = CollectionUtil.makeIterator(o);

		while (it.hasNext()) {
			println(it.next());
		}
	} // End method: printSingleLine



	/**
	 * Prints the system properties
	 *
	 */
	public static void printSystemProperties () {
		Properties p = System.getProperties();

		// Keys are copied and sorted so output order does not depend on the Properties hash order.
		ArrayList sortedOrder = new ArrayList(p.keySet());
		Collections.sort(sortedOrder);

		for (Iterator it = sortedOrder.iterator(); it.hasNext();) {
			// Assumes every system property key is a String.
			String key = (String) it.next();
			String value = p.getProperty(key);
			println(key + "=" + value);
		}

	}



	/**
	 * This method will return an - ideally - useful and readable String representation of <tt>o</tt>, even
	 * if it is null. If it is an java array, returns a string list, inlcuding the String
	 * rep of up to the first 50 elements in the array. Otherwise, returns object.toString(). Please note that this
	 * method bypasses the toString() method for null values this is where the functionality really
	 * is !
	 * @param o The object that if prints itself - preferably.
	 * @return The String representation. Returns "null" if the object is null.
	 */
	public static String toString (Object o) {
		String ret = null;

		// Covers primitive arrays as well, since Array.get boxes each element.
		if (isArray(o)) {
			StringBuffer sb = new StringBuffer();
			sb.append("[");

			int totlen = Array.getLength(o);
			// At most 50 elements are shown. A 120-element array prints 50 items followed by "
			// ...".
			int len = Math.min(50, totlen);
			for (int i = 0; i < len; i++) {
				Object elm = Array.get(o, i);
				// Nested arrays start on a new line, so each level is visible.
				if (isArray(elm))
					sb.append(NEWLINE);

				sb.append(toString(Array.get(o, i)));
				if (i + 1 < len)
					sb.append(", ");
			}

			if (len < totlen)
				sb.append(" ...");

			sb.append("]");
			ret = sb.toString();
		}
		else {
			// String.valueOf turns null into "null" instead of throwing.
			ret = String.valueOf(o);
		}

		return ret;
	} // End method: toString



	/**
	 * Will make an instance of <tt>targetType</tt>, instantiated by a representation passed.
	 * @param sourceArg - The object that in essence represents the value
	 * expected. This value is used as such to instantiate the object.
	 * @param targetType - Whatever Class (the actual java class object not as text), the object
	 * created should be an instance of. <br> For instance, <tt>sourceArg</tt> could be the String "32",
	 * whereas <tt>targetType</tt> could be Integer.class.
	 * @return An object, representing the instance of <tt>targetType</tt> represented by
	 * <tt>sourceArg</tt>.
	 * @throws IllegalArgumentException if no way of creating it is found, or the attempted
	 * instatiation throws any kind of exception.
	 */
	public static Object toType (Object sourceArg, Class targetType) {
		Method[] creators = null;
		Method creator = null;
		Constructor constructor = null;

		// sourceArg must be non-null; its runtime class drives every lookup below.
		Class argType = sourceArg.getClass();
		Class[] creatorArgTypes = {argType};
		Object[] actualArg = {sourceArg};
		Object ret = null;

		// 1) try all types of static "value-creators" - from that which will most likely fail, to
		// that which will most likely work....
		creators = getMethods("valueOf", targetType, creatorArgTypes, targetType);
		// Search order is valueOf, then a public constructor, then getInstance, make*, new*. Each
		// later step runs only while nothing was found. For example, toType("32", Integer.class)
		// stops at Integer.valueOf(String).
		if (isNull(creators)) {
			try {
				// getConstructor needs the exact parameter type, unlike the either-direction check
				// used for the named methods.
				constructor = targetType.getConstructor(creatorArgTypes);
			}
			catch (Exception e) {
				// they will become null anyways..
			}
		}
		if (constructor == null && isNull(creators)) {
			creators = getMethods("getInstance", targetType, creatorArgTypes, targetType);
		}
		if (constructor == null && isNull(creators)) {
			creators = getMethods("make*", targetType, creatorArgTypes, targetType);
		}
		if (constructor == null && isNull(creators)) {
			creators = getMethods("new*", targetType, creatorArgTypes, targetType);
		}

		// 2) Use the last static candidate found...
		if (! isNull(creators)) {
			// find a static creation method
			for (int i = 0; i < creators.length; i++) {
				// Instance methods are skipped; if several static ones qualify, the last in the
				// array wins.
				Method m = creators[i];
				if (Modifier.isStatic(m.getModifiers()))
					creator = m;
			}
		}

		try {
			if (creator != null)
				ret = creator.invoke(null, actualArg);
			else if (constructor != null)
				ret = constructor.newInstance(actualArg);
			else
				throw new IllegalArgumentException(
				            "No rules for converting from " + getTypeName(sourceArg)
				            + " to " + getTypeName(targetType));
		}
		catch (Exception e) {
			// IllegalArgumentException, whether the "no rules" one above or one from the creator,
			// passes through unchanged. Anything else is wrapped with both type names.
			if (e instanceof IllegalArgumentException)
				throw (IllegalArgumentException) e;
			else {
				e.fillInStackTrace();
				throw new IllegalArgumentException(
				            "Cannot convert " + getTypeName(sourceArg) + " - " + getTypeName(targetType) + ": " + e);
			}
		}

		return ret;
	} // End method: toType



	/**
	 * Creates a copy of an array, and extends its size by one. The copied reference is returned,
	 * with the extra element left at its default value.
	 *
	 * @param array - Any java array
	 * @param extendWith - Not used
	 * @return The copied and extended array
	 */
	public static Object extendArray (Object array, int extendWith) {

		// The copy is one slot longer. The new last slot keeps its default (null, 0 or false), and
		// extendWith plays no part.
		Class arrtype = getType(array).getComponentType();
		int oldLength = Array.getLength(array);

		Object arr = Array.newInstance(arrtype, oldLength + 1);
		System.arraycopy(array, 0, arr, 0, oldLength);

		return arr;
	} // End method: extendArray



	/**
	 * Extends an existing array, with a new set of values, from another array.
	 * @param array - the array to extend. If this is <tt>null</tt>, type information
	 * is gotten from <tt>extendWithArray</tt>.
	 * @param extendWithArray - An array, of an assignment compatible type to
	 * <tt>array</tt>, which values will be added in order to the array.
	 * @param extendLength - The number of elements in <tt>extendWithArray</tt> that
	 * will be used.
	 * @return A new array, with a copy of all elements from <tt>array</tt>,
	 * appended with the values in <tt>extendWithArray</tt>.
	 * @throws ArrayStoreException if the type of the arrays are not assignment
	 * compatible.
	 * @see Util.getTypes(Object[])
	 */
	public static Object extendArray
	   (Object array, Object extendWithArray, int extendLength) {

	   // Element type comes from array, or from extendWithArray when array is null.
	   Class arrType =
	      (array != null)
	      ? getArrayType(array)
	      : getArrayType(extendWithArray);

	   int startLength = (array != null)
	      ? Array.getLength(array)
	      : 0;

	   // For example, 3 existing elements and extendLength 2 give a 5-element array with the new
	   // values at indices 3 and 4.
	   int totalLength = startLength + extendLength;

	   Object retval = makeArray(arrType, totalLength);

	   if (array != null) {
		   System.arraycopy(array, 0, retval, 0, startLength);
		   // extendLength must not exceed extendWithArray's length, or arraycopy throws
		   // IndexOutOfBoundsException. Incompatible element types raise ArrayStoreException.
		   System.arraycopy(extendWithArray, 0, retval, startLength, extendLength);
	   }
	   else {
	   	System.arraycopy(extendWithArray, 0, retval, 0, extendLength);
	   }

	   return retval;
	} // End method: extendArray, 3 params



	/**
	 * Return the component class type (i.e. <tt>int.class</tt>
	 * or <tt>Date.class</tt>) of an array that is passed.
	 * @param array A Java array, of primitives or objects
	 * @return The class type / object of the array elements.
	 */
	public static Class getArrayType (Object array) {
		// Returns null for a non-array. A Class of an array type yields that array's element type.
		Class arrcl = getType(array);
		return arrcl.getComponentType();
	}



	/**
	 * Returns a new array. This method is just provided, to be a counterpart to {@link
	 * #getArrayType(Object)}.
	 * @param type - The type of array to make (e.g. Integer.TYPE, Float.TYPE, Boolean.TYPE etc.
	 * This can be got from any compatible array, by calling {@link #getArrayType(Object)}
	 * @param length - The length desired of the array
	 * @return The new array (or actually, NOT really - it is returned as an Object..)
	 */
	public static Object makeArray (Class type, int length) {
		// A negative length makes Array.newInstance throw NegativeArraySizeException.
		return Array.newInstance(type, length);
	}



	/**
	 * Prints out all chars character for character, explicitly showing space, tab and newline inside a
	 * String. Will print a newline before it's done.
	 * @param s The String to have it's extact contents shown
	 */
	public static void printChars (String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String repr = null;
			// Only space, tab and '\n' are spelled out; '\r' and other control chars print raw.
			switch (c) {
				case ' ':
					repr = "<space>";
					break;
				case '\t':
					repr = "<tab>";
					break;
				case '\n':
					repr = "<newline>";
					break;
			}

			if (repr == null)
				System.out.print(c);
			else
				System.out.print(repr);
		}

		System.out.println();
	} // End method: printChars



	/**
	 * Remove an element from an array of objects. If it is not present n the array, nothing whatsoever happens. If it is there more than
	 * once, all elements removed one by one.<br>
	 * <br>
	 * NOTE: this method uses equals() for comparison, and returns a NEW array instance of the same type. If an existing array
	 * is desired for use - assign the return value to the parameter !
	 * @param value The Object to remove
	 * @param array The Object[] to remove from
	 * @return A new array, exactly like the one passed except for the element removed.
	 */
	public static Object remove (Object value, Object[] array) {
		ArrayList al = new ArrayList();

		// Equality is tested with each element's own equals, so the array must not contain null.
		for (int i = 0; i < array.length; i++) {
			Object o = array[i];
			if (! o.equals(value))
				al.add(o);
		}

		// A zero-length template keeps the runtime array type: a String[] in gives a String[] out.
		// A new array is returned even when nothing was removed.
		Object[] rettype = (Object[]) makeArray(getArrayType(array), 0);
		return al.toArray(rettype);
	}



	/**
	 * Utility method to change a value to a float primitive, via the Float wrapper class.
	 * @param value The object to be formatted as a float
	 * @return The object as float
	 */
	public static float toFloatPrimitive (Object value) {
		// Goes through toType, so a String value is parsed by Float.valueOf(String).
		Float f = (Float) toType(value, Float.class);
		return f.floatValue();
	} // End method: toFloatPrimitive
	
   
   /**
    * Placeholder for converting a value to an Integer object. Currently always returns null.
    * @param value The object to be converted
    * @return null
    */
   public static Integer toInteger (Object value) {
      return null; 
   } // End method: toInteger
   

   
   /**
    * Utility method to change a value to an int primitive, via the Integer wrapper class.
    * @param value The object to be formatted as an int
    * @return The object as int
    */
   public static int toIntPrimitive (Object value) {
	   // Throws IllegalArgumentException from toType if the value cannot be converted to Integer.
	   Integer i = (Integer) toType(value, Integer.class);
	   return i.intValue();
   } // End method: toIntPrimitive
   
   
   



	/**
	 * Formats (writes) the stacktrate of a Throwable to a String,
	 * but only until it's stack depth is reached. Excellent
	 * method for extracting only the last lines in the trace,
	 * thus having a valid and usefull stacktrace for logging.
	 *
	 * It is not blindely cut off after x characters, but will
	 * end strictly at the end of one line.
	 *
	 * @param t The Throwable to get stacktrace from
	 * @param depth The depth (in number of lines), of the
	 * stacktrace to be extracted.
	 * @return The stack trace. NOTE: if that Throwable contains
	 * less lines than the depth passed, simply returns all lines.
	 * @throws IllegalArgumentException if depth is less than 1.
	 */
	public static String getStacktrace (Throwable t, int depth) {

		if (depth < 1)
			throw new IllegalArgumentException(
				"Util.getStacktrace(" + t + ", " + depth + "): non-positive depth");

		CharArrayWriter arr = new CharArrayWriter();
		PrintWriter writer = new PrintWriter(arr);
		t.printStackTrace(writer);
		writer.flush();

		String trace = arr.toString();

		// Each pass moves pos to the next separator. With "A\nB\nC" and depth 2, pos ends at 3 and
		// "A\nB" is returned, without the trailing separator.
		int pos = 0;
		int count = 0;
		while (pos > -1 && count < depth) {
			pos = trace.indexOf(NEWLINE, pos + 1);
			count++;
		}

		// Fewer lines than depth leaves pos at -1, and the whole trace is returned.
		if (pos < 0)
			return trace;

		return trace.substring(0, pos);

	} // End method: getStacktrace



	/**
	 * Utility method to change a value to a Long object (of the Wrapper class). Use this method to reduce the overhead of conversion.
	 * @param value The object to be formatted as a Long
	 * @return The object as Long
	 */
	public static Long toLong (Object value) {
		return (Long) toType(value, Long.class);
	} // End method: toLong
	
	

	/**
	 * Utility method to change a value to a long primitive, via the Long wrapper class.
	 * @param value The object to be formatted as a long
	 * @return The object as long
	 */
	public static long toLongPrimitive (Object value) {
		Long val = (Long) toType(value, Long.class);
		return val.longValue();
	} // End method: toLongPrimitive
	
	

	/**
	 * Always throws; the exception is unchecked, so callers need no throws clause.
	 */
	public static void throwException (String msg) {
		throw new RuntimeException(msg);
	}



	/**
	 * The pattern is applied per call. getNumber(7, "000") gives "007"; a malformed pattern throws
	 * IllegalArgumentException.
	 */
	public static String getNumber (int i, String format) {

		DecimalFormat nf = new DecimalFormat(format);
		return nf.format(i);

	}



	/**
	 * Returns the system properties, sorted by key, one "key=value" per line.
	 * @param print If true, each line is also printed.
	 */
	public static String getSystemProperties (boolean print) {
		Map m = System.getProperties();
		StringBuffer sb = new StringBuffer();

		// Assumes all keys are Strings, or toArray throws ArrayStoreException.
		String[] keys = (String[]) m.keySet().toArray(new String[0]);
		Arrays.sort(keys);

		for (int i = 0; i < keys.length; i++) {
			String k = keys[i];
			String val = (String) m.get(k);
			String tot = k + "=" + val;
			sb.append(tot);
			sb.append(NEWLINE);

			if (print)
				println(tot);
		}

		return sb.toString();
	}



	public static String getSystemProperties () {
		return getSystemProperties(false);
	}



	public static final class STRING {

		/**
		 * This method matches a string of text (typically a name, or another roughly designed short text field)
		 * against a simplified pattern. The following wildcards can be used in the pattern:
		 *  <br>
		 *  <li> * matches any character (one or none) or just a stream of characters
		 *  <li> ? matches only a single character
		 *
		 * Other wildcards i.e. 'regular' grep and shell-like, are not supported.
		 * @param text The text to be matched against the pattern, if it is matched. If this parameter is null, will
		 * throw a runtime exception, as the String class cannot deal with it ! See {@link Util#isNull}.
		 * @param pattern The pattern that is checked against. If this parameter is null or empty, will simply
		 * return true every time.
		 * @return True, if the text String matches the pattern passed.
		 * @throws IllegalArgumentException if text is null.
		 */
		public static boolean matchesPattern (String text, String pattern) {
			// Null text is rejected, while a null or empty pattern matches everything.
			if (text == null) {
				throw new IllegalArgumentException("Null text cannot be matched");
			}

			if (Util.isNull(pattern))
				return true;

			char textChar;
			char patternChar;
			char nextPchar;

			int tLength = text.length();
			int pEnd = pattern.length() - 1;
			int patternPos = 0;

			// A single pass over the text with no backtracking: '*' swallows text until the first
			// char equal to the pattern char after it. "*e" matches "abe".
			patternChar = pattern.charAt(patternPos);
			for (int i = 0; i < tLength; i++) {
				textChar = text.charAt(i);
				switch (patternChar) {
					case '?': {
						// A trailing '?' matches only when the current text char is the last one.
						if (patternPos == pEnd) {
							if (i + 1 == tLength)
								return true;
							else
								return false;
						} // else

						patternChar = pattern.charAt(++patternPos);
						continue;
					}
					case '*': {
						// Once '*' is the last pattern char, the remaining text is irrelevant, so
						// "get*" matches "getName".
						if (patternPos == pEnd) { // this is the last char
							return true; // note that this stays true forever, without regards for the text
						}

						// skip past the '*' and the following char, if that char is consistent with the
						// char in text, otherwise the text char is swallowed by the '*'
						nextPchar = pattern.charAt(patternPos + 1);
						if (nextPchar == textChar) {
							// if reached end of pattern (and it still matches), is true at the end of the
							// text; before that, the '*' swallows this char too
							if (patternPos + 1 == pEnd) {
								if (i + 1 == tLength)
									return true;
								continue;
							}

							// advance pattern past the matched char
							patternPos += 2;
							patternChar = pattern.charAt(patternPos);

							continue;
						}

						// i.e. else do nothing
						continue;
					}

					default: {
						if (textChar == patternChar) {
							if (patternPos < pEnd) {
								patternChar = pattern.charAt(++patternPos);
								continue;
							}

							else if (i + 1 == tLength) {
								return true; // end of both at the same time
							}
							return false; // the pattern is used up, but the text goes on
						}

						else {
							return false;
						}

					}
				}
			} // End for loop

			// The text ran out before the pattern finished: "get" does not match "getX". Empty
			// text never matches a non-empty pattern, not even "*".
			return false;
		} // End: method matchesPattern

	}   // End class: STRING



	/**
	 * Prints a Object or value first according to the object width,
	 * and at no more than <tt>width</tt> chars width. Breaks at last
	 * 'full word' before or at cut off, and continues (i.e full lines)
	 * until end of the object (i.e. String) to print. Also
	 * <li> Mainly usefull for long lines of text to print on a
	 * smaller window, and given one wants to see it all before
	 * scrolling away.
	 *
	 * @param o The object to print, incl. a linefeed
	 * @param width The maximum width of lines
	 */
	public static void print (Object o, int width) {
		// Null prints "null" with no line break.
		if (o == null) {
			print(o);
			return;
		}

		String s = o.toString();

		int writtenTill = 0;
		// Width must exceed 10, since the look-back below can reach 10 positions before i. Break
		// points advance by width from the start, not from the last cut.
		for (int i = width; i < s.length(); i += width) {
			char c = s.charAt(i);

			int writeTo = i;
			// Looks back from i for whitespace, down to i-9. The whitespace char ends the printed
			// line; if none is found, the line is cut after index i-10.
			while (! Character.isWhitespace(c)) {
				writeTo--;

				if (writeTo <= i - 10)
					break;

				c = s.charAt(writeTo);
			}

			System.out.println(s.substring(writtenTill, writeTo + 1));

			writtenTill = writeTo + 1;
		}

		// print the last bit to the end:

		println(s.substring(writtenTill));
	} // End method: print



   /**
    * Implements a version that reverses the sort order of the queue,
    * to support ascending and descending order (default).
    */
   public static final class ReverseComparator implements Comparator {

     private final Comparator originalComparator;

     /**
      * Implements the constructor, with the Comparator that
      * correctly compares all elements in order of 'less than'
      * as opposed to 'higher than'
      */
     public ReverseComparator (Comparator c) {
      // The wrapped comparator is kept as given; a null one fails only when compare is called.
      this.originalComparator = c;
     }

     /**
      * Compares by reversing the sort order compared to the
      * comparator passed as argument to the class at creation.
      */
     final public int compare (Object o1, Object o2) {
      // Negating the result swaps the order of any pair the wrapped comparator ranks.
      return -originalComparator.compare(o1, o2);
     }
   }
}
