/*
 * Tests the collection helpers through their public calls: condition searches over a shared list,
 * maps built from delimited text, set differences, a map that creates missing entries,
 * fetch-backed and transforming lists, the multi-valued map, sorting by a property path, and the
 * property bean's typed getters. Each test builds its own objects, and only the fixed four-integer
 * list is shared. The multi-valued map is also sent through Java serialization. The creating map
 * is driven from two threads, with two latches that make the second lookup overlap the first one's
 * entry creation.
 */
package neo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import neo.util.collection.FetchList;
import neo.util.collection.Fetcher;
import neo.util.collection.TransformingList;

import org.apache.commons.collections.Transformer;
import org.junit.Test;

/**
 * Jobs A4-A6: collection helpers, sorting by bean property, GenericBean and its typed getters.
 */
public class CollectionsJobTest {

    /**
     * The order 1, 5, 2, 7 puts the first value above 2 at index 1 and the next at index 3, with a
     * smaller value between them; Arrays.asList gives a fixed-size list, so no test may add to it.
     */
    private static final List NUMBERS = Arrays.asList(new Integer[] {
        new Integer(1), new Integer(5), new Integer(2), new Integer(7)});

    /** A4: find, makeMap, set difference, CreatorHashMap, FetchList and TransformingList. */
    @Test
    public void collectionHelpers() {
        // Matches values strictly greater than 2: find gives the first one (5), and findAll keeps
        // 5 and 7 in list order.
        Condition big = ConditionFactory.makeGREATER_THAN(new Integer(2));
        assertEquals(new Integer(5), CollectionUtil.find(big, NUMBERS));
        assertEquals(Arrays.asList(new Integer[] {new Integer(5), new Integer(7)}),
                CollectionUtil.findAll(big, NUMBERS));

        // Entries split on ";" and then on "=", and values stay strings, so b maps to "2", not to
        // an Integer.
        Map m = CollectionUtil.makeMap("a=1;b=2", ";", "=");
        assertEquals("2", m.get("b"));

        // b is on both sides, so each exclusive list keeps only its own side's element; one side
        // is an array, the other a list.
        SetDifference d = SetUtil.difference(new String[] {"a", "b"}, Arrays.asList(new String[] {"b", "c"}));
        assertEquals(Arrays.asList(new String[] {"a"}), d.getExclusiveA());
        assertEquals(Arrays.asList(new String[] {"c"}), d.getExclusiveB());

        // The creator runs only for a key with no entry; assertSame checks that the second get
        // returns the stored object itself, not an equal new string.
        CreatorHashMap chm = new CreatorHashMap(new HashEntryCreator() {
            public Object createHashEntry(Object key) {
                return "made " + key;
            }
        });
        Object made = chm.get("k");
        assertEquals("made k", made);
        assertSame(made, chm.get("k"));

        FetchList fl = new FetchList(new Fetcher() {
            public Object get(int id) {
                return "item" + id;
            }
        }, new int[] {4, 9});
        assertEquals(Arrays.asList(new String[] {"item4", "item9"}), new ArrayList(fl));

        // get(0) must equal the String "X", so the value read back comes out of the second
        // transformer; a StringBuffer would not be equal to it.
        TransformingList tl = new TransformingList(new Transformer() {
            public Object transform(Object o) {
                return new StringBuffer((String) o);
            }
        }, new Transformer() {
            public Object transform(Object o) {
                return o.toString().toUpperCase();
            }
        });
        tl.add("x");
        assertEquals("X", tl.get(0));
    }

    /** Mend 8: the index helpers are static. */
    @Test
    public void indexHelpers() {
        Condition big = ConditionFactory.makeGREATER_THAN(new Integer(2));
        // The first match is 5 at index 1; with the arguments 2, 2 the search skips index 1 and
        // finds 7 at index 3.
        assertEquals(1, CollectionUtil.indexOf(big, NUMBERS));
        assertEquals(3, CollectionUtil.indexOf(big, NUMBERS, 2, 2));
        assertArrayEquals(new int[] {1, 3}, CollectionUtil.indexesOf(big, NUMBERS));
        assertArrayEquals(new int[] {3}, CollectionUtil.indexesOf(big, NUMBERS, 2, 2));
    }

    /** A4 with mend 7: MultiMap finds values inside the per-key lists, and a copied map takes puts. */
    @Test
    public void multiMap() {
        // containsValue looks inside each key's list, so v2 is found although no key maps to it
        // directly.
        MultiMap mm = new MultiMap();
        mm.put("k", "v1");
        mm.put("k", "v2");
        assertTrue(mm.containsValue("v2"));
        assertFalse(mm.containsValue("v3"));
        assertEquals(Arrays.asList(new String[] {"v1", "v2"}), mm.get("k"));

        Map plain = new HashMap();
        plain.put("k", "v1");
        // The source map holds a bare string, yet the later put must append to it, giving v1 then
        // v2.
        MultiMap copy = new MultiMap(plain);
        copy.put("k", "v2");
        assertEquals(Arrays.asList(new String[] {"v1", "v2"}), copy.get("k"));
        // Copying a multi-valued map must not nest its lists, so the copy still answers v1, v2.
        MultiMap copied = new MultiMap(copy);
        assertEquals(Arrays.asList(new String[] {"v1", "v2"}), copied.get("k"));
        assertTrue(copied.containsValue("v1"));
    }

