/*
 * Exercises neo.util infrastructure in one JVM: the component bus, statistics and status sources,
 * a logging appender, property stores, a resource pool and throttle, a mutex, a bounded buffer, a
 * weak list, a timer and a cache item. Recorder acts as both a bus terminal and a cache listener
 * and appends everything it receives to one list, which the assertions compare in order. Several
 * tests fetch configured components by path through GlobalBus. Tests that touch shared state (the
 * bus singleton, logging categories, system properties) undo their changes in finally. Threaded
 * tests use daemon threads, bounded joins and interrupts, so a hang shows up as a failure.
 */
package neo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import neo.nursery.GlobalBus;
import neo.util.bus.ComponentBus;
import neo.util.bus.Payload;
import neo.util.bus.Terminal;
import neo.util.cache.CacheItem;
import neo.util.cache.CacheObjectListener;

import org.apache.log4j.Category;
import org.junit.Test;

/**
 * Jobs I1-I6; the bus components are under src/test/resources/infra.
 */
public class InfrastructureTest {

    /** Records what it is given: payloads as a Terminal, cache events as a CacheObjectListener. */
    static class Recorder implements Terminal, CacheObjectListener {
        /**
         * Synchronized so additions from other threads are serialized; equals on it compares
         * elements in order with plain lists such as Collections.singletonList.
         */
        final List got = Collections.synchronizedList(new ArrayList());
        /**
         * Set through setTerminalId; the bus test expects it to be non-null once the terminal is
         * registered.
         */
        String id;

        public void acceptPayload(Payload pPayload) {
            got.add(pPayload);
        }

        public String getName() {
            return "Recorder";
        }

        public void setTerminalId(String pTerminalId) {
            id = pTerminalId;
        }

        public String getTerminalId() {
            return id;
        }

        /**
         * Cache events are stored as strings like "added memory", so they interleave with payloads
         * in arrival order.
         */
        public void addedToCache(String pCacheType) {
            got.add("added " + pCacheType);
        }

        public void removedFromCache(String pCacheType) {
            got.add("removed " + pCacheType);
        }
    }

    // I1
    @Test
    public void componentBusDeliversStampedPayloadToEveryTerminal() {
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        // The bus is a shared singleton, so both terminals are unregistered in finally, or later
        // tests would receive payloads on them.
        ComponentBus bus = ComponentBus.getInstance();
        bus.registerTerminal(a);
        bus.registerTerminal(b);
        try {
            Payload p = new Payload("news", 7, null);
            // The sender a is expected to receive its own payload as well as b.
            bus.distributePayload(a, p);
            assertEquals(Collections.singletonList(p), a.got);
            assertEquals(Collections.singletonList(p), b.got);
            assertNotNull(a.getTerminalId());
            // Distribution stamps the payload with the sender's terminal id and class name.
            assertEquals(a.getTerminalId(), p.getSourceTerminal());
            assertEquals(Recorder.class.getName(), p.getSourceTerminalClass());
        } finally {
            bus.unregisterTerminal(a);
            bus.unregisterTerminal(b);
        }
    }

