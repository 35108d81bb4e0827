package interceptors

import com.galratra.android.session.SessionManager
import logging.Logger2
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Installed only in the GoogleE2E build target (see SessionManager.initNetworking): logs each call
 * with the session it belongs to, and passes the request on unchanged.
 */
class GoogleE2EInterceptor(private val sessionManager: SessionManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Logger2.debug("GoogleE2EInterceptor", "${request.method} ${request.url} session=${SessionManager.getSessionId()} realm=${sessionManager.getCurrentRealmId()}")
        return chain.proceed(request)
    }
}
