/*
 * Extends StringIterator with the text before and after the current match and that match's index.
 */
package neo.util.search;

import neo.util.arrays.StringIterator;

public interface QueryIterator extends StringIterator {

  public boolean hasNext();

  public boolean isIncludeBoundary();

  public void setIncludeBoundary(boolean b);

  public String nextString();

  public String preMatch();

  public String postMatch();

  public int position();
}
