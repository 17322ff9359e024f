/*
 * Matches a region whose start and end markers may nest, extending the match past inner start/end
 * pairs up to the end marker that balances the first start.
 */
package neo.util.search;

import neo.util.type.JavaTypeCondition;

public class NestedRegionQuery extends RegionQuery {

  boolean debug = false;

  public NestedRegionQuery(Query start, Query end) {
    super(start, end);
  }

  public NestedRegionQuery(String start, String end, boolean ignoreCase) {
    super(start, end, ignoreCase);
  }

  public NestedRegionQuery(char start, char end, boolean ignoreCase) {
    super(start, end, ignoreCase);
  }

  public NestedRegionQuery(JavaTypeCondition start, JavaTypeCondition end) {
    super(start, end);
  }

  public StringSegment getMatch(String s, int from, int to) {
    // Unlike RegionQuery, a bad range throws here instead of being searched.
    this.validateIndex(s, from, to);
    StringSegment hit = this.getFirstNested(s, from, to);
    if (hit == null) {
      this.len = 0;
    } else {
      this.len = hit.length();
    }

    return hit;
  }

  private StringSegment getFirstNested(String s, int from, int to) {
    StringSegment sstart = this.start.getMatch(s, from, to);
    if (sstart == null) {
      return null;
    }

    StringSegment tmpend = this.end.getMatch(s, sstart.getEnd(), to);
    StringSegment tmpnext = tmpend == null ? null : this.start.getMatch(s, sstart.getEnd(), tmpend
      .getStart());
    // While a start lies before the current end, that end is consumed by the inner pair and the
    // next end is sought. With '(' and ')' on "(a(b)c)", the first end is at 4, the inner '(' at 2
    // moves the end to 6, no further start follows, and the segment spans 0 to 7.
    while (tmpnext != null && tmpnext.getStart() < tmpend.getStart()) {
      tmpend = this.end.getMatch(s, tmpend.getEnd(), to);
      tmpnext = tmpend == null ? null : this.start.getMatch(s, tmpnext.getEnd(), tmpend.getStart());
    }

    // If a start is found but no balancing end follows, the call fails instead of returning a
    // partial region.
    if (tmpend == null) {
      throw new IllegalStateException("Parsing error on string "
        + s.substring(from, to));
    }

    sstart.setLength(tmpend.getEnd() - sstart.getStart());

    return sstart;
  }
}
