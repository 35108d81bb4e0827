/*
 * Adds the two consumer header names, each set to the same fixed value, to any request whose URL
 * path has a segment exactly equal to "api", unless the request already carries that header; other
 * requests pass through unchanged.
 */
package app.network.interceptors

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class ConsumerHeaderInterceptor: Interceptor {
    /**
     * Compares whole segments only, so /v1/api/users matches but /apis/users does not.
     */
    private fun hasPathSegment(url: HttpUrl, segment: String): Boolean {
        for (pathSegment in url.pathSegments) {
            if (pathSegment == segment) {
                return true
            }
        }
        return false
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val headersBuilder = chain.request().newBuilder()
        val originalRequest = chain.request()

        val hasConfigPath = hasPathSegment(originalRequest.url, "api")
        if (hasConfigPath) {
            if (originalRequest.headers["consumerappoid"] == null) {
                headersBuilder.addHeader("consumerappoid", "RDBX")
            }
            if (originalRequest.headers["consumeraoid"] == null) {
                headersBuilder.addHeader("consumeraoid", "RDBX")
            }
        }

        return chain.proceed(headersBuilder.build())
    }
}
