package neo.util;

import java.util.Iterator;
import java.util.List;

import neo.util.arrays.StringArray;

/**
 * The Path class represents an object or directory in a directory like path
 * structure. This class can be used to specify path to parents and other Path objects.
 * The implementation uses an array as a backend store to hold the different
 * levels of the path.
 *
 *
 */
public final class Path
{
	public static final String BACKSTEP  = "..";
	public static final String DEFAULT_SEPARATOR = "/";
	
	/**
	 * The path elements
	 */ 
	private String[] path;
	
	private String fullpath;
	
	/**
	 * True if the path is absolute, false if it is relative
	 */
	boolean abs = false;
	
	private String separator;
	
	/** 
	 * Standard constructor that creates a new Path object.
	 * @param path The path
	 */
	private Path(String pathString, String separator, boolean abs)
	{
		// A null separator falls back to "/".
		if(separator == null)
		{
			separator = DEFAULT_SEPARATOR;
		}
		
		StringArray sa = ArrayFactory.makeStringArray();
		
		// A null pathString gives an empty element list, that is, a root path. Null tokens are
		// skipped.
		if(pathString != null)
		{
			// add the path elements to the stringarray if not empty
			Tokenizer st = new Tokenizer(pathString, separator);
			while(st.hasNext()){
				// read next token
				String elm = st.nextString();
				// only nonempty strings are allwed
				// null removed
				if(elm != null){
					
					// add
					sa.add(elm);
				}
			}
					
		}
		this.path = sa.toStringArray();
		
		this.abs = abs;
		
		this.fullpath = pathString;
		
		this.separator = separator;
	}

	/** 
	 * Copy constructor; creates a new Path object with len elements.
	 * @param elm The array to base the elements on
	 * @param start Start index of elements in the array
	 * @param len Length of the elements in the array
	 * @param abs True if the Path is absolute
	 */
	private Path(String[] elm, int start, int len, boolean abs)
	{
		// Copies elements start to start+len-1. fullpath and separator are left unset, and len 0
		// yields a root.
		this.path = new String[len];
		for(int i=0; i<len; i++)
		{
			this.path[i] = elm[i+start];
		}
		this.abs 	= abs;
	}
	
	/** 
	 * Fast check for zero-length strings
	 * @param s The string to be checked
	 * @return True if the string is null or an empty String
	 */
	private static boolean isNull(String s){
		return (s==null || s.length()==0);
	}
	
	/** 
	 * getter that returns whether this Path is the root of a file system 
	 * hierarchy
	 * @return True if the number of levels is 0, i.e. there are no
	 * parents or children in the Path
	 */
	public boolean isRoot(){
		return length() == 0;
	}

	/** 
	 * Gets the parent of this Path
	 * @return Path object that has the first part of the parent Path. If
	 * the current path is a root, null is returned
	 */
	public Path getParent(){
		// A root has no parent. The parent keeps the absolute flag and separator.
		if (isRoot()) {
			return null;
		}
		// Example: elements a, b, c give a parent with elements a, b.
		Path parent = new Path(path, 0, length() - 1, abs);
		parent.separator = separator;
		return parent;
	}
	
	/** 
	 * Gets the name of this Path, that is, removes the path (only) and returns the
	 * name of the current element only
	 * @return The name of the Path, or null if the Path is root (aka "/") 
	 */
	public String getName(){
		return isRoot() ? null : path[path.length-1];
	}
	
	/**
	 * Gets the full path name
	 * @return A String object containing the full path name
	 */
	public String getPath()
	{
		// Rebuilt from the elements. An absolute path gets one leading separator. Example: a, b
		// with "/" absolute gives "/a/b".
		String res = CollectionUtil.toString(path, separator);
		return (abs ? separator + res : res);
	}
	
	/**
	 * Checks if this Path is relative
	 * @return True if the Path is relative, false if it is absolute
	 */
	public boolean isRelative()
	{
		return !isAbsolute();
	}
	
	/**
	 * Checks if this Path is absolute
	 * @return True if the Path is absolute, false if it is relative
	 */
	public boolean isAbsolute()
	{
		return abs;
	}
	
	/**
	 * Returns the element with the specified name as a Path object. The position
	 * of the path is relative to this instance
	 * @param name The Path name to be returned
	 */
	public Path getChild(String name)
	{
		// The child inherits this path's separator and absolute flag.
		return makePath(this, name);
	}

	/**
	 * Gets the element with the specified index from this Path
	 * @param i The index
	 */
	public String get(int i) {
		// Index 0 is the top element; an index out of range throws ArrayIndexOutOfBoundsException.
		return path[i];
	}
	
	/**
	 * Returns the separator used by this Path
	 * The separator is used by the <code>get</code> method to split the call
	 * into elements that are then used to traverse the path.
	 * Commonly used separators are <b>/</b> and <b>\\</b>
	 * @return A String object containing the separator
	 */
	public String getSeparator() {
		return separator;
	}
	
	/**
	 * Sets the separator to be used by this Path.
	 * @param separator A String object containing the separator
	 */
	public void setSeparator(String separator) {
		// Affects only later rendering; the stored elements are not re-split.
		this.separator = separator;
	}
	
