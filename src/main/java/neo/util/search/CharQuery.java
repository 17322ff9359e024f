/*
 * Finds the first position in a range that holds one given character, optionally ignoring case,
 * and returns it as a one-character segment.
 */
package neo.util.search;

public final class CharQuery extends AbstractQuery {

  char c;
  boolean ignorecase;

  public CharQuery(char c, boolean ignoreCase) {
    this.ignorecase = ignoreCase;
    if (ignoreCase) {
      // The stored character is lowered once here, so getMatch only has to lower each text
      // character before comparing.
      c = Character.toLowerCase(c);
    }
    this.c = c;
  }

  public StringSegment getMatch(String s, int from, int to) {

    int find = -1;

    for (int i = from; i < to; i++) {
      char d = s.charAt(i);
      if (c == d || ignorecase && c == Character.toLowerCase(d)) {
        find = i;
        break;
      }
    }

    if (find > -1) {
      return new StringSegment(s, find, 1);

    }
    return null;
  }

  public boolean isIgnoreCase() {
    return ignorecase;
  }

  public int length() {
    return 1;
  }
}
