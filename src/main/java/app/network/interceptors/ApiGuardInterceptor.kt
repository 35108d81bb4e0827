/*
 * Adds guard-generated headers to each outgoing request, feeds the response headers back to the
 * same guard, and reports HTTP 429 responses for the request's host to the session manager. A
 * remote setting can turn all of this off, in which case the request passes through unchanged.
 */
package app.network.interceptors

import app.prefs.SplitSharedPreferences
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.session.SessionManager
import com.talradex.APIGuard
import okhttp3.Interceptor
import okhttp3.Response

class ApiGuardInterceptor(
    private val sessionManager: SessionManager,
    private val apiGuard: APIGuard,
    sharedPreferencesManager: SplitSharedPreferences,
    remoteConfigManager: RemoteConfigManager
) : Interceptor {
    private val remoteConfigManager: RemoteConfigManager = remoteConfigManager
    private val sharedPreferencesManager: SplitSharedPreferences = sharedPreferencesManager

    override fun intercept(chain: Interceptor.Chain): Response {
        return with(chain) {
            // A missing settings object counts as enabled, because null falls back to false.
            val apiGuardDisabled: Boolean = remoteConfigManager.getSettings()?.disableAPIGuard ?: false
            if (apiGuardDisabled) {
                return proceed(request())
            }
            return with(
                proceed(
                    request().newBuilder().apply {
                        headers(request().headers)
                        // The generated headers are added with addHeader, so they sit alongside
                        // any same-named header already on the request instead of replacing it.
                        val generatedHeaders = apiGuard.getRequestHeaders(request().url.toString(), null)
                        for ((key, value) in generatedHeaders) {
                            addHeader(
                                name = key,
                                value = value
                            )
                        }
                    }.build()
                )
            ) {
                val responseHeaders = hashMapOf<String, String>().apply {
                    headers.names().forEach {
                        // A single value per header name goes into the map, and a name whose
                        // lookup yields null is skipped.
                        put(it, headers[it] ?: return@forEach)
                    }
                }

                apiGuard.parseResponseHeaders(responseHeaders)

                if(this.code == 429) {
                    sessionManager.broadcastRateLimited(chain.request().url.host)
                }
                this
            }
        }
    }
}
