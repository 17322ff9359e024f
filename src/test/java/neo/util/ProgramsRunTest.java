package neo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Programs P2, P3, P4 and P6 started the README's way; the looping ones as subprocesses that the
 * test stops. Every server is on 127.0.0.1.
 */
public class ProgramsRunTest {

    /**
     * Each test gets a new folder, deleted afterwards, which also holds the child's working files
     * and out.txt.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** P2: the caption and byline of a JPEG made here, printed as XML. */
    @Test
    public void iptcParserPrintsFieldsOfJpeg() throws Exception {
        final File jpeg = tmp.newFile("photo.jpg");
        // The JPEG carries IPTC record 2 fields 120 (caption) and 80 (byline), which the output
        // must show as ids 2:120 and 2:80.
        Files.write(jpeg.toPath(), DocumentsJobTest.jpegWithIptc("Harbour at dawn".getBytes("US-ASCII"),
                "Jane Doe".getBytes("US-ASCII")));

        String out = ProgramsTest.run(new ProgramsTest.Main() {
            public void run() throws Exception {
                IPTCParser.main(new String[] {jpeg.getPath()});
            }
        });

        assertTrue(out, out.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><!DOCTYPE io><io>"));
        assertTrue(out, out.contains("<IPTC id=\"2:120\">Harbour at dawn</IPTC>\n"));
        assertTrue(out, out.contains("<IPTC id=\"2:80\">Jane Doe</IPTC>\n"));
    }

    /** P3: headless, exits 0 after writing the buttons. */
    @Test
    public void buttonGeneratorRunsHeadless() throws Exception {
        File dir = tmp.getRoot();
        File config = DocumentsJobTest.writeButtonFiles(dir);
        // Headless mode lets the image rendering run without a display.
        Process p = java(dir, "-Djava.awt.headless=true", "neo.util.ButtonGenerator", config.getPath(),
                new File(dir, "buttons").getPath(), new File(dir, "out").getPath());
        try {
            // waitFor with a timeout returns false if the child is still running, so a hang fails
            // here instead of blocking the run.
            assertTrue("ButtonGenerator ended", p.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
            assertTrue(new File(dir, "out/sv/cancel.png").isFile());
        } finally {
            p.destroy();
        }
    }

    /** P4: the fixed URLs are fetched through the proxy given by -Dhttp.proxyHost/Port. */
    @Test
    public void webLoaderFetchesThroughProxy() throws Exception {
        // The handler runs on the server's thread, so the count and the URI buffer are thread-safe
        // types read from the test thread.
        final AtomicInteger requests = new AtomicInteger();
        final StringBuffer uris = new StringBuffer();
        HttpServer proxy = server(0, new HttpHandler() {
            public void handle(HttpExchange x) throws IOException {
                // A request sent to a proxy carries the absolute URL in its request line, so the
                // full fetched addresses are recorded here.
                uris.append(x.getRequestURI()).append('\n');
                requests.incrementAndGet();
                reply(x);
            }
        });
        // The standard http.proxyHost and http.proxyPort properties route the child's HTTP
        // requests to the local server.
        Process p = java(tmp.getRoot(), "-Dhttp.proxyHost=127.0.0.1",
                "-Dhttp.proxyPort=" + proxy.getAddress().getPort(), "neo.util.WebLoader");
        try {
            long end = System.currentTimeMillis() + 20000;
            // WebLoader keeps fetching, so the test waits for 30 requests or 20 seconds, whichever
            // comes first.
            while (requests.get() < 30 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        } finally {
            p.destroy();
            // The child is waited for before the proxy stops, so no further requests arrive while
            // it shuts down.
            p.waitFor(10, TimeUnit.SECONDS);
            proxy.stop(0);
        }
        assertTrue("requests: " + requests.get(), requests.get() >= 30);
        assertTrue(uris.toString(), uris.toString().contains("http://www.portal.example/sport/article.jhtml?articleID=12268\n"));
    }

    /**
     * P6: the server is down; restartCommand touches a marker on which the test starts the server;
     * the recheck succeeds, the mail goes to To, cc and bcc through a local SMTP listener, and the
     * next poll logs "Server was ok.".
     */
    @Test
    public void checkServerRestartsServerAndMailsResult() throws Exception {
        File dir = tmp.getRoot();
        File marker = new File(dir, "restarted");
        File log = new File(dir, "check.log");
        // Nothing listens on this port at first, so CheckServer's first checks fail and it runs
        // the restart command.
        int httpPort = freePort();
        final ServerSocket smtp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        final StringBuffer mail = new StringBuffer();
        Thread listener = new Thread() {
            public void run() {
                // Runs on its own thread because accept and the session block while CheckServer is
                // running.
                smtpSession(smtp, mail);
            }
        };
        listener.start();
        File props = new File(dir, "check.properties");
        DocumentsJobTest.write(props, "serverName=http://127.0.0.1:" + httpPort + "\ncheckFile=/index.html\n"
                + "restartCommand=touch " + marker.getPath() + "\npollIntervall=200\nDelay=1500\n"
                + "logFile=" + log.getPath() + "\nTo=webmaster@example.org\ncc=ops@example.org\n"
                + "bcc=audit@example.org\nFrom=checkserver@example.org\nSubject=Server check\n"
                + "Message=Report:\nmail.smtp.host=127.0.0.1\nmail.smtp.port=" + smtp.getLocalPort() + "\n");
        Process p = java(dir, "neo.util.CheckServer", props.getPath());
        HttpServer http = null;
        String logText = "";
        try {
            long end = System.currentTimeMillis() + 20000;
            while (!logText.contains("Server was ok.") && System.currentTimeMillis() < end) {
                // The HTTP server is started only once, the first time the marker exists, which
                // makes the recheck after the restart succeed.
                if (http == null && marker.exists()) {
                    http = server(httpPort, new HttpHandler() {
                        public void handle(HttpExchange x) throws IOException {
                            reply(x);
                        }
                    });
                }
                Thread.sleep(50);
                logText = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
            }
            // Waits for the SMTP session to end so the recorded mail is complete before it is
            // read.
            listener.join(5000);
        } finally {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
            // Closing the socket also ends a pending accept if no mail was ever sent.
            smtp.close();
            if (http != null) {
                http.stop(0);
            }
        }
        assertTrue(logText, logText.contains("Server was ok 2."));
        assertTrue(logText, logText.contains("An e-mail has been sendt to the webmaster"));
        assertTrue(logText, logText.contains("Server was ok."));
        String m = mail.toString();
        // Each of To, cc and bcc must get its own RCPT TO command in the one session.
        assertTrue(m, m.contains("RCPT TO:<webmaster@example.org>"));
        assertTrue(m, m.contains("RCPT TO:<ops@example.org>"));
        assertTrue(m, m.contains("RCPT TO:<audit@example.org>"));
        assertTrue(m, m.contains("Subject: Server check"));
        assertTrue(m, m.contains("Report: The server has restarted and is up an running"));
    }

    /** Starts java with the test's classpath in dir; output goes to dir/out.txt. */
    static Process java(File dir, String... args) throws IOException {
        List<String> cmd = new ArrayList<String>();
        // Uses the java binary of the running JVM, so the child runs on the same version.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.addAll(Arrays.asList(args));
        // stderr is merged into stdout and both go to a file, so the child never stalls on an
        // unread pipe.
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "out.txt")).start();
    }

    static HttpServer server(int port, HttpHandler handler) throws IOException {
        // Bound to the loopback address only, with a backlog of 50 pending connections.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    static void reply(HttpExchange x) throws IOException {
        byte[] body = "ok".getBytes("US-ASCII");
        // Every request gets 200 with the two-byte body "ok", whatever its path or method.
        x.sendResponseHeaders(200, body.length);
        OutputStream out = x.getResponseBody();
        out.write(body);
        out.close();
    }

    static int freePort() throws IOException {
        // Binding port 0 yields a port that is free at that moment; it is closed at once, so
        // nothing listens there until a test binds it.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** Accepts one SMTP session and records every line the client sends. */
    static void smtpSession(ServerSocket server, StringBuffer lines) {
        try {
            // accept gives up after 20 seconds; the resulting exception is recorded in lines like
            // any other I/O error.
            server.setSoTimeout(20000);
            Socket s = server.accept();
            try {
                s.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                Writer out = new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1");
                // In SMTP the server speaks first, so the 220 greeting must be sent before any
                // client line is read.
                out.write("220 127.0.0.1 test\r\n");
                out.flush();
                // True between DATA and the lone "." line: message lines are recorded but not
                // answered.
                boolean data = false;
                for (String line; (line = in.readLine()) != null;) {
                    lines.append(line).append('\n');
                    String answer = "250 ok";
                    if (data) {
                        if (!line.equals(".")) {
                            continue;
                        }
                        data = false;
                    } else if (line.toUpperCase().startsWith("DATA")) {
                        data = true;
                        answer = "354 end with .";
                    } else if (line.toUpperCase().startsWith("QUIT")) {
                        // QUIT gets 221, which also ends the loop; every other command gets 250.
                        answer = "221 bye";
                    }
                    out.write(answer + "\r\n");
                    out.flush();
                    if (answer.startsWith("221")) {
                        break;
                    }
                }
            } finally {
                s.close();
            }
        } catch (IOException e) {
            // The error text is stored with the session lines, so a failed mail assertion shows
            // what went wrong.
            lines.append(e).append('\n');
        }
    }

    /**
     * P6 with no cc or bcc and no mail server: an outage whose six restarts all fail, then a later
     * outage is restarted again, and the monitor goes on after its mail.
     */
    @Test
    public void checkServerRestartsInLaterOutageWithoutCcOrBcc() throws Exception {
        File dir = tmp.getRoot();
        File count = new File(dir, "restarts");
        File script = new File(dir, "restart.sh");
        // Each restart appends one line, so the line count of count equals the number of restarts
        // run.
        DocumentsJobTest.write(script, "echo x >> " + count.getPath() + "\n");
        File log = new File(dir, "check.log");
        int httpPort = freePort();
        File props = new File(dir, "check.properties");
        // No cc or bcc is set, and the mail port is a second free port with no listener, so
        // sending mail fails.
        DocumentsJobTest.write(props, "serverName=http://127.0.0.1:" + httpPort + "\ncheckFile=/index.html\n"
                + "restartCommand=sh " + script.getPath() + "\npollIntervall=100\nDelay=1000\n"
                + "logFile=" + log.getPath() + "\nTo=webmaster@example.org\nFrom=checkserver@example.org\n"
                + "Subject=Server check\nMessage=Report:\nmail.smtp.host=127.0.0.1\nmail.smtp.port=" + freePort() + "\n");
        HttpHandler ok = new HttpHandler() {
            public void handle(HttpExchange x) throws IOException {
                reply(x);
            }
        };
        Process p = java(dir, "neo.util.CheckServer", props.getPath());
        HttpServer http = null;
        String logText = "";
        try {
            // until the sixth recheck of the first outage has failed
            for (long end = deadline(); logText.split("will now restart\\.\n", -1).length <= 6;) {
                logText = poll(log, end);
            }
            // Starting the server now ends the first outage; the monitor must log "Server was ok."
            // after its failed mail.
            http = server(httpPort, ok);
            for (long end = deadline(); !logText.contains("Server was ok.");) {
                logText = poll(log, end);
            }
            // Stopping the server opens a second outage, and the loop waits for the seventh
            // restart line.
            http.stop(0);
            http = null;
            for (long end = deadline(); lines(count) < 7;) {
                logText = poll(log, end);
            }
            http = server(httpPort, ok);
            // The regex needs "Server was ok 2." followed later by "Server was ok.", that is, a
            // successful recheck after the restart and then a normal poll.
            for (long end = deadline(); !logText.matches("(?s).*Server was ok 2\\..*Server was ok\\..*");) {
                logText = poll(log, end);
            }
        } finally {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
            if (http != null) {
                http.stop(0);
            }
        }
        // Six restarts in the first outage and one in the second give exactly 7.
        assertEquals(logText, 7, lines(count));
    }

    static long deadline() {
        // Each phase gets its own 15 seconds from the moment its loop starts.
        return System.currentTimeMillis() + 15000;
    }

    /** Fails past the deadline, else waits a little and returns the file's text. */
    static String poll(File f, long end) throws Exception {
        // The file is read before the deadline check, so a timeout reports the latest log text as
        // its message.
        String text = f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
        assertTrue(text, System.currentTimeMillis() < end);
        Thread.sleep(20);
        return text;
    }

    static int lines(File f) throws IOException {
        // A missing file counts as 0 lines, as before the first restart.
        return f.exists() ? Files.readAllLines(f.toPath()).size() : 0;
    }
}
