/*
 * Duplicates each write, flush and close onto two output streams, target1 first and then target2,
 * skipping a target that is null.
 */
package neo.util;

import java.io.IOException;
import java.io.OutputStream;

public class TeeStream extends OutputStream {

    OutputStream target1;
    OutputStream target2;

    public TeeStream(final OutputStream target1, final OutputStream target2) {
        this.target1 = target1;
        this.target2 = target2;
    }

    @Override
    public void write(final int b) throws IOException {
        // An IOException from target1 propagates before target2 is reached, so the two copies can
        // differ after a failure.
        if (target1 != null) {
            target1.write(b);
        }
        if (target2 != null) {
            target2.write(b);
        }
    }

    @Override
    public void write(final byte[] b) throws IOException {
        if (target1 != null) {
            target1.write(b);
        }
        if (target2 != null) {
            target2.write(b);
        }
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        if (target1 != null) {
            target1.write(b, off, len);
        }
        if (target2 != null) {
            target2.write(b, off, len);
        }
    }

    @Override
    public void flush() throws IOException {
        if (target1 != null) {
            target1.flush();
        }
        if (target2 != null) {
            target2.flush();
        }
    }

    @Override
    public void close() throws IOException {
        // Both targets are closed, so neither can be written to afterwards; if closing target1
        // throws, target2 stays open.
        if (target1 != null) {
            target1.close();
        }
        if (target2 != null) {
            target2.close();
        }
    }
}  // end TeeStream declaration
