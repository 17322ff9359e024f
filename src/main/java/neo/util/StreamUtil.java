/*
 * Static helpers that read streams, files and URLs into byte arrays, strings or deserialized
 * objects, write the same back out, and build in-memory readers and streams. File and URL variants
 * open the stream through getInputStream or getOutputStream, delegate to the stream variant, and
 * close the stream in a finally block, ignoring close failures. Stream variants leave closing to
 * the caller, except writeString(String, OutputStream). Failures from the underlying I/O surface
 * as NestedException carrying the method name.
 */
package neo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The StreamUtil class contains a number of routines that deal with character
 * and buffer based or object-serialization-based I/O. These methods wrap
 * exceptions thrown by the stream routines in a NestedException.
 */
public final class StreamUtil {

    /**
     * Chunk size for the copy loops and initial capacity of the in-memory sinks they fill; those
     * sinks grow past it as needed.
     */
    private static final int BUFFER_SIZE = 2000;
    /**
     * Initial capacity for the no-argument makeCharWriter and makeByteOutputStream.
     */
    private static final int DEFAULT_SIZE = 1000;
    /**
     * Maps each InputStream handed to readChar to the InputStreamReader created for it, guarded by
     * its own monitor so threads can share it.
     */
    private static final Map READERS = new HashMap();

    private StreamUtil() {
    }

    /**
     * Reads a binary stream into a byte[] array
     */
    public static byte[] readBinary(final InputStream is) {
        // Starts at BUFFER_SIZE bytes and grows, so input of any length is collected; the stream
        // is read to its end but not closed.
        final ByteArrayOutputStream ca = makeByteOutputStream(BUFFER_SIZE);
        final byte[] buffer = new byte[BUFFER_SIZE];
        int readCount = 0;
        try {
            // The loop ends at end of stream (-1); a 0 can only come from an empty buffer, which
            // BUFFER_SIZE rules out. For example, 4,500 bytes may arrive as chunks of 2000, 2000
            // and 500.
            while ((readCount = is.read(buffer)) > 0) {
                ca.write(buffer, 0, readCount);
            }
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.readBinary", e);
        }
        return ca.toByteArray();
    }

    // end readBinary(InputStream)
    public static byte[] readBinary(final File f) {
        // ret stays null only if reading throws, and then that exception propagates after the
        // finally block closes the stream.
        byte[] ret = null;
        InputStream is = null;
        // If opening fails, is is never assigned, so the finally block has nothing to close.
        try {
            is = getInputStream(f);
            ret = readBinary(is);
        } finally {
            if (is != null) {
                try {
                    // Close failures are swallowed so they cannot replace the data already read or
                    // the exception from reading.
                    is.close();
                } catch (final Exception e) {
                }
            }
        }
        return ret;
    }

