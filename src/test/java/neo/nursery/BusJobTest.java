/*
 * Checks the Service beans that the shared GlobalBus builds from the test properties files, and
 * tests MultipleConfigurator layering and ResourceDepot lookups on their own. GlobalBus keeps one
 * bus per JVM, so all tests see the same instances and STARTED gathers start order across tests;
 * only "initial", which GlobalBus builds in its static block, is expected at a fixed index.
 */
package neo.nursery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * The component bus, started through GlobalBus from the properties files in src/test/resources.
 */
public class BusJobTest {

    /** The names of the Services started, in order. */
    static final List STARTED = new ArrayList();

    /**
     * A component reached through a java.lang.reflect.Proxy can only be cast to an interface, so
     * the proxy test reads /app/Proxied through this one.
     */
    public interface Named {
        String getName();

        boolean isStarted();
    }

    /**
     * A bean for the bus to fill: setters take scalar, array and component values, while
     * putSetting and addExtra take keyed entries that the tests read from the private maps.
     */
    public static class Service implements Named {
        private String name;
        private int port;
        private int timeout;
        private boolean enabled;
        private boolean started;
        private String[] aliases;
        private Service peer;
        private final Map settings = new HashMap();
        private final Map extras = new HashMap();

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getPort() { return port; }
        public void setPort(int port) { this.port = port; }
        public int getTimeout() { return timeout; }
        public void setTimeout(int timeout) { this.timeout = timeout; }
        public boolean isEnabled() { return enabled; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public String[] getAliases() { return aliases; }
        public void setAliases(String[] aliases) { this.aliases = aliases; }
        public Service getPeer() { return peer; }
        public void setPeer(Service peer) { this.peer = peer; }
        public boolean isStarted() { return started; }
        public void putSetting(String key, String value) { settings.put(key, value); }
        public void addExtra(String key, Object[] values) { extras.put(key, values); }

        /**
         * The tests expect this to have run by the time lookup returns, and they use the list
         * order to see which component started first.
         */
        public void doStartService() {
            started = true;
            STARTED.add(name);
        }
    }

    @Test
    public void buildsComponentGraphFromProperties() {
        Service server = (Service) GlobalBus.lookupSafe("/app/Server");
        Service db = (Service) GlobalBus.lookupSafe("/app/Db");
        assertNotNull(server);
        // Index 0 holds whatever started first in the JVM, which is /Initial from GlobalBus's
        // static block, whichever test runs first.
        assertEquals("initial", STARTED.get(0));
        assertEquals("server on localhost", server.getName());
        assertEquals(8080, server.getPort());
        assertTrue(server.isEnabled());
        assertArrayEquals(new String[] {"a", "b"}, server.getAliases());
        assertSame(db, server.getPeer());
        // The check compares against the live user.name property, so it holds for any account
        // running the build.
        assertEquals(System.getProperty("user.name"), server.settings.get("user"));
        // a reference and a plain word in one put value: the word stays a string
        assertArrayEquals(new Object[] {db, "text"}, (Object[]) server.extras.get("list"));
        assertTrue(server.isStarted());
        // The server references db as its peer, and db must have started before it.
        assertTrue(STARTED.indexOf("db") < STARTED.indexOf("server on localhost"));
        assertSame(server, GlobalBus.lookupSafe("/app/Server"));
        // An unknown component gives null from lookupSafe instead of an exception.
        assertNull(GlobalBus.lookupSafe("/app/Missing"));
    }

    @Test
    public void nurseryLayersOverrideAndSupplyValues() {
        Service db = (Service) GlobalBus.lookupSafe("/app/Db");
        assertEquals(6543, db.getPort());
        assertEquals(30, db.getTimeout());
        assertEquals("db", db.getName());
    }

    @Test
    public void proxiedComponentIsConfiguredAndStartedFirst() {
        Named proxied = (Named) GlobalBus.lookupSafe("/app/Proxied");
        assertTrue(java.lang.reflect.Proxy.isProxyClass(proxied.getClass()));
        assertEquals("proxied", proxied.getName());
        assertTrue(proxied.isStarted());
    }

    @Test
    public void multipleConfiguratorMergesLayersInOrder() throws Exception {
        // Layers merge as inferior, base, then dominants in the order added, each putAll
        // overwriting the last: a goes inferior then base, giving base; b goes base, first,
        // second, giving second; c exists only in the inferior layer.
        MultipleConfigurator conf = new MultipleConfigurator(layer("a=base,b=base"));
        conf.addInferiorConfigurator(layer("a=inferior,c=inferior"));
        conf.addDominantConfigurator(layer("b=first"));
        conf.addDominantConfigurator(layer("b=second"));
        Properties p = conf.getPropertiesFor("/x");
        assertEquals("base", p.getProperty("a"));
        assertEquals("second", p.getProperty("b"));
        assertEquals("inferior", p.getProperty("c"));
    }

    /**
     * Builds a layer from "k=v,k=v". It ignores the component name and returns fresh Properties on
     * each call, and every pair needs an '=' with text after it, or the index-1 lookup on the
     * split fails.
     */
    private static Configurator layer(final String pairs) {
        return new Configurator() {
            public Properties getPropertiesFor(String name) {
                Properties p = new Properties();
                String[] kv = pairs.split(",");
                for (int i = 0; i < kv.length; i++) {
                    p.setProperty(kv[i].split("=")[0], kv[i].split("=")[1]);
                }
                return p;
            }
        };
    }

    @Test
    public void resourceDepotMainFindsResourceOrPrintsNull() throws Exception {
        // ResourceDepot.main prints the literal "null" when no resource exists, so any other
        // output means app/Db was found.
        assertTrue(!"null".equals(runDepot("app/Db", "properties")));
        assertEquals("null", runDepot("app/Nothing", "properties"));
        Properties p = new Properties();
        p.load(new ResourceDepot("site").getInputStreamFor("/app/Db", "properties"));
        // The leading slash of /app/Db is accepted, and the site-prefixed file defines just the
        // one key, port.
        assertEquals(Arrays.asList(new Object[] {"port"}), new ArrayList(p.keySet()));
    }

    private static String runDepot(String name, String type) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer; the finally restores System.out even
        // when main throws, so later tests still print.
        System.setOut(new PrintStream(out, true));
        try {
            ResourceDepot.main(new String[] {name, type});
        } finally {
            System.setOut(old);
        }
        return out.toString().trim();
    }

    @Test
    public void resourceDepotClosesEachResourceItReads() throws Exception {
        final List closed = new ArrayList();
        // Each connection serves the same in-memory "a=1" and records its URL when closed, so the
        // test can count closes without touching disk.
        final URLStreamHandler handler = new URLStreamHandler() {
            protected URLConnection openConnection(final URL u) {
                return new URLConnection(u) {
                    public void connect() {
                    }

                    public InputStream getInputStream() {
                        return new ByteArrayInputStream("a=1".getBytes()) {
                            public void close() {
                                closed.add(u);
                            }
                        };
                    }
                };
            }
        };
        // Only getResources is overridden: every name resolves to the same two in-memory URLs.
        ClassLoader loader = new ClassLoader() {
            public Enumeration getResources(String name) throws IOException {
                return Collections.enumeration(Arrays.asList(new URL[] {
                    new URL(null, "mem:one", handler), new URL(null, "mem:two", handler)}));
            }
        };
        // Both resources are closed by the time getInputStreamFor returns, so the depot must read
        // and close every match before handing back its stream.
        assertNotNull(new ResourceDepot(loader, null).getInputStreamFor("x", "properties"));
        assertEquals(2, closed.size());
    }
}
