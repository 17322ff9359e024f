/*
 * Tests the text utilities through small examples: bean conditions filtered by CollectionUtil,
 * StringTemplate, Tokenizer with Path and PathCollection, URLKit canonicalization, EncodingMap,
 * RegexpFilter, mail address checks, password generation, NestedException chains and Util's
 * reflective helpers. Person is a bean whose getters the conditions read by property name, and
 * names maps a filtered list back to names so the result can be compared. The Tokenizer and URLKit
 * mains run with System.out redirected to a buffer, which is restored in a finally block.
 */
package neo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * T1 conditions, T4 templates, T5 tokenizer and paths, T6 URLKit and friends, T7 NestedException
 * and Util; programs P7 (Tokenizer) and P10 (URLKit).
 */
public class TextJobTest {

    /**
     * Both the class and its getters are public, so code outside this class can call the getters
     * reflectively; only getName returns a String.
     */
    public static class Person {
        String name;
        int age;

        public Person(String name, int age) {
            this.name = name;
            this.age = age;
        }

        public String getName() {
            return name;
        }

        public int getAge() {
            return age;
        }
    }

    /**
     * Raw list, so every element must be a Person or the cast throws ClassCastException; the
     * output keeps the input order.
     */
    static List names(List people) {
        List l = new ArrayList();
        for (Iterator it = people.iterator(); it.hasNext();) {
            l.add(((Person) it.next()).getName());
        }
        return l;
    }

    /**
     * Drains the tokenizer in order; as the tests below show, an empty piece between separators is
     * returned as null.
     */
    static List pieces(Tokenizer t) {
        List l = new ArrayList();
        while (t.hasNext()) {
            l.add(t.next());
        }
        return l;
    }

    @Test
    public void conditionsOverBeans() {
        List people = Arrays.asList(new Person[] {
            new Person("Ann", 12), new Person("Bob", 25), new Person("Cy", 10), new Person("Di", 20)});
        // The results below show the range is inclusive at 10 and exclusive at 20: Cy (10) counts
        // as young, Di (20) does not.
        Condition young = ConditionFactory.makeRANGE(Integer.valueOf(10), Integer.valueOf(20), "age");
        Condition bob = ConditionFactory.makeEQUALS("Bob", "name");
        Condition annOrDi = ConditionFactory.makeMEMBER(new String[] {"Ann", "Di"}, "name");
        // findAll keeps the list order: Ann (12) and Cy (10) are young, Bob passes by name, and Di
        // at 20 fails both tests.
        assertEquals(Arrays.asList(new String[] {"Ann", "Bob", "Cy"}),
            names(CollectionUtil.findAll(ConditionFactory.makeOR(young, bob), people)));
        // Ann is in the member set but is young, so NOT drops her; only Di passes both sides.
        assertEquals(Arrays.asList(new String[] {"Di"}),
            names(CollectionUtil.findAll(ConditionFactory.makeAND(annOrDi, ConditionFactory.makeNOT(young)), people)));
    }

    @Test
    public void templateByNameAndIndexWithUnsetTags() {
        StringTemplate st = new StringTemplate("<h1><?title></h1><p><?text></p><i><?title></i><?note>");
        // set returns the template, so the calls chain; index 1 reaches the <?text> tag, and both
        // <?title> tags take the single value set by name.
        st.set("title", "T").set(1, "body");
        // toString leaves an unset tag such as <?note> as written, while getString drops it.
        assertEquals("<h1>T</h1><p>body</p><i>T</i><?note>", st.toString());
        assertEquals("<h1>T</h1><p>body</p><i>T</i>", st.getString());
    }

    @Test
    public void templateStartingWithXmlDeclaration() {
        // The XML declaration also begins with "<?", but it survives both outputs unchanged, so it
        // is not read as a tag.
        StringTemplate st = new StringTemplate("<?xml version=\"1.0\"?>\n<doc><?a>, <?b></doc>");
        st.set("b", "B");
        assertEquals("<?xml version=\"1.0\"?>\n<doc><?a>, B</doc>", st.toString());
        assertEquals("<?xml version=\"1.0\"?>\n<doc>, B</doc>", st.getString());
    }

    @Test
    public void tokenizerPathsAndPathCollection() {
        // "/a//b/" gives a, null, b, null: the double slash and the trailing slash each yield a
        // null piece, and the leading slash yields nothing.
        assertEquals(Arrays.asList(new String[] {"a", null, "b", null}), pieces(new Tokenizer("/a//b/", "/")));

        Path p = Path.makePath("/a/b");
        assertEquals("/a", p.getParent().toString());
        assertEquals("/a/b/c", p.getChild("c").getPath());
        assertEquals("b", p.getName());
        // The parent of /a is the root, and the root's parent is null.
        assertTrue(p.getParent().getParent().isRoot());
        assertNull(p.getParent().getParent().getParent());

        PathCollection pc = new PathCollection();
        pc.addPath("/a");
        pc.addPath("/a/b");
        pc.addPath("/c");
        // Removing /a also removes /a/b beneath it, so only /c is left.
        pc.removePath("/a");
        assertEquals(Arrays.asList(new String[] {"/c"}), pc.getPaths());
    }

