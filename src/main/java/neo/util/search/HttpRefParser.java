/*
 * Collects link targets from HTML. getReferences lowercases the page, gathers the opening tags of
 * anchors, images, links, scripts and forms, and passes each tag list to extract with the
 * attribute that carries the target. extract takes the first double-quoted text after that
 * attribute's '=', strips the quotes, filters the value through validated according to the mode,
 * and cuts off any query string or fragment. All results go into one set, so duplicates merge.
 */
package neo.util.search;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import neo.util.arrays.StringIterator;

public class HttpRefParser implements HTMLSearchConstants {

  /**
   * Modes are compared by equality rather than as bit flags, so a combined value such as 3 matches
   * neither test and every link fails validation.
   */
  public static final int INTERNAL_ONLY = 1;
  public static final int EXTERNAL_ONLY = 2;
  public static final int ALL_LINKS = 4;

  private static boolean isInternal(int mode) {
    return mode == ALL_LINKS || mode == INTERNAL_ONLY;
  }

  private static boolean isExternal(int mode) {
    return mode == ALL_LINKS || mode == EXTERNAL_ONLY;
  }

  public static Set getReferences(String html, int mode) {
    Set result = new HashSet();
    // Lowercasing lets the lowercase markers and attribute names match, and it also makes every
    // returned URL lowercase.
    html = html.toLowerCase();
    StringIterator it = StringSearcher.iterator(html, arefTagCondition);
    result.addAll(HttpRefParser.extract(it, aRef.toLowerCase(), mode));
    it = StringSearcher.iterator(html, imgTagCondition);
    result.addAll(HttpRefParser.extract(it, imgRef.toLowerCase(), mode));
    it = StringSearcher.iterator(html, linkTagCondition);
    result.addAll(HttpRefParser.extract(it, linkRef.toLowerCase(), mode));
    it = StringSearcher.iterator(html, scriptTagCondition);
    result.addAll(HttpRefParser.extract(it, scriptRef.toLowerCase(), mode));
    it = StringSearcher.iterator(html, formTagCondition);
    result.addAll(HttpRefParser.extract(it, formRef.toLowerCase(), mode));
    return result;
  }
  private static final Query wordsearch = new RegionQuery('"', '"', false);
  private static final RegionExcludeQuery refsearch =
    new RegionExcludeQuery(wordsearch, scriptCondition);

  private static List extract(StringIterator it, String attributeName, int mode) {
    ArrayList result = new ArrayList();
    Set ignored = new HashSet();
    while (it.hasNext()) {
      String ref = it.nextString();
      // This is the first occurrence of the name anywhere in the tag text.
      int pos = ref.indexOf(attributeName);
      if (pos < 0)
        continue;
      // If no '=' follows, pos becomes -1 and the quote search starts at the beginning of the tag.
      pos = ref.indexOf("=", pos + attributeName.length());
      // A value without a double quote gives no region, so the tag is skipped.
      StringSegment ss = wordsearch.getMatch(ref, pos + 1, ref.length());
      if (ss == null)
        continue;
      // The region includes both quotes, so both are dropped. The next check removes a quote still
      // left at the end of a non-empty value.
      if (ref.charAt(ss.getStart()) == '"') {
        ss.setStart(ss.getStart() + 1);
        ss.setLength(ss.length() - 2);
      }
      if (ss.length() > 0 && ref.charAt(ss.getStart() + ss.length() - 1) == '"')
        ss.setLength(ss.length() - 1);

      String url = ss.makeString();
      if (HttpRefParser.validated(url, mode)) {
        // A '#' is sought only when no '?' is present; for example, "/p?q=1#f" becomes "/p".
        int addonPos = url.indexOf('?');
        if (addonPos < 0)
          addonPos = url.indexOf('#');
        if (addonPos > -1)
          url = url.substring(0, addonPos);
        result.add(url);
      } else {
        ignored.add(url);
      }
    }
    return result;
  }

  private static boolean validated(String ref, int mode) {
    // The "java" prefix also catches "javascript:". Fragment-only links, mail links, and values
    // containing a space or '+' are always rejected.
    if (ref.startsWith("java") || ref.startsWith("#") || ref.startsWith("mailto:") || ref.indexOf(' ') > -1 || ref
      .indexOf('+') > -1) {
      return false;
    }
    // The "http" prefix also covers "https"; every other value, including relative paths, counts
    // as internal.
    if (ref.startsWith("http") || ref.startsWith("ftp:")) {
      return HttpRefParser.isExternal(mode);
    }
    return HttpRefParser.isInternal(mode);
  }
}
