/*
 * Keeps a growable list of strings in an array whose first end slots are live. add and set turn
 * any object into text with String.valueOf, though add keeps a null as null; room is checked by
 * hasRoom and made by extendArray, which at least doubles the live count. valueOf splits delimited
 * text into trimmed elements, and the AbstractArray hooks at the end expose and replace arr and
 * end.
 */
package neo.util.arrays.impl;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

import neo.util.Util;
import neo.util.arrays.ArrayInterface;
import neo.util.arrays.StringArray;
import neo.util.arrays.StringIterator;

public class StringArrayImpl extends AbstractArray implements
StringArray {

  protected String [] arr = null;

  protected int end = 0;

  /**
   * Empty constructor
   */
  public StringArrayImpl()
  {
    arr = new String[DEFAULT_SIZE];
  }

  /**
   * Constructor with a user-specified initial size.
   * @param n the initial size
   */
  public StringArrayImpl(int n)
  {
    arr = new String[n];
  }

  /**
   * Constructor with a user-specified initial array.
   * @param vals the array to use as backing array; it is not copied.
   */
  public StringArrayImpl(String [] vals)
  {
    arr = vals;
    // The caller's array is used as-is, so every slot counts as live.
    end = vals.length;
  }

  /* (non-Javadoc)
   * @see neo.util.arrays.StringArray#getString(int)
   */
  public String getString(int pos) {
    if(pos >= end)
    {
      throw new IllegalArgumentException("Index " + pos +
          " out of bounds: size=" + length());
    }
    return arr[pos];
  }


  protected boolean hasRoom(int n) {
    // True when n more values fit in the current capacity, e.g. end 4 and capacity 5 gives true
    // for n 1 and false for n 2.
    return n+end <= arr.length;
  }
  protected void extendArray(int m)
  {
    //either double size, or just make room for m
    //whichever is more
    int minsize = 2 * end;
    int rsize = end + m;

    int choice = Math.max(minsize, rsize);
    // Subtracting end turns the target size into a growth amount: with end 10 and m 1, minsize 20
    // beats rsize 11, so 10 is passed; with end 0, as after new StringArrayImpl(0), rsize 1 wins.
    choice -= end;
    arr = (String[]) extendArray(arr, choice);
  }

  public Object get(int i)
  {
    checkBounds(i, end);
    return arr[i];
  }


  public String [] toStringArray()
  {
    String[] ret = new String[length()];
    System.arraycopy(arr, 0, ret, 0, end);
    return ret;
  }

  public ArrayInterface subarray(int from, int to) {
    String[] tarr = new String[to-from];
    System.arraycopy(arr, from, tarr, 0, to-from);
    return new StringArrayImpl(tarr);
  }

  public int length() {
    return end;
  }

  public int compareTo(Object o) {
    if(!(o instanceof StringArray))
    {
      throw new IllegalArgumentException("Illegal type " +o);
    }

    StringArray is = (StringArray)o;
    int stop = Math.min(is.length(), length());
    for(int i = 0; i < stop; i++)
    {
      String th = getString(i);
      String ot = is.getString(i);
      // Elements order by String.compareTo at the first differing index; a matching prefix puts
      // the shorter array first.
      int res = th.compareTo(ot);
      if(res != 0)return res;
    }
    int tlen = length();
    int olen = is.length();
    if(tlen < olen) return -1;
    if(tlen > olen) return 1;
    return 0;
  }

  public void clear() {
    end = 0;
  }

  public boolean equals(Object o) {
    if(!(o instanceof StringArray)) return false;
    StringArray is = (StringArray)o;
    int thislen = length();
    int olen = is.length();
    if(thislen != olen) return false;
    int stop = Math.min(thislen, olen);
    for(int i = 0; i < stop; i++)
    {
      if(!Util.equals(getString(i), is.getString(i)))
        return false;
    }
    return true;
  }

  public Iterator iterator() {
    return new StringIteratorImpl(this);
  }

  public StringIterator stringIterator() {
    return new StringIteratorImpl(this);
  }

  public Object set(int pos, Object value)
  {
    checkBounds(pos, end);
    Object ret = get(pos);
    // Unlike add, a null value is stored here as the text "null", since convert passes it straight
    // to String.valueOf.
    arr[pos] = convert(value);
    return ret;
  }

  private static String convert(Object value)
  {
    return String.valueOf(value);
  }

  public boolean add(Object val)
  {
    if(!hasRoom(1))
    {
      extendArray(1);
    }
    arr[end++] = (val == null ? null : convert(val)); // null stays null, not "null"
    return true;
  }

  public void sort() {
    Arrays.sort(arr, 0, end);
  }

  public void sort(Comparator c) {
    throw new UnsupportedOperationException();
  }


  public static StringArray valueOf(String values)
  {
    return valueOf(values, ",");
  }

  public static StringArray valueOf(String values, String separator)
  {
    StringArray sa = new StringArrayImpl();
    if(values == null)
      return sa;

    if(separator == null)
      separator = ",";
    // Each character of separator is a delimiter and empty tokens are skipped, so "a, b,,c" yields
    // ["a", "b", "c"]; tokens are stored trimmed.
    StringTokenizer st = new StringTokenizer(values, separator);
    while(st.hasMoreTokens())
    {
      String elm = st.nextToken().trim();
      sa.add(elm);
    }
    return sa;
  }



  /* (non-Javadoc)
   * @see neo.util.arrays.impl.AbstractArray#getBackingArray()
   */
  protected Object getBackingArray() {
    return arr;
  }


  /* (non-Javadoc)
   * @see neo.util.arrays.impl.AbstractArray#setLength(int)
   */
  protected void setLength(int newlength) {
    // newlength must not exceed arr.length for reads below end to stay inside the array.
    end = newlength;
  }


  /* (non-Javadoc)
   * @see neo.util.arrays.impl.AbstractArray#setArray(java.lang.Object)
   */
  protected void setArray(Object arr) {
    this.arr = (String[]) arr;
  }


  /* (non-Javadoc)
   * @see neo.util.arrays.impl.AbstractArray#getArray()
   */
  protected Object getArray() {
    return arr;
  }
}