    @Test
    public void separatorOnlyTextIsTheRootAndRelativeChildrenStayRelative() {
        // Text made only of a separator, or only of blanks, gives no pieces at all.
        assertEquals(0, pieces(new Tokenizer("/", "/")).size());
        assertEquals(0, pieces(new Tokenizer("  ", "/")).size());
        Path root = Path.makePath("/");
        assertTrue(root.isRoot() && root.isAbsolute());
        assertEquals("/x", root.getChild("x").getPath());
        PathCollection pc = new PathCollection();
        pc.addPath("/a");
        // Removing the root removes every path under it.
        pc.removePath("/");
        assertTrue(pc.getPaths().isEmpty());

        // The parent of the relative path a yields a child that is still relative, so its path is
        // b rather than /b.
        Path child = Path.makePath("a").getParent().getChild("b");
        assertTrue(child.isRelative());
        assertEquals("b", child.getPath());
    }

    @Test
    public void urlKitEncodingMapRegexpFilterMailUtil() {
        // A ".." segment drops the segment before it: /a/b/../c.html becomes /a/c.html, and a
        // trailing ".." leaves the trailing slash of /a/.
        assertEquals("http://h/a/c.html", URLKit.canonify("http://h/a/b/../c.html"));
        assertEquals("http://h/a/", URLKit.canonify("http://h/a/b/.."));

        // EncodingMap is static state shared by the whole JVM, so the entry is removed again
        // through the map getJava2IANA() returns.
        EncodingMap.setJava2IANA("ISO8859_1", "ISO-8859-1");
        try {
            assertEquals("ISO-8859-1", EncodingMap.getJava2IANA("ISO8859_1"));
        } finally {
            EncodingMap.getJava2IANA().remove("ISO8859_1");
        }

        RegexpFilter f = new RegexpFilter();
        // The text before '=' is the pattern and the text after it is the replacement: "caadax"
        // becomes c, b (for aa), d, b (for a), x.
        f.setFilter("a+=b");
        assertEquals("cbdbx", f.filter("caadax"));

        assertTrue(MailUtil.isValidEmailAddress("john.doe@mail.example.com"));
        // A host without a dot is rejected.
        assertFalse(MailUtil.isValidEmailAddress("john.doe@localhost"));
    }

    @Test
    public void passwordsUseEveryLetter() {
        // Three thousand characters make it very unlikely that a letter the generator can draw is
        // missing only by chance.
        String pwd = new String(PasswordGenerator.generate(3000));
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < letters.length(); i++) {
            assertTrue("no " + letters.charAt(i), pwd.indexOf(letters.charAt(i)) >= 0);
        }
    }

    @Test
    public void nestedExceptionChainAndUtilHelpers() {
        IOException root = new IOException("disk");
        NestedException mid = new NestedException("read", root);
        NestedException top = new NestedException("load", mid);
        // The chain lists the causes from the nearest one down to the root and leaves out the top
        // exception itself.
        assertEquals(Arrays.asList(new Object[] {mid, root}), top.getNestedExceptions());
        assertSame(root, top.getExceptionRoot());
        String s = top.toString();
        // After its own class name and message, toString lists each nested exception as "index)
        // class - message", starting at 0 for the nearest.
        assertTrue(s, s.startsWith("neo.util.NestedException: load"));
        assertTrue(s, s.indexOf("0) neo.util.NestedException - read") > 0);
        assertTrue(s, s.indexOf("1) java.io.IOException - disk") > 0);

        // Only getName fits both the "get*" name pattern and a String return type; getAge returns
        // int, and getClass returns Class.
        Method[] m = Util.getMethods("get*", String.class, new Object[0], Person.class);
        assertEquals(1, m.length);
        assertEquals("getName", m[0].getName());

        // toType converts the string into the requested wrapper type.
        assertEquals(Integer.valueOf(32), Util.toType("32", Integer.class));
    }

    @Test
    public void arrayParametersAndPatternsUsedUp() {
        // A String[] argument fits asList's Object[] varargs parameter, and asList is the only
        // matching as* method.
        Method[] m = Util.getMethods("as*", List.class, new Object[] {new String[] {"a"}}, Arrays.class);
        assertEquals(1, m.length);
        assertEquals("asList", m[0].getName());
        // A pattern without '*' must match the whole name exactly, and "*f" must match up to the
        // final character: "ofof" ends in f, "valueOfX" does not.
        assertTrue(Util.STRING.matchesPattern("valueOf", "valueOf"));
        assertFalse(Util.STRING.matchesPattern("valueOff", "valueOf"));
        assertFalse(Util.STRING.matchesPattern("valueOfX", "*f"));
        assertTrue(Util.STRING.matchesPattern("ofof", "*f"));
    }

    /** Runs the main of P7 (true) or P10 (false) and returns what it printed on System.out. */
    static String runMain(boolean tokenizer) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            // true runs the Tokenizer main, false runs the URLKit main.
            if (tokenizer) {
                Tokenizer.main(new String[0]);
            } else {
                URLKit.main(new String[0]);
            }
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    public void tokenizerAndUrlKitMainsPrintWhatTheyCompute() {
        // The Tokenizer main prints one line per element, showing a null piece as "element: null",
        // and then "done".
        assertEquals(Arrays.asList(new String[] {"element: a", "element: null", "done"}),
            Arrays.asList(runMain(true).split("\\r?\\n")));
        // The URLKit main prints a single canonified URL.
        assertEquals("http://www/test/test.jhtml", runMain(false).trim());
    }

    /** Two dots inside a name are no parent step. */
    @Test
    public void urlKitCanonifyKeepsDotsInsideNames() {
        // "a..b" and "v1..2" contain two dots but are not ".." segments, so they stay; only x/..
        // is dropped.
        assertEquals("http://h/a..b/c.html", URLKit.canonify("http://h/a..b/c.html"));
        assertEquals("http://h/v1..2/c.html", URLKit.canonify("http://h/x/../v1..2/c.html"));
    }
}
