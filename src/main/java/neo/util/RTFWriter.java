package neo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * This class acts as a RTF writer with XML support.
 *
 *  In order to add tag mappings, add key and value to TAG_TABLE_FILE (XMLTable.properties).
 *
 */
public class RTFWriter {


  public static String
      RTF_HEADER_FILE = "RTFHeader.properties",
      TAG_TABLE_FILE = "XMLTable.properties",
      HEADER = "header",
      FONTTBL = "fonttbl",
      FILETBL = "filetbl",
      COLORTBL = "colortbl",
      STYLESHEET = "stylesheet",
      LISTTABLES = "listtables",
      REVTBL = "revtbl";

  /**
   * propertiesRoot is static, so setPropertiesRoot on any writer changes where every writer looks
   * for its files.
   */
  private static String
      propertiesRoot = "",
      // Default values to be used when none given or found in RTFHeader
      DEF_HEADER = "\\rtf1\\ansi\\deff0",
      DEF_FONTTBL = "{\\f0\\froman Tms Rmn;}{\\f1\\fdecor Symbol;}{\\f2\\fswiss Helv;}",
      DEF_MIME = "application/msword";

  /* Fields */
  /**
   * Table which contains mapping between XML tags and RTF fields.
   */
  private Properties tagTable;

  /**
   * RTF header
   */
  private Properties RTFHeader;

  private RTFInfo info;

  private String mimeType;

  /**
   * Indicates if unknown tags will be removed or not.
   */
  private boolean clearTags;


  /* Methods */

  /**
   * Returns the tag table.
   * @see #tagTable
   */
  public Properties getTagTable() {
    return tagTable;
  }

  /**
   * Set the tag table.
   * @param _tagTable Table to be used.
   * @see #tagTable
   */
  public void setTagTable(Properties _tagTable) {
    tagTable = _tagTable;
  }

  /**
   * Returns the default RTF settings
   * @see #RTFHeader
   */
  public Properties getRTFHeader() {
    return RTFHeader;
  }

  /**
   * Sets the default RTF settings
   * @param _header New header
   * @see #RTFHeader
   */
  public void setRTFHeader(Properties _header) {
    RTFHeader = _header;
  }

  public RTFInfo getInfo() {
    return info;
  }

  public void setInfo(RTFInfo _info) {
    info = _info;
  }

  /**
   * Falls back to DEF_MIME until a MIME type is set.
   */
  public String getMimeType() {
      return mimeType == null ? DEF_MIME : mimeType;
  }

  public void setMimeType(String _mimeType) {
      mimeType = _mimeType;
  }

  public boolean getClearTags() {
    return clearTags;
  }

  public boolean hasClearTags() {
    return clearTags;
  }

  public void setClearTags(boolean _clearTags) {
    clearTags = _clearTags;
  }

  public String getPropertiesRoot() {
      return propertiesRoot;
  }

  public void setPropertiesRoot(String _root) {
      propertiesRoot = _root;
  }

  public void init() {
    initTagTable();
    initRTFHeader();
  }

  /**
   * Loads tag table from file.
   * @param _tagTableFileName name of the properties file with the tag mappings
   */
  public void loadTagTable(String _tagTableFileName) throws FileNotFoundException, IOException {
    loadTagTable(new File(_tagTableFileName));
  }

  public void loadTagTable(File _tagTableFile) throws FileNotFoundException, IOException {
    // Initialize Tagtable if not already done
    if (tagTable == null) {
      initTagTable();
    }

    // The previous table becomes the defaults of the new one: file entries override it, and older
    // entries stay reachable, so every lookup goes through getProperty.
    Properties newTable = new Properties(tagTable);

    FileInputStream fileStream = new FileInputStream(_tagTableFile);

    try {
      newTable.load(fileStream);
    } finally {
      fileStream.close();
    }

    //Assign tagTable to newTable...we do this last, so that if any of the above failed,
    //then the program has not attained an invalid state.
    tagTable = newTable;

  }

    public void loadRTFHeader(String _rtfHeaderFileName)  throws FileNotFoundException, IOException {
        loadRTFHeader(new File(_rtfHeaderFileName));
    }

