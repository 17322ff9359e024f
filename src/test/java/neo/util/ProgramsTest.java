/*
 * Runs command-line programs in-process and checks what they print. run swaps System.out for an
 * in-memory stream, invokes a Main callback, puts the old stream back in a finally block, and
 * returns the captured text. The tests cover a file checksum program and a password generator,
 * including how the generator handles a non-numeric size.
 */
package neo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.zip.CRC32;

import org.junit.Test;

/**
 * The command-line programs, started through their main methods.
 */
public class ProgramsTest {

    /** Runs main and returns what it printed on System.out. */
    static String run(Main main) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            main.run();
        } finally {
            // Restored even when main throws, so a failing program cannot leave later tests
            // printing into this buffer.
            System.setOut(old);
        }
        return out.toString();
    }

    interface Main {
        void run() throws Exception;
    }

    @Test
    public void fileUtilPrintsExtensionAndChecksum() throws Exception {
        final File f = File.createTempFile("crc", ".txt");
        f.deleteOnExit();
        byte[] data = "The quick brown fox".getBytes("US-ASCII");
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(data);
        fos.close();
        // The expected checksum is computed over the same bytes that were written to the file, and
        // is formatted as uppercase hex with no leading zeros, as Long.toHexString gives it.
        CRC32 crc = new CRC32();
        crc.update(data);

        String out = run(new Main() {
            public void run() throws Exception {
                FileUtil.main(new String[] {f.getPath()});
            }
        });
        // Splitting on an optional carriage return before each newline accepts either platform's
        // line endings.
        String[] lines = out.split("\\r?\\n");
        assertEquals("extension is : .jpg", lines[0]);
        assertEquals("Checksum of file " + f.getPath() + " is " + Long.toHexString(crc.getValue()).toUpperCase(), lines[1]);
    }

    @Test
    public void passwordGeneratorPrintsPasswordOfAskedSize() throws Exception {
        String out = run(new Main() {
            public void run() {
                PasswordGenerator.main(new String[] {"12"});
            }
        }).trim();
        assertEquals(12, out.length());
        // Every character must come from letters, digits and ! _ & % + # -, with at least one
        // digit somewhere; the trailing '-' inside the brackets is a literal.
        assertTrue(out, out.matches("[a-zA-Z0-9!_&%+#-]*[0-9][a-zA-Z0-9!_&%+#-]*"));
    }

    @Test(expected = NumberFormatException.class)
    public void passwordGeneratorRefusesNonNumericSize() {
        // The size "ten" cannot be parsed, so main is expected to end with NumberFormatException.
        PasswordGenerator.main(new String[] {"ten"});
    }
}
