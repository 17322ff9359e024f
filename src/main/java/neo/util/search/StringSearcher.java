package neo.util.search;

import neo.util.ArrayFactory;
import neo.util.arrays.StringArray;
import neo.util.arrays.StringIterator;

public class StringSearcher {

  public static String get(String value, Query sc) {
    return StringSearcher.get(value, sc, 0);
  }

  public static String get(String value, Query sc, int from) {
    // Returns null when nothing matches from from on.
    StringSegment ret = sc.getMatch(value, from, value.length());
    if (ret == null) {
      return null;
    }
    return ret.makeString();
  }

  /**
   * Collects all matches eagerly, each search resuming at the end of the previous match. After a
   * zero-length match the search moves on by one character.
   */
  public static StringIterator iterator(String value, Query mc) {
    StringArray sa = ArrayFactory.makeStringArray();

    int lastPos = 0;
    for (StringSegment span = mc.getMatch(value, lastPos, value.length()); span != null;
      span = mc.getMatch(value, lastPos, value.length())) {
      sa.add(span.makeString());
      lastPos = span.getStart() + Math.max(span.length(), 1);
    }
    return sa.stringIterator();
  }
}
