package neo.util;

import java.util.Iterator;

/**
 * Iterator over the pieces of a text split on a literal separator string; empty pieces come back
 * as null.
 */
public class Tokenizer
    implements Iterator {

  /**
   * The string we're splitting on
   */
  String sep;
  /**
   * The sequence of text we're splitting
   */
  String text;
  boolean done;
  boolean oneMore;

  static boolean debug = true;

  int currentPos = 0;
  int pos = -1;

  /**
   * Text that Util.isNull accepts leaves the iterator finished at once. Otherwise the text is
   * trimmed, and one leading separator is skipped; if nothing is left ("/", "  "), it is finished
   * too.
   */
  public Tokenizer(String text, String separator) {
    if (Util.isNull(text)) {
      done = true;
    }
    else {
      sep = separator;
      this.text = text.trim();
      if (this.text.startsWith(sep)) { // strip the first separator if present
        currentPos = sep.length();
      }
      done = currentPos >= this.text.length();
    }
  }

  public boolean hasNext() {
    return !done;
  }

  public Object next() {

    if (oneMore) {
      done = true;
      pos++;
      return null;
    }
    if (currentPos >= text.length()) {
      throw new IllegalStateException(new StringBuffer().append("Tokenizer.next() beyond string limits: string=").append(text).append(", separator=").append(sep).append(", currentPos=").append(currentPos).toString());
    }

    // either the next text until the separator, or the remains of the string.

    int npos = text.indexOf(sep, currentPos);

    if (npos < 0) {
      npos = text.length();
    }

    // Adjacent separators produce a null element.
    String ret = (currentPos == npos ? null : text.substring(currentPos, npos));

    currentPos = npos;
    if (currentPos < text.length()) {
      currentPos += sep.length(); // in case we have many sequential separators, point beyond so we get empty elements
    }
    // A trailing separator yields one extra null element on the next call: "a/" gives "a", then
    // null.
    if (currentPos >= text.length()) {
      if (text.endsWith(sep)) {
        oneMore = true;
      }
      else {
        done = true;
      }
    }

    pos++;

    return ret;
  }

  public void remove() {
    throw new UnsupportedOperationException("Tokenizer.remove: not supported");
  }

  public String nextString() {
    return (String) next();
  }

  public int length() {
    int count = StringUtil.count(sep, text) + 1;
    // The constructor skips a leading separator, so it does not start an element.
    if (text.startsWith(sep)) {
      count--;
    }
    return count;
  }

  public int position() {
    return pos;
  }

  public static void main(String[] args) {
    String path = "a/";
    Tokenizer t = new Tokenizer(path, "/");
    while (t.hasNext()) {
      Util.println(new StringBuffer().append("element: ").append(t.nextString()).toString());
    }
    Util.print("done");
  }

}
