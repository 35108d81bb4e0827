package com.galratra.android.networking

import analytics2.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.TrafficStats
import android.net.Uri
import android.util.Base64
import android.webkit.WebResourceResponse
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.bridge.NetworkFace
import com.galratra.android.GalraTraApplication
import com.galratra.android.SessionConstants
import com.galratra.android.maffmanager.MaffResponse
import com.galratra.android.models.RESTRequest
import com.galratra.android.models.RESTResponse
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.user.UserResponse
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.networking.volley.ADPVolleyError
import com.galratra.android.selrator.SessionWrapper
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.RequestFuture
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.JsonSyntaxException
import app.deeplink.FileHelper
import app.deeplink.GsonProvider
import app.deeplink.HttpCallOrigin
import app.network.interceptors.ProgressInterceptor
import logging.Logger
import app.prefs.SplitSharedPreferences
import app.util.Utils
import volley.DiskBasedEncryptedCache
import volley.HttpRequest
import app.http.OkHttpStack
import app.http.WebViewRequest
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request as OkRequest
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.http.HttpMethod
import okio.buffer
import okio.sink
import org.json.JSONObject

@Suppress("ComplexCondition", "LargeClass", "TooManyFunctions")
class NetworkManager(
    @SuppressLint("StaticFieldLeak") private val mContext: Context,
    private var mOkHttpClient: OkHttpClient,
    private val mOkHttpStack: OkHttpStack,
    private val mRequestQueueCache: RequestQueue,
    private val mRequestQueueEncrypted: RequestQueue,
    private val mobileAnalytics: AnalyticsTracker,
    private val mSharedPreferencesManager: SplitSharedPreferences,
    private val mXsrfToken: String,
) : CoroutineScope, NetworkFace {
    /**
     * Each access builds a fresh SupervisorJob. Every launch therefore runs under its own parent,
     * and one failing call never cancels another.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    /**
     * The cookie manager must be the process default before the client is built below. The
     * JavaNetCookieJar reads CookieHandler.getDefault() at that point.
     */
    init {
        try {
            val cookieManager = CookieManager(
                AppCookieStore(),
                null,
            )

            // The new manager starts with an empty store, so no cookies from before this instance
            // are sent.
            cookieManager.cookieStore.removeAll()
            CookieHandler.setDefault(cookieManager)
            // Failure to clear WebView cookies is only logged and never stops construction. The
            // missing-WebView case is recognised by class name rather than caught by type.
            try { android.webkit.CookieManager.getInstance().removeAllCookies(null) } catch (notAvailable: Exception) {
                if (notAvailable.javaClass.canonicalName == "android.webkit.WebViewFactory.MissingWebViewPackageException") {
                    Logger.e(TAG, "WebView package is not available", notAvailable)
                } else {
                    Logger.e(TAG, "Failed to clear WebView cookies", notAvailable)
                }
            }
        } catch (securityException: SecurityException) {
            Logger.e(TAG, "Security exception while initializing CookieHandler", securityException)
        } catch (exception: Exception) {
            Logger.e(TAG, "Failed to initialize CookieHandler", exception)
        }

        val client = mOkHttpStack.getClient()
            .newBuilder()
            .cookieJar(JavaNetCookieJar(CookieHandler.getDefault()))
            .build()
        // The stack gets the same client, so Volley requests sent through it share the cookie jar
        // with direct OkHttp calls.
        mOkHttpClient = client
        mOkHttpStack.setClient(mOkHttpClient)

        NetworkUtils.let {
            // Known tags are registered up front so cancelAllRequests covers them even before any
            // request with that tag has been made.
            NetworkUtils.REQUEST_QUEUE_NAMES.forEach { queueName -> setOfRequestTags.add(queueName) }
        }
        mRequestQueueCache.cache.clear()
    }

    fun requestFederatedSession(
        url: String,
        sessionId: String,
        adpGuid: String,
        callback: ResultCallback,
    ) {
        Logger.d(TAG, "doFederatedSessionRequest() url = $url")
        val params = mutableMapOf("sessionId" to sessionId, "adpGuid" to adpGuid)
        executeRestRequestDetailed(
            url,
            false,
            callback,
            "TAG_doSSOSessionRequest",
            Request.Method.POST,
            params,
            requestPriority = Request.Priority.IMMEDIATE,
            forceLongCache = false,
        )
    }

    fun requestFederatedNonce(
        url: String,
        hvar: String,
        callback: ResultCallback,
    ) {
        Logger.d(TAG, "doFederatedNonceRequest() url = $url | hvar = $hvar")
        val headers = HashMap<String, String>()
        headers["hvar"] = hvar
        executeRestRequestDetailed(
            url,
            false,
            callback,
            "TAG_doFederatedNonceRequest",
            headerFields = headers,
            requestPriority = Request.Priority.IMMEDIATE,
            forceLongCache = false,
        )
    }

    fun requestFederatedRefresh(
        url: String,
        base64AuthString: String,
        refreshBlob: String,
        callback: ResultCallback,
    ) {
        Logger.d(TAG, "doFederatedRefreshRequest() url = $url")
        val requestBody = JSONObject().put("refreshBlob", refreshBlob).toString()
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Basic $base64AuthString"
        executeRestRequestDetailed(
            url,
            false,
            callback,
            "TAG_doFederatedRefreshRequest",
            Request.Method.POST,
            headers,
            requestBody,
            Request.Priority.IMMEDIATE,
            false,
        )
    }

    fun getOkHttpClient(): OkHttpClient {
        return mOkHttpClient
    }

    fun isNetworkConnected(): Boolean {
        val cm =
            mContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        return activeNetwork?.isConnectedOrConnecting == true
    }

    fun initializeEncryptedCache(
        cacheDir: File,
        encryptionKey: String,
    ) {
        // The cast requires the encrypted queue to be built with a DiskBasedEncryptedCache. The
        // queue is started only after configure and initialize, so no request reaches an
        // unconfigured cache.
        val encryptedCache = mRequestQueueEncrypted.cache as DiskBasedEncryptedCache
        encryptedCache.configure(
            cacheDir,
            encryptionKey,
        )
        encryptedCache.initialize()
        Logger.d(TAG, "Starting EncryptedRequestQueue")
        mRequestQueueEncrypted.start()
    }

    fun registerCommunicationHub(
        url: String,
        postBody: String,
    ) {
        Logger.d(TAG, "doCommunicationHubDeviceRegistration() url = $url")
        val headerFields = mutableMapOf("Content-Type" to "application/json", "consumerappoid" to "RDBX")
        try {
            val result = NetworkRequestExecutor.executeSynchronousRequest(
                url,
                mRequestQueueCache,
                REQUEST_TAG_JOURNEY,
                headerFields,
                Request.Method.POST,
                postBody,
                mobileAnalytics,
                false,
            )
            if (result.status == HttpURLConnection.HTTP_OK) {
                Logger.d(TAG, "Communication Hub Device Registration SUCCESS!")
            } else {
                Logger.i(TAG, "Communication Hub Device Registration FAILURE!")
            }
        } catch (executionException: ExecutionException) {
            Logger.e(TAG, "Communication Hub Device Registration failed!", executionException)
        } catch (interruptedException: InterruptedException) {
            Logger.e(TAG, "Communication Hub Device Registration failed!", interruptedException)
        } catch (timeoutException: TimeoutException) {
            Logger.e(TAG, "Communication Hub Device Registration failed!", timeoutException)
        }
    }

    /**
     * Any status other than 200, a transport failure, a 20 s timeout or unparsable JSON all
     * surface as ADPNetworkException. The response is never cached.
     */
    @Throws(ADPNetworkException::class)
    fun fetchUserAuthForUserID(url: String): UserResponse {
        Logger.d(TAG, "fetchUserAuthForUserID() url = $url")
        val userResponse = UserResponse()
        var result: RESTResponse? = null
        try {
            result = NetworkRequestExecutor.executeSynchronousRequest(
                url,
                mRequestQueueCache,
                REQUEST_TAG_FETCH_USER,
                mobileAnalytics = mobileAnalytics,
                shouldCache = false,
                priority = Request.Priority.IMMEDIATE,
                timeoutMillis = 20000L,
            )
            if (result.status == HttpURLConnection.HTTP_OK) {
                userResponse.user = GsonProvider.gson.fromJson(
                    result.body,
                    UserResponse::class.java,
                ).user
            } else {
                throw ADPNetworkException("Non success status returned from fetchUser call, status: ", null)
            }
        } catch (executionException: ExecutionException) {
            throw ADPNetworkException(
                "ExecutionException thrown in fetchUserAuthForUserID()!",
                executionException,
            )
        } catch (interruptedException: InterruptedException) {
            throw ADPNetworkException(
                "InterruptedException thrown in fetchUserAuthForUserID()!",
                interruptedException,
            )
        } catch (timeoutException: TimeoutException) {
            throw ADPNetworkException(
                "TimeoutException thrown in fetchUserAuthForUserID()!",
                timeoutException,
            )
        } catch (jsonSyntaxException: JsonSyntaxException) {
            throw ADPNetworkException(
                "JsonSyntaxException thrown in fetchUserAuthForUserID()!",
                jsonSyntaxException,
            )
        } catch (ise: IllegalStateException) {
            throw ADPNetworkException(
                "IllegalStateException thrown in fetchUserAuthForUserID()!",
                ise,
            )
        }
        return userResponse
    }

    fun executeNetworkLogout(
        logoutUrl: String,
        callback: ResultCallback,
    ) {
        Logger.d(TAG, "executeNetworkLogout() url = $logoutUrl")
        executeRestRequestDetailed(
            logoutUrl,
            false,
            callback,
            requestPriority = Request.Priority.IMMEDIATE,
            retry = false,
        )
    }

    @Throws(ADPNetworkException::class)
    fun executeNetworkRefreshRequest(url: String): Response {
        Logger.d(TAG, "executeNetworkRefreshRequest() url = $url")
        val headers = HashMap<String, String>()
        headers["Adp-Ignore-Redirects"] = "true"
        var retryCount = 0

        // Only IOExceptions reaching this loop are retried, each after a one-second pause that
        // blocks the calling thread. The third in a row is rethrown, so at most three attempts are
        // made.
        while (true) {
            try {
                return executeSynchronousRequestWithOkHttp(url, headerFields = headers)
            } catch (executionException: ExecutionException) {
                throw ADPNetworkException(
                    "ExecutionException thrown in executeNetworkRefreshRequest()!",
                    executionException,
                )
            } catch (interruptedException: InterruptedException) {
                throw ADPNetworkException(
                    "InterruptedException thrown in executeNetworkRefreshRequest()!",
                    interruptedException,
                )
            } catch (timeoutException: TimeoutException) {
                throw ADPNetworkException(
                    "TimeoutException thrown in executeNetworkRefreshRequest()!",
                    timeoutException,
                )
            } catch (ioException: IOException) {
                retryCount += 1
                Logger.d(TAG, "IOException caught in NetworkRefreshRequest, retryCount: $retryCount")
                if (retryCount >= 3) {
                    Logger.d(TAG, "IOException")
                    throw ADPNetworkException(
                        "IOException thrown in executeNetworkRefreshRequest()!",
                        ioException,
                    )
                }
                Thread.sleep(1000L)
            }
        }
    }

    @Throws(ADPNetworkException::class)
    fun executeTranslationApiRequest(
        url: String,
        eTag: String?,
    ): RESTResponse {
        Logger.d(TAG, "executeTranslationApiRequest() url = $url")
        val headerFields = HashMap<String, String>()
        // If-None-Match is sent only for a non-blank ETag, so the server can answer 304 when the
        // translations are unchanged.
        if (!eTag.isNullOrBlank()) {
            headerFields["If-None-Match"] = eTag
        }
        try {
            return NetworkRequestExecutor.executeSynchronousRequest(
                url,
                mRequestQueueCache,
                REQUEST_TAG_JOURNEY,
                headerFields,
                mobileAnalytics = mobileAnalytics,
                timeoutMillis = 10000L,
            )
        } catch (executionException: ExecutionException) {
            throw ADPNetworkException(
                "ExecutionException thrown in executeTranslationApiRequest()!",
                executionException,
            )
        } catch (interruptedException: InterruptedException) {
            throw ADPNetworkException(
                "InterruptedException thrown in executeTranslationApiRequest()!",
                interruptedException,
            )
        } catch (timeoutException: TimeoutException) {
            throw ADPNetworkException(
                "TimeoutException thrown in executeTranslationApiRequest()!",
                timeoutException,
            )
        }
    }

    fun executePushRegistrationRequest(
        url: String,
        method: String,
        jsonBody: String,
        callback: ResultCallback,
    ) {
        Logger.d(TAG, "executePushRegistrationRequest() url = $url")
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"

        executeRestRequestDetailed(
            url,
            false,
            callback,
            method = mapMethodToCode(method),
            headerFields = headers,
            requestBody = jsonBody,
            forceLongCache = false,
        )
    }

    /**
     * The body is streamed to a temp file only on a success status; otherwise file is null. The
     * temp file is not deleted here, so the receiver of the MaffResponse owns it.
     */
    @Throws(IOException::class)
    fun executeMaffRequest(
        maffUrl: URL,
        eTag: String?,
    ): MaffResponse {
        val headers = HashMap<String, String>()
        eTag?.let {
            Logger.d(TAG, "Writing ETag to header: $it")
            headers["If-None-Match"] = it
        }
        System.currentTimeMillis()
        val response = executeSimpleRequest(maffUrl.toString(), headers)
        System.currentTimeMillis()
        Logger.d(
            TAG,
            "Maff request $maffUrl \n Status Code = ${response.code} \n Headers: ${response.headers}",
        )

        var file: File? = null

        if (response.isSuccessful) {
            file = File.createTempFile("tempMaff", ".maff")
            response.body?.source()?.use { source ->
                file!!.sink().buffer().use { bufferedSink ->
                    bufferedSink.writeAll(source)
                }
            }
        }
        return MaffResponse(
            statusCode = response.code,
            headers = response.headers.toMultimap(),
            file = file,
        )
    }

    fun getXsrfToken(): String = mXsrfToken

    /**
     * Redirects are disabled so the 302 itself is seen and its Location read. Any other status,
     * including other redirect codes, returns null.
     */
    fun getSsoRedirectLocation(
        urlString: String,
        xsrfToken: String,
    ): String? {
        var redirectUrl: String? = null
        val url = urlString.toHttpUrl()
        val request =
            OkRequest.Builder()
                .url(url)
                .apply {
                    header("X-XSRF-TOKEN", xsrfToken)
                    header("HttpOrigin", HttpCallOrigin.NATIVE.toString())
                }.build()
        val cookie =
            Cookie.Builder()
                .domain(url.host)
                .name("XSRF-TOKEN")
                .value(xsrfToken)
                .build()

        val client =
            getOkHttpClient().newBuilder()
                .followRedirects(false)
                .build()
        // The token is sent both as a header and as a cookie, which is saved into the shared jar
        // before the call.
        client.cookieJar.saveFromResponse(
            url,
            listOf(cookie),
        )
        // The stats tag stays on the calling thread until it is changed, so later sockets on this
        // thread are counted under it too.
        TrafficStats.setThreadStatsTag(NETWORK_TAG_NOTIFY)
        val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
        try {
            if (response.code == HttpURLConnection.HTTP_MOVED_TEMP) {
                redirectUrl = response.header("Location")
            } else {
                Logger.i(TAG, "Outbound SSO call did not respond with a 302!")
            }
        } finally {
            // The response is closed here; only the Location value leaves this method.
            response.close()
        }
        return redirectUrl
    }

    @Throws(IOException::class)
    fun downloadShareFile(
        url: String,
        requestHeaders: HashMap<String, String>,
        intent: Intent,
    ) {
        Logger.d(TAG, "getShareFile() url =  $url")

        val rootFilesPath = File(mContext.cacheDir, "share")
        // A failure to create the directory is only logged; the write below then fails with an
        // IOException.
        if (!rootFilesPath.exists() && !rootFilesPath.mkdir()) {
            Logger.i(TAG, "The directory was not able to be created!")
        }

        if (!requestHeaders.containsKey("Accept")) {
            requestHeaders["Accept"] = "*/*"
        }
        val response = executeSimpleRequest(url, requestHeaders)
        val contentDisposition = response.headers["Content-Disposition"]
        val contentType = response.headers["Content-Type"]

        Logger.i(TAG, "GetFile Content-Type = $contentType")

        // Only the literal prefix is removed. "attachment; filename=report.pdf" gives
        // "report.pdf". Without a Content-Disposition header, the last path segment of the URL is
        // used.
        val fileName = contentDisposition?.replace("attachment; filename=", "") ?: Uri.parse(url).lastPathSegment

        val fileHelper = FileHelper
        var fileExtension = fileHelper.getFileExtension(fileName)
        // When the name carries no extension, one is derived from the response Content-Type
        // instead.
        if (fileExtension.isBlank()) {
            fileExtension = Utils.getDocumentExtension(response.headers["Content-Type"])
        }

        val tempFileName =
            fileHelper.getFileName(fileName) + "." + fileExtension
        // Decoding happens after the name is assembled, so the check below must run on the decoded
        // form. "my%20file.pdf" becomes "my file.pdf", and a '+' also becomes a space.
        val trustedFileName: String = URLDecoder.decode(tempFileName, StandardCharsets.UTF_8.name())

        val file = File(rootFilesPath, trustedFileName)
        // The separator is appended before the prefix test. This way a sibling directory such as
        // "share2", or a name that resolves to the share directory itself, fails the check.
        // Example: "..%2Fx.pdf" decodes to "../x.pdf", resolves outside the directory, and throws.
        if (!file.canonicalPath.startsWith(rootFilesPath.canonicalPath + File.separator)) {
            Logger.d(TAG, "File name resolves outside of the share directory")
            throw IOException("The file name of the response is not valid!")
        }
        System.currentTimeMillis()

        val fileUri: Uri =
            FileProvider.getUriForFile(
                mContext,
                "com.galratra.android.fileprovider",
                file,
            )

        val mimeType: String? =
        // Default to the content type from the header, but if it's null, get it from the content resolver.
            NetworkUtils.stripCookieAttributes(contentType) ?: mContext.contentResolver.getType(fileUri)

        // The body is written only for exactly 200 with a body. Any other status throws, so the
        // intent below is never given a URI for an unwritten file.
        when {
            response.code == HttpURLConnection.HTTP_OK && response.body != null -> {
                response.body?.let { Utils.writeToFile(it.byteStream().buffered(), file) }
            }
            else -> {
                Logger.d(TAG, "UNEXPECTED STATUS CODE = ${response.code}")
                throw IOException("The request for the file failed!")
            }
        }

        intent.setDataAndType(fileUri, mimeType)
    }

    /**
     * The caller must close the returned Response. HttpOrigin is set after the caller headers, and
     * header() replaces any caller value.
     */
    fun executeRawRequest(
        url: String,
        headers: Map<String, String>?,
        method: String,
        requestBody: RequestBody,
        requestTimeLimit: Long,
    ): Response {
        val req =
            OkRequest.Builder()
                .url(url)
                .method(
                    method,
                    requestBody,
                )

        headers?.forEach { (k, v) -> req.header(k, v) }
        req.header("HttpOrigin", HttpCallOrigin.NATIVE.toString())
        TrafficStats.setThreadStatsTag(NETWORK_TAG_NOTIFY)
        val call = mOkHttpClient.newCall(req.build())
        return FirebasePerfOkHttpClient.execute(call)
    }

    suspend fun executeCoroutineRequest(
        url: String,
        httpVerb: String,
        headers: MutableMap<String, String>?,
    ): Any {
        return withContext(Dispatchers.IO) {
            executeRequestAsync(
                url,
                REQUEST_TAG_JOURNEY,
                httpVerb,
                headers,
                null,
            )
        }
    }

    suspend fun fetchJourneyWithConsumerIds(url: String): Any {
        val headers = HashMap<String, String>()
        headers["consumerappoid"] = "RDBX"
        headers["consumeraoid"] = "RDBX"
        headers["rolecode"] = "employee"
        return withContext(Dispatchers.IO) {
            executeRequestAsync(
                url,
                REQUEST_TAG_JOURNEY,
                "GET",
                headers,
                null,
            )
        }
    }

    fun executeDeleteCacheRequest(
        url: String,
        callback: ResultCallback,
    ) {
        Logger.d(TAG, "executeDeleteCacheRequest() url = $url")
        executeRestRequestDetailed(url, true, callback, REQUEST_TAG_JOURNEY, Request.Method.DELETE)
    }

    fun executeWebViewClientRequest(
        url: String,
        callback: ResultCallback,
    ) {
        executeRestRequestDetailed(url, false, callback, REQUEST_TAG_WEB_VIEW_CLIENT)
    }

    /**
     * File-path tags are expanded before the body is captured, so the data URIs are what gets
     * sent. A body is attached only for methods that allow one.
     */
    fun executeRestPluginRequest(
        activity: Activity,
        restRequest: RESTRequest,
        getsData: Boolean = true,
    ): RESTResponse {
        val isBase64Expected = getsData

        replaceFilePaths(restRequest)

        var requestBody: RequestBody? = null
        if (HttpMethod.permitsRequestBody(restRequest.method)) {
            requestBody = restRequest.body.toRequestBody(null)
        }

        val updatedHeaders = restRequest.headers.toMutableMap()
        // JSON Content-Type is added only when no Content-Type is given in either casing, the body
        // is valid JSON, and the method is not GET.
        if (!restRequest.headers.containsKey("Content-Type") &&
            !restRequest.headers.containsKey("content-type") &&
            Utils.isValidJson(restRequest.body) &&
            restRequest.method != "GET"
        ) {
            updatedHeaders["Content-Type"] = "application/json"
            restRequest.headers = updatedHeaders
        }
        val tag = NetworkUtils.getRequestTag(activity)
        // The tag is registered so cancelActivityRequests and cancelAllRequests can find this
        // call.
        setOfRequestTags.add(tag)
        val requestBuilder: OkRequest.Builder
        try {
            requestBuilder =
                OkRequest.Builder()
                    .url(restRequest.fullUrl)
                    .method(restRequest.method, requestBody)
                    .tag(tag)
                    .addHeader("HttpOrigin", HttpCallOrigin.WEB.toString())
        } catch (illegalArgumentException: IllegalArgumentException) {
            Logger.d(TAG, "OkHttp error: ${illegalArgumentException.message}")
            throw ADPNetworkException(
                "IllegalArgumentException building http request",
                illegalArgumentException,
            )
        }
        restRequest.headers.forEach { (key, value) ->
            when (key.lowercase()) {
                "cookie" -> {
                    storeCustomCookies(restRequest.fullUrl, value.orEmpty())
                }

                else ->
                    // So far we only know about cookie header, but add others here if needed
                    requestBuilder.addHeader(key, value.orEmpty())
            }
        }

        TrafficStats.setThreadStatsTag(NETWORK_TAG_NOTIFY)
        val call: Call
        val response =
            try {
                call = mOkHttpClient.newCall(requestBuilder.build())
                FirebasePerfOkHttpClient.execute(call)
            } catch (ioException: IOException) {
                Logger.d(TAG, "OkHttp error: ${ioException.message}")
                throw ADPNetworkException("IOException in OkHttp call", ioException)
            }
        var body: ByteArray?
        val isBase64: Boolean
        try {
            // Base64 is used only when data is expected and the status is 2xx or 304; other bodies
            // come back raw. Flag 0 is Base64.DEFAULT, which inserts line breaks.
            if (isBase64Expected && (response.code in 200..299 || response.code == HttpURLConnection.HTTP_NOT_MODIFIED)) {
                body = Base64.encode(response.body?.bytes(), 0)
                isBase64 = true
            } else {
                body = response.body?.bytes()
                isBase64 = false
            }
            // A missing body is returned as an empty array rather than null.
            if (body == null) {
                body = byteArrayOf()
            }
        } catch (socketTimeoutException: SocketTimeoutException) {
            Logger.logException(TAG, socketTimeoutException)
            throw ADPNetworkException("Timeout making plugin request", socketTimeoutException)
        } catch (ioException: IOException) {
            Logger.logException(TAG, ioException)
            throw ADPNetworkException("IO Exception plugin request", ioException)
        } catch (e: OutOfMemoryError) {
            Logger.logException(TAG, e)
            // Running out of memory while reading a large body is reported as ADPNetworkException
            // instead of crashing.
            throw ADPNetworkException("Timeout making network request", Exception(e))
        }

        return RESTResponse(
            status = response.code,
            headers = NetworkUtils.flattenHeaders(response.headers.toMultimap()),
            requestHeaders = restRequest.headers,
            body = body,
            isBase64 = isBase64,
        )
    }

    fun executeStaticJourneyRequest(url: String): RESTResponse {
        Logger.d(TAG, "static journey request url = $url")
        try {
            return NetworkRequestExecutor.executeSynchronousRequest(
                url,
                mRequestQueueCache,
                REQUEST_TAG_JOURNEY,
                mobileAnalytics = mobileAnalytics,
            )
        } catch (executionException: ExecutionException) {
            throw ADPNetworkException(
                "ExecutionException thrown in executeNetworkRefreshRequest()!",
                executionException,
            )
        } catch (interruptedException: InterruptedException) {
            throw ADPNetworkException(
                "InterruptedException thrown in executeNetworkRefreshRequest()!",
                interruptedException,
            )
        } catch (timeoutException: TimeoutException) {
            throw ADPNetworkException(
                "TimeoutException thrown in executeNetworkRefreshRequest()!",
                timeoutException,
            )
        }
    }

    fun executeSynchronousRequestWithOkHttp(
        url: String,
        tag: String = REQUEST_TAG_GENERIC,
        headerFields: MutableMap<String, String>? = null,
        method: String = "GET",
        requestBody: String? = null,
        timeoutMillis: Long = 30000L,
    ): Response {
        Logger.d(TAG, "executeSynchronousRequestWithOkHttp() url = $url with tag = $tag")

        // HttpOrigin is written into the caller's map, so that map is changed by this call.
        headerFields?.let { it["HttpOrigin"] = HttpCallOrigin.NATIVE.toString() }

        var body: RequestBody? = null
        if (HttpMethod.permitsRequestBody(method) && requestBody != null) {
            body = requestBody.toRequestBody(null)
        }

        // The caller must close the returned Response. Content-Type follows the same JSON rule as
        // the REST plugin path, with a null body checked as "".
        val updatedHeaders = headerFields?.toMutableMap() ?: HashMap()
        if (!updatedHeaders.containsKey("Content-Type") &&
            !updatedHeaders.containsKey("content-type") &&
            Utils.isValidJson(requestBody ?: "") &&
            method != "GET"
        ) {
            updatedHeaders["Content-Type"] = "application/json"
        }
        setOfRequestTags.add(tag)
        val requestBuilder: OkRequest.Builder
        try {
            requestBuilder = OkRequest.Builder()
                .url(url)
                .method(method, body)
                .tag(tag)
        } catch (illegalArgumentException: IllegalArgumentException) {
            Logger.d(TAG, "OkHttp error: ${illegalArgumentException.message}")
            throw ADPNetworkException(
                "IllegalArgumentException building http request",
                illegalArgumentException,
            )
        }
        updatedHeaders.forEach { (key, value) ->
            when (key.lowercase()) {
                "cookie" -> {
                    storeCustomCookies(url, value)
                }

                else ->
                    // So far we only know about cookie header, but add others here if needed
                    requestBuilder.addHeader(key, value)
            }
        }

        TrafficStats.setThreadStatsTag(NETWORK_TAG_NOTIFY)
        return try {
            FirebasePerfOkHttpClient.execute(mOkHttpClient.newCall(requestBuilder.build()))
        } catch (ioException: IOException) {
            Logger.d(TAG, "OkHttp error: ${ioException.message}")
            throw ADPNetworkException("IOException in OkHttp call", ioException)
        }
    }

    /**
     * This makes a request using the okhttp3 library rather than Volley
     *
     * ***************************************************
     * *******This performs a synchronous request*********
     * ***************************************************
     */
    override fun doChatRequest(
        url: String,
        headerFields: MutableMap<String, String>,
        method: ADPChat.HTTPMethod,
        body: String,
    ): ADPChat.NetworkRequestResult {
        Logger.d(TAG, "doChatRequest() url = $url")
        // FORCE_NETWORK bypasses the HTTP cache. Caller headers are appended with addHeader, so a
        // repeated name is sent twice.
        val request =
            OkRequest.Builder()
                .url(url)
                .addHeader("User-Agent", GalraTraApplication.userAgent.toString())
                .addHeader("HttpOrigin", HttpCallOrigin.NATIVE.toString())
                .cacheControl(CacheControl.FORCE_NETWORK)
        headerFields.forEach { (k, v) -> request.addHeader(k, v) }

        val requestBuilder =
            when (method) {
                ADPChat.HTTPMethod.GET -> request.get()
                ADPChat.HTTPMethod.POST -> request.post(body.toRequestBody())
                ADPChat.HTTPMethod.DELETE -> request.delete(body.toRequestBody())
                ADPChat.HTTPMethod.PUT -> request.put(body.toRequestBody())
                else -> request.get()
            }
        TrafficStats.setThreadStatsTag(NETWORK_TAG_NOTIFY)
        return try {
            val call = mOkHttpClient.newCall(requestBuilder.build())
            val chatCall = FirebasePerfOkHttpClient.execute(call)
            // On 2xx the body stream is handed over unread and the response stays open until it is
            // consumed. On error the body is read as text, which closes it.
            when (chatCall.code) {
                in 200..299 ->
                    ADPChat.NetworkRequestResult.Success(
                        chatCall.body?.byteStream(),
                        chatCall.code,
                    )

                else ->
                    ADPChat.NetworkRequestResult.Error(
                        chatCall.body?.string() ?: "Unknown Error!",
                        chatCall.code,
                    )
            }
        } catch (ioException: IOException) {
            Logger.e(TAG, "Error thrown executing chat request!", ioException)
            // -1 marks a transport failure, as opposed to an HTTP status.
            ADPChat.NetworkRequestResult.Error(ioException, -1)
        }
    }

    /**
     * Only the encrypted queue is cancelled here. Journey-tagged requests sent through the cache
     * queue keep running.
     */
    fun cancelJourneyRequests() {
        mRequestQueueEncrypted.cancelAll(REQUEST_TAG_JOURNEY)
    }

    fun cancelDownloadManagerRequests() {
        mRequestQueueCache.cancelAll(REQUEST_TAG_DOWNLOADS)
    }

    /**
     * Success passes the whole RESTResponse, and errors pass an ADPVolleyError.
     * executeRestRequestDetailed passes only the body or a message string.
     */
    private fun executeRestRequest(
        url: String,
        isEncrypted: Boolean,
        callback: ResultCallback,
        requestTag: String? = REQUEST_TAG_GENERIC,
        requestMethod: Int = Request.Method.GET,
        headerFields: MutableMap<String, String>? = null,
        requestBody: String? = null,
        requestPriority: Request.Priority = Request.Priority.NORMAL,
        forceLongCache: Boolean = true,
        retry: Boolean = true,
    ) {
        val movRequestQueue = if (isEncrypted) mRequestQueueEncrypted else mRequestQueueCache

        Logger.d(TAG, "executeRestRequest() url = $url")

        // A non-null caller map receives HttpOrigin in place.
        val newHeaderFields = headerFields ?: HashMap()
        newHeaderFields["HttpOrigin"] = HttpCallOrigin.NATIVE.toString()

        // REST calls always use the native HTTP stack.
        val restRequest: HttpRequest =
            HttpRequest(
                requestMethod,
                url,
                newHeaderFields,
                requestBody,
                { deliverRestSuccess(url, callback, it) },
                { deliverRestError(url, this, callback, it) },
            )

        restRequest.setPriority(requestPriority)
        restRequest.setForceLongCache(forceLongCache)
        restRequest.setRetry(retry)
        restRequest.setTag(requestTag)

        TrafficStats.setThreadStatsTag(NETWORK_TAG_NOTIFY)

        movRequestQueue.add(restRequest)
    }

    private fun executeRestRequestDetailed(
        url: String,
        isEncrypted: Boolean,
        callback: ResultCallback,
        requestTag: String? = REQUEST_TAG_GENERIC,
        method: Int = Request.Method.GET,
        headerFields: MutableMap<String, String>? = null,
        requestBody: String? = null,
        requestPriority: Request.Priority = Request.Priority.NORMAL,
        forceLongCache: Boolean = true,
        retry: Boolean = true,
    ) {
        val movRequestQueue = if (isEncrypted) mRequestQueueEncrypted else mRequestQueueCache
        Logger.d(TAG, "executeRestRequest() url = $url")

        val newHeaderFields = headerFields ?: HashMap()
        newHeaderFields["HttpOrigin"] = HttpCallOrigin.NATIVE.toString()

        // REST calls always use the native HTTP stack.
        val restRequest: HttpRequest =
            HttpRequest(
                method,
                url,
                newHeaderFields,
                requestBody,
                { deliverRestBody(url, callback, it) },
                { deliverRestBodyError(url, this, callback, it) },
            )

        restRequest.setPriority(requestPriority)
        restRequest.setForceLongCache(forceLongCache)
        restRequest.setRetry(retry)
        restRequest.setTag(requestTag)
        TrafficStats.setThreadStatsTag(NETWORK_TAG_NOTIFY)

        movRequestQueue.add(restRequest)
    }

    /**
     * The value the coroutine resumes with is whatever ServerSessionCallback delivers; callers
     * cast it.
     */
    @Suppress("LongParameterList") // Method always needs all these params
    suspend fun executeRequestAsync(
        url: String,
        requestTag: String?,
        httpVerb: String,
        headerFields: MutableMap<String, String>?,
        requestBody: String?,
    ): Any =
        suspendCancellableCoroutine { continuation ->
            executeRestRequestDetailed(
                url,
                false,
                ServerSessionCallback(continuation),
                requestTag,
                mapMethodToCode(httpVerb),
                headerFields,
                requestBody,
            )
        }

    @Suppress("LongParameterList") // Method always needs all these params
    suspend fun executeRequestSuspend(
        url: String,
        isEncrypted: Boolean,
        requestTag: String? = REQUEST_TAG_GENERIC,
        method: Int = Request.Method.GET,
        headerFields: MutableMap<String, String>? = null,
        requestBody: String? = null,
        requestPriority: Request.Priority = Request.Priority.NORMAL,
        forceLongCache: Boolean = true,
        retry: Boolean = true,
    ): Any? =
        suspendCoroutine { continuation ->
            val movRequestQueue = if (isEncrypted) mRequestQueueEncrypted else mRequestQueueCache

            Logger.d(TAG, "executeRequest() url = $url")

            // This sets a process-wide Volley flag, not one for this request.
            VolleyLog.DEBUG = true
            val newHeaderFields = headerFields ?: HashMap()
            newHeaderFields["HttpOrigin"] = HttpCallOrigin.NATIVE.toString()

            // REST calls always use the native HTTP stack.
            val restRequest: HttpRequest =
                HttpRequest(
                    method,
                    url,
                    newHeaderFields,
                    requestBody,
                    RequestListener(url, continuation),
                    { error ->
                        val errorMessage = errorMessageOf(error)
                        Logger.w(TAG, "executeRequest - ERROR for url = $url with message : $errorMessage")
                        NetworkUtils.logCertificateError(url, error, mobileAnalytics)
                        // Every Volley error reaches the caller as ADPNetworkException carrying
                        // only the message.
                        continuation.resumeWithException(ADPNetworkException(errorMessage, null))
                    },
                )
            restRequest.setPriority(requestPriority)
            restRequest.setForceLongCache(forceLongCache)
            restRequest.setRetry(retry)
            // XSRF headers are added only to URLs containing "tokenauth".
            addXsrfHeaders(restRequest)
            restRequest.setTag(requestTag)

            TrafficStats.setThreadStatsTag(NETWORK_TAG_NOTIFY)

            movRequestQueue.add(restRequest)
        }

    @Suppress("ThrowsCount", "LongParameterList") // we need all these throws
    suspend fun executeOkHttpCall(
        url: String,
        method: String,
        requestHeaders: MutableMap<String, String>?,
        cookies: Map<String, String>?,
        body: RequestBody?,
        followRedirects: Boolean,
        newRequestTimeout: Long = 0L,
        progressStreamManager: ProgressStreamManager? = null,
    ): Response =
        suspendCancellableCoroutine { cont ->
            val xsrfToken = mXsrfToken
            val httpURL = url.toHttpUrl()
            val internalCookies = cookies?.toMutableMap() ?: mutableMapOf()

            requestHeaders?.set("HttpOrigin", HttpCallOrigin.NATIVE.toString())
            // The consumer headers are added only when the caller passed a map lacking
            // consumerappoid. A null map gets neither these nor HttpOrigin.
            if (requestHeaders?.containsKey("consumerappoid") == false) {
                requestHeaders["consumerappoid"] = "RDBX"
                requestHeaders["consumeraoid"] = "RDBX"
            }
            val request = OkRequest.Builder().url(httpURL)
            request.header("X-XSRF-TOKEN", xsrfToken)
            // The token always comes from this manager; a caller value under exactly
            // "X-XSRF-TOKEN" is skipped. header() replaces names case-insensitively, so the same
            // key in different casing would still overwrite it.
            requestHeaders?.forEach {
                if (it.key != "X-XSRF-TOKEN") {
                    request.header(it.key, it.value)
                }
            }

            // An x-csrf-token header, in any casing, is also sent as the csrfToken cookie.
            requestHeaders?.forEach {
                if (it.key.equals("x-csrf-token", ignoreCase = true)) {
                    internalCookies["csrfToken"] = it.value
                }
            }

            request.method(method, body)

            val adpCookies = mutableListOf<Cookie>()

            adpCookies.add(
                Cookie.Builder()
                    .domain(httpURL.host)
                    .name("XSRF-TOKEN")
                    .value(xsrfToken)
                    .build()
            )
            internalCookies.forEach {
                adpCookies.add(
                    Cookie.Builder()
                        .domain(httpURL.host)
                        .name(it.key)
                        .value(it.value)
                        .build(),
                )
            }

            val okHttpClient =
                mOkHttpClient.newBuilder()
                    .followRedirects(followRedirects).apply {
                        progressStreamManager?.let { addNetworkInterceptor(ProgressInterceptor(it)) }
                        // The value is in seconds and changes only the connect timeout. 15 means
                        // 15 s, while 0 or less keeps the base client's setting.
                        if (newRequestTimeout > 0) {
                            connectTimeout(newRequestTimeout, TimeUnit.SECONDS)
                        }
                    }.build()

            // The per-call client keeps the shared cookie jar, so the XSRF and extra cookies saved
            // here stay in the default cookie store. Later requests to this host receive them too.
            okHttpClient.cookieJar.saveFromResponse(httpURL, adpCookies)
            TrafficStats.setThreadStatsTag(NETWORK_TAG_NOTIFY)

            val call = okHttpClient.newCall(request.build())
            // The progress manager is given the call before it is enqueued, so it can follow or
            // cancel it from the start.
            progressStreamManager?.call = call
            FirebasePerfOkHttpClient.enqueue(call, OkHttpCallback(cont))
        }

    fun launchOkHttpCall(
        url: String,
        callback: ResultCallback,
        headers: MutableMap<String, String>,
        body: RequestBody,
        progressStreamManager: ProgressStreamManager? = null,
        requestTimeout: Long = 0L,
    ) {
        // Always a POST with redirects followed. Any exception, cancellation included, goes to
        // onResult.
        launch(Dispatchers.IO) {
            try {
                val response = executeOkHttpCall(
                    url,
                    "POST",
                    headers,
                    null,
                    body,
                    true,
                    requestTimeout,
                    progressStreamManager,
                )
                callback.success(response)
            } catch (exception: Exception) {
                callback.onResult(exception)
            }
        }
    }

    fun executeWebViewResourceRequest(
        url: String,
        method: String,
        headers: Map<String, String>,
        requestBody: String?,
        forceLongCache: Boolean,
        shouldRemoveEtag: Boolean,
    ): WebResourceResponse {
        Logger.d(TAG, "executeWebViewResourceRequest() url = $url")
        val future = RequestFuture.newFuture<WebResourceResponse>()
        val webViewRequest =
            WebViewRequest(mapMethodToCode(method), url, future, future)

        // The 30 s retry policy is set only for requests with a body. Others keep the request's
        // default policy.
        if (requestBody != null) {
            webViewRequest.setBody(requestBody)
            webViewRequest.setRetryPolicy(
                DefaultRetryPolicy(
                    30000, // 30 seconds timeout
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT,
                ),
            )
        }
        webViewRequest.setForceLongCache(forceLongCache)
        webViewRequest.setHeaders(headers)
        if (shouldRemoveEtag) {
            Logger.d(TAG, "isThisStaticURLFromRequest && !config.js - removing the response ETag $url")
            webViewRequest.setRemoveEtag(true)
        }
        webViewRequest.setTag(REQUEST_TAG_WEB_VIEW_CLIENT)
        TrafficStats.setThreadStatsTag(NETWORK_TAG_NOTIFY)
        mRequestQueueCache.add(webViewRequest)

        try {
            // Blocks the caller for up to 30 s. On interrupt, failure or timeout, an empty
            // text/plain response with a null stream is returned instead.
            return future[30L, TimeUnit.SECONDS]
        } catch (interruptedException: InterruptedException) {
            Logger.w(TAG, "InterruptedException occured. ")
        } catch (executionException: ExecutionException) {
            Logger.e(TAG, "ExecutionException occured. ", executionException)
        } catch (timeoutException: TimeoutException) {
            Logger.w(TAG, "TimeoutException occured. ")
        }
        //  returning empty response here instead of null
        return WebResourceResponse("text/plain", "UTF-8", null)
    }

    /**
     * A null tag does nothing. OkHttp calls match when their request tag equals the string,
     * whether queued or running.
     */
    fun cancelRequestsByTag(tag: String?) {
        tag?.let {
            mRequestQueueCache.cancelAll(it)
            mRequestQueueEncrypted.cancelAll(it)
            for (call in mOkHttpClient.dispatcher.queuedCalls()) {
                if (call.request().tag() == it) {
                    call.cancel()
                }
            }
            for (call in mOkHttpClient.dispatcher.runningCalls()) {
                if (call.request().tag() == it) {
                    call.cancel()
                }
            }
        }
    }

    fun cancelActivityRequests(activity: Activity) {
        val requestTag = NetworkUtils.getRequestTag(activity)
        Logger.d(TAG, "Cancelling requests for tag = $requestTag")
        cancelRequestsByTag(requestTag)
    }

    /**
     * Only registered tags reach the Volley queues. Requests under other tags, such as the web
     * view client or "TAG_" tags, are left alone. dispatcher.cancelAll still stops every OkHttp
     * call.
     */
    fun cancelAllRequests() {
        Logger.d(TAG, "cancelAllRequests() ...")
        setOfRequestTags.map { requestTag ->
            Logger.d(TAG, "cancel request with tag = $requestTag ...")
            cancelRequestsByTag(requestTag)
        }
        mOkHttpClient.dispatcher.cancelAll()
    }

    fun requestChatToken(
        url: String,
        requestBody: String?,
    ): String {
        Logger.d(TAG, "doChatTokenRequest url = $url")

        val headerFields = HashMap<String, String>()
        // POST with a JSON Content-Type is used only when a non-blank body is given; otherwise
        // GET.
        var requestMethod = Request.Method.GET
        try {
            if (!requestBody.isNullOrBlank()) {
                Logger.d(TAG, "doChatTokenRequest has a body, using POST and sending body: $requestBody")
                headerFields["Content-Type"] = "application/json"
                requestMethod = Request.Method.POST
            }
            val result =
                NetworkRequestExecutor.executeSynchronousRequest(
                    url,
                    mRequestQueueCache,
                    REQUEST_TAG_JOURNEY,
                    headerFields,
                    requestMethod,
                    requestBody,
                    mobileAnalytics = mobileAnalytics,
                )
            // A body that is not a JSON object throws JSONException, which is not wrapped. A
            // missing "token" field yields "".
            val jObj = JSONObject(result.body)
            return jObj.optString("token")
        } catch (executionException: ExecutionException) {
            throw ADPNetworkException(
                "ExecutionException thrown in executeNetworkRefreshRequest()!",
                executionException,
            )
        } catch (interruptedException: InterruptedException) {
            throw ADPNetworkException(
                "InterruptedException thrown in executeNetworkRefreshRequest()!",
                interruptedException,
            )
        } catch (timeoutException: TimeoutException) {
            throw ADPNetworkException(
                "TimeoutException thrown in executeNetworkRefreshRequest()!",
                timeoutException,
            )
        }
    }

    private fun deliverRestSuccess(
        url: String,
        callback: ResultCallback,
        response: RESTResponse,
    ) {
        Logger.d(TAG, "Rest response for url = $url")

        callback.success(response)
    }

    private fun deliverRestError(
        url: String,
        manager: NetworkManager,
        callback: ResultCallback,
        error: VolleyError,
    ) {
        NetworkUtils.logCertificateError(url, error, manager.mobileAnalytics)
        val volleyError = ADPVolleyError(error.networkResponse)
        Logger.e(
            TAG,
            "executeAsynchronousDetailedRequest: !Rest response ERROR for url = $url with message : $volleyError.errorMessage",
            error,
        )
        callback.onResult(volleyError)
    }

    private fun deliverRestBody(
        url: String,
        callback: ResultCallback,
        response: RESTResponse,
    ) {
        Logger.d(TAG, "Rest response for url = $url")

        callback.success(response.body)
    }

    private fun deliverRestBodyError(
        url: String,
        manager: NetworkManager,
        callback: ResultCallback,
        error: VolleyError,
    ) {
        var errorMessage: String?
        NetworkUtils.logCertificateError(url, error, manager.mobileAnalytics)
        @Suppress(
            "TooGenericExceptionCaught",
            "SwallowedException",
            "TooGenericExceptionThrown",
        )
        // Without a message, the response body text is used. With no response at all this is "",
        // not the unknown-error text.
        if (error.message == null) {
            errorMessage = "An unknown error occurred"
            try {
                errorMessage =
                    String(
                        error.networkResponse?.data ?: ByteArray(0),
                        Charsets.UTF_8,
                    )
            } catch (unsupportedEncodingException: UnsupportedEncodingException) {
                Logger.e(TAG, "Unexpected error occurred: ", unsupportedEncodingException)
            } catch (nullPointerException: NullPointerException) {
                Logger.e(TAG, "Unexpected error occurred: ", nullPointerException)
            }
        } else {
            errorMessage = error.message
        }
        Logger.e(
            TAG,
            "executeAsynchronousRequest: !Rest response ERROR for url = $url with message : $errorMessage",
            error,
        )

        callback.onResult(errorMessage)
    }

    // The forms in which callers name the calls above.

    fun executeGet(url: String): Response = executeSimpleRequest(url)

    fun executeGetRequest(url: String, tag: String, headers: MutableMap<String, String>): Response =
        executeSynchronousRequestWithOkHttp(url, tag, headers)

    fun executeRequest(url: String, tag: String, headers: MutableMap<String, String>?, method: String, body: String?): Response =
        executeSynchronousRequestWithOkHttp(url, tag, headers, method, body)

    fun sendRequest(url: String, tag: String, headers: MutableMap<String, String>?, method: String, body: String?): Response =
        executeSynchronousRequestWithOkHttp(url, tag, headers, method, body)

    suspend fun executeRequest(
        url: String,
        method: String,
        requestHeaders: MutableMap<String, String>?,
        cookies: Map<String, String>?,
        body: RequestBody?,
        followRedirects: Boolean,
    ): Response = executeOkHttpCall(url, method, requestHeaders, cookies, body, followRedirects)

    fun executeProtectedRequest(
        url: String,
        callback: ResultCallback,
        headers: MutableMap<String, String>,
        body: RequestBody,
        progressStreamManager: ProgressStreamManager? = null,
        requestTimeout: Long = 0L,
    ) = launchOkHttpCall(url, callback, headers, body, progressStreamManager, requestTimeout)

    fun executeBase64RestRequest(activity: Activity, restRequest: RESTRequest): RESTResponse =
        executeRestPluginRequest(activity, restRequest, true)

    fun executeTranslationApiRequest2(url: String, eTag: String?): RESTResponse = executeTranslationApiRequest(url, eTag)

    suspend fun executeJourneyRequest2(url: String): RESTResponse = executeJourneyRequest(url) as RESTResponse

    fun executePushRegistrationRequest2(url: String, method: String, jsonBody: String, callback: ResultCallback) =
        executePushRegistrationRequest(url, method, jsonBody, callback)

    fun setupOkHttpClient(): OkHttpClient = getOkHttpClient()

    /**
     * A GET whose Response the caller must close. HttpOrigin is appended after caller headers, so
     * a caller value is sent alongside it.
     */
    fun executeSimpleRequest(
        url: String,
        headers: Map<String, String> = HashMap(),
    ): Response {
        val req = OkRequest.Builder()
            .url(url)
            .apply { headers.forEach { addHeader(it.key, it.value) } }
            .addHeader("HttpOrigin", HttpCallOrigin.NATIVE.toString())
        TrafficStats.setThreadStatsTag(NETWORK_TAG_NOTIFY)
        return FirebasePerfOkHttpClient.execute(mOkHttpClient.newCall(req.build()))
    }

    /**
     * Loads an image and passes the bitmap, or the error message, to the callback.
     */
    fun executeImageRequest(
        url: String,
        callback: BitmapCallback,
    ) {
        Logger.d(TAG, "executeImageRequest() url = $url")

        // Max width and height 0 decode the image at full size, and the null config keeps Volley's
        // default. Errors pass only the message, which may be null.
        val bitmapRequest =
            ImageRequest(
                url,
                { bitmap ->
                    deliverBitmap(callback, bitmap)
                },
                0,
                0,
                ImageView.ScaleType.CENTER_INSIDE,
                null,
                { error ->
                    deliverImageError(callback, error)
                },
            )

        // All image requests are sent via the Cache Request Queue.
        mRequestQueueCache.add(bitmapRequest)
    }

    /**
     * The builder keeps existing interceptors, so repeated calls stack. Calls already made keep
     * the old client.
     */
    @Suppress("SpreadOperator")
    fun addInterceptors(vararg interceptors: Interceptor) {
        val client = mOkHttpClient.newBuilder().apply {
            interceptors.forEach {
                addInterceptor(it)
            }
        }.build()
        mOkHttpClient = client
        mOkHttpStack.setClient(mOkHttpClient)
    }

    @Suppress("SpreadOperator")
    fun addNetworkInterceptors(vararg interceptors: Interceptor) {
        val client = mOkHttpClient.newBuilder().apply {
            interceptors.forEach {
                addNetworkInterceptor(it)
            }
        }.build()
        mOkHttpClient = client
        mOkHttpStack.setClient(mOkHttpClient)
    }

    /**
     * Adds the XSRF token headers to requests for token auth URLs.
     * @param request
     */
    @Suppress("ThrowsCount")
    fun addXsrfHeaders(request: Request<*>) {
        val httpURL = request.url
        val xsrfToken = mXsrfToken

        // This is a substring test on the whole URL, query included.
        if (httpURL.contains("tokenauth")) {
            request.headers["XSRF-TOKEN"] = xsrfToken
            request.headers["X-XSRF-TOKEN"] = xsrfToken
        }
    }

    /**
     * Same rule as deliverRestBodyError. A null error or a missing response gives "".
     */
    private fun errorMessageOf(error: VolleyError?): String =
        @Suppress("TooGenericExceptionCaught", "SwallowedException", "TooGenericExceptionThrown")
        if (error?.message == null) {
            var errorMessage = "An unknown error occurred"
            try {
                errorMessage =
                    String(
                        error?.networkResponse?.data ?: ByteArray(0),
                        Charsets.UTF_8,
                    )
            } catch (unsupportedEncodingException: UnsupportedEncodingException) {
                Logger.e(TAG, "Unexpected error occurred: ", unsupportedEncodingException)
            } catch (nullPointerException: NullPointerException) {
                Logger.e(TAG, "Unexpected error occurred: ", nullPointerException)
            }
            errorMessage
        } else {
            error.message ?: ""
        }

    @Throws(FileNotFoundException::class)
    private fun replaceFilePaths(restRequest: RESTRequest) {
        // The non-greedy group matches each tag pair separately.
        // "<mobilefilepath>a</mobilefilepath>x<mobilefilepath>b</mobilefilepath>" yields "a" and
        // "b", and each is replaced by its data URI. A missing file throws FileNotFoundException.
        val regexPattern = "<mobilefilepath>(.*?)</mobilefilepath>"
        val regex = regexPattern.toRegex()
        regex.findAll(restRequest.body).forEach {
            val filePath = it.groupValues[1]
            val dataUri = FileHelper.toDataUri(mContext, filePath)
            val dataWithReplacedPath =
                restRequest.body.replace(
                    "<mobilefilepath>$filePath</mobilefilepath>",
                    dataUri,
                )
            restRequest.body = dataWithReplacedPath
        }
    }

    private fun deliverBitmap(
        callback: BitmapCallback,
        bitmap: Bitmap,
    ) {
        callback.onBitmap(bitmap)
    }

    private fun deliverImageError(
        callback: BitmapCallback,
        error: VolleyError,
    ) {
        callback.error(error.message)
    }

    // Stores the cookies of a custom cookie header, except session and XSRF cookies, in the default cookie store
    private fun storeCustomCookies(
        url: String,
        value: String,
    ) {
        // Each ';' segment is split on '=' and trailing empty parts are dropped before taking name
        // and value. So "a=1" gives a=1, and "flag" gives flag with an empty value. An empty
        // segment, as in "a=1;;b=2", leaves an empty array, so [0] throws. The catch below then
        // ends the loop, and cookies stored before that segment stay in the store.
        try {
            val cookieManager = CookieHandler.getDefault() as CookieManager
            val cookieStore = cookieManager.cookieStore
            val cleanUrl = url.trim().toString().replace(" ", "%20")
            val uri = URI.create(cleanUrl)

            value
                .split(";")
                .forEach { splittedCookie ->
                    val cookieArray =
                        splittedCookie
                            .trim()
                            .split("=")
                            .take(
                                splittedCookie.trim().split("=").indexOfLast { it.isNotEmpty() } + 1,
                            )
                            .toTypedArray()
                    val cookieName = cookieArray[0].trim()
                    val value = cookieArray.getOrElse(1) { "" }.trim()

                    Logger.d(TAG, "Cookie - URl: [$uri], [name: $cookieName]")
                    // Session cookies and XSRF-TOKEN are never taken from a custom header, so the
                    // store's own values for these names always win. Every other cookie is stored
                    // for the request host with path "/" and marked secure.
                    if (!SessionConstants.SESSION_COOKIE_KEYS.contains(cookieName) && cookieName != "XSRF-TOKEN") {
                        Logger.d(TAG, "Adding cookie to store with name: $cookieName")
                        val cookie = HttpCookie(cookieName, value)
                        cookie.domain = uri.host
                        cookie.path = "/"
                        cookie.secure = true
                        cookieStore.add(uri, cookie)
                    }
                }
        } catch (uriSyntaxException: URISyntaxException) {
            Logger.e(TAG, "Can't convert URL to URI: $url", uriSyntaxException)
        } catch (indexOutOfBoundsException: IndexOutOfBoundsException) {
            Logger.e(TAG, "Error parsing custom cookie value", indexOutOfBoundsException)
        }
    }

    fun executeServerSessionCall(
        url: String,
        callback: ResultCallback,
    ) {
        Logger.d(TAG, "doServerSessionCall() url = $url")

        executeRestRequest(
            url,
            false,
            callback,
            "TAG_doServerSessionCall",
            requestPriority = Request.Priority.IMMEDIATE,
            forceLongCache = false,
        )
    }

    suspend fun executeMobileApiCall(
        tokenManager: MobileTokenManager,
        url: String,
        httpMethod: String,
        token: String,
    ): RESTResponse? {
        val siteMinderTokens = tokenManager.getAuthorizationHeaders(token).toMutableMap()
        // With no access-token headers, no request is made and null is returned.
        if (siteMinderTokens.isEmpty()) {
            Logger.w(TAG, "Access token headers not present for token mobileApiCall, skipping call")
            return null
        } else {
            val method = mapMethodToCode(httpMethod)
            return executeRequestSuspend(
                url,
                false,
                "MobileAPI",
                method,
                siteMinderTokens,
                null,
            ) as RESTResponse?
        }
    }

    suspend fun createServerSession(
        response: UserResponse,
        userId: String,
        password: String,
    ): ServerSession? {
        val authServerUrl = response.user?.ADPSiteMinder?.PWD?.authServerURL
        val apiUrl = response.user?.ADPSiteMinder?.PWD?.apiServerURL
        val fccUri = response.user?.ADPSiteMinder?.PWD?.fccURI
        val siteMinderTokenUrl = authServerUrl + fccUri
        val requestBody = "USER=$userId&password=$password&TARGET=$apiUrl/auth/v1/serverSession"
        val headers = hashMapOf("Content-Type" to "application/x-www-form-urlencoded;charset=UTF-8\"", "consumerappoid" to "GALRATRA")
        // The cast requires the callback result to be an HttpResponse. Unparsable JSON yields
        // null.
        val result = executeRequestAsync(siteMinderTokenUrl, "request", "POST", headers, requestBody) as HttpResponse
        Logger.d(TAG, "response success: ${result.success}")

        @Suppress("TooGenericExceptionCaught", "SwallowedException")
        fun emptySession(): ServerSession? {
            return null
        }
        return try {
            val rawSessionData =
                GsonProvider.gson.fromJson(
                    result.response,
                    SessionWrapper::class.java,
                )
            rawSessionData?.serverSession
        } catch (jsonException: JsonSyntaxException) {
            emptySession()
        }
    }

    suspend fun createSiteMinderSession(
        url: String,
        userId: String,
        password: String,
    ): ServerSession? {
        val siteMinderTokenUrl = url.replace("/api", "") + "/siteminderagent/forms/login.fcc"
        val requestBody = "USER=$userId&password=$password&TARGET=$url/auth/v1/serverSession"
        val headers = hashMapOf("Content-Type" to "application/x-www-form-urlencoded;charset=UTF-8\"", "consumerappoid" to "GALRATRA")
        val result = executeRequestAsync(siteMinderTokenUrl, "request", "POST", headers, requestBody) as HttpResponse
        Logger.d(TAG, "response success: ${result.success}")

        @Suppress("TooGenericExceptionCaught", "SwallowedException")
        fun emptySession(): ServerSession? {
            return null
        }
        return try {
            val rawSessionData =
                GsonProvider.gson.fromJson(
                    result.response,
                    SessionWrapper::class.java,
                )
            rawSessionData?.serverSession
        } catch (jsonException: JsonSyntaxException) {
            emptySession()
        }
    }

    suspend fun executeJourneyRequest(url: String): Any? {
        Logger.d(TAG, "executeJourneyRequest() url = $url")
        return executeRequestSuspend(
            url,
            true,
            REQUEST_TAG_JOURNEY,
        )
    }

    fun updateTermsAndConditionsFlag(url: String) {
        Logger.d(TAG, "updateTermsAndConditionsFlag() url = $url")
        val callback = TermsAndConditionsCallback()
        val headers = HashMap<String, String>()
        headers["consumerappoid"] = "RDBX"
        // A PUT with an empty string body.
        executeRestRequestDetailed(
            url,
            false,
            callback,
            "TAG_updateTermsFlag",
            Request.Method.PUT,
            headers,
            "",
            forceLongCache = false,
        )
    }

    fun clearCaches() {
        mRequestQueueCache.cache.clear()
        // The encrypted queue's cache may be null, so it is cleared only when present.
        mRequestQueueEncrypted.cache?.clear()
    }

    companion object NetworkUtils {
        private const val TAG = "ADPNetworkManager"

        /**
         * Any other verb maps to -2, which matches none of the listed Request.Method values.
         */
        private fun mapMethodToCode(volleyMethodString: String): Int =
            when (volleyMethodString.uppercase(Locale.getDefault())) {
                "GET" -> Request.Method.GET
                "POST" -> Request.Method.POST
                "PUT" -> Request.Method.PUT
                "PATCH" -> Request.Method.PATCH
                "DELETE" -> Request.Method.DELETE
                else -> -2
            }

        /**
         * This is a concurrent set, because tags are added from whatever thread issues a request.
         */
        private val setOfRequestTags: MutableSet<String> =
            Collections.newSetFromMap(
                ConcurrentHashMap(),
            )

        fun stripCookieAttributes(contentType: String?): String? {
            // Everything from the first ';' is dropped. "application/pdf; charset=UTF-8" becomes
            // "application/pdf".
            return contentType?.replace(Regex(";.*"), "")
        }

        private val REQUEST_QUEUE_NAMES =
            arrayOf(
                REQUEST_TAG_REST_PLUGIN,
                REQUEST_TAG_JOURNEY,
                REQUEST_TAG_DOWNLOADS,
                REQUEST_TAG_OCR,
                REQUEST_TAG_GENERIC,
                REQUEST_TAG_FETCH_USER,
            )

        /**
         * One tag serves all instances of an Activity class. MainActivity gives
         * "restPluginVolleyRequests_MainActivity".
         */
        fun getRequestTag(activity: Activity): String {
            val activityName = activity.javaClass.simpleName
            return String.format(
                "%s_%s",
                REQUEST_TAG_REST_PLUGIN,
                activityName,
            )
        }

        /**
         * Repeated values are joined with ";". Set-Cookie values [a=1, b=2] become "a=1;b=2", and
         * a null list stays null.
         */
        fun flattenHeaders(headers: Map<String, List<String>?>): Map<String, String?> {
            val flattened = HashMap<String, String?>()

            @Suppress("ReplaceToWithInfixForm")
            headers.forEach { flattened.put(it.key, it.value?.joinToString(";")) }

            return flattened
        }

        fun logCertificateError(
            url: String,
            error: VolleyError,
            mobileAnalytics: AnalyticsTracker,
        ) {
            // A certificate failure is recognised by name in the cause's text and reported with
            // -999. An unparsable URL is reported as "URI parse error".
            if (error.cause.toString().contains("CertPathValidatorException")) {
                try {
                    mobileAnalytics.trackNetworkError(
                        URI(url).host,
                        -999L,
                    )
                } catch (throwable: URISyntaxException) {
                    Logger.logException(TAG, throwable)
                    mobileAnalytics.trackNetworkError("URI parse error", -999L)
                }
            }
        }

        const val REQUEST_TAG_REST_PLUGIN = "restPluginVolleyRequests"
        private const val REQUEST_TAG_JOURNEY = "journeyVolleyRequests"
        private const val REQUEST_TAG_DOWNLOADS = "downloadManagerRequests"
        private const val REQUEST_TAG_OCR = "ocrRequests"
        private const val REQUEST_TAG_WEB_VIEW_CLIENT = "webViewClientVolleyRequests"
        private const val REQUEST_TAG_GENERIC = "genericRequest"
        private const val REQUEST_TAG_FETCH_USER = "fetchUserAuthForUserID"
        private const val NETWORK_TAG_NOTIFY = 98765
    }
}
