/*
 * Checks every response's Set-Cookie headers for session cookies and copies those into the WebView
 * CookieManager under the response's request URL. A session cookie whose value contains LOGGEDOFF
 * also triggers a local broadcast to session-service-intent, which is sent only when the session
 * manager reports that the user is not logged in.
 */
package app.network.interceptors

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galratra.android.SessionConstants
import com.galratra.android.session.SessionManager
import logging.Logger2
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

@SuppressLint("LogNotTimber")
class CookieSyncInterceptor(
    private val context: Context,
    private val sessionManager: SessionManager,
    private val cookieManager: CookieManager
) : Interceptor {
    companion object {}

    override fun intercept(chain: Interceptor.Chain): Response {
        Logger2.logger.debug("CookieSyncInterceptor", "intercept() called ...")

        val originalResponse = chain.proceed(chain.request())
        if (originalResponse.headers("Set-Cookie") != null){
            for (setCookieStr in originalResponse.headers("Set-Cookie")){
                // The name is the text before the first '=', so for "SESSION=abc; Path=/"
                // firstPart is SESSION. It is upper-cased before the lookup, which makes the match
                // case-insensitive.
                val s = setCookieStr.split("=")
                val firstPart = s[0]
                if (SessionConstants.SESSION_COOKIE_KEYS.contains(firstPart.uppercase(Locale.ROOT))){
                    // The value check is also case-insensitive, because "loggedoff" upper-cases to
                    // LOGGEDOFF.
                    val value = setCookieStr.split("=")[1].uppercase(Locale.ROOT)
                   Logger2.logger.debug("CookieSyncInterceptor", "found Set-Cookie for $firstPart \n coming from ${chain.request().url}")
                    if(value.contains("LOGGEDOFF")) {
                        Logger2.logger.debug("CookieSyncInterceptor", "Cookie set to LOGGEDOFF")
                        val intent = Intent("session-service-intent")
                        intent.putExtra("message", "logged_off")
                        if(!sessionManager.isLoggedIn()) LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }

                    // Set the cookie in a CookieManager
                    cookieManager.setCookie(originalResponse.request.url.toString(), setCookieStr)
                }
            }
        }

        return originalResponse
    }

}
