/*
 * Supplies the shorter getMatch and isMatch overloads of Query by delegating to the three-argument
 * getMatch that subclasses implement. A missing end index becomes the string's length, and a match
 * test is simply a non-null result.
 */
package neo.util.search;

public abstract class AbstractQuery implements Query {

  public StringSegment getMatch(String s) {
    return this.getMatch(s, 0, s.length());
  }

  public StringSegment getMatch(String s, int from) {
    return this.getMatch(s, from, s.length());
  }

  public boolean isMatch(String s) {
    return (this.getMatch(s) != null);
  }

  public boolean isMatch(String s, int from) {
    return (this.getMatch(s, from) != null);
  }

  public boolean isMatch(String s, int from, int to) {
    return (this.getMatch(s, from, to) != null);
  }

  /**
   * An empty range with from equal to to passes this check.
   */
  protected void validateIndex(String s, int fromi, int toi) {
    if (fromi < 0 || fromi > toi || toi > s.length()) {
      throw new IllegalArgumentException(
        "Index out of bounds: from=" + fromi + ", to=" + toi
          + " for string length=" + s.length());
    }
  }
}
