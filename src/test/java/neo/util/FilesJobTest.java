/*
 * Tests directory copying, prefix-filtered zip extraction and checksums, the string compression
 * helpers, a stream that copies writes to several outputs, file-name and char-reading helpers, and
 * the compression timing main. runJava starts a child JVM with this JVM's java binary and
 * classpath, sends its output to temp files and reads them back once it ends. openHandles counts
 * this process's descriptors that point at a file through /proc/self/fd, so the close checks need
 * Linux. All tests work in the temporary folder except the move test, which creates and removes
 * its file in the working directory.
 */
package neo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * F1 (files, streams, zip) and P12 (ZipUtil's main).
 */
public class FilesJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs a main class in a new JVM on this classpath; returns {exit code, stdout, stderr}. */
    static String[] runJava(String... args) throws Exception {
        // The current java.home and classpath let the child load the same classes as the test.
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (int i = 0; i < args.length; i++) {
            cmd.add(args[i]);
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        File out = File.createTempFile("out", ".txt");
        File err = File.createTempFile("err", ".txt");
        // Output goes to files, not pipes, so a child that prints a lot cannot stall on a full
        // pipe buffer while the parent waits.
        pb.redirectOutput(out).redirectError(err);
        Process p = pb.start();
        try {
            // A child still running after 30 seconds fails the test; the finally block then kills
            // it and deletes both temp files whatever happened.
            assertTrue("timed out", p.waitFor(30, TimeUnit.SECONDS));
            return new String[] {String.valueOf(p.exitValue()),
                StreamUtil.readString(out), StreamUtil.readString(err)};
        } finally {
            p.destroyForcibly();
            out.delete();
            err.delete();
        }
    }

    @Test
    public void filesStreamsAndZip() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "sub").mkdir();
        StreamUtil.writeString("hello", new File(src, "sub/a.txt"));
        File dst = new File(tmp.getRoot(), "dst");
        // The destination does not exist yet; the copy must create it with its subfolder.
        FileUtil.copyDirRecursively(src.getPath(), dst.getPath());
        assertEquals("hello", StreamUtil.readString(new File(dst, "sub/a.txt")));

        // a zip made here; its extracted entry has the CRC the zip records for it
        File zip = tmp.newFile("t.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zos.putNextEntry(new ZipEntry("conf/a.xml"));
        zos.write("<a/>".getBytes("UTF-8"));
        zos.putNextEntry(new ZipEntry("other.txt"));
        zos.write("x".getBytes("UTF-8"));
        zos.close();
        File out = tmp.newFolder("out");
        ZipFile zf = new ZipFile(zip);
        // Only entries under conf/ are extracted, keeping their paths, so other.txt must not
        // appear.
        ZipUtil.extract(zf, out, "conf/");
        zf.close();
        File extracted = new File(out, "conf/a.xml");
        assertEquals("<a/>", StreamUtil.readString(extracted));
        assertTrue(!new File(out, "other.txt").exists());
        // The jar view's checksums are keyed by entry name; the extracted file's checksum text
        // must equal the one for conf/a.xml.
        assertEquals(FileUtil.getChecksums(new JarFile(zip)).get("conf/a.xml"),
            FileUtil.getChecksumString(extracted));

        StringBuffer sb = new StringBuffer();
        // Two hundred near-identical lines with non-ASCII letters compress to under half the
        // character count, and must decompress to the same text.
        for (int i = 0; i < 200; i++) {
            sb.append("line ").append(i).append(" \u00e6\u00f8\u00e5\n");
        }
        String text = sb.toString();
        byte[] packed = ZipUtil.compress(text);
        assertTrue(packed.length < text.length() / 2);
        assertEquals(text, ZipUtil.decompress(packed));
        GZIPString gs = new GZIPString(text);
        assertTrue(gs.compressed != null);
        assertEquals(text, gs.toString());

        ByteArrayOutputStream one = new ByteArrayOutputStream();
        ByteArrayOutputStream two = new ByteArrayOutputStream();
        // Each write goes to every added stream, so both buffers get the array write and the
        // single byte: "abc".
        MultiStream ms = new MultiStream();
        ms.addStream(one);
        ms.addStream(two);
        ms.write("ab".getBytes("US-ASCII"));
        ms.write('c');
        ms.close();
        assertEquals("abc", one.toString("US-ASCII"));
        assertEquals("abc", two.toString("US-ASCII"));
    }

    /** Mends 4 and 5. */
    @Test
    public void basenameWithDottedDirectoryAndReadCharTwice() {
        // A dot in a directory name is not the extension: the base name is the last path part
        // without its extension.
        assertEquals("foo", FileUtil.basename("/tmp/a.b/foo"));
        assertEquals("foo", FileUtil.basename("/tmp/a.b/foo.html"));

        // Each call fills the buffer and returns the count, continues where the last call stopped,
        // and returns -1 at end of stream.
        InputStream is = new ByteArrayInputStream("abcdef".getBytes());
        char[] buf = new char[3];
        assertEquals(3, StreamUtil.readChar(is, buf));
        assertEquals("abc", new String(buf));
        assertEquals(3, StreamUtil.readChar(is, buf));
        assertEquals("def", new String(buf));
        assertEquals(-1, StreamUtil.readChar(is, buf));
    }

    @Test
    public void zipUtilMainTimesDecodingAndEncoding() throws Exception {
        File f = tmp.newFile("big.txt");
        StringBuffer sb = new StringBuffer();
        // Twenty thousand numbered words make about 200,000 characters for the timing run.
        for (int i = 0; i < 20000; i++) {
            sb.append("word ").append(i).append(' ');
        }
        StreamUtil.writeBinary(sb.toString().getBytes("UTF-8"), f);
        String[] r = runJava("-Ddecompressiterations=1", "-Dcompressiterations=1",
            "neo.util.ZipUtil", f.getPath(), "UTF-8", "3");
        // stderr becomes the failure message if the child exits with a code other than 0.
        assertEquals(r[2], "0", r[0]);
        String[] lines = r[1].trim().split("\\r?\\n");
        assertEquals(r[1], 2, lines.length);
        String rate = " characters \\(\\d+ bytes compressed\\) 3 times in \\d+ milliseconds at [\\d.E]+Mb/s";
        // Each line is either a rate line with the character and compressed byte counts or the
        // text printed when no time was measured.
        assertTrue(lines[0], lines[0].matches("Decoded " + sb.length() + rate) || lines[0].equals("no time elapsed ..."));
        assertTrue(lines[1], lines[1].matches("Encoded " + sb.length() + rate) || lines[1].equals("no time elapsed ..."));

        // characters times iterations beyond an int must not give a negative rate
        char[] as = new char[1 << 21];
        // 2097152 characters times 1025 repeats is 2,149,580,800, above Integer.MAX_VALUE
        // (2,147,483,647), so an int product would wrap to a negative number; the rate pattern
        // allows only digits, dots and E.
        Arrays.fill(as, 'a');
        StreamUtil.writeString(new String(as), f);
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            // Runs in this JVM, so output is caught by swapping System.out, which the finally
            // block restores.
            ZipUtil.compresstest(new String[] {f.getPath(), "UTF-8", "1025"}, false);
        } finally {
            System.setOut(stdout);
        }
        assertTrue(captured.toString(), captured.toString().matches("(?s)Decoded 2097152 characters.* at [\\d.E]+Mb/s\\s*"));
    }

    /** getProperty closes the file; moveFile of a bare name into a folder it cannot make renames it in place. */
    @Test
    public void getPropertyClosesFileAndMoveFileKeepsBareNameInPlace() throws Exception {
        File props = tmp.newFile("a.properties");
        StreamUtil.writeString("k=v\n", props);
        assertEquals("v", FileUtil.getProperty(props, "k"));
        assertEquals(0, openHandles(props));

        File blocker = tmp.newFile("blocker");
        final String name = "moveFileJobTest.txt";
        // A relative name resolves against the working directory, outside the temp folder, so the
        // finally block deletes it and any renamed copy.
        File bare = new File(name); // in the working directory
        assertTrue(bare.createNewFile());
        FilenameFilter moved = new FilenameFilter() {
            public boolean accept(File dir, String n) {
                return n.startsWith(name + "_");
            }
        };
        try {
            // The target folder would sit under a regular file and cannot be made; the file is
            // then expected renamed beside itself, to its own name plus an underscore and more.
            FileUtil.moveFile(new File(blocker, "sub").getPath(), bare);
            assertFalse(bare.exists());
            assertEquals(1, new File(".").list(moved).length);
        } finally {
            bare.delete();
            File[] left = new File(".").listFiles(moved);
            for (int i = 0; i < left.length; i++) {
                left[i].delete();
            }
        }
    }

    /** How many of this JVM's open file descriptors point at f (Linux /proc/self/fd). */
    static int openHandles(File f) throws IOException {
        // The canonical path matches the resolved targets that /proc/self/fd links hold.
        java.nio.file.Path target = f.getCanonicalFile().toPath();
        File[] fds = new File("/proc/self/fd").listFiles();
        int n = 0;
        for (int i = 0; i < fds.length; i++) {
            try {
                // A descriptor can close between the listing and the link read; that IOException
                // is ignored and the descriptor is not counted.
                n += target.equals(Files.readSymbolicLink(fds[i].toPath())) ? 1 : 0;
            } catch (IOException closedMeanwhile) {
            }
        }
        return n;
    }

    /** compress2 keeps all its output; decompress2 decodes characters split between chunks. */
    @Test
    public void compress2RoundTripsShortAndNonAsciiText() throws Exception {
        // The leading x shifts the 600 non-ASCII letters by one character, so the letters fall
        // across chunk boundaries at different offsets; the empty and one-letter strings cover the
        // shortest inputs.
        StringBuffer sb = new StringBuffer("x");
        for (int i = 0; i < 600; i++) {
            sb.append('\u00e6');
        }
        String[] texts = {"", "a", "\u00e6\u00f8\u00e5", sb.toString()};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], ZipUtil.decompress2(ZipUtil.compress2(texts[i])));
        }
    }
}