	/**
	 * Checks whether the supplied Path is a subpath of the current path.
	 * A Path is defined as a subpath if all elements in the super path have the same elements
	 * in the same order as the sub path. If this path equals the subpath, true is returned
	 * @param sub The Path to check
	 * @return True if the supplied Path is a subpath of the current, false otherwise
	 */
	// TODO: check for separators
	public boolean isSubpath(Path sub) {
		// True when sub's elements are a prefix of this path's, or equal to them. Separators and
		// the absolute flag are not compared. Example: this a/b/c and sub /a/b gives true; sub
		// a/b/c/d gives false; a root sub always gives true.
		Iterator currentit = this.iterator();
		Iterator subit = sub.iterator();
		
		while (currentit.hasNext() && subit.hasNext()) {
			String currenttmp = (String)currentit.next();
			String subtmp = (String)subit.next();
			if (!currenttmp.equals(subtmp)) {
				return false;				
			} 
		}
		
		if(subit.hasNext()) {
			// Means that the supplied path is longer than this path
			return false;
		}
			
        return true;
	} 

	/**
	 * Returns an iterator over the path elements 
	 * @return An Iterator object iterating over the elements in the path
	 */
	public Iterator iterator() {
		return IteratorFactory.makeStringIterator(path);
	}
	
	/**
	 * Calculates the number of elements in the Path.
	 * Note; a top-level Path will have a length of zero! Use isRoot to check
	 * for this
	 * @return The number of elements in the Path
	 */
	public int length()	{
		// A root has length 0.
		return path.length;
	}
	
	/**
	 * Gets the full path name
	 * @return A String object containing the full path name
	 */
	public String toString() {
		return getPath();
	}
	
	/**
	 * Checks if this name is the backstep symbol ".."
	 * @param name The name to be checked
	 * @return True if the supplied name is the defined backstep, false otherwise
	 */
	public static boolean isBackstep(String name)
	{
		return BACKSTEP.equals(name);
	}
	
	/** 
	 * Creates a new Path object from the given path name
	 * @param path The name of the Path to be created
	 * @return Path object that represents the supplied path name
	 */
	public static Path makePath(String path){
		return makePath(path, null);
	}
	
	/** 
	 * Creates a new Path object from the given path name and uses the suppiled separator
	 * as the separator
	 * @param path The name of the Path to be created
	 * @param separator The separator to be used
	 * @return Path object that represents the supplied path name and separator
	 */
	public static Path makePath(String pathString, String separator){
		
		if(separator == null)
		{
			separator = DEFAULT_SEPARATOR;
		}
		
		// pathString must not be null here. A leading separator alone decides whether the path is
		// absolute.
		boolean absolute = pathString.startsWith(separator);
		
		return new Path(pathString,separator,absolute);
							
	}
	
	/**
	 * Uses the suppied paramters to create a Path object
	 * @param parent The parent element to be used
	 * @param name The name of the child element to be created
	 * @param separator The separator string
	 * @return Path object that represents the supplied path name and separator
	 */
	public static Path makePath(String parent, String name, String separator)
	{
		if(separator == null)
		{
			separator = DEFAULT_SEPARATOR;
		}
		
		// no parent path
		if(parent == null)
		{
			// With no parent the result is always relative, even if name starts with the
			// separator.
			return new Path(name,separator,false);
		}
		
		// parent, but no name
		if(name == null)
		{
			throw new IllegalArgumentException("Null pathname not allowed");
		}
		
		// trim values
		parent = parent.trim();
		// Ensures exactly one separator at the join when parent lacks a trailing one. Example:
		// "/a" and "b" become "/a/b". An empty parent (a relative root) gets none, so "" and "b"
		// give the relative "b".
		if(parent.length() > 0 && !parent.endsWith(separator))
		{
			parent = parent + separator;
		}
		
		name = name.trim();
		
		// create path that maps to the parent path and child name
		return new Path(parent + name, separator, parent.startsWith(separator));
		
	}
	
	/**
	 * Creates a child of the supplied parent
	 * @param parent The parent to be used
	 * @param name The name of the child element
	 * @return A Path object that represents the parent and the child name
	 */
	public static Path makePath(Path parent, String name)
	{
		// Uses the parent's rendered path and separator, so the child keeps both.
		return makePath(parent.getPath(), name, parent.separator);
	}
	
	/**
	 * Creates a Path from a List of sting parts
	 * @param parts A List of Strings that represent the parts of the path (one String for each level)
	 * @param absolute True if the path is an absolute path
	 * @return A Path object that represents the supplied elements as a path
	 */
	public static Path makePath(java.util.List parts, boolean absolute)
	{
		StringBuffer sb = new StringBuffer();
		
		if (absolute) {
			// Always joins with "/", ignoring any other separator. Parts containing "/" are split
			// again. Example: [a, b] absolute gives "/a/b", and an empty list absolute gives an
			// absolute root.
			sb.append("/");
		}
		
		for (java.util.Iterator it=parts.iterator(); it.hasNext(); )
		{
			sb.append((String)it.next());
			if (it.hasNext()) {
				sb.append("/");
			}
		}
		return makePath(sb.toString(), "/");
	}
	
}
