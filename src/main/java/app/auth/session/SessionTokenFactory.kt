/*
 * Builds a MobileTokenManager from the networking, session and preference objects it needs, and
 * works out which user ID to give it. The factory keeps no state, so one instance can serve any
 * number of calls.
 */
package app.auth.session

import app.prefs.SplitSharedPreferences
import com.galratra.android.models.networking.BackgroundProcessErrorList
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.tokenauth.BackgroundNetworkErrorReporter
import com.galratra.android.networking.tokenauth.BackgroundTokenReporter
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.session.SessionManager
import com.google.gson.Gson

class SessionTokenFactory {

    fun createTokenAuthenticator(
        sharedPreferencesManager: SplitSharedPreferences,
        networkManager: NetworkManager,
        gson: Gson,
        userId: String,
        tokenAnalytics: BackgroundTokenReporter,
        backgroundNetworkAnalytics: BackgroundNetworkErrorReporter,
        sessionManager: SessionManager,
        xsrfToken: String,
        backgroundProcessErrorList: BackgroundProcessErrorList,
    ): MobileTokenManager {
        // Arguments are passed through positionally, so this order must match the
        // MobileTokenManager constructor.
        return MobileTokenManager(
            sharedPreferencesManager,
            networkManager,
            gson,
            userId,
            tokenAnalytics,
            backgroundNetworkAnalytics,
            sessionManager,
            xsrfToken,
            backgroundProcessErrorList
        )
    }

    fun resolveUserId(
        sessionManager: SessionManager?,
        sharedPreferencesManager: SplitSharedPreferences
    ): String {
        // The server session's userID wins; a null sessionManager, session or userID falls back to
        // the stored "user_id" preference, and orEmpty turns a null from that read into an empty
        // string.
        return sessionManager?.getServerSession()?.userID
            ?: sharedPreferencesManager.getString("user_id", "").orEmpty()
    }
}
