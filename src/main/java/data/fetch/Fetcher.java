/*
 * canHandle tests a source and its MIME type; fetch turns a source, bitmap cache, size and options
 * into a result.
 */
package data.fetch;

import coil.size.Size;
import coroutines.Continuation;
import graphics.pool.BitmapCache;
import okio.BufferedSource;

public interface Fetcher {
    Object fetch(BitmapCache pool, BufferedSource source, Size size, OfflineTransferViewModel options, Continuation continuation);

    boolean canHandle(BufferedSource data, String mimeType);
}