  public void loadRTFHeader(File _rtfHeaderFile)  throws FileNotFoundException, IOException {
    // Initialize if not done yet.
    if (RTFHeader == null) {
      initRTFHeader();
    }

    // Same layering as in loadTagTable: the new file overrides the previous header.
    Properties newHeader = new Properties(RTFHeader);

    FileInputStream fileStream = new FileInputStream(_rtfHeaderFile);

    try {
      newHeader.load(fileStream);
    } finally {
      fileStream.close();
    }

    //Assign rtfHeader to newHeader...we do this last, so that if any of the above failed,
    //then the program has not attained an invalid state.
    RTFHeader = newHeader;

    // Restores header and fonttbl defaults when the loaded file leaves them out or empty.
    setMandatoryRTFHeaderFields();
  }

  /**
   * Initializes the tagTable from the tag table file below the properties root.
   */
  protected void initTagTable() {
    // Assigned before loading so loadTagTable sees a table and does not call initTagTable again.
    tagTable = new Properties();

    File file = new File(getPropertiesRoot() + TAG_TABLE_FILE);


    //Read the properties file and populate the tagTable
    try {
        loadTagTable(file);
    }
    //Do not handle exception if no tagTable can be found-
    //Use only default mappings if this happens.
    catch (FileNotFoundException ex) {
      // A missing or unreadable file leaves an empty table; every tag is then unknown and handled
      // per clearTags.
      System.out.println("WARNING: RTFDocument.initTagTable() Could not find default properties file!");
    }
    catch (IOException ex) {
      System.out.println("WARNING: RTFDocument.initTagTable() Could not read properties file!");
    }

  }

  protected void initRTFHeader() {
    // Assigned before loading so loadRTFHeader does not call initRTFHeader again.
    RTFHeader = new Properties();

    File file = new File(getPropertiesRoot() + RTF_HEADER_FILE);

    //Read the properties and populate RTF header...
    try {
        loadRTFHeader(file);
    }
    //Do not handle exception if no separate RTF header can be found
    //Use only default mappings if this happens
    catch (FileNotFoundException ex) {
      System.out.println("WARNING: RTFHeader.initRTFHeader() Could not find default properties file!");
    }
    catch (IOException ex) {
      System.out.println("WARNING: RTFHeader.initRTFHeader() Could not read properties file!");
    }

    // Also reached when the file could not be read, so header and fonttbl always hold values
    // afterwards.
    setMandatoryRTFHeaderFields();
  }


  /**
   * Replaces every tag of the document with its RTF mapping.
   * @param _tagDoc document containing tags
   * @return Returns null if all tags could not be replaced, otherwise returns processed string
   * @see #tagToRTF
   */
  public String replaceTags(String _tagDoc) {
    //Strings used during processing
    String
        rtfDoc = "",        //Return doc
        curStr = "";

    // startPos is the first character not yet copied to rtfDoc.
    int startPos = 0,    //Current searchPos
        posStart = 0,   //Current position for xml tag start
        posEnd = 0;    //Current position for xml tag end

    posStart = _tagDoc.indexOf("<", startPos);
    posEnd = _tagDoc.indexOf(">", startPos);

    // Example: "x<b>y" with "<b>" mapped to "\b " yields "x\b y"; text without '<' is returned
    // unchanged.
    while (posStart != -1) {

      //If entire tag string couldn't be found
      //return null
      if (posEnd == -1 || posEnd < posStart) {
        // Also reached when a '>' comes before the next '<'.
        System.out.println("ERROR: RTFDocument.replaceTags() Missing start tag or end tag character");
        return null;
      }

      //Append string to rtfDoc before the tag
      rtfDoc += _tagDoc.substring(startPos, posStart);

      //Append tag RTF mapping to rtfDoc
      rtfDoc += tagToRTF(_tagDoc.substring(posStart, posEnd + 1));
      // Runs tagToRTF a second time only for this log line.
      System.out.println("Tag " + _tagDoc.substring(posStart, posEnd + 1) + " replaced with " + tagToRTF(_tagDoc.substring(posStart, posEnd + 1)));
      //Add one to posEnd in order to point to character position after the tag end
      startPos = posEnd + 1;

      posStart = _tagDoc.indexOf("<", startPos);
      posEnd = _tagDoc.indexOf(">", startPos);

    }

    // Copies the text after the last tag.
    curStr = _tagDoc.substring(startPos);
    rtfDoc += curStr;

    return rtfDoc;
  }


