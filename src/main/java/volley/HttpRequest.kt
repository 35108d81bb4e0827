package volley

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.galratra.android.models.RESTResponse
import java.util.concurrent.TimeUnit

/**
 * The app's Volley request for REST calls: sends the given headers and body, and parses any
 * answer into a [RESTResponse].
 */
class HttpRequest(
    method: Int,
    url: String,
    private val headers: MutableMap<String, String>,
    private val body: String?,
    private val listener: Response.Listener<RESTResponse>,
    errorListener: Response.ErrorListener,
) : Request<RESTResponse>(method, url, errorListener) {
    private var priority = Priority.NORMAL
    private var forceLongCache = false

    /** Keeps what the server sent for the caller, instead of only its parsed form. */
    private var captureResponse = false
    var capturedResponse: NetworkResponse? = null
        private set

    fun setPriority(priority: Priority) {
        this.priority = priority
    }

    override fun getPriority(): Priority = priority

    fun setForceLongCache(forceLongCache: Boolean) {
        this.forceLongCache = forceLongCache
    }

    /** Without retry, a failed attempt is final. */
    fun setRetry(retry: Boolean) {
        if (!retry) retryPolicy = DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1f)
    }

    /** OkHttpStack leaves redirects alone for a request that carries Adp-Ignore-Redirects. */
    fun setFollowRedirects(followRedirects: Boolean) {
        if (followRedirects) headers.remove(IGNORE_REDIRECTS) else headers[IGNORE_REDIRECTS] = "true"
    }

    fun setCaptureResponse(captureResponse: Boolean) {
        this.captureResponse = captureResponse
    }

    /** Sends no cookie header that the caller set. */
    fun setDisableCookies(disableCookies: Boolean) {
        if (disableCookies) headers.keys.removeAll { it.equals("Cookie", ignoreCase = true) }
    }

    override fun getHeaders(): MutableMap<String, String> = headers

    override fun getBody(): ByteArray? = body?.toByteArray(Charsets.UTF_8)

    override fun getBodyContentType(): String =
        headers.entries.firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }?.value
            ?: super.getBodyContentType()

    override fun parseNetworkResponse(response: NetworkResponse): Response<RESTResponse> {
        if (captureResponse) capturedResponse = response
        val entry = HttpHeaderParser.parseCacheHeaders(response)
        // A forced long cache keeps the answer for a year, whatever the server asked.
        if (forceLongCache && entry != null) {
            entry.ttl = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365)
            entry.softTtl = entry.ttl
        }
        val restResponse = RESTResponse(response.statusCode, response.headers ?: HashMap(), headers, response.data)
        restResponse.elapsedTime = response.networkTimeMs
        return Response.success(restResponse, entry)
    }

    override fun deliverResponse(response: RESTResponse) {
        listener.onResponse(response)
    }

    companion object {
        private const val IGNORE_REDIRECTS = "Adp-Ignore-Redirects"
    }
}
