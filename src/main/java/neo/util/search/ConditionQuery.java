/*
 * Finds the first run of consecutive characters that satisfy a per-character condition, such as
 * letters or digits, and returns the whole run as one segment. Several ready-made conditions are
 * shared as constants. A successful or failed scan records the run's length in len, which length()
 * reports, so that value reflects the most recent call on this instance.
 */
package neo.util.search;

import neo.util.type.JavaTypeCondition;
import neo.util.type.JavaTypeConditionAdapter;

public class ConditionQuery extends AbstractQuery {

  public static final JavaTypeCondition isLetter = new JavaTypeConditionAdapter() {

    public boolean holdsFor(char c) {
      return Character.isLetter(c);
    }
  };
  public static final JavaTypeCondition isDigit = new JavaTypeConditionAdapter() {

    public boolean holdsFor(char c) {
      return Character.isDigit(c);
    }
  };
  public static final JavaTypeCondition isWhitespace = new JavaTypeConditionAdapter() {

    public boolean holdsFor(char c) {
      return Character.isWhitespace(c);
    }
  };
  public static final JavaTypeCondition isNewline = new JavaTypeConditionAdapter() {

    public boolean holdsFor(char c) {
      return c == '\n';
    }
  };
  public static final JavaTypeCondition isNonWhitespace = new JavaTypeConditionAdapter() {

    public boolean holdsFor(char c) {
      // Control characters are rejected as well as whitespace.
      return !Character.isWhitespace(c) && !Character.isISOControl(c);
    }
  };
  public static final JavaTypeCondition isPunctuation = new JavaTypeConditionAdapter() {

    public boolean holdsFor(char c) {
      switch (c) {
        case ',':
        case '.':
        case '!':
        case '?':
        case ':':
        case ';':
        case '-':
          return true;

        default:
          return false;
      }
    }
  };
  /**
   * Anything that is not lowercase counts, so digits, spaces and punctuation also satisfy this
   * condition.
   */
  public static final JavaTypeCondition isUpperCase = new JavaTypeConditionAdapter() {

    public boolean holdsFor(char c) {
      return !Character.isLowerCase(c);
    }
  };
  /**
   * Likewise, anything that is not uppercase counts, including digits and punctuation.
   */
  public static final JavaTypeCondition isLowerCase = new JavaTypeConditionAdapter() {

    public boolean holdsFor(char c) {
      return !Character.isUpperCase(c);
    }
  };
  JavaTypeCondition cond;
  int len;

  public ConditionQuery(JavaTypeCondition c) {
    cond = c;
  }

  public StringSegment getMatch(String s, int from, int to) {

    // An empty range or a start at or past the end returns null before len is touched, so length()
    // keeps its previous value.
    if ((from >= to) || (from >= s.length())) {
      return null;
    }

    if (to > s.length()) {
      to = s.length();
    }

    int start = -1;
    int end = -1;
    // The first satisfying character opens the run and the first failing one after it closes it.
    // For example, "ab12c" with isDigit from 0 gives start 2 and end 4, so the segment is "12".
    for (int i = from; i < to; i++) {
      if (cond.holdsFor(s.charAt(i))) {
        if (start < 0) {
          start = i;
        }
        continue;
      }
      if (start >= 0) {
        end = i;
        break;
      }
    }

    if (start >= 0) {
      // A run still open when the loop reaches to ends at to.
      if (end < 0) {
        end = to;
      }
      len = end - start;
      return new StringSegment(s, start, end - start);
    }
    len = 0;
    return null;
  }

  /**
   * Always reports that case is ignored, whatever the condition.
   */
  public boolean isIgnoreCase() {
    return true;
  }

  public int length() {
    return len;
  }
}