    // I2
    @Test
    public void statisticsAndStatusThroughTheBus() {
        JVMStatusSource jvm = new JVMStatusSource();
        for (Iterator i = jvm.getStatisticKeys().iterator(); i.hasNext();) {
            // Every statistic key the JVM source reports must map to a non-negative value.
            assertTrue(jvm.getStatistic((String) i.next()).longValue() >= 0);
        }

        long before = System.currentTimeMillis();
        StatisticsSource agg = (StatisticsSource) GlobalBus.lookupSafe("/infra/stats/Aggregated");
        assertEquals(Collections.singleton("now"), agg.getStatisticKeys());
        long now = agg.getStatistic("now").longValue();
        // The aggregated source exposes only "now", which must fall between the timestamps taken
        // just before and just after the read.
        assertTrue(now >= before && now <= System.currentTimeMillis());

        StatusCollector collector = new StatusCollector();
        collector.addStatusSource("a", jvm);
        collector.addStatusSource("b", new JVMStatusSource());
        // With two sources the report is expected to be exactly two lines: memory use on the
        // first, uptime on the second.
        String[] lines = collector.getReport(true).split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].contains("Mb in use by applications") && lines[1].contains("uptime"));
    }

    // I3
    @Test
    public void listAppenderCollectsWhatTheLoggingProxyLogs() {
        ListAppender appender = (ListAppender) GlobalBus.lookupSafe("/infra/log/Appender");
        // The logging category is global, so the finally block removes the appender and resets the
        // priority to keep later tests unaffected.
        Category category = Category.getInstance(JVMStatusSource.class);
        try {
            StatusSource status = (StatusSource) GlobalBus.lookupSafe("/infra/log/Status");
            String report = status.getReport("text/plain");
            assertTrue(report, report.contains("uptime"));
            List log = appender.getLog();
            // Four entries are expected; the one at index 2 records the call and the one at index
            // 1 records its return value.
            assertEquals(4, log.size());
            assertEquals("INFO invoking getReport(text/plain)", log.get(2));
            assertEquals("INFO invoking getReport() returns " + report + ".", log.get(1));
        } finally {
            category.removeAppender(appender);
            category.setPriority(null);
        }
    }

    // I4
    @Test
    public void globalAndFileProperties() throws Exception {
        // Set before doStartService so the started service sees it, and cleared in finally so no
        // other test sees it.
        System.setProperty("infra.global", "seen");
        try {
            GlobalProperties global = new GlobalProperties();
            global.doStartService();
            Map props = global.getProperties();
            assertEquals("seen", props.get("infra.global"));
        } finally {
            System.clearProperty("infra.global");
        }

        File file = File.createTempFile("infra", ".properties");
        // FileProperties takes the path without its extension, for example
        // /tmp/infra123.properties becomes /tmp/infra123.
        String base = file.getPath().substring(0, file.getPath().length() - ".properties".length());
        try {
            FileWriter w = new FileWriter(file);
            w.write("colour=red\n");
            w.close();
            FileProperties fp = new FileProperties(base);
            assertEquals("red", fp.getProperty("colour"));
            fp.setProperty("colour", "blue");
            fp.save();
            fp.close();
            // Reading after close shows the saved value was already loaded when the object was
            // built.
            FileProperties again = new FileProperties(base);
            again.close();
            assertEquals("blue", again.getProperty("colour"));
        } finally {
            file.delete();
        }
    }

    // I5
    @Test
    public void poolAndThrottle() throws Exception {
        final List destroyed = new ArrayList();
        // checkResource always accepts, so destroyed can only fill if the pool discards a resource
        // for another reason.
        final ResourcePool pool = new ResourcePool() {
            public Object createResource() {
                return new StringBuffer("resource");
            }

            public void destroyResource(Object resource) {
                destroyed.add(resource);
            }

            public boolean checkResource(Object resource) {
                return true;
            }
        };
        pool.mMaxSize = 1; // as with -Dneo.util.resourcepool.defaultsize=1
        // getResource runs on another thread with a 10 second limit, so a pool that blocked
        // instead of creating would fail the test rather than hang it.
        FutureTask first = new FutureTask(new Callable() {
            public Object call() {
                return pool.getResource();
            }
        });
        Thread t = new Thread(first);
        t.setDaemon(true);
        t.start();
        Object r = first.get(10, TimeUnit.SECONDS); // the one resource is made, not waited for
        assertNotNull(r);
        pool.putResource(r);
        // With a maximum size of 1, the returned resource must come back as the same instance, and
        // nothing is destroyed.
        assertSame(r, pool.getResource());
        assertTrue(destroyed.isEmpty());

        ResourceThrottle throttle = new ResourceThrottle();
        // With at most two checkouts, the third returns null at once; checking one back in frees a
        // slot for it.
        throttle.setMaximumConcurrent(2);
        throttle.doStartService();
        Object a = throttle.checkout("a");
        assertNotNull(a);
        assertNotNull(throttle.checkout("b"));
        assertNull(throttle.checkout("c"));
        throttle.checkin(a);
        assertNotNull(throttle.checkout("c"));
    }

    // I5
    @Test
    public void mutexBlocksSecondAquireUntilRelease() throws Exception {
        final Mutex mutex = new Mutex();
        final String key = "resource";
        final List got = Collections.synchronizedList(new ArrayList());
        // The main thread holds the key, so the other thread's aquire must wait.
        mutex.aquire(key);
        Thread other = new Thread() {
            public void run() {
                try {
                    mutex.aquire(key);
                    got.add(key);
                } catch (InterruptedException e) {
                }
            }
        };
        other.setDaemon(true);
        other.start();
        try {
            // After 200 ms the waiter must still be blocked, with nothing recorded.
            other.join(200);
            assertTrue(got.isEmpty());
            mutex.release(key);
            other.join(5000);
            assertEquals(Collections.singletonList(key), got);
            // The two-argument form returns at once here, giving false because the other thread
            // now holds the key.
            assertFalse(mutex.aquire(key, false)); // the waiter that got through holds it
        } finally {
            // Interrupting frees the daemon thread if it is still blocked after a failed
            // assertion.
            other.interrupt();
        }
    }

    // I5: with notify() a put could wake the other producer, and all four threads stalled
    @Test
    public void boundedBufferMovesEveryItemWithTwoProducersAndTwoConsumers() throws Exception {
        // Capacity 1 forces each put to wait for a get, so hand-offs between the four threads are
        // as frequent as possible.
        final SimpleBoundedBuffer buffer = new SimpleBoundedBuffer(1);
        final int n = 2000;
        final List got = Collections.synchronizedList(new ArrayList());
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // Threads 0 and 1 each put n items and threads 2 and 3 each take n, so 2n items flow
            // in each direction.
            final boolean producer = t < 2;
            threads[t] = new Thread() {
                public void run() {
                    try {
                        for (int i = 0; i < n; i++) {
                            if (producer) {
                                buffer.put(new Integer(i));
                            } else {
                                got.add(buffer.get());
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }
            };
            threads[t].setDaemon(true);
            threads[t].start();
        }
        // One 10 second deadline is shared by all joins; Math.max(1, ...) keeps the wait positive,
        // since join(0) would wait forever.
        long end = System.currentTimeMillis() + 10000;
        try {
            for (int t = 0; t < threads.length; t++) {
                threads[t].join(Math.max(1, end - System.currentTimeMillis()));
            }
            // With n = 2000, all 4000 items must arrive and the buffer must end empty.
            assertEquals(2 * n, got.size());
            assertEquals(0, buffer.size());
        } finally {
            for (int t = 0; t < threads.length; t++) {
                threads[t].interrupt();
            }
        }
    }

    // I6
    @Test
    public void weakListTimerAndCacheItem() throws Exception {
        WeakList list = new WeakList();
        // Only this element keeps a strong reference; the other becomes collectable as soon as it
        // is added.
        Object kept = new Object();
        list.add(kept);
        list.add(new Object());
        // System.gc is only a request, so it is repeated up to 100 times with pauses until the
        // second element is gone.
        for (int i = 0; i < 100 && list.size() > 1; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertEquals(1, list.size());
        assertSame(kept, list.get(0));

        // start returns the timer itself, so it can be created and started in one expression.
        Timer timer = new Timer().start();
        Thread.sleep(50);
        long time = timer.stop().getTime();
        // The 50 ms sleep sets the lower bound; the upper bound leaves room for slow machines.
        assertTrue(String.valueOf(time), time >= 50 && time < 5000);
        assertFalse(timer.isRunning());

        Recorder listener = new Recorder();
        // Events given to the item are expected to reach the listener in order.
        CacheItem item = new CacheItem(1, listener);
        item.addedToCache("memory");
        item.removedFromCache("memory");
        assertEquals(java.util.Arrays.asList(new Object[] {"added memory", "removed memory"}), listener.got);
    }

    // I6: collected elements end an iteration already past them; a list serializes with its elements
    @Test
    public void weakListIteratorAndSerialization() throws Exception {
        final List refs = new ArrayList();
        // Overriding create captures each reference object the list makes, so the test can clear
        // entries without relying on garbage collection.
        WeakList list = new WeakList() {
            protected Object create(Object element) {
                Object ref = super.create(element);
                refs.add(ref);
                return ref;
            }
        };
        list.add("a");
        list.add("b");
        list.add("c");
        Iterator it = list.iterator();
        it.next();
        it.next();
        // All three references are enqueued, including the one for "c", which the iterator has not
        // yet returned.
        for (Iterator r = refs.iterator(); r.hasNext();) {
            ((Reference) r.next()).enqueue(); // as the collector does
        }
        try {
            // With "c" gone, the third next must throw NoSuchElementException instead of returning
            // a value.
            it.next();
            fail("iterated past the end");
        } catch (NoSuchElementException expected) {
        }

        WeakList saved = new WeakList();
        String kept = "kept";
        saved.add(kept);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The list and the string are written in one stream, so the read-back list element and
        // read[1] are the same instance and equal.
        out.writeObject(new Object[] {saved, kept});
        out.close();
        Object[] read = (Object[]) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(Collections.singletonList(read[1]), read[0]);
    }
}