    // end readBinary(File)
    public static byte[] readBinary(final URL url) {
        // Same open, delegate and close steps as the File variant, with the stream coming from
        // URL.openStream.
        byte[] ret = null;
        InputStream is = null;
        try {
            is = getInputStream(url);
            ret = readBinary(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final Exception e) {
                }
            }
        }
        return ret;
    }

    // end readBinary(URL)
    public static int readBinary(final InputStream is, final byte[] buffer) {
        // Reads at most one buffer's worth in a single call and returns the count read, or -1 at
        // end of stream.
        return readBinary(is, buffer, 0, buffer.length);
    }

    public static int readBinary(final InputStream is, final byte[] buffer, final int from, final int len) {
        int res = -1;
        try {
            // One read call with no looping, so fewer than len bytes may come back even before end
            // of stream.
            res = is.read(buffer, from, len);
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.readBinary", e);
        }
        return res;
    }

    /**
     * Reads character based input from an InputStream into a string
     */
    public static String readString(final InputStream is) {
        // Decodes with the platform default charset since none is given; the reader is not closed,
        // so the caller's stream stays open.
        final InputStreamReader br = new InputStreamReader(is);
        final CharArrayWriter ca = makeCharWriter(BUFFER_SIZE);
        final char[] buffer = new char[BUFFER_SIZE];
        int readCount = 0;
        try {
            while ((readCount = br.read(buffer)) > 0) {
                ca.write(buffer, 0, readCount);
            }
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.readString", e);
        }
        return ca.toString();
    }

    // end readString(InputStream)
    public static String readString(final File f) {
        // Same steps as readBinary(File): open, decode through readString(InputStream), then close
        // quietly.
        String ret = null;
        InputStream is = null;
        try {
            is = getInputStream(f);
            ret = readString(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final Exception e) {
                }
            }
        }
        return ret;
    }

    // end readString(File)
    public static String readString(final URL url) {
        String ret = null;
        InputStream is = null;
        try {
            is = getInputStream(url);
            ret = readString(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final Exception e) {
                }
            }
        }
        return ret;
    }

    // end readString(URL)
    public static int readChar(final InputStream is, final char[] buffer) {
        // Whole-buffer form of the next method; successive calls on one stream continue where the
        // previous call stopped.
        return readChar(is, buffer, 0, buffer.length);
    }

    // end readChar
    public static int readChar(final InputStream is, final char[] buffer, final int from, final int length) {
        int i = -1;
        try {
            // A reader reads ahead, so one reader is kept per stream until its end; a new reader
            // each call would lose what the previous one had read.
            InputStreamReader isr;
            // Lookup and insertion happen under one lock so two threads cannot create separate
            // readers for the same stream.
            synchronized (READERS) {
                isr = (InputStreamReader) READERS.get(is);
                if (isr == null) {
                    isr = new InputStreamReader(is);
                    READERS.put(is, isr);
                }
            }
            // The read runs outside the lock, so reads on different streams do not hold each other
            // up.
            i = isr.read(buffer, from, length);
            // At end of stream the entry is dropped, so a later call with the same stream starts
            // with a fresh reader.
            if (i == -1) {
                synchronized (READERS) {
                    READERS.remove(is);
                }
            }
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.readChar", e);
        }
        return i;
    }

    // end readChar
    public static Object readObject(final InputStream is) {
        ObjectInputStream ois = null;
        Object ret = null;
        try {
            // An existing ObjectInputStream is reused because constructing a new one first reads a
            // stream header, which would fail in the middle of a stream holding several objects.
            if (is instanceof ObjectInputStream) {
                ois = (ObjectInputStream) is;
            } else {
                ois = new ObjectInputStream(is);
            }
            ret = ois.readObject();
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.readObject", e);
        }
        return ret;
    }

    // end readObject
    public static void writeBinary(final byte[] value, final OutputStream os) {
        try {
            // Writes the whole array with no flush; flushing and closing belong to the caller.
            os.write(value);
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.writeBinary", e);
        }
    }

    // end writeBinary(byte[], OutputStream)
    public static void writeBinary(final InputStream is, final OutputStream os) {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int readCount = 0;
        try {
            // Copies until end of stream without flushing or closing either side; 5,000 bytes pass
            // in at least three chunks, since each is at most 2000.
            while ((readCount = is.read(buffer)) > 0) {
                os.write(buffer, 0, readCount);
            }
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.writeBinary", e);
        }
    }

    // end writeBinary(InputStream, OutputStream)
    public static void writeString(final String value, final OutputStream os) {
        // Encodes with the default charset; closing the writer flushes its buffered characters and
        // also closes os, so os cannot be written again afterwards.
        final OutputStreamWriter bw = new OutputStreamWriter(os);
        try {
            bw.write(value);
            bw.close();
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.writeString", e);
        }
    }

    // end writeString(String, OutputStream)
    public static void writeString(final InputStream is, final OutputStream os) {
        // Decodes and re-encodes with the default charset; the flush pushes out characters the
        // writer still holds, and neither stream is closed.
        final OutputStreamWriter bw = new OutputStreamWriter(os);
        final InputStreamReader br = new InputStreamReader(is);
        final char[] buffer = new char[BUFFER_SIZE];
        int readCount = 0;
        try {
            while ((readCount = br.read(buffer)) > 0) {
                bw.write(buffer, 0, readCount);
            }
            bw.flush();
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.readChar", e);
        }
    }

    // end writeString(InputStream, OutputStream)
    public static void writeString(final String value, final File target) {
        OutputStream os = null;
        try {
            // Opening creates or truncates the file; writeString already closes the stream, and
            // the close in finally has no further effect.
            os = getOutputStream(target);
            writeString(value, os);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (final Exception e) {
                }
            }
        }
    }

    // end writeString(String, File)
    public static void writeBinary(final byte[] value, final File target) {
        OutputStream os = null;
        try {
            // Creates or truncates the target and writes the bytes in one write before closing.
            os = getOutputStream(target);
            writeBinary(value, os);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (final Exception e) {
                }
            }
        }
    }

    // end writeBinary(byte[], File)
    public static void writeObject(final Object o, final File target) {
        OutputStream os = null;
        try {
            // Serializes into the newly created or truncated file through writeObject(Object,
            // OutputStream), then closes the file stream.
            os = getOutputStream(target);
            writeObject(o, os);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (final Exception e) {
                }
            }
        }
    }

    // end writeObject(Object, File)
    public static void writeObject(final Object o, final OutputStream os) {
        ObjectOutputStream oos = null;
        try {
            // An existing ObjectOutputStream is reused because constructing a new one writes a
            // fresh stream header, so several objects can share one stream only this way.
            if (os instanceof ObjectOutputStream) {
                oos = (ObjectOutputStream) os;
            } else {
                oos = new ObjectOutputStream(os);
            }
            oos.writeObject(o);
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.writeObject", e);
        }
    }

    /*
     ** Construction Routines.
     */
    public static CharArrayReader makeCharReader(final String s, final int from, final int len) {
        // from and len index the string's characters and the reader sees only that slice, e.g.
        // ("abcdef", 2, 3) reads "cde".
        return new CharArrayReader(s.toCharArray(), from, len);
    }

    // end make(String, int, int)
    public static CharArrayReader makeCharReader(final String s) {
        // Converts to a char array and reads all of it.
        return makeCharReader(s.toCharArray(), 0, s.length());
    }

    // end make(String)
    public static CharArrayReader makeCharReader(final char[] arr) {
        return makeCharReader(arr, 0, arr.length);
    }

    // end make(char[])
    public static CharArrayReader makeCharReader(final char[] arr, final int from, final int len) {
        return new CharArrayReader(arr, from, len);
    }

    // end make(char[], int, int)
    public static CharArrayWriter makeCharWriter() {
        return new CharArrayWriter(DEFAULT_SIZE);
    }

    public static CharArrayWriter makeCharWriter(final int size) {
        return new CharArrayWriter(size);
    }

    public static ByteArrayInputStream makeByteInputStream(final byte[] arr) {
        return new ByteArrayInputStream(arr);
    }

    // end make(byte[])
    public static ByteArrayInputStream makeByteInputStream(final byte[] arr, final int from, final int len) {
        // Serves len bytes of arr starting at index from.
        return new ByteArrayInputStream(arr, from, len);
    }

    // end make(byte[], int, int)
    public static ByteArrayOutputStream makeByteOutputStream() {
        return new ByteArrayOutputStream(DEFAULT_SIZE);
    }

    public static ByteArrayOutputStream makeByteOutputStream(final int size) {
        return new ByteArrayOutputStream(size);
    }

    public static InputStream getInputStream(final File f) {
        InputStream stream = null;
        try {
            // FileInputStream fails for a missing file, a directory or an unreadable path; the
            // message names the file.
            stream = new FileInputStream(f);
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.getInputStream(" + f + ")", e);
        }
        return stream;
    }

    // end getInputStream(File)
    public static OutputStream getOutputStream(final File f) {
        OutputStream stream = null;
        try {
            // FileOutputStream creates the file or truncates an existing one; a failure names the
            // file in the message.
            stream = new FileOutputStream(f);
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.getOutputStream(" + f + ")", e);
        }
        return stream;
    }

    // end getOutputStream(File)
    public static InputStream getInputStream(final URL url) {
        InputStream stream = null;
        try {
            // Opens a connection for the URL and returns its input stream; a failure names the URL
            // in the message.
            stream = url.openStream();
        } catch (final Exception e) {
            throw new NestedException("StreamUtil.getInputStream(" + url + ")", e);
        }
        return stream;
    }

    // end getInputStream(URL)
    // end class
}
