/*
 * Holds optional metadata for an RTF document and renders it as an \info group through toString,
 * which RTFWriter.parse places right after the header. Null fields are left out, text fields are
 * wrapped in their own brace groups, numeric fields are written as a control word followed
 * directly by the number, and time fields use RTFTime.toString.
 */
package neo.util;

public class RTFInfo {

  public String title;
  public String subject;
  public String author;
  public String manager;
  public String company;
  public String operator;
  public String category;
  public String keywords;
  public String comment;
  public String doccomm;
  public String hlinkbase;

  public Integer version;
  public Integer vern;
  public Integer edmins;
  public Integer nofpages;
  public Integer nofwords;
  public Integer nofchars;
  public Integer id;

  public RTFTime creatim;
  public RTFTime revtim;
  public RTFTime printim;
  public RTFTime buptim;

  public RTFInfo() {

  }

  /**
   * For example, title "Q1" and nofpages 3 with everything else null yield "{\info{\title
   * Q1}\nofpages3}", and an empty object yields "{\info}"; text values are inserted as given,
   * without escaping.
   */
  public String toString() {
    String rtf = "{\\info";

    if (title != null) {rtf += "{\\title " + title + "}";}
    if (subject != null) {rtf += "{\\subject " + subject + "}";}
    if (author != null) {rtf += "{\\author " + author + "}";}
    if (manager != null) {rtf += "{\\manager " + manager + "}";}
    if (company != null) {rtf += "{\\company " + company + "}";}
    if (operator != null) {rtf += "{\\operator " + operator + "}";}
    if (category != null) {rtf += "{\\category " + category + "}";}
    if (keywords != null) {rtf += "{\\keywords " + keywords + "}";}
    if (comment != null) {rtf += "{\\comment " + comment + "}";}
    if (doccomm != null) {rtf += "{\\doccomm " + doccomm + "}";}
    if (hlinkbase != null) {rtf += "{\\hlinkbase " + hlinkbase + "}";}

    // The number follows the control word with no space, so version 2 becomes "\version2".
    if (version != null) {rtf += "\\version" + version;}
    if (vern != null) {rtf += "\\vern" + vern;}
    if (edmins != null) {rtf += "\\edmins" + edmins;}
    if (nofpages != null) {rtf += "\\nofpages" + nofpages;}
    if (nofwords != null) {rtf += "\\nofwords" + nofwords;}
    if (nofchars != null) {rtf += "\\nofchars" + nofchars;}
    if (id != null) {rtf += "\\id" + id;}

    // With an RTFTime holding only year 2005 and month 3, this produces "{\creatim \yr2005\mo3}".
    if (creatim != null) {rtf += "{\\creatim " + creatim + "}";}
    if (revtim != null) {rtf += "{\\revtim " + revtim + "}";}
    if (printim != null) {rtf += "{\\printim " + printim + "}";}
    if (buptim != null) {rtf += "{\\buptim " + buptim + "}";}

    rtf += "}";

    return rtf;
  }

}
