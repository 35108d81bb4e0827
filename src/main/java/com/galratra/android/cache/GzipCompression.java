/*
 * Gzip-compresses byte arrays and decompresses them back into a String, keeping everything in
 * memory. Any IOException from the streams is rethrown unchecked as a RuntimeException.
 */
package com.galratra.android.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GzipCompression {

    /**
     * An empty array still produces a valid gzip stream containing only a header and a trailer.
     */
    public static byte[] compress(final byte[] data) {
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            // The gzip stream is closed before the buffer is read so that all compressed data and the trailer are included.
            try (OutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
                gzipOutputStream.write(data);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Input that is not gzip data fails in the GZIPInputStream constructor with an IOException,
     * which surfaces as a RuntimeException.
     */
    public static String decompress(final byte[] data) {
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
             GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(data))) {
            while (true) {
                // Reads one byte at a time, and -1 marks the end of the decompressed data.
                final int read = gzipInputStream.read();
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(read);
            }
            // Decodes with the platform default charset, so text survives the round trip only if
            // that charset matches the one that produced the original bytes.
            return byteArrayOutputStream.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
