/*
 * Steps lazily through successive matches of a query in a string. hasNext runs one search from
 * where the last match ended and caches the result, and nextString hands it out and clears the
 * cache so the next hasNext searches again. preMatch, postMatch and position describe the current
 * match relative to the previous one. nextString throws while nothing is cached, so hasNext must
 * run before the first call.
 */
package neo.util.search;

public final class QueryIteratorImpl implements QueryIterator {

  boolean includeBoundary = true;
  String searchString;
  Query query;
  /**
   * currentStart and currentEnd bound the latest match. prevEnd is the end of the match before it
   * and stays -1 until the first search.
   */
  int currentStart = 0;
  int currentEnd = 0;
  int prevEnd = -1;
  /**
   * Starts at -1, so the first match has position 0.
   */
  int currentPos = -1;
  boolean foundNext = false;
  String next = null;

  public QueryIteratorImpl(Query query, String searchString) {
    this.searchString = searchString;
    this.query = query;
  }

  public boolean hasNext() {
    if (!foundNext) {
      // After a zero-length match the search moves on by one character.
      int from = this.prevEnd >= 0 && this.currentStart == this.currentEnd ? this.currentEnd + 1 : this.currentEnd;
      // Recorded before searching, so preMatch can return the gap between the previous match and
      // the new one.
      this.prevEnd = this.currentEnd;
      StringSegment ss = query.getMatch(searchString, from, searchString
        .length());

      if (ss == null) {
        next = null;
      } else {

        next = ss.makeString();
        this.currentStart = ss.getStart();
        this.currentEnd = ss.getEnd();
        // In extract mode the segment excludes the end marker, so its length is added to resume
        // after the marker. For example, '"' markers on "\"ab\" x" give "ab" at 1 to 3, and
        // currentEnd becomes 4.
        if (this.query instanceof RegionQuery && 
          ((RegionQuery) this.query).isExtract()) {
          this.currentEnd += ((RegionQuery) this.query).getEndQuery().length();
        }
        this.currentPos++;
      }
      foundNext = true;
    }
    return next != null;
  }

  public String nextString() {
    if (next == null) {
      throw new IllegalStateException("Out of bounds");
    }
    if (!foundNext) {
      this.hasNext();
    }
    foundNext = false;
    return next;
  }

  public Object peek() {
    return this.peekString();
  }

  public String preMatch() {
    // Before any search, the text before the match is empty.
    if (prevEnd < 0) {
      return "";
    }
    String ret = null;
    // In extract mode the start marker's length is subtracted, so the text before a region match
    // leaves out that marker; otherwise the match itself begins with it.
    if (query instanceof RegionQuery && ((RegionQuery) query).isExtract()) {
      RegionQuery q = (RegionQuery) query;
      int slen = q.getStartQuery().length();
      ret = this.searchString.substring(this.prevEnd, this.currentStart - slen);
    } else {
      ret = this.searchString.substring(this.prevEnd, this.currentStart);
    }
    return ret;
  }

  public String postMatch() {
    // In extract mode this begins after the end marker, because currentEnd was advanced past it.
    return this.searchString.substring(this.currentEnd);
  }

  public int position() {
    return this.currentPos;
  }

  public String peekString() {
    throw new UnsupportedOperationException();
  }

  public int length() {
    throw new UnsupportedOperationException();
  }

  public Object next() {
    return this.nextString();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public boolean isIncludeBoundary() {
    return includeBoundary;
  }

  public void setIncludeBoundary(boolean b) {
    includeBoundary = b;
  }

  public String toString() {
    return "QueryIterator[q=" + this.query + "]";
  }
}