    /**
     * Person holds a City, or null for a null name, so the path "city.name" can meet a missing
     * nested value.
     */
    public static class City {
        private final String name;
        public City(String name) { this.name = name; }
        public String getName() { return name; }
    }

    public static class Person {
        private final City city;
        public Person(String city) { this.city = city == null ? null : new City(city); }
        public City getCity() { return city; }
    }

    /** A5: sort by a nested property both ways; a null property value sorts first ascending. */
    @Test
    public void sortByNestedProperty() {
        Person oslo = new Person("Oslo");
        Person bergen = new Person("Bergen");
        Person none = new Person(null);
        List l = new ArrayList(Arrays.asList(new Person[] {oslo, none, bergen}));
        // Ascending puts the person without a city first, then Bergen, then Oslo; descending
        // reverses this exactly, so that person comes last.
        assertEquals(Arrays.asList(new Person[] {none, bergen, oslo}),
                Sorter.sortByProperty(l, "city.name", true));
        assertEquals(Arrays.asList(new Person[] {oslo, bergen, none}),
                new Sorter(l).sortByProperty("city.name", false));
    }

    /** A6: a closed GenericBean refuses unknown names; typed getters convert stored strings. */
    @Test
    public void genericBeanClosedSetAndTypedGetters() {
        GenericBean b = new GenericBean("person", Arrays.asList(new String[] {"age", "name"}), true, true);
        b.set("age", "42");
        assertEquals(42, b.getInt("age"));
        assertEquals(42L, b.getLong("age"));
        assertNull(b.get("name"));
        try {
            // height is not among the declared names, so set must throw IllegalArgumentException.
            b.set("height", "180");
            fail("unknown property accepted");
        } catch (IllegalArgumentException expected) {
            // closed set
        }
    }

    /** A4: a list-mode MultiMap read back from its serialized form still keeps duplicates in order. */
    @Test
    public void multiMapKeepsListModeThroughSerialization() throws Exception {
        // Only an empty map is serialized, so what has to survive is the list mode itself.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new MultiMap());
        out.close();
        MultiMap mm = (MultiMap) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // b, a, b must all stay, in insertion order, duplicate included.
        mm.put("k", "b");
        mm.put("k", "a");
        mm.put("k", "b");
        assertEquals(Arrays.asList(new String[] {"b", "a", "b"}), mm.get("k"));
    }

    /** A4: a second lookup of a key whose entry is being made waits for it, and gets the same entry. */
    @Test
    public void creatorHashMapMakesOneEntryForTwoThreads() throws Exception {
        final CountDownLatch creating = new CountDownLatch(1);
        final CountDownLatch go = new CountDownLatch(1);
        final CreatorHashMap chm = new CreatorHashMap(new HashEntryCreator() {
            // Holds the first creation for up to ten seconds; a new Object on each call lets
            // assertSame detect a second creation.
            public Object createHashEntry(Object key) {
                creating.countDown();
                try {
                    go.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                return new Object();
            }
        });
        Callable lookup = new Callable() {
            public Object call() {
                return chm.get("k");
            }
        };
        FutureTask first = new FutureTask(lookup);
        FutureTask second = new FutureTask(lookup);
        new Thread(first).start();
        // The second lookup starts only once the first is inside the creator.
        creating.await(10, TimeUnit.SECONDS);
        Thread t = new Thread(second);
        t.start();
        // Polls up to 1000 times 10 ms, about ten seconds, for the second thread to block on a
        // monitor; if it never does, the test goes on anyway.
        for (int i = 0; i < 1000 && t.getState() != Thread.State.BLOCKED; i++) {
            Thread.sleep(10); // until the second lookup waits for the map
        }
        go.countDown();
        assertSame(first.get(10, TimeUnit.SECONDS), second.get(10, TimeUnit.SECONDS));
    }

    /** A6: a date getter with a format returns a stored Date or Long as it is. */
    @Test
    public void dateGetterWithAFormatKeepsAStoredDate() {
        GenericBean b = new GenericBean();
        b.set("when", new java.util.Date(86400000L));
        b.set("millis", new Long(86400000L));
        // With a format given, a stored Date or Long comes back as the Date for 86400000 ms, one
        // day after the epoch.
        assertEquals(new java.util.Date(86400000L), b.getDate("when", "yyyy-MM-dd"));
        assertEquals(new java.util.Date(86400000L), b.getDate("millis", "yyyy-MM-dd"));
    }
}
