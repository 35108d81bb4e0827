/*
 * Turns a URL into a local File. A "file:" URL maps straight to a path. Any other URL is looked
 * for first on disk under an MD5-named file in the cache directory, then among CacheManager
 * entries, and last through a NetworkManager download. Each successful download is written to
 * disk, then stored in CacheManager on a background thread with an expiry three days ahead. A
 * failed or non-200 fetch ends in MediaUnavailableException.
 */
package app.media

import android.content.Context
import app.analytics.AnalyticsManager
import app.localization.LocalizationManager
import logging.Logger2
import app.util.Utils.md5
import app.util.Utils.writeToFile
import com.galratra.android.cache.CacheControl
import com.galratra.android.cache.CacheEntry
import com.galratra.android.cache.CacheManager
import com.galratra.android.cache.CacheNames
import com.galratra.android.mediaplayer.model.MediaUnavailableException
import com.galratra.android.networking.NetworkManager
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR
import java.net.HttpURLConnection.HTTP_OK
import java.util.Date
import app.files.FileResolver
import kotlin.concurrent.thread

class MediaFileProvider(
    context: Context,
    private val cacheManager: CacheManager,
    private val networkManager: NetworkManager,
    private val analyticsManager: AnalyticsManager,
) : FileResolver {

    /**
     * Resolved once at construction, and created with mkdir if missing, so every file this class
     * writes shares one directory.
     */
    private val cacheDirectory = getCacheDirectory(context)

    private fun storeInCache(url: String, mediaFile: File) {
        // Files over 25,000,000 bytes are left only on disk, since the whole file is read into
        // memory for the entry.
        if (mediaFile.length() <= 25_000_000) {
            val cacheControl = CacheControl.forDataType(CacheControl.CacheDataType.kCCDTObject).apply {
                // expiryDate is computed on each access, so each put gets its own "now plus three
                // days".
                expiration = expiryDate
                // Falls back to the default locale tag when no locale key is set.
                languageCode = LocalizationManager.localeKey ?: LocalizationManager.defaultLocaleTag
            }

            val response = CacheEntry.factory.create(url, cacheControl, mediaFile.readBytes(), HashMap())
            cacheManager.put(response)
        }
    }

    private fun readCachedBytes(url: String): ByteArray? {
        Logger2.debug("MediaManager", "checkCacheForFile() url = $url")

        if (cacheManager.contains(url)) {
            val cacheEntry = cacheManager.get(url)

            return when {
                // An expired entry is removed and null returned, so getMediaFile downloads it
                // again.
                cacheEntry?.cacheControl?.isExpired == true -> {
                    cacheManager.remove(url)
                    null
                }
                cacheEntry?.data != null -> {
                    Logger2.debug("MediaManager", "*** Found and returning cache for url = $url")
                    cacheEntry.data
                }
                else -> null
            }
        }

        return null
    }

    private fun getMediaFile(url: String): File {
        Logger2.debug("MediaManager", "getMediaFileFromCacheOrNetwork() url = $url")

        // Hashing the URL gives the same URL the same file name. An existing file is returned with
        // no expiry check; expiry applies only to CacheManager entries.
        val fileName = md5(url)
        val mediaFile = File(cacheDirectory, fileName)

        if (mediaFile.exists())
            return mediaFile

        // If no file, check Cache and write the file if cache has data
        val cachedBytes = readCachedBytes(url)
        if (cachedBytes != null) {
            // Restores the cached bytes to disk so later calls hit the file check first.
            writeToFile(BufferedInputStream(
                ByteArrayInputStream(cachedBytes)
            ), mediaFile)
            return mediaFile
        }

        // Download file and return it.
        Logger2.debug("MediaManager", "No cache found for url = $url")
        return downloadMedia(url, mediaFile)
    }

    private fun downloadMedia(url: String, mediaFile: File): File {
        System.currentTimeMillis()

        // A thrown fetch error becomes a synthetic 500 response, so it goes through the status
        // check below and ends as MediaUnavailableException rather than the raw exception.
        val response = try {
            networkManager.fetchResponse(url)
        } catch (ex: Exception) {
            Logger2.error(
                "MediaManager",
                "Error in getMediaFileFromNetworkAndCacheResponse", ex
            )
            // Build an unsuccessful response so we don't crash.
            Response.Builder()
                .request(Request.Builder().url(url).build())
                .protocol(Protocol.HTTP_1_1)
                .message(ex.message.orEmpty())
                .code(HTTP_INTERNAL_ERROR)
                .build()
        }

        System.currentTimeMillis()

        // Only exactly 200 is accepted; any other code, even another 2xx, throws.
        if (response.code == HTTP_OK) {
            response.body?.byteStream()?.let {
                writeToFile(it.buffered(), mediaFile)
                // Cache the file for future use.
                thread(start = true) {
                    storeInCache(url, mediaFile)
                }
            } ?: run {
                Logger2.warn("MediaManager", "The response body ws = ${response.body}")
                throw MediaUnavailableException("The media file was not able to be downloaded!")
            }
            return mediaFile
        } else {
            Logger2.warn(
                "MediaManager",
                "UNEXPECTED STATUS CODE = ${response.code}"
            )

            throw MediaUnavailableException("Unexpected status code ${response.code} returned from server")
        }
    }

    override fun resolveFile(url: String): File =
        if (url.startsWith("file:")) {
            File(url.replace("file://", ""))
        } else {
            getMediaFile(url)
        }

    companion object {
        /**
         * 3 * 24 * 3600 = 259,200 seconds; times 1000 is 259,200,000 ms, which still fits in Int
         * before the toLong.
         */
        private const val mediaExpiryTimeSeconds = 3 * 24 * 3600 // 3 days
        private val expiryDate: Date
            get() {
                return Date(System.currentTimeMillis() + (mediaExpiryTimeSeconds * 1000).toLong())
            }

        private fun getCacheDirectory(context: Context): File =
            CacheNames.cacheDirectory(context, true, true)
                .also { if (!it.exists()) it.mkdir() }

    }
}
