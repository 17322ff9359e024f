/*
 * Exercises StringSearcher and QueryIteratorImpl with string and region queries, the table, row
 * and cell queries of HTMLSearchConstants, and link extraction by HttpRefParser. all drains a
 * StringSearcher iterator into a list, so a whole match sequence can be compared in one assertion.
 */
package neo.util.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import neo.util.arrays.StringIterator;

import org.junit.Test;

/**
 * T2 (text search) and T3 (links of a page).
 */
public class SearchJobTest {

    /**
     * Matches are kept in the order the iterator yields them; text without a match gives an empty
     * list.
     */
    static List all(String text, Query q) {
        List l = new ArrayList();
        for (StringIterator it = StringSearcher.iterator(text, q); it.hasNext();) {
            l.add(it.nextString());
        }
        return l;
    }

    @Test
    public void stringAndRegionQueriesWithPreAndPostMatch() {
        String page = "hello <b>x</b> AND <b>yz</b> end";
        // The lower-case query with the flag true finds the upper-case "AND", and get returns the
        // text as the page has it.
        assertEquals("AND", StringSearcher.get(page, new StringQuery("and", true)));

        QueryIterator it = new QueryIteratorImpl(new RegionQuery("<b>", "</b>", false), page);
        assertTrue(it.hasNext());
        assertEquals("<b>x</b>", it.nextString());
        // preMatch is the text from the end of the previous match, or from the start, up to this
        // match. The second match gives " AND ", and after it postMatch is " end".
        assertEquals("hello ", it.preMatch());
        assertTrue(it.hasNext());
        assertEquals("<b>yz</b>", it.nextString());
        assertEquals(" AND ", it.preMatch());
        assertEquals(" end", it.postMatch());
        assertFalse(it.hasNext());

        RegionQuery extract = new RegionQuery("<b>", "</b>", false);
        // With extract on, only the text between the delimiters is returned ("x"), and after this
        // match the query's length() is 1. postMatch starts right after the first "</b>".
        extract.setExtract(true);
        it = new QueryIteratorImpl(extract, page);
        assertTrue(it.hasNext());
        assertEquals("x", it.nextString());
        assertEquals(1, extract.length());
        assertEquals("hello ", it.preMatch());
        assertEquals(" AND <b>yz</b> end", it.postMatch());
    }

    @Test
    public void nestedTablesAndTheCellsOfATwoRowTable() {
        String inner = "<table><tr><td>x</td></tr></table>";
        String table = "<table><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>" + inner + "</td></tr></table>";
        String page = "<p>" + table + ">tail";
        // The nested inner table does not end the outer match early; the result is the outer table
        // without its final '>'.
        assertEquals(table.substring(0, table.length() - 1), StringSearcher.get(page, HTMLSearchConstants.tableQuery));
        // Each cell also lacks its closing '>', and the last cell keeps the whole inner table
        // rather than stopping at the inner "</td>".
        assertEquals(Arrays.asList(new String[] {"<td>a</td", "<td>b</td", "<td>c</td", "<td>" + inner + "</td"}),
            all(table, HTMLSearchConstants.tdQuery));
    }

    @Test(expected = IllegalStateException.class)
    public void nestedRegionWithoutItsEndIsAParsingError() {
        // The second "<table>" has no closing tag of its own, so the match must fail with
        // IllegalStateException.
        HTMLSearchConstants.tableQuery.getMatch("<table><tr><table></table>");
    }

    @Test
    public void rowsAndCellsReachingTheEndOfTheText() {
        // Cells and rows that end exactly at the end of the text are still matched.
        assertEquals(Arrays.asList(new String[] {"<td>a</td", "<td>b</td"}),
            all("<td>a</td><td>b</td>", HTMLSearchConstants.tdQuery));
        assertEquals(2, all("<tr><td>a</td></tr><tr><td>b</td></tr>", HTMLSearchConstants.trQuery).size());
    }

    @Test
    public void internalAndExternalLinksOfAPage() {
        String page = "<html><head><link rel=\"stylesheet\" href=\"style.css\"><script src=\"app.js\"></script></head>"
            + "<body><a href=\"Page2.html?x=1\">2</a> <a href=\"http://example.com/\">ext</a> <img src=\"img/logo.png\">"
            + "<form action=\"/submit\"><a href=\"mailto:x@y.z\">m</a></form></body></html>";
        // Links come from href, src and action attributes. "Page2.html?x=1" is expected as
        // "page2.html", in lower case and without the query, and the mailto link is in neither
        // set.
        assertEquals(new HashSet(Arrays.asList(new String[] {"style.css", "app.js", "page2.html", "img/logo.png", "/submit"})),
            HttpRefParser.getReferences(page, HttpRefParser.INTERNAL_ONLY));
        assertEquals(new HashSet(Arrays.asList(new String[] {"http://example.com/"})),
            HttpRefParser.getReferences(page, HttpRefParser.EXTERNAL_ONLY));
    }

    @Test
    public void anEmptyAttributeDoesNotLoseThePage() {
        // An empty href before a real link must not stop "b.html" from being found; the set's text
        // is the failure message.
        Set refs = HttpRefParser.getReferences("<a href=\"\">top</a> <a href=\"b.html\">b</a>", HttpRefParser.ALL_LINKS);
        assertTrue(refs.toString(), refs.contains("b.html"));
    }

    @Test(timeout = 10000)
    public void anEmptyQueryMatchesOnceAtEachCharacter() {
        // On "ab" the empty query yields one empty match per character, two in all. The timeout
        // catches an iterator that never moves past an empty match, and preMatch after the second
        // match is "a".
        assertEquals(Arrays.asList(new String[] {"", ""}), all("ab", new StringQuery("", false)));
        QueryIterator it = new QueryIteratorImpl(new StringQuery("", false), "ab");
        assertTrue(it.hasNext());
        assertEquals("", it.nextString());
        assertTrue(it.hasNext());
        assertEquals("", it.nextString());
        assertEquals("a", it.preMatch());
        assertFalse(it.hasNext());
    }
}