  /**
   * The whole tag including angle brackets is the lookup key, so "<b>" and "<b >" are distinct.
   */
  public String tagToRTF(String _tag) {
    String returnString = "";

    if (_tag == null || "".equals(_tag)) {
      System.out.println("WARNING: RTFWriter.tagToRTF() Method called with empty argument");
    }

    //The tagTable should have been initialized...if not do it now.
    if (tagTable == null) {
      initTagTable();
    }

    // Unknown tags are dropped when clearTags is set and kept verbatim otherwise.
    if (tagTable.getProperty(_tag) != null) {
      returnString = tagTable.getProperty(_tag);
    }
    else {
      //Remove tag...
      if (clearTags) {
        returnString = "";
      }
      //...or leave it...
      else {
        returnString = _tag;
      }
    }

    if (returnString == null) {returnString = "";}


    return returnString;
  }


  /**
   * Sets mandatory RTFHeader fields to default values if this has not already been done.
   */
  protected void setMandatoryRTFHeaderFields() {
    if (RTFHeader == null) {
      System.out.println("WARNING: RTFDocument.setMandatoryRTFHeaderFields() RTFHeader not initilized");
      return;
    }

    // An empty value counts as missing and is replaced by the default.
    if (RTFHeader.getProperty("header") == null || "".equals(RTFHeader.getProperty("header"))) {
      RTFHeader.put("header", DEF_HEADER);
    }

    if (RTFHeader.getProperty("fonttbl") == null || "".equals(RTFHeader.getProperty("fonttbl"))) {
      RTFHeader.put("fonttbl", DEF_FONTTBL);
    }
  }

  /**
   * Returns header which will be placed at the start of all RTF documents.
   * @return the RTF header
   */
  public String createHeader() {
    // Relies on header and fonttbl being set by setMandatoryRTFHeaderFields.
    if (RTFHeader == null) {
      initRTFHeader();
    }

    String
        rtfString = RTFHeader.getProperty("header");

    // With defaults this yields "\rtf1\ansi\deff0{\fonttbl {\f0\froman Tms Rmn;}...}".
    rtfString += "{\\fonttbl " + RTFHeader.getProperty("fonttbl") + "}";

    // The other tables are written only when present, in this fixed order.
    if (RTFHeader.getProperty("filetbl") != null) {
      rtfString += "{\\filetbl " + RTFHeader.getProperty("filetbl") + "}";
    }

    if (RTFHeader.getProperty("colortbl") != null) {
      rtfString += "{\\colortbl " + RTFHeader.getProperty("colortbl") + "}";
    }

    if (RTFHeader.getProperty("stylesheet") != null) {
      rtfString += "{\\stylesheet " + RTFHeader.getProperty("stylesheet") + "}";
    }

    if (RTFHeader.getProperty("listtables") != null) {
      rtfString += "{\\listtables " + RTFHeader.getProperty("listtables") + "}";
    }

    if (RTFHeader.getProperty("revtbl") != null) {
      rtfString += "{\\revtbl " + RTFHeader.getProperty("revtbl") + "}";
    }

    return rtfString;
  }


  /**
   * Parses document and replaces all tag instances of a document to RTF instances
   * @param _tagDoc document containing tags
   * @return Returns a String representation of input document where all
   * occurences of an tag field are replaced by the the corresponding RTF
   * epxression, or null if replaceTags could not replace all tags.
   */
  public String parse(String _tagDoc) {

    String rtfDoc = "";
    // when the tags cannot be replaced there is no document, not one whose body is "null"
    String body = replaceTags(_tagDoc);
    if (body == null) {return null;}

    // The outer braces enclose header, info group and converted body as one RTF document.
    rtfDoc = "{" + createHeader();
    rtfDoc += (getInfo() != null ? getInfo().toString() : "");
    rtfDoc += body + "}";

    return rtfDoc;

  }
}
