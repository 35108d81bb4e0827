/*
 * Executes HTTP requests for Flutter and converts OkHttp responses into NativeApi.NativeResponse
 * objects. Both public entry points go through doRequest, which builds the request, adds fixed
 * headers and an XSRF cookie, derives a client from the NetworkManager's OkHttp client and runs
 * the call synchronously on the calling thread. performRequest returns the result directly.
 * performRequestAndNotify passes a map form of it to the ProgressStreamManager, whose call field
 * is set so the running request can be cancelled.
 */
package com.galratra.android.networking

import android.net.TrafficStats
import app.deeplink.HttpCallOrigin
import app.network.interceptors.ProgressInterceptor
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import java.util.Locale
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class HttpRequestExecutor(
    private val networkManager: NetworkManager) {
    companion object {
        /**
         * These keys form the map delivered with the DONE event; a duration, when present, is sent
         * as a Double under channelStatus.
         */
        internal fun toMap(response: NativeApi.NativeResponse): Map<String, Any?> {
            return mapOf(
                Pair("status", response.status),
                Pair("headers", response.headers),
                Pair("reason",response.statusText),
                Pair("body", response.data),
                Pair("channelStatus", response.duration?.toDouble())
            )
        }
        internal fun Response.toNativeResponse(): NativeApi.NativeResponse {
            val headers = mutableListOf<Map<String, String>>()
            // Each header becomes its own name/value map in order, so repeated header names stay
            // separate entries instead of merging.
            this.headers.iterator().forEach { pair: Pair<String, String> ->
                val mapItem = HashMap<String, String>()

                mapItem.put("name", pair.first)
                mapItem.put("value", pair.second)
                headers.add(mapItem)
            }

            return NativeApi.NativeResponse().apply {
                this.status = this@toNativeResponse.code.toLong()
                this.headers = headers
                statusText = this@toNativeResponse.message
                // A 204 is treated as empty: its body is closed and an empty array is returned.
                // Other codes read the whole body into memory, and bytes() closes it afterwards.
                data =  if (this@toNativeResponse.code != 204) {
                    this@toNativeResponse.body?.bytes()
                } else {
                    this@toNativeResponse.body?.close()
                    byteArrayOf()
                }
            }
        }
    }

    fun performRequestAndNotify(
        url: String,
        method: String,
        body: ByteArray?,
        headers: MutableMap<String, String>,
        channelName: String,
        progressManager: ProgressStreamManager
    ) {
        // The success event is posted even for an error status or the 444 fallback, because
        // doRequest catches IOException instead of throwing it.
        val response = doRequest(url, method, body, headers, progressManager)
        progressManager.completeProgressStreamWithSuccess(channelName, toMap(response))
    }

    fun performRequest(
        url: String,
        method: String,
        body: ByteArray?,
        headers: MutableMap<String, String>): NativeApi.NativeResponse {
        return doRequest(url, method, body, headers, null)
    }

    private fun doRequest(
        url: String,
        method: String,
        body: ByteArray?,
        headers: MutableMap<String, String>,
        progressManager: ProgressStreamManager?
    ): NativeApi.NativeResponse {
        val httpUrl = url.toHttpUrl()
        //we can add Cookies to this map and it will be added to the request.
        val cookies = HashMap<String, String>()

        val request = Request.Builder().url(url = url).tag("flutter_request")
        // Method matching ignores case. A POST without a body is sent as GET, and any other method
        // passes its optional body to method().
        if (method.lowercase(Locale.getDefault()).equals("post")) {
            if (body != null) {
                request.post(body.toRequestBody())
            } else {
                request.get()
            }
        } else if (method.lowercase(Locale.getDefault()).equals("get")) {
            request.get()
        } else {
            request.method(method, body?.toRequestBody())
        }

        // The caller's headers map is changed in place. An existing consumerappoid value is kept,
        // while HttpOrigin and X-XSRF-TOKEN are always overwritten.
        if (headers["consumerappoid"] == null) {
            headers["consumerappoid"] = "RDBX"
        }
        headers["HttpOrigin"] = HttpCallOrigin.FLUTTER.toString()
        headers["X-XSRF-TOKEN"] =  networkManager.getXsrfToken()
        request.headers(headers.toHeaders())

        TrafficStats.setThreadStatsTag(98765)

        //here we can set the cookies.
        val list = ArrayList<okhttp3.Cookie>()
        list.add(okhttp3.Cookie.Builder().domain(httpUrl.host).name("XSRF-TOKEN").value(networkManager.getXsrfToken()).build())
        cookies.iterator().forEach {
            list.add(okhttp3.Cookie.Builder().domain(httpUrl.host).name(it.key).value(it.value).build())
        }

        // newBuilder keeps the base client's settings, so the progress interceptor is added only
        // to this per-request client.
        val builder = networkManager.setupOkHttpClient().newBuilder()

        // Report request progress through an interceptor when a progress manager is given.
        if (progressManager != null) {
            builder.addInterceptor(ProgressInterceptor(progressManager))
        }
        val okHttpClient = builder.build()

        okHttpClient.cookieJar.saveFromResponse(httpUrl, list)
        val call = okHttpClient.newCall(request.build())
        if (progressManager != null) {
            // Storing the call lets cancelProgressStream abort it while execute blocks.
            progressManager.call = call
        }
        val response: NativeApi.NativeResponse = try {
            FirebasePerfOkHttpClient.execute(call).toNativeResponse()
        } catch (e: IOException) {
            var data: ByteArray? = null
            e.message?.let {
                data = it.toByteArray()
            }
            NativeApi.NativeResponse().apply {
                status = 444
                this.data =  data
            }
        }
        return response
    }
}
