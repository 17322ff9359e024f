/*
 * Holds lowercase HTML markers and attribute names, together with prebuilt case-insensitive
 * queries over them. The plain *Condition queries span from an opening marker to the first
 * matching closing marker. The *TagCondition queries end at the first '>', so they cover only the
 * opening tag. tableQuery balances nested tables. trQuery and tdQuery use it as an exclusion, so a
 * row or cell end that lies inside a table region is passed over.
 */
package neo.util.search;

public interface HTMLSearchConstants {

  public static final String tableStart = "<table";
  public static final String tableEnd = "</table";
  public static final String trStart = "<tr";
  public static final String trEnd = "</tr";
  public static final String tdStart = "<td";
  public static final String tdEnd = "</td";
  public static final String formStart = "<form";
  public static final String formEnd = "</form";
  /**
   * The trailing space keeps tags such as "<abbr" or "<area" from matching, and the link, script
   * and img markers use the same approach.
   */
  public static final String arefStart = "<a ";
  public static final String arefEnd = "</a";
  public static final String tagEnd = ">";
  public static final String linkStart = "<link ";
  public static final String scriptStart = "<script ";
  public static final String imgStart = "<img ";
  public static final String scriptEnd = "</script";
  public static final String aRef = "href";
  public static final String imgRef = "src";
  public static final String linkRef = "href";
  public static final String scriptRef = "src";
  public static final String scriptRefInternal = "location.href";
  public static final String formRef = "action";
  /**
   * Nested matching makes an inner "</table" close only its own inner table, so the result spans
   * the outermost table.
   */
  public static final RegionQuery tableQuery = new NestedRegionQuery(
    tableStart,
    tableEnd, true);
  /**
   * Unlike tableQuery, this one stops at the first "</table", even when that belongs to an inner
   * table.
   */
  public static final RegionQuery tableCondition = new RegionQuery(
    tableStart,
    tableEnd,
    true);
  public static final RegionQuery trCondition = new RegionQuery(
    trStart, trEnd, true);
  public static final RegionExcludeQuery trQuery = new RegionExcludeQuery(
    new RegionQuery(trStart, trEnd, true), tableQuery);
  public static final RegionQuery tdCondition = new RegionQuery(
    tdStart, tdEnd, true);
  public static final RegionExcludeQuery tdQuery = new RegionExcludeQuery(
    new RegionQuery(tdStart, tdEnd, true), tableQuery);
  public static final RegionQuery formCondition = new RegionQuery(
    formStart,
    formEnd, true);
  public static final RegionQuery formTagCondition = new RegionQuery(formStart, tagEnd, true);
  public static final RegionQuery arefCondition = new RegionQuery(arefStart,
    arefEnd, true);
  public static final RegionQuery arefTagCondition = new RegionQuery(arefStart, tagEnd, true);
  public static final RegionQuery linkTagCondition = new RegionQuery(linkStart, tagEnd, true);
  public static final RegionQuery imgTagCondition = new RegionQuery(imgStart, tagEnd, true);
  public static final RegionQuery scriptCondition = new RegionQuery(scriptStart,
    scriptEnd, true);
  public static final RegionQuery scriptTagCondition =
    new RegionQuery(scriptStart, tagEnd, true);
  /**
   * Case-sensitivity is irrelevant here because the markers contain no letters. If no '>' follows,
   * the region runs to the end of the searched range.
   */
  public static final RegionQuery tagCondition = new RegionQuery("<", ">",
    false);
  /**
   * Spans from one '>' to the next "</", markers included; for example, "<b>hi</b>" yields
   * ">hi</".
   */
  public static final RegionQuery nonTagCondition = new RegionQuery(">",
    "</", false);
}
