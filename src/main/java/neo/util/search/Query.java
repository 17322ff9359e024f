/*
 * Declares a search pattern that returns its first match in a string, or a range of it, as a
 * segment, or null.
 */
package neo.util.search;

public interface Query {

  public boolean isIgnoreCase();

  public StringSegment getMatch(String s);

  public StringSegment getMatch(String s, int from);

  public StringSegment getMatch(String s, int from, int to);

  public boolean isMatch(String s);

  public boolean isMatch(String s, int from);

  public boolean isMatch(String s, int from, int to);

  public int length();
}
