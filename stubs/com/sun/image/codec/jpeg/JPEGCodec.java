/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, which left the JDK with Java 7.
 * Its decoder scans the JPEG marker segments from SOI to SOS itself and leaves the image to
 * javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageDecoder createJPEGDecoder(InputStream in) {
        return new Decoder(in);
    }

    private static final class Decoder implements JPEGImageDecoder, JPEGDecodeParam {
        private final InputStream in;
        /** {marker, payload} pairs, in file order */
        private final List markers = new ArrayList();

        Decoder(InputStream in) {
            this.in = in;
        }

        public BufferedImage decodeAsBufferedImage() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            byte[] data = out.toByteArray();
            scanMarkers(data);
            try {
                return ImageIO.read(new ByteArrayInputStream(data));
            } catch (IOException e) {
                return null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /**
         * Reads the segments after SOI up to SOS or EOI. Each segment is 0xFF, the marker, a
         * two-byte big-endian length that counts itself, and the payload.
         */
        private void scanMarkers(byte[] data) throws IOException {
            if (data.length < 2 || (data[0] & 0xFF) != 0xFF || (data[1] & 0xFF) != 0xD8) {
                throw new IOException("Not a JPEG stream: no SOI marker");
            }
            int pos = 2;
            while (pos + 1 < data.length) {
                if ((data[pos] & 0xFF) != 0xFF) {
                    throw new IOException("Not a JPEG marker at " + pos);
                }
                int marker = data[pos + 1] & 0xFF;
                pos += 2;
                if (marker == 0xFF) {
                    pos--; // fill byte
                    continue;
                }
                if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                    continue; // no length
                }
                if (marker == 0xDA || marker == 0xD9 || pos + 1 >= data.length) {
                    return; // start of scan or end of image
                }
                int length = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
                int end = Math.min(pos + length, data.length);
                byte[] payload = new byte[Math.max(end - pos - 2, 0)];
                System.arraycopy(data, pos + 2, payload, 0, payload.length);
                markers.add(new Object[] {Integer.valueOf(marker), payload});
                pos = end;
            }
        }

        public JPEGDecodeParam getJPEGDecodeParam() {
            return this;
        }

        public byte[][] getMarkerData(int marker) {
            List found = new ArrayList();
            for (int i = 0; i < markers.size(); i++) {
                Object[] m = (Object[]) markers.get(i);
                if (((Integer) m[0]).intValue() == marker) found.add(m[1]);
            }
            return found.isEmpty() ? null : (byte[][]) found.toArray(new byte[found.size()][]);
        }
    }
}
