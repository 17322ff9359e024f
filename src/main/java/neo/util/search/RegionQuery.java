/*
 * Matches a region from a start query's match to the following end query's match. By default the
 * segment includes both markers and, if no end is found, runs to the end of the range. In extract
 * mode it holds only the text between the markers, and a missing end gives no match. len records
 * the latest matched length for length().
 */
package neo.util.search;

import neo.util.type.JavaTypeCondition;

public class RegionQuery extends AbstractQuery {

  Query start, end;
  /**
   * False by default, so markers are included unless setExtract(true) is called.
   */
  boolean extract;
  int len = 0;

  public RegionQuery(Query start, Query end) {
    this.start = start;
    this.end = end;
  }

  public RegionQuery(String start, String end, boolean ignoreCase) {
    this.start = new StringQuery(start, ignoreCase);
    this.end = new StringQuery(end, ignoreCase);
  }

  public RegionQuery(char start, char end, boolean ignoreCase) {
    this.start = new CharQuery(start, ignoreCase);
    this.end = new CharQuery(end, ignoreCase);
  }

  public RegionQuery(JavaTypeCondition start, JavaTypeCondition end) {
    this.start = new ConditionQuery(start);
    this.end = new ConditionQuery(end);
  }

  public Query getStartQuery() {
    return this.start;
  }

  public Query getEndQuery() {
    return this.end;
  }

  public StringSegment getMatch(String s, int from, int to) {
    if (this.isExtract()) {
      StringSegment ss = this.extractMatch(s, from, to);
      if (ss == null) {
        len = 0;
      } else {
        this.len = ss.length(); // the extracted segment holds no markers
      }
      return ss;
    }

    StringSegment startseg = this.start.getMatch(s, from, to);

    // A missing start returns null without resetting len.
    if (startseg == null) {
      return null;
    }

    // get ending position. . .
    int startpos = startseg.getStart();
    // The end search begins after the start marker, so with '"' on both sides the opening quote
    // cannot close the region. For example, "say \"hi\" now" gives start 4, end 7, and the segment
    // "\"hi\"".
    StringSegment endseg = this.end.getMatch(s, startpos + startseg.length(),
      to);
    // With no end marker, the region runs to the end of the searched range.
    int lastpos = endseg == null ? to : endseg.getEnd();

    StringSegment ss = new StringSegment(s, startpos, lastpos - startpos);

    this.len = ss.length();
    return ss;
  }

  private StringSegment extractMatch(String s, int from, int to) {
    StringSegment startseg = this.start.getMatch(s, from, to);

    if (startseg == null) {
      return null;
    }

    int startend = startseg.getStart() + startseg.length();
    StringSegment endseg = this.end.getMatch(s, startend, to);

    if (endseg == null) {
      return null;
    }

    int laststart = endseg.getStart();

    // The same "say \"hi\" now" example in extract mode yields "hi" at 5 with length 2.
    return new StringSegment(s, startend, laststart - startend);
  }

  public boolean isIgnoreCase() {
    // Case is treated as ignored only when both marker queries ignore it.
    return this.start.isIgnoreCase() && this.end.isIgnoreCase();
  }

  public boolean isExtract() {
    return extract;
  }

  public void setExtract(boolean b) {
    this.extract = b;
  }

  public int length() {
    return len;
  }
}
