/*
 * Turns a piece of text into a filtered string.
 */
package neo.util;

public interface TextFilter {

    public String filter(String text);
}
