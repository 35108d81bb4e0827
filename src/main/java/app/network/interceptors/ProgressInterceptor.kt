/*
 * Wraps the request or response body so that bytes moving through it are counted and reported to a
 * ProgressStreamManager. The manager's progressType picks the direction for each call: DOWNLOAD
 * wraps the response body's source, and UPLOAD wraps the request body's sink. Each wrapper reports
 * the running total and contentLength under the manager's active channel name, using an empty name
 * when none is set.
 */
package app.network.interceptors

import android.annotation.SuppressLint
import com.galratra.android.networking.ProgressStreamManager
import com.galratra.android.networking.ProgressType
import logging.Logger2
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.ForwardingSink
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressInterceptor(private val progressManager: ProgressStreamManager) : Interceptor {
    companion object {}

    override fun intercept(chain: Interceptor.Chain): Response {
        // The type is read once per intercept call, so a change in the manager only affects later
        // requests.
        val progressType: ProgressType = progressManager.progressType

        // Track progress
        return when(progressType){
            ProgressType.DOWNLOAD -> {
                val originalResponse: Response = chain.proceed(chain.request())
                // Only the body is swapped, so the status and headers of the response are kept.
                originalResponse.newBuilder()
                    .body(DownloadResponseBody(originalResponse.body!!, progressManager))
                    .build()
            }
            ProgressType.UPLOAD -> {
                val originalRequest: Request = chain.request()
                // The original method is reused with the wrapped body, so the URL and headers stay
                // as built.
                chain.proceed(
                    originalRequest.newBuilder()
                        .method(originalRequest.method, UploadRequestBody(originalRequest.body!!, progressManager))
                        .build()
                )
            }
        }
    }

    @SuppressLint("LogNotTimber")
    class DownloadResponseBody(
        private val responseBody: ResponseBody,
        private val progressManager: ProgressStreamManager
    ) : ResponseBody() {
        /**
         * The source is built on first use, so repeated source() calls share one counting source
         * and one running total.
         */
        private val lazySource: Lazy<Source>  = lazy {
            DownloadProgressSource(responseBody.source())
        }

        override fun contentLength() = responseBody.contentLength()
        override fun contentType() = responseBody.contentType()
        override fun source(): BufferedSource = lazySource.value.buffer()

        private inner class DownloadProgressSource(
            delegate: BufferedSource
        ) :
            ForwardingSource(delegate) {
            private var totalBytesRead = 0L
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                val activeChannel = progressManager.activeChannelName
                // With no channel the read still passes through, but those bytes are left out of
                // totalBytesRead.
                if (activeChannel == null){
                    Logger2.logger.warn("ADPNetworkProgressInterceptor", "read() for download progress called without a channel name!")
                    return bytesRead
                }

                // A read of -1 marks the end of the stream and adds nothing, so the total stops at
                // the bytes actually delivered.
                if (bytesRead != -1L) totalBytesRead += bytesRead
                Logger2.logger.debug("ADPNetworkProgressInterceptor", "bytesCompleted: $totalBytesRead, " +
                        "contentLength: ${contentLength()}, byteProgress: $bytesRead")
                // Updates stop once isProgressComplete reports done, so the final read sends no
                // update. contentLength() is -1 when the length is unknown.
                if (!ProgressStreamManager.isProgressComplete(totalBytesRead, contentLength()))
                    progressManager.updateProgressStream(totalBytesRead, contentLength(), progressManager.activeChannelName?: "")
                return bytesRead
            }
        }
    }

    @SuppressLint("LogNotTimber")
    class UploadRequestBody(
        private val requestBody: RequestBody,
        private val progressManager: ProgressStreamManager
    ) : RequestBody() {
        override fun contentLength() = requestBody.contentLength()
        override fun contentType() = requestBody.contentType()

        override fun writeTo(sink: BufferedSink) {
            // Writes go through the counting sink wrapped in a buffer. The flush pushes the
            // buffered bytes into the counter and the real sink before writeTo returns.
            val progressSink = UploadProgressSink(sink)
            val bufferedSink = progressSink.buffer()
            requestBody.writeTo(bufferedSink)
            bufferedSink.flush()
        }

        private inner class UploadProgressSink(sink: BufferedSink) :
            ForwardingSink(sink) {
            private var totalBytesWritten = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                val activeChannel = progressManager.activeChannelName
                // Unlike the download side, a missing channel only logs here. The bytes are still
                // counted and reported under an empty name.
                if (activeChannel == null){
                    Logger2.logger.warn("ADPNetworkProgressInterceptor", "write() for upload progress called without a channel name!")
                }
                // Counts byteCount, the amount handed to this write. For a 10000-byte body written
                // as 8192 then 1808 bytes, the reports are 8192 and 10000.
                totalBytesWritten += byteCount
                Logger2.logger.debug("ADPNetworkProgressInterceptor", "bytesCompleted: $totalBytesWritten, " +
                        "contentLength: ${contentLength()}, byteCount: $byteCount")
                // Every write reports, including the last one, so the final update equals
                // contentLength when the length is known.
                progressManager.updateProgressStream(totalBytesWritten, contentLength(), progressManager.activeChannelName?: "")
            }
        }
    }
}
