package interceptors

import logging.Logger2
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request that goes on the wire, with its answer's status and time.
 */
class NetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val started = System.nanoTime()
        val response = chain.proceed(request)
        Logger2.debug("NetworkInterceptor", "${request.method} ${request.url} -> ${response.code} in ${(System.nanoTime() - started) / 1_000_000} ms")
        return response
    }
}
