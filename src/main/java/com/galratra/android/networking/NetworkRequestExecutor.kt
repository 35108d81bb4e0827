/*
 * Runs a Volley request synchronously by pairing it with a RequestFuture and blocking the calling
 * thread until a response arrives or the timeout ends. The request is built from the given
 * options, gets a native-origin header, and is queued. An HTTP error that carries a response comes
 * back as a RESTResponse instead of an exception. Other failures are logged and rethrown. Because
 * the call blocks, it belongs off the main thread.
 */
package com.galratra.android.networking

import logging.Logger2
import analytics2.AnalyticsTracker
import android.net.TrafficStats
import app.deeplink.HttpCallOrigin
import volley.HttpRequest
import com.galratra.android.models.RESTResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.RequestFuture as ShortcutInfoFactory
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object NetworkRequestExecutor {

    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun executeSynchronousRequest(
        url: String,
        requestQueue: RequestQueue,
        tag: String = "genericRequest",
        headers: MutableMap<String, String>? = null,
        method: Int = Request.Method.GET,
        body: String? = null,
        mobileAnalytics: AnalyticsTracker,
        shouldCache: Boolean = true,
        priority: Request.Priority = Request.Priority.NORMAL,
        timeoutMillis: Long = 30000L,
        redirect: Boolean = true,
        retryPolicy: RetryPolicy? = null,
        disableCookies: Boolean = false,
        captureResponse: Boolean = false
    ): RESTResponse {
        Logger2.info("NetworkRequestExecutor", "executeSynchronousRequest() url = " + url + " with tag = " + tag)

        // The same future serves as both the success and the error listener. get() either returns
        // the response or throws an ExecutionException that wraps the VolleyError.
        val future = ShortcutInfoFactory.newFuture<RESTResponse>()

        val finalHeaders = headers ?: HashMap<String, String>()
        // When the caller supplies headers, this changes that same map by adding HttpOrigin.
        finalHeaders["HttpOrigin"] = HttpCallOrigin.NATIVE.toString()

        val request = HttpRequest(method, url, finalHeaders, body, future, future)
        request.setPriority(priority)
        request.setShouldCache(shouldCache)
        request.setTag(tag)
        request.setFollowRedirects(redirect)

        // Without an explicit policy, the request keeps the default retry policy that HttpRequest
        // sets.
        retryPolicy?.apply {
            request.setRetryPolicy(retryPolicy)
        }

        request.setCaptureResponse(captureResponse)
        request.setDisableCookies(disableCookies)

        // Tags this thread's socket traffic for TrafficStats accounting. The tag stays set on the
        // thread after this call returns.
        TrafficStats.setThreadStatsTag(98765)

        requestQueue.add(request)

        try {
            @Suppress("BlockingMethodInNonBlockingContext")
            val response = future.get(timeoutMillis, TimeUnit.MILLISECONDS)
            return response as RESTResponse
        } catch (sdkEx: ExecutionException) {

            // Handle Volley errors inside.
            Logger2.error("NetworkRequestExecutor", "ExecutionException", sdkEx)

            // A VolleyError cause is passed to NetworkManager.logCertificateError first. If it
            // carries a networkResponse, such as a 404 or 500 reply, it becomes a normal
            // RESTResponse with that status, headers and raw body. Null headers become an empty
            // map.
            if (sdkEx.cause is VolleyError) {
                NetworkManager.logCertificateError(url, sdkEx.cause as VolleyError, mobileAnalytics)

                val networkResponse = (sdkEx.cause as VolleyError).networkResponse

                if (networkResponse != null) {
                    return RESTResponse(
                        networkResponse.statusCode,
                        networkResponse.headers ?: HashMap(),
                        null,
                        networkResponse.data)
                }
            }

            // Errors with no response, or with a cause that is not a VolleyError, reach the caller
            // as the original ExecutionException.
            throw sdkEx

        } catch (interruptedEx: InterruptedException) {

            Logger2.error("NetworkRequestExecutor", "Exception in REST Request", interruptedEx)
            throw interruptedEx
        } catch (timeout: TimeoutException) {
            Logger2.error("NetworkRequestExecutor", "Timeout exception in REST Request", timeout)
            throw timeout
        }
    }
}
