package neo.util.search;

/**
 * Matches q while keeping text inside exclude regions out of the match. For region queries only
 * the end marker must lie outside exclude regions.
 */
public class RegionExcludeQuery extends AbstractQuery {

  Query q;
  RegionQuery exclude;

  public RegionExcludeQuery(Query query, RegionQuery excludeQuery) {
    this.q = query;
    this.exclude = excludeQuery;
  }

  public boolean isIgnoreCase() {
    return false;
  }

  public StringSegment getMatch(String s, int from, int to) {
    // The exclude search begins one past from, so an exclude region starting exactly at from is
    // not seen. Too short a range has no exclude region.
    StringSegment exReg = from + 1 < to - 1 ? this.exclude.getMatch(s, from + 1, to - 1) : null;
    if (exReg == null) {
      return this.q.getMatch(s, from, to);
    }
    
    StringSegment match = null;

    // region queries: the end condition must lie outside any exclude region
    if (this.q instanceof RegionQuery) {
      RegionQuery rq = (RegionQuery)this.q;
      Query startcond = rq.getStartQuery();
      Query endcond = rq.getEndQuery();
      
      // The start marker must come before the first exclude region; otherwise the search resumes
      // after that region.
      match = startcond.getMatch(s, from, exReg.getStart());
      if (match == null) {
        int nextStart = exReg.getEnd();
        return this.getMatch(s, nextStart, to);
      }
      
      StringSegment matchEnd = endcond.getMatch(s, match.getEnd(), exReg.getStart());
      if (matchEnd != null) {
        match.setLength(matchEnd.getEnd() - match.getStart());
        return match;
      }
      
      // no end before the exclude region: search the gaps between
      // the following exclude regions for the end condition
      StringSegment nexReg = this.exclude.getMatch(s, exReg.getEnd(), to);
      StringSegment endMatch = null;
      
      // The gaps between successive exclude regions are searched for the end marker; after the
      // last region the search runs to to.
      while (nexReg != null) {
        endMatch = endcond.getMatch(s, exReg.getEnd(), nexReg.getStart());
        if (endMatch != null) {
          break;
        }
        exReg = nexReg;
        nexReg = this.exclude.getMatch(s, exReg.getEnd(), to);
      }
      
      if (endMatch == null) {
        endMatch = endcond.getMatch(s, exReg.getEnd(), to);
      }
      
      if (endMatch == null) {
        return null;
      }
      match.setLength(endMatch.getEnd() - match.getStart());
      return match;
    }
    
    // Other queries must match before the exclude region, or the search continues after it.
    match = this.q.getMatch(s, from, exReg.getStart());
    if (match != null) {
      return match;
    }
      
    return this.getMatch(s, exReg.getEnd(), to);
  }

  public int length() {
    return 0;
  }
}
