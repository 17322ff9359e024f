/*
 * Accepts directory entries whose file name begins with the given prefix; the directory argument
 * is ignored.
 */
package neo.util;

import java.io.File;
import java.io.FilenameFilter;

class StartFilter implements FilenameFilter {

    private String start;

    public StartFilter(final String start) {
        this.start = start;
    }

    public boolean accept(final File dir, final String name) {
        return name.startsWith(start);
    }
}
