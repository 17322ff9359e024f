/*
 * Describes a range of a backing string by start position and length without copying text, and
 * makeString produces the substring on demand. Segments stay mutable until setImmutable is called,
 * after which setStart and setLength throw. While mutable, queries can widen or trim a match in
 * place.
 */
package neo.util.search;

public final class StringSegment {

  private String string;
  private int startPos;
  private int length;
  private boolean mutable = true;

  public StringSegment(String s, int from, int len) {
    this.string = s;
    this.startPos = from;
    this.length = len;
  }

  public String getBackingString() {
    return this.string;
  }

  public int getStart() {
    return this.startPos;
  }

  public int getEnd() {
    return this.startPos + this.length;
  }

  public int length() {
    return this.length;
  }

  public void setStart(int pos) {
    if (!mutable) {
      throw new IllegalStateException("Cannot change immutable state");
    }
    // setStart rejects positions outside the backing string, but setLength only rejects negative
    // values. A start plus length that runs past the end is caught only when substring runs in
    // makeString.
    if (pos < 0 || pos > string.length()) {
      throw new IllegalArgumentException(
        "Cannot set start position beyond string: length="
          + string.length() + ", argpos=" + pos);
    }

    this.startPos = pos;
  }

  public void setLength(int len) {
    if (!mutable) {
      throw new IllegalStateException("Cannot change immutable state");
    }
    if (len < 0) {
      throw new IllegalStateException("Attempt to set negative length: " + len);
    }
    this.length = len;
  }

  public void setImmutable() {
    mutable = false;
  }

  public boolean isMutable() {
    return mutable;
  }

  public String makeString() {
    // Only a negative start or length reaches the error path, which puts an excerpt of the backing
    // string into the exception message.
    if (this.length >= 0 && this.startPos >= 0) {
      return string.substring(this.startPos, this.startPos + length);
    }

    StringBuffer sb = new StringBuffer(
      "StringSegment error: Negative length or startindex. Backing string=");

    int start = Math.max(startPos - 10, 0);
    // The excerpt runs from 10 characters before the start, floored at 0, to the larger of length
    // plus 5 and 10, capped at the string's length.
    int end = Math.max(this.length + 5, 10);
    end = Math.min(end, string.length());

    sb.append("[");
    sb.append(start);
    sb.append(", ");
    sb.append(end);
    sb.append(", ");
    sb.append(string.substring(start, end));
    sb.append("]");
    throw new IllegalStateException(sb.toString());
  }

  /**
   * This calls makeString, so it throws in the same cases makeString does.
   */
  public String toDebugString() {
    return "StringSegment(pos=" + this.startPos + ", len=" + this.length
      + ", mut=" + this.mutable + ", cont=<" + this.makeString() + ">)";
  }

  public String toString() {
    return this.makeString();
  }
}
