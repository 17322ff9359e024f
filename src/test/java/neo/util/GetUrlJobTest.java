package neo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * F2 (GetUrl through commons-httpclient and through its fallback) and P13 (GetUrl's main), against
 * a server on 127.0.0.1 that demands Basic authentication, and on "/h" also the header X-Neo: yes.
 */
public class GetUrlJobTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so runs never clash over a fixed one; a
        // backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                // The expected header is rebuilt for each request; any other value, or no header
                // at all, is answered with 401.
                String auth = "Basic " + Base64.getEncoder().encodeToString("neo:secret".getBytes("US-ASCII"));
                int code = 200;
                if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                    // The challenge lets a client that only sends credentials after a 401 retry
                    // with them.
                    ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"neo\"");
                    code = 401;
                } else if (ex.getRequestURI().getPath().equals("/h")
                        && !"yes".equals(ex.getRequestHeaders().getFirst("X-Neo"))) {
                    // Only authenticated requests to /h without X-Neo: yes get 400, so a 200 on /h
                    // proves both the credentials and the header arrived.
                    code = 400;
                }
                byte[] body = (code == 200 ? "hello" : "no").getBytes("US-ASCII");
                // The body length is known in advance, so the response is sent with a fixed
                // Content-Length.
                ex.sendResponseHeaders(code, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void basicAuthAndHeaderThroughCommonsAndFallback() throws Throwable {
        // The first half only exercises the commons-httpclient path if that library is on the test
        // classpath.
        assertTrue(GetUrl.commonsAvailable);
        GetUrl.Request request = new GetUrl.Request(base + "/h", "neo", "secret");
        request.setTimeout(5000);
        request.getRequestProperties().put("X-Neo", "yes");
        GetUrl.Response response = GetUrl.service(request);
        assertEquals(200, response.getResponseCode());
        assertEquals("hello", response.getContent());

        // GetUrl falls back to URLConnection when commons-httpclient is not on the classpath:
        // here GetUrl is loaded again by a class loader that leaves that jar out.
        List urls = new ArrayList();
        String[] cp = System.getProperty("java.class.path").split(File.pathSeparator);
        for (int i = 0; i < cp.length; i++) {
            // Any classpath entry whose path contains commons-httpclient is left out of the second
            // loader.
            if (cp[i].indexOf("commons-httpclient") < 0) {
                urls.add(new File(cp[i]).toURI().toURL());
            }
        }
        // The parent is the platform loader, not the application loader, so parent-first
        // delegation cannot hand back the already loaded GetUrl; neo.util classes are defined
        // again from these URLs.
        URLClassLoader loader = new URLClassLoader((URL[]) urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        try {
            Class getUrl = loader.loadClass("neo.util.GetUrl");
            // Reads the static field of the second copy, hence the null receiver.
            assertFalse(getUrl.getField("commonsAvailable").getBoolean(null));
            Class requestClass = loader.loadClass("neo.util.GetUrl$Request");
            Object fallbackRequest = requestClass.getConstructor(new Class[] {String.class, String.class, String.class})
                .newInstance(new Object[] {base + "/h", "neo", "secret"});
            // Request's methods are looked up one by one: getMethod would resolve them all, and
            // getCookies names a commons-httpclient class.
            ((Properties) MethodHandles.publicLookup().findVirtual(requestClass, "getRequestProperties",
                MethodType.methodType(Properties.class)).invoke(fallbackRequest)).put("X-Neo", "yes");
            // The parameter type must be the Request class of the second loader; the test's own
            // GetUrl.Request would not match.
            Object fallbackResponse = getUrl.getMethod("service", new Class[] {requestClass})
                .invoke(null, new Object[] {fallbackRequest});
            // Reflection boxes the int result, so it is compared with an Integer.
            assertEquals(Integer.valueOf(200), Reflector.invoke("getResponseCode", null, fallbackResponse));
            assertEquals("hello", Reflector.invoke("getContent", null, fallbackResponse));
        } finally {
            // Closing releases the jar and directory handles the loader opened.
            loader.close();
        }
    }

    @Test
    public void mainPrintsBodyAndStatus() throws Exception {
        String[] r = FilesJobTest.runJava("neo.util.GetUrl", "neo", "secret", base + "/");
        // The first element is expected to be the exit status as text; the third element serves as
        // the failure message.
        assertEquals(r[2], "0", r[0]);
        assertEquals("hello", r[1].trim());
        // Any earlier lines are allowed, then a final line such as "HTTP/200 37ms." ending in LF
        // or CRLF.
        assertTrue(r[2], r[2].matches("(?s)(.*\\n)?HTTP/200 \\d+ms\\.\\r?\\n"));
    }
}
