/*
 * Static helpers for media code: closing file descriptors and Closeables without surfacing checked
 * errors, widening int arrays to long arrays, copying streams through an 8 KiB buffer, checking
 * byte prefixes, and setting a retriever's data source.
 */
package media;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.system.ErrnoException;
import android.system.Os;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class IoUtils {
    static void closeFileDescriptor(FileDescriptor fd) {
        try {
            // An ErrnoException from closing is swallowed, so callers never learn whether the
            // close failed.
            Os.close(fd);
        } catch (ErrnoException ignored) {
        }
    }

    static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    static long[] toLongArray(Object intArrayOrLongObject) {
        if (intArrayOrLongObject instanceof int[]) {
            int[] intArray = (int[]) intArrayOrLongObject;
            long[] longArray = new long[intArray.length];
            for (int i = 0; i < intArray.length; i++) {
                longArray[i] = intArray[i];
            }
            return longArray;
        } else if (intArrayOrLongObject instanceof long[]) {
            // A long array is returned as the same array, not a copy; any other type, including
            // null, yields null.
            return (long[]) intArrayOrLongObject;
        }
        return null;
    }

    static int copyStream(InputStream from, OutputStream to) throws IOException {
        byte[] buffer = new byte[8 * 1024];

        int numReadTotal = 0;
        while (true) {
            int numRead = from.read(buffer);
            // A read may fill less than the buffer, so only numRead bytes are written and counted;
            // the loop ends when read returns -1 at end of stream.
            if (numRead == -1)
                break;
            numReadTotal += numRead;
            to.write(buffer, 0, numRead);
        }

        return numReadTotal;
    }

    static void copyExactly(InputStream from, OutputStream to, int numBytesToCopy) throws IOException {
        byte[] buffer = new byte[8 * 1024];

        int numLeftToRead = numBytesToCopy;
        while (numLeftToRead > 0) {
            int toRead = Math.min(numLeftToRead, buffer.length);
            int numRead = from.read(buffer, 0, toRead);
            // Any short read throws, even if more data would follow. Copying 10000 bytes needs one
            // 8192-byte read and then one 1808-byte read, and each must return exactly that many
            // bytes. A count of zero or less copies nothing.
            if (numRead != toRead)
                throw new IOException("Failed to copy the given amount of bytes from the " +
                        "inputstream to the output stream.");
            numLeftToRead -= numRead;
            to.write(buffer, 0, numRead);
        }
    }

    /**
     * Returns whether `prefix` is a prefix of `data`.
     */
    static boolean hasPrefix(byte[] data, byte[] prefix) {
        // Null for either array returns false, and an empty prefix matches any non-null data.
        if (data == null || prefix == null) return false;

        if (data.length < prefix.length)
            return false;
        for (int i = 0; i < prefix.length; ++i) {
            if (data[i] != prefix[i])
                return false;
        }

        return true;
    }

    abstract static class MediaRetrieverCompat {
        static void setDataSource(MediaMetadataRetriever mediaMetadataRetriever, MediaDataSource mediaDataSource) {
            mediaMetadataRetriever.setDataSource(mediaDataSource);
        }
    }

}
