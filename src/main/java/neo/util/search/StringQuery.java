/*
 * Finds the first occurrence of a fixed string whose start lies within a range, optionally
 * ignoring case by lowercasing both sides, and returns a segment over the original text.
 */
package neo.util.search;

public class StringQuery extends AbstractQuery {

  String string;
  boolean ignoreCase;

  public StringQuery(String s, boolean ignoreCase) {
    this.ignoreCase = ignoreCase;
    if (ignoreCase) {
      s = s.toLowerCase();
    }
    this.string = s;
  }

  public StringSegment getMatch(String target, int from, int to) {
    String origTarget = target;
    if (this.isIgnoreCase()) {
      target = target.toLowerCase();
    }
    // indexOf searches to the end of the text and only the start must lie before to, so a match
    // may extend past to. For example, "cd" in "abcd" with to 3 is found at 2.
    int i = target.indexOf(this.string, from);
    if (i >= to) {
      i = -1;
    }
    if (i > -1) {
      return new StringSegment(origTarget, i, this.string.length());
    }
    return null;
  }

  public boolean isIgnoreCase() {
    return this.ignoreCase;
  }

  public String toString() {
    return "StringQuery[" + this.string + ", ignorecase=" + this.ignoreCase
      + "]";
  }

  public int length() {
    return (string == null) ? 0 : string.length();
  }
}
