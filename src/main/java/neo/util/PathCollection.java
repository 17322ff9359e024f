package neo.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a Collection of paths in a tree structure.
 * The class provides a method to add a path to the collection as well as to
 * remove a path from the collection. The main purpose of the class is to
 * know whether something *is being* excluded from the collection or not.
 */

public class PathCollection {
    /** The internal storage of the collection */
    ArrayList paths = new ArrayList();

    /**
     * Adds a path to the collection
     * @param path The path to add to the collection
     */
    public void addPath(String path) {
        // if the path is not a part of the collection, add it
        if(!hasPath(path)) {
            // Duplicates are detected by exact string comparison, so "/a" and "/a/" are stored
            // separately.
            paths.add(path);
        }
    }

    /**
     * Remove a path from the collection. A path can be removed if:
     * 1.   It is a subpath of the being-removed path
     * 2.   It is equal to the being-removed path
     * @param path The path to remove
     */
    public void removePath(String path) {
        // Removes the given path and every stored path below it. Example: stored /a, /a/b and /c;
        // removePath("/a") leaves only /c. The absolute flag is ignored, so "a" has the same
        // effect.
        Path p = Path.makePath(path);
        for (Iterator it = paths.iterator(); it.hasNext();) {
            String elm = (String)it.next();
            Path elmp = Path.makePath(elm);
            if(elmp.isSubpath(p) || path.equals(elm))
                it.remove();
        }
    }

    /**
     * Get the contents of the collection
     * @return A copy of the internal storage, in the form of a List
     */
    public List getPaths() {
        // clone to avoid the collection being changed
        return (List)paths.clone();
    }

    /**
     * Checks if the collection has the supplied path
     * @param path The path to check
     * @return True if the supplied path exists in the collection
     */
    public boolean hasPath(String path) {
        // Exact string equality with no normalisation of separators or whitespace.
        return paths.contains(path);
    }

    /**
     * Checks if the collection has the supplied path
     * @param path The Path to check
     * @return True if the supplied Path exists in the collection
     */
    public boolean hasPath(Path p) {
        // Compares the rendered path, as produced by getPath.
        return paths.contains(p.toString());
    }

    /**
     * Checks if the supplied path is a subpath.
     * A subpath is path where all elements above the current are part of the collection.
     * For example, /image would not match /images but would match /image/contents/mimer.txt
     * @param p The Path to be checked
     * @return True if the path is a subpath of any path in the collection.
     */
    public boolean isSubpath(Path p) {
        // True when p equals, or is an ancestor of, some stored path. Example: stored "/a/b" with
        // p "/a" gives true, and p "/a/b/c" gives false. A root p matches whenever the collection
        // is non-empty.
        for (Iterator it = paths.iterator(); it.hasNext();) {
            String tmp = (String)it.next();
            Path tmpp = Path.makePath(tmp);
            if(tmpp.isSubpath(p))
                return true;
        }
        return false;
    }

    /**
     * An overloaded method that checks whether a path is a subpath
     * @param p A String object that represents the path to be checked
     * @return True if the path is a subpath of any path in the collection, false otherwise
     */
    public boolean isSubpath(String s) {
        return isSubpath(Path.makePath(s));
    }

    /**
     * This method clears the contents of the collection
     */
    public void clear() {
        paths.clear();
    }
}
