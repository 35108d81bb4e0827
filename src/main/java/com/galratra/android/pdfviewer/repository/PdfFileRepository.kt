/*
 * Turns a URL into a local PDF file and returns it as a Result. file: URLs map directly to a path
 * after a short delay, and data: URIs carrying a PDF are written to a cache file. Any other URL is
 * looked up in order: first a file under cacheDir/pdfs named by the URL's MD5, then bytes held by
 * the cache manager, then a network download. Failures become Result.failure, except that
 * coroutine cancellation is rethrown.
 */
package com.galratra.android.pdfviewer.repository

import android.content.Context
import app.analytics.AnalyticsManager
import app.deeplink.DataUri
import app.deeplink.FileHelper
import logging.Logger2
import app.util.Utils
import com.galratra.android.cache.CacheManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.pdfviewer.util.PdfUnavailableException
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

class PdfFileRepository(
    private val context: Context,
    private val cacheManager: CacheManager,
    private val networkManager: NetworkManager,
    private val analyticsManager: AnalyticsManager
) : PdfDataSource {

    /**
     * Nothing is removed here, so files already written under cacheDir/pdfs stay after eviction.
     */
    override fun evict(menuItemTitle: String) {
        // Intentionally does nothing
    }

    override suspend fun request(url: String, requestHeaders: Map<String, String>): Result<File> {
        // runCatching also catches CancellationException, for example from delay, so onFailure
        // rethrows it to keep the caller's cancellation working.
        return runCatching {
            when {
                url.startsWith("file:") -> {
                    delay(800)
                    File(url.replace("file://", ""))
                }
                url.startsWith("data:") -> {
                    val dataUri = DataUri.parse(url, Charsets.UTF_8)
                    // Only application/pdf is accepted. Any other MIME type throws, and the caller
                    // receives it as a failed Result.
                    when (dataUri.mimeType) {
                        "application/pdf" -> FileHelper.writeToCacheFile(context, dataUri)
                        else -> throw RuntimeException("Incorrect dataUri mime type, type is not application/pdf")
                    }
                }
                else -> resolveFile(url, requestHeaders)
            }
        }.onFailure { if (it is CancellationException) throw it }
    }

    private fun resolveFile(url: String, requestHeaders: Map<String, String>): File {
        Logger2.d(TAG, "getMediaFileFromCacheOrNetwork() url = $url")
        // Make sure our directory is there
        val pdfsDir = File(context.cacheDir, "pdfs")

        if (!pdfsDir.exists()) {
            if (!pdfsDir.mkdir()) {
                Logger2.w(TAG, "The directory was not able to be created!")
            }
        }

        // The name depends only on the full URL, so the same URL reuses one file. URLs that differ
        // only in their query map to different files, and request headers play no part.
        val filename = Utils.md5(url) + ".pdf"
        val filePath = File(pdfsDir, filename)

        // An existing file is returned as is, without checking whether the cache entry has
        // expired.
        if (filePath.exists()) {
            return filePath
        } else {
            val diskData: ByteArray? = loadCachedBytes(url)
            when (diskData) {
                null -> Logger2.d(TAG, "No cache found for url = $url")
                else -> {
                    // Copying the cached bytes to disk lets the next call return at the file check
                    // above.
                    Utils.writeToFile(BufferedInputStream(ByteArrayInputStream(diskData)), filePath)
                    return filePath
                }
            }
        }

        return downloadPdf(url, requestHeaders, filePath)
    }

    private fun loadCachedBytes(url: String): ByteArray? {
        Logger2.d(TAG, "checkCacheForFile() url = $url")

        if (cacheManager.hasEntryForKey(url)) {
            val cacheData = cacheManager.getEntryForKey(url)

            // An expired entry is deleted and null is returned, which forces a download. An entry
            // whose dataObject is null also yields null.
            if (cacheData?.cacheControl?.isExpired == true) {
                cacheManager.deleteEntryForKey(url)
            } else if (cacheData?.dataObject != null) {
                Logger2.d(TAG, "*** Found and returning cache for url = $url")
                return cacheData.dataObject
            }
        }

        return null
    }

    private fun downloadPdf(url: String, requestHeaders: Map<String, String>, outputFile: File): File {
        Logger2.d(TAG, "getPdfFile() url = $url")

        val startTime = System.currentTimeMillis()
        val response = networkManager.executeSimpleRequest(url, requestHeaders)
        val endTime = System.currentTimeMillis()

        val headers = response.headers
        val body = response.body

        // Only status 200 with a body counts as success. Any other code, including other 2xx
        // codes, throws.
        if (response.code == 200 && body != null) {
            val contentType = headers["Content-Type"]
            // Keeps the text before the first ";", so "application/pdf; charset=binary" gives
            // "application/pdf". A missing header leaves mimeType null, and the download throws.
            val mimeType = contentType?.split(";".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.get(0)
            return when {
                "application/pdf".equals(mimeType, ignoreCase = true) -> {
                    Utils.writeToFile(BufferedInputStream(body.byteStream()), outputFile)
                    outputFile
                }
                else -> throw PdfUnavailableException("The media file was not able to be downloaded!")
            }
        } else {
            Logger2.w(
                TAG,
                "PDF was NOT available status code = ${response.code} | body = ${response.body}"
            )
            throw PdfUnavailableException("The media file was not able to be downloaded!")
        }
    }

    companion object {

        private const val TAG = "DefaultPdfFileRepository"
    }
}
