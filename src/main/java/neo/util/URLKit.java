/*
 * String helpers for URL paths: single-character replacement, space encoding, joining with one
 * slash, and removing ".." steps together with the segment before each.
 */
package neo.util;

public class URLKit {

  public static String replace( String source, int match, String replace ) {
    StringBuffer buf = new StringBuffer();
    int lastpos = 0;
    int matchpos = -1;
    // Each occurrence of the character is replaced; lastpos moves one past the match because the
    // match is one character, e.g. "a b" gives "a%20b".
    while ((matchpos = source.indexOf(match,lastpos))!=-1) {
      buf.append( source.substring(lastpos, matchpos) );
      buf.append( replace );
      lastpos = matchpos+1;
    }
    buf.append( source.substring(lastpos) );
    return buf.toString();
  }

  public static String encodePath( String path ) {
    return replace(path,' ',"%20");
  }

  public static String concat( String first, String last ) {
    if (!first.endsWith("/")) {
      first += "/";
    }
    return first + last;
  }

  public static String canonify( String url ) {
    // Only a whole ".." step counts, not two dots inside a name such as "a..b".
    int ddidx = (url + "/").indexOf("/../") + 1;
    while (ddidx > 0) { // we have a ".." step
      String sub = url.substring(0,ddidx-1);
      int lidx = sub.lastIndexOf("/");
      // Math.min covers a trailing ".." with no slash after it, e.g. "a/b/.." becomes "a/".
      url = sub.substring(0,lidx+1) + url.substring(Math.min(ddidx+3, url.length()));
      ddidx = (url + "/").indexOf("/../") + 1;
    }
    return url;
  }

  public static void main( String[] args ) {
    System.out.println(URLKit.canonify("http://www/test/bang/../test.jhtml"));
  }


}
