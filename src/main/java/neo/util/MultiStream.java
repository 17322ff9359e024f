/*
 * Sends every byte written, and every flush and close, to each OutputStream held in a shared
 * Vector, in the order the streams were added. All five output methods walk the Vector by index.
 * When a stream throws IOException, that stream is dropped from the Vector and the exception is
 * rethrown, so the streams after it do not get that call.
 */
package neo.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A class to take an input stream and send it to multiple output streams.
 */
public class MultiStream extends OutputStream {

    /**
     * These are the targets; addStream and removeStream change the list, and the output methods
     * read it and prune it. A stream added twice receives each write twice.
     */
    Vector streams = new Vector();

    /**
     * Add a stream to the list of outputs
     * 
     */
    public void addStream(OutputStream stream) {
        streams.addElement(stream);
    }

    /**
     * Remove a stream from the list of outputs
     * 
     */
    public void removeStream(OutputStream stream) {
        // Removes only the first entry equal to the argument; a stream that was never added leaves
        // the list unchanged.
        streams.removeElement(stream);
    }

    public void write(int b) throws IOException {
        for(int i = 0; i < streams.size(); i++)  {
            OutputStream stream = (OutputStream)streams.elementAt(i);
            try {
                stream.write(b);
            }  catch(IOException ioe)  {
                // The failing stream is dropped so later calls skip it. The rethrow ends the loop,
                // so streams at higher indexes miss this byte.
                streams.removeElementAt(i);
                throw ioe;
            }
        }
    }

    public void write(byte[] b) throws IOException {
        for(int i = 0; i < streams.size(); i++)  {
            OutputStream stream = (OutputStream)streams.elementAt(i);
            try {
                stream.write(b);
            }  catch(IOException ioe)  {
                streams.removeElementAt(i);
                throw ioe;
            }
        }
    }

    public void write(byte[] b, int off, int len) throws IOException {
        for(int i = 0; i < streams.size(); i++)  {
            OutputStream stream = (OutputStream)streams.elementAt(i);
            try {
                stream.write(b, off, len);
            }  catch(IOException ioe)  {
                streams.removeElementAt(i);
                throw ioe;
            }
        }
    }

    public void flush() throws IOException {
        for(int i = 0; i < streams.size(); i++)  {
            OutputStream stream = (OutputStream)streams.elementAt(i);
            try {
                stream.flush();
            }  catch(IOException ioe)  {
                streams.removeElementAt(i);
                throw ioe;
            }
        }
    }

    public void close() throws IOException {
        for(int i = 0; i < streams.size(); i++)  {
            OutputStream stream = (OutputStream)streams.elementAt(i);
            try {
                stream.close();
            }  catch(IOException ioe)  {
                streams.removeElementAt(i);
                throw ioe;
            }
        }
    }
    
}
