package app.network.interceptors

import app.deeplink.HttpCallOrigin
import logging.Logger2
import app.util.Utils
import com.galratra.android.GalraTraApplication
import com.galratra.android.networking.RequestHeaders
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.session.SessionManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * OkHttp interceptor that appends the default header values found in [RequestHeaders] to the
 * outgoing request. Headers from the exclusion list (Accept, Accept-Charset, Accept-Language) that
 * the request already contains are kept and not added again.
 */
class DefaultHeaderInterceptor constructor(
    private val remoteConfigManager: RemoteConfigManager,
    private val sessionManager: SessionManager,
    private val networkHeaders: RequestHeaders
) : Interceptor {

    /**
     * Resolves the flag once per process, because it lives in the companion object and all
     * instances share it. A NumberFormatException fixes it at false, while any other exception
     * leaves it null so the next request tries again.
     */
    fun resolveTabletProxyFlag() {
        try {
            if (tabletProxyEnabled == null) {
                val rdbxServerUrl = SessionManager.getRdbxServerUrl()
                val alphaAwsTabletProxyPercentage =
                    remoteConfigManager.getSettings()?.tableProxyEKSPercent ?: 0
                tabletProxyEnabled =
                    Utils.isAlphaBelowPercent(rdbxServerUrl, alphaAwsTabletProxyPercentage)
                Logger2.debug(TAG, "Adding AWS tablet proxy header: $tabletProxyEnabled")
            }
        } catch (nfe: NumberFormatException) {
            tabletProxyEnabled = false
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // addHeader appends rather than replaces, so the incoming User-Agent is removed first to
        // leave a single value.
        val requestBuilder = original.newBuilder().removeHeader(USER_AGENT)

        val isTokenApi =
            original.url.toUri().path.contains("tokenapi")

        if (tabletProxyEnabled == null) {
            resolveTabletProxyFlag()
        }
        var isRouteControlServiceRequest = false
        if (tabletProxyEnabled == true) {
            val apiServerUrl = sessionManager.getApiServerUrl()
            val originalRequestUrl = original.url.toUri().toString()
            // This is a prefix match on the full URL string, so only requests under the API server
            // URL get the route-control header.
            isRouteControlServiceRequest = originalRequestUrl.startsWith(apiServerUrl)
        }

        // set HttpOrigin from header - set to UNKNOWN if null;
        // remove it so it is not sent
        val headerOrigin = chain.request().header("HttpOrigin")
        // Enum valueOf throws IllegalArgumentException when the header value names no
        // HttpCallOrigin constant.
        val origin = HttpCallOrigin.valueOf(headerOrigin ?: HttpCallOrigin.UNKNOWN.toString())

        requestBuilder
            .removeHeader("HttpOrigin")
            .addHeader(USER_AGENT, GalraTraApplication.userAgent?.toStringFor(isTokenApi, origin) ?: "null")

        val exclusionList = setOf("Accept", "Accept-Charset", "Accept-Language")
        networkHeaders
            .getHeaders(original.url.host)
            .forEach { headerPair ->
                // If a header with name of [headerPair.key] does NOT exist or
                // [headerPair.key] isn't being excluded from replacement, add it to the request.
                if (original.header(headerPair.key) == null || !exclusionList.contains(headerPair.key)) {
                    // A header outside the exclusion list that the request already has gets a
                    // second value appended next to the existing one.
                    requestBuilder.addHeader(headerPair.key, headerPair.value)
                }
        }
        if (isRouteControlServiceRequest) {
            requestBuilder.addHeader(ROUTE_CONTROL_HEADER, "AWS")
        }
        val request: Request = requestBuilder.build()
        return chain.proceed(request)
    }

    companion object {
        private const val TAG = "DefaultHeaderInterceptor"
        private const val USER_AGENT = "User-Agent"
        private const val ROUTE_CONTROL_HEADER = "adp-route-control"

        private var tabletProxyEnabled: Boolean? = null
    }
}
