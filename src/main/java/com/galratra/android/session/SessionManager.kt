/*
 * Holds the in-memory state of the signed-in session (server session, user response, user id
 * override, base URL and flags) and builds endpoint URLs from it, falling back to preferences and
 * then to realm defaults from AppEndpoints when the session has no value. Logout cancels network
 * work, stops SessionService and may call the server's logout URL; it then wipes caches, cookies
 * and session fields and can start the auth or forwarding activity. setServerSession and
 * setUserResponse pass parts of the new state on to preferences and other managers.
 * setServerSession also drops the cached deeplink map so that getDeeplinks rebuilds it. The
 * companion object keeps values that belong to the whole process: a session id and an intent to
 * forward on the next auth launch.
 */
package com.galratra.android.session

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galratra.android.R
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.cache.CacheNames
import com.galratra.android.cache.EncryptedCacheManager
import com.galratra.android.cache.SessionEncryptedCacheManager
import com.galratra.android.cache.SessionUnencryptedCacheManager
import com.galratra.android.cache.UnencryptedCacheManager
import com.galratra.android.cache.UnencryptedCacheManager2
import com.galratra.android.flutter.FlutterManagerBase
import com.galratra.android.flutter.FlutterToggleState
import com.galratra.android.models.AppEndpoints
import com.galratra.android.models.AppEnvironment
import com.galratra.android.models.journey.Deeplink
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.journey.SpringboardJourney
import com.galratra.android.models.user.UserResponse
import com.galratra.android.networking.ADPNetworkException
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.RequestHeaders
import com.galratra.android.networking.ResultCallback
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.ui.IntentForwardingActivity
import com.talradex.APIGuard
import com.google.gson.Gson
import app.featureflags.FeatureFlagManager
import app.deeplink.PreferenceHelper
import app.network.interceptors.ApiGuardInterceptor
import app.network.interceptors.CookieSyncInterceptor
import app.network.interceptors.DefaultHeaderInterceptor
import interceptors.GoogleE2EInterceptor
import logging.Logger2
import app.memcache.EntryLruCache
import app.memcache.RestMemoryCache
import app.prefs.SplitSharedPreferences
import app.util.Utils
import java.io.File
import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.URI
import java.net.URISyntaxException
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.UUID

/**
 * All caches, preference stores, config managers and the Gson instance come from the caller and
 * none are created here. The session state itself lives only in the private fields below.
 */
class SessionManager(
    private val context: Application,
    private val mAppEndpoints: AppEndpoints,
    private val encryptedCacheManager: EncryptedCacheManager,
    private val unencryptedCacheManager: UnencryptedCacheManager2,
    private val sessionEncryptedCacheManager: SessionEncryptedCacheManager,
    private val sessionUnencryptedCacheManager: SessionUnencryptedCacheManager,
    private val globalUnencryptedCacheManager: UnencryptedCacheManager,
    private val restMemoryCache: RestMemoryCache,
    private val memoryStoreManager: EntryLruCache,
    private val mRemoteConfigManager: RemoteConfigManager,
    private val mFeatureFlagManager: FeatureFlagManager,
    private val sharedPreferencesManager: SplitSharedPreferences,
    private val nativeDashboardConfig: FlutterToggleState,
    private val gson : Gson,
    private val mEnvironment: AppEnvironment
) {
    /**
     * Start time in milliseconds, compared against System.currentTimeMillis; 0 means unset, and
     * getElapsedSessionTime then returns 0.
     */
    private var sessionStartTime: Long = 0

    /**
     * Null while logged out; isLoggedIn, logout and most URL getters branch on it.
     */
    private var serverSession: ServerSession? = null
    /**
     * Built lazily by getDeeplinks; setServerSession resets it to null so the next call rebuilds
     * it from the new session's springboard journey.
     */
    private var deeplinkMap: Map<String, List<String>>? = null

    private var userResponse: UserResponse? = null
    /**
     * When set, getUserId returns it instead of the response's user id; resetSession clears it.
     */
    private var userIdOverride: String? = null

    private var authToken: String? = null

    private var isVerified = false

    private var apiBaseUrl: String? = null

    private var isSyncing = false

    private var isTransient = false

    var sessionLabel = ""



    companion object {
        /**
         * Created once when the companion loads and only read afterwards, so getSessionId returns
         * the same value across logouts for the life of the process.
         */
        private var sessionId = UUID.randomUUID().toString()

        /**
         * Used once: launchAuthActivity forwards its data URI and then sets it back to null.
         */
        private var forwardIntent: Intent? = null

        fun getForwardIntent(): Intent? {
            return forwardIntent
        }

        fun setForwardIntent(intent: Intent?) {
            forwardIntent = intent
        }

        fun launchAuthActivity(context: Context) {
            val authIntent = Intent(context, AuthAppActivity::class.java)
            // NEW_TASK is required because clearSession passes the Application context, not an
            // activity; CLEAR_TASK drops the existing back stack.
            authIntent.run { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
            // With a pending forward intent, only its data URI goes to IntentForwardingActivity
            // and the auth intent built above is not started; the fromLogout extra is set only on
            // the auth path.
            if (getForwardIntent() != null) {
                val intent = Intent(context, IntentForwardingActivity::class.java)
                intent.data = getForwardIntent()?.data
                intent.run { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) }
                context.startActivity(intent)
                setForwardIntent(null)
            } else {
                authIntent.putExtra("fromLogout", true)
                context.startActivity(authIntent)
            }
        }

        /**
         * Maps both the canonical URI and the href of each deeplink to its controlItemIdentifiers,
         * so a lookup by either form finds the same list. Deeplinks without identifiers are
         * skipped, and a null list gives an empty map. Example: a deeplink with canonicalUri a and
         * href b adds two entries; if a later deeplink also has a, its list replaces the earlier
         * one.
         */
        fun buildDeeplinkMap(deeplinks: List<Deeplink>?): Map<String, List<String>> {
            val deeplinkMap = HashMap<String, List<String>>()
            deeplinks?.let { deeplinkList ->
                deeplinkList.forEach {
                    val action = it.controlItemIdentifiers
                    if (action != null) {
                        it.canonicalUri?.let { canonicalUri -> deeplinkMap.put(canonicalUri, action) }
                        it.href?.let { href -> deeplinkMap.put(href, action) }
                    }
                }
            }
            return deeplinkMap
        }
        fun getSessionId(): String {
            return sessionId
        }
    }

    /**
     * Steps run in order: pending requests are cancelled, network caches cleared and
     * SessionService stopped. Then clearSession and onComplete run, either at once or from the
     * logout callback.
     */
    fun logout(
        adpNetworkManager: NetworkManager,
        launchAuth: Boolean, onComplete: (() -> Unit)? = null
    ) {
        adpNetworkManager.cancelAllRequests()
        adpNetworkManager.clearCaches()
        stopSessionService()

        // Copied into a local val so the null check smart-casts; the field is a mutable var.
        val serverSession = serverSession

        // Without a logout URL there is no server call to make, so the session is cleared right away
        if (serverSession == null || serverSession.logoutURL == null) {
            // onComplete runs here too, once the local session is cleared.
            clearSession(launchAuth)
            onComplete?.invoke()
        } else {
            // Success and error are handled the same way, so the local session is cleared even
            // when the server call fails; an error only adds a warning log.
            val onLogoutCallback = object : ResultCallback {
                override fun success(response: Any?) {
                    Logger2.debug(TAG, "Network Logout call success!")
                    clearSession(launchAuth)
                    onComplete?.invoke()
                }

                override fun onResult(error: Any?) {
                    Logger2.warn(TAG, "VolleyError on logout call: $error")
                    clearSession(launchAuth)
                    onComplete?.invoke()
                }
            }
            serverSession.logoutURL?.let {
                adpNetworkManager.executeNetworkLogout(
                    it,
                    onLogoutCallback
                )
            }
        }
    }

    /**
     * Same as logout, except onComplete has no default here, so callers must pass it (null is
     * allowed).
     */
    fun killSession(adpNetworkManager: NetworkManager, launchAuth: Boolean, onComplete: (() -> Unit)?) =
        logout(adpNetworkManager, launchAuth, onComplete)

    /**
     * Keeps the server session alive with the keep-alive page, off the caller's thread; an answer
     * other than 2xx, or none, logs the user out.
     */
    fun refreshSession(adpNetworkManager: NetworkManager, launchAuth: Boolean) {
        // Without a logged-in session there is nothing to keep alive, so no thread is started.
        if (!isLoggedIn()) return
        Thread {
            val alive = try {
                // Requests blank.html under the current API server URL; use closes the response
                // once isSuccessful has been read, and a network exception counts as not alive.
                adpNetworkManager.executeNetworkRefreshRequest("${getApiServerUrl()}/blank.html").use { it.isSuccessful }
            } catch (e: ADPNetworkException) {
                false
            }
            // logout can start activities, so it is posted to the main looper instead of running
            // on this worker thread.
            if (!alive) Handler(Looper.getMainLooper()).post { logout(adpNetworkManager, launchAuth) }
        }.start()
    }

    /** Logged in, and the user has interacted within the idle limit. */
    fun isSessionActive(): Boolean = isLoggedIn() && !SessionService.isSessionExpired(sharedPreferencesManager)

    /**
     * Wipes local traces of the session: the cache managers' state and directories, the encrypted
     * and PDF cache directories, both cookie stores, the in-memory caches and then the session
     * fields. deleteEncryptedCache has to run before resetSession because it reads
     * serverSession.associateOID to find its directory.
     */
    private fun clearSession(launchAuth: Boolean) {
        clearAllCaches()

        clearSessionCaches()
        deleteEncryptedCache()
        deletePdfCache()

        // Precondition: the default CookieHandler must be a java.net.CookieManager; if it is null
        // or another type, this cast throws.
        val cookieManager = CookieHandler.getDefault() as CookieManager
        cookieManager.cookieStore.removeAll()
        val webkitCookieManager = android.webkit.CookieManager.getInstance()
        // WebView cookie removal is asynchronous, and the null argument means no completion
        // callback is used.
        webkitCookieManager.removeAllCookies(null)
        restMemoryCache.clearCache()
        memoryStoreManager.clearAll()
        resetSession()
        if (launchAuth) {
            launchAuthActivity(context)
        }
    }

    private fun clearSessionCaches() {
        sessionEncryptedCacheManager.deleteCacheDirectory()
        sessionUnencryptedCacheManager.deleteCacheDirectory()
    }

    /**
     * A null user makes the !! throw NullPointerException, which is caught and logged so that
     * setUserResponse still sends its broadcast.
     */
    private fun saveRealmId(response: UserResponse) {
        try {
            val realmId = response.user!!.realmID
            sharedPreferencesManager.storeString(
                "lastUserRealmId",
                realmId
            )
        } catch (e: NullPointerException) {
            Logger2.warn(TAG, "UserResponse was null while trying to save RealmID to preferences!")
        }
    }

    /**
     * Moves the user's preferences file under the app data dir from the user-id name to the
     * MD5-of-user-id name. If a hashed file already exists, it is kept and the cleartext file is
     * deleted, so after this runs only the hashed name remains.
     */
    fun moveSharedPrefsToHashedName() {
        val applicationInfo = context.applicationInfo
        val appDataDir = applicationInfo.dataDir
        val userSession = getUserId()

        val sharedPrefsFileInCleartext =
            File(appDataDir, "shared_prefs/" + userSession + "_settings.xml")
        if (sharedPrefsFileInCleartext.exists()) {
            try {
                val sharedPrefsFileWithHashedFileName = File(
                    appDataDir,
                    "shared_prefs/" + Utils.md5(userSession!!) + "_settings.xml"
                )
                if (!sharedPrefsFileWithHashedFileName.exists()) { // only move file if the other one doesn't exist
                    Utils.moveFile(
                        sharedPrefsFileInCleartext,
                        sharedPrefsFileWithHashedFileName
                    )
                } else {
                    // delete the file in cleartext
                    sharedPrefsFileInCleartext.delete()
                }
            } catch (e: NoSuchAlgorithmException) {
                // If hashing throws NoSuchAlgorithmException, the cleartext file stays where it
                // is.
                Logger2.error(TAG, "Error moving user's SharedPrefs file to a hashed name: ", e)
            }

        }
    }

    /**
     * Sends a local broadcast with the 429 detection action, carrying the rate-limited host as an
     * extra, which may be null.
     */
    fun broadcastRateLimited(host: String?) {
        val intent = Intent("shape-automation-detection-429-found")
        intent.putExtra("host", host)
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent)
    }

    fun setSessionStartTime(sessionStartTime: Long) {
        this.sessionStartTime = sessionStartTime
    }

    /**
     * Read back by getApiBaseUrl; resetSession sets it back to null.
     */
    fun setApiBaseUrl(apiBaseUrl: String?) {
        this.apiBaseUrl = apiBaseUrl
    }

    fun setIsTransient(isTransient: Boolean) {
        this.isTransient = isTransient
    }

    fun setIsSyncing(isSyncing: Boolean) {
        this.isSyncing = isSyncing
    }

    /**
     * Saves the session URIs and region, and the feature flags string when present, before storing
     * the session; a null session still goes through the first two calls. Clearing deeplinkMap
     * makes getDeeplinks rebuild it from this session.
     */
    fun setServerSession(serverSession: ServerSession?) {
        MobileTokenManager.saveSessionUris(serverSession, sharedPreferencesManager)
        mFeatureFlagManager.saveRegion(serverSession)
        if (serverSession != null && serverSession.getFeatureFlags() != null)
            mFeatureFlagManager.saveFeatureFlags(serverSession.getFeatureFlags().toString())
        deeplinkMap = null
        this.serverSession = serverSession
    }

    fun setUserIdOverride(userIdOverride: String?) {
        this.userIdOverride = userIdOverride
    }

    /**
     * Saves a non-null response's realm id as lastUserRealmId. Every call, including one with
     * null, broadcasts a user-updated event carrying getUserId(), which puts the override first.
     */
    fun setUserResponse(userResponse: UserResponse?) {
        Logger2.debug(TAG, "setUserResponse() - $userResponse")
        this.userResponse = userResponse
        if (userResponse != null) {
            saveRealmId(userResponse)
        }
        val intentE = Intent("offline-punch-broadcast-event").apply {
            this.putExtra("action", "session-manager-event-type-user-updated")
            this.putExtra("userId", getUserId())
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intentE)
    }

    fun resetSession() {
        // The override is cleared first, so the broadcast from setUserResponse(null) carries a
        // null userId.
        this.userIdOverride = null
        this.setUserResponse(null)
        this.setServerSession(null)
        this.apiBaseUrl = null
    }

    /**
     * Compares the API endpoints the two realm ids resolve to, not the ids themselves, so two
     * realms served by the same endpoint need no switch. A NullPointerException during lookup is
     * logged and reported as false.
     */
    fun isRealmSwitchRequired(currentRealmId: String?, previousRealmId: String?): Boolean {
        var isRealmSwitched = false
        try {
            val currentEndpoint = mAppEndpoints.getApiEndpoint(currentRealmId)
            val previousEndpoint = mAppEndpoints.getApiEndpoint(previousRealmId)
            Logger2.debug(TAG, "currentEndpoint=$currentEndpoint | previousEnd=$previousEndpoint")
            isRealmSwitched = previousEndpoint != currentEndpoint
        } catch (e: NullPointerException) {
            Logger2.warnException(TAG, "NPE trying to determine if realm switch required: ", e)
        }

        return isRealmSwitched
    }

    /**
     * Stopping a service that is not running has no effect, so logout can call this
     * unconditionally.
     */
    fun stopSessionService() {
        val sessionServiceIntent = Intent(context, SessionService::class.java)
        context.stopService(sessionServiceIntent)
    }

    /**
     * Removes the pdfs folder under the app cache dir; IO and argument errors are logged, not
     * thrown, so clearSession goes on.
     */
    fun deletePdfCache() {
        try {
            val pdfCacheDir = File(context.cacheDir, "pdfs")
            if (pdfCacheDir.exists()) {
                Utils.deleteDirectory(pdfCacheDir)
            }
        } catch (e: IOException) {
            Logger2.error(TAG, "Exception deleting PDF cache dir", e)
        } catch (e: IllegalArgumentException) {
            Logger2.error(TAG, "Exception deleting PDF cache dir", e)
        }

    }

    /**
     * Resets the state of the five cache managers only; clearSessionCaches and
     * deleteEncryptedCache delete directories separately.
     */
    fun clearAllCaches() {
        // Encrypted
        encryptedCacheManager.clearCacheState()
        // Unencrypted
        unencryptedCacheManager.clearCacheState()
        // Session encrypted
        sessionEncryptedCacheManager.clearCacheState()
        // Session unencrypted
        sessionUnencryptedCacheManager.clearCacheState()
        // Global unencrypted
        globalUnencryptedCacheManager.clearCacheState()
    }

    fun getAppName() = "galratra"

    fun buildAuthAppUrl(realmId: String?) =
        "${getMiniAppServerUrl()}${mAppEndpoints.getAuthAppForRealm(realmId)}"

    /**
     * Removes every /api occurrence, not only a trailing one; for example, host/api becomes host.
     */
    fun getApiRootUrl(): String {
        val apiServerUrl = getApiServerUrl()
        return apiServerUrl.replace(
            "/api",
            ""
        )
    }

    fun getApiBaseUrl(): String? = apiBaseUrl

    fun getAuthToken(): String? = authToken

    /**
     * Built from the springboard journey on the first call. With no session the journey is null
     * and an empty map is cached, which later calls return until setServerSession resets the
     * field.
     */
    fun getDeeplinks(): Map<String, List<String>>? {
        if (deeplinkMap == null) {
            deeplinkMap = getSpringboardJourney()?.deeplinks.let {
                buildDeeplinkMap(it)
            }
        }
        return deeplinkMap
    }

    fun isTransient() = isTransient

    fun getEnvironment() = mEnvironment

    // Falls back to the user's PWD settings, then to the realm's mini-app endpoint
    fun getMiniAppServerUrl(): String {
        // The session's value comes first; an empty string counts as missing too.
        var miniAppServerUrl = serverSession?.miniAppServerURL
        if (miniAppServerUrl.isNullOrEmpty()) {
            // Uses the in-memory response if there is one, otherwise the user session that
            // PreferenceHelper reads from preferences with Gson.
            val response = userResponse
                ?: PreferenceHelper.getUserSession(
                    false,
                    sharedPreferencesManager,
                    gson
                )
            miniAppServerUrl = response?.user?.ADPSiteMinder?.PWD?.miniAppServerURL
        }
        // Last fallback: AppEndpoints' mini-app endpoint for getCurrentRealmId(), which always
        // resolves to some realm.
        return if (miniAppServerUrl.isNullOrEmpty()) getInvalidUserResponse() else miniAppServerUrl
    }


    private fun getInvalidUserResponse(): String = mAppEndpoints.getMiniappServerEndpoint(getCurrentRealmId())

    /**
     * Uses the stored lastUserRealmId rather than the live session, so no session is needed; the
     * path is the same default as in getCommonMaffUrl.
     */
    fun getDefaultCommonMaffUrl(): String =
        mAppEndpoints.getMiniappServerEndpoint(sharedPreferencesManager.getString("lastUserRealmId", null)) +
                "/public/mini-apps/m1/common.maff"

    /**
     * Fallback chain: the user's realm id, then sso_realm_id from preferences, then the literal
     * ISI, so the result is never null.
     */
    fun getCurrentRealmId(): String? = userResponse?.user?.realmID
        ?: sharedPreferencesManager.getString("sso_realm_id", null) ?: "ISI"

    fun isSyncing() = this.isSyncing

    fun getServerSession(): ServerSession? = this.serverSession

    /**
     * The session's URL comes first, then sso_api_server_url from preferences, and only when both
     * are missing the AppEndpoints endpoint for a realm. That realm is sso_realm_id, otherwise
     * lastUserRealmId. Example: no session, no saved URL, sso_realm_id unset and lastUserRealmId R
     * gives getApiEndpoint(R).
     */
    fun getApiServerUrl(): String {
        var realmId: String? = null
        var apiServerUrl = serverSession?.apiServerURL
        if (apiServerUrl == null) {
            apiServerUrl = sharedPreferencesManager.getString("sso_api_server_url", null)
            realmId = sharedPreferencesManager.getString("sso_realm_id", null)
        }
        val lastUserRealmId =
            sharedPreferencesManager.getString("lastUserRealmId",null)
        if (realmId == null) {
            realmId = lastUserRealmId
        }
        return apiServerUrl ?: mAppEndpoints.getApiEndpoint(realmId)
    }

    fun getServerUrl(): String = getApiServerUrl()

    fun getDeviceRegistrationUri(): String? = serverSession?.deviceRegistrationUri

    /**
     * Both maff getters append a path, taken from the session or a default under
     * /public/mini-apps/m1, to getMiniAppServerUrl().
     */
    fun getCommonMaffUrl(): String {
        val commonMaffUrl = serverSession?.commonMaffURL ?: "/public/mini-apps/m1/common.maff"
        return "${getMiniAppServerUrl()}$commonMaffUrl"
    }

    fun getLocalesMaffUrl(): String {
        val localesMaffUrl = serverSession?.localeMaffURL ?: "/public/mini-apps/m1/locales.maff"
        return "${getMiniAppServerUrl()}$localesMaffUrl"
    }

    fun getRdbxServerUrl(): String? = serverSession?.rdbxServerURL

    fun getSpringboardJourney(): SpringboardJourney? = serverSession?.springboardJourney

    /**
     * The realm comes from the current user, otherwise lastUserRealmId; it may be null, and then
     * AppEndpoints.getAuthAppForRealm receives null.
     */
    fun getAuthAppUrlForRealm(): String {
        val realm = getRealmId() ?: sharedPreferencesManager.getString("lastUserRealmId", null)
        return buildAuthAppUrl(realm)
    }

    /**
     * Example: a start of 1000 and a current time of 61000 give 60000 ms; a non-positive start
     * gives 0.
     */
    fun getElapsedSessionTime(): Long {
        val currentTime = System.currentTimeMillis()
        return if (this.sessionStartTime > 0) currentTime - this.sessionStartTime else 0
    }

    /**
     * Returns null for the ISI realm, which is also getCurrentRealmId's fallback when no realm is
     * known.
     */
    fun getTranslationUrl(): String? {
        if (getCurrentRealmId() == "ISI") {
            return null
        }
        var apiServerTransUrl = serverSession?.translationAPIURI
        if (Utils.isNotBlankString(apiServerTransUrl)) {
            var url: URI? = null
            // An unparseable value is logged and returned unchanged; a null or blank value is
            // returned without parsing.
            try {
                url = URI(apiServerTransUrl)
            } catch (e: URISyntaxException) {
                Logger2.logException(TAG, e)
            }

            // A parsed URI with no host, such as /translate, is treated as a path and gets the API
            // server URL put in front of it.
            if (url != null && Utils.isNullOrEmptyString(url.host)) {
                val apiServerUrl = getApiServerUrl()
                // a relative translation path is resolved against the API server
                apiServerTransUrl = apiServerUrl + apiServerTransUrl
            }
        }
        return apiServerTransUrl
    }

    /**
     * Returns an empty string, not null, when no user or auth mode is known.
     */
    fun getAuthMode() = userResponse?.user?.ADPSiteMinder?.authMode ?: ""

    /**
     * The override wins over the response's id; getResponseUserId ignores the override.
     */
    fun getUserId() = userIdOverride ?: userResponse?.user?.id

    fun getResponseUserId() = userResponse?.user?.id

    fun getRealmId() = userResponse?.user?.realmID

    /** Set while a registration link is handled for a user who is not logged in yet. */
    var isUserRegistering = false

    /** The user's key: the MD5 of the user id, as PreferenceHelper.saveEncryptionKey stores it. */
    fun getUserKey(): String? = getUserId()?.let { Utils.md5(it) }

    /** Chat is a mini app: its base URL is the session's mini-app server, when the session names one. */
    fun getChatBaseUrl(): String? = serverSession?.miniAppServerURL

    /** Frees what the closed web views left in memory: the REST responses kept for them. */
    fun releaseViews() = restMemoryCache.clearCache()

    fun getUserResponse() = userResponse

    /**
     * Registers three network interceptors, each given this SessionManager so it can read session
     * state for every request.
     */
    fun initNetworking(networkManager: NetworkManager, apiGuard: APIGuard, networkHeaders: RequestHeaders) {
        networkManager.addNetworkInterceptors(
            ApiGuardInterceptor(this, apiGuard, sharedPreferencesManager, mRemoteConfigManager),
            DefaultHeaderInterceptor(mRemoteConfigManager, this, networkHeaders),
            CookieSyncInterceptor(
                context,
                this,
                android.webkit.CookieManager.getInstance()
            )
        )

        if ("galratraGoogle".contains(TARGET_ENV_GOOGLE)) {
            networkManager.addInterceptors(GoogleE2EInterceptor(this))
        }
    }

    fun clearServerSession() {
        setServerSession(null)
    }

    fun isVerified(): Boolean {
        return isVerified
    }

    fun isSsoDisabled(): Boolean = false

    /**
     * Logged in when a server session exists and either the user response is loaded or the saved
     * login type for this environment is FEDERATED. For example, a federated user with a session
     * but no user response yet counts as logged in. Every call logs the three inputs and the
     * result.
     */
    fun isLoggedIn(): Boolean {
        val haveServerSession = serverSession != null
        val haveUserResponse = userResponse != null
        val isFederated = AuthManagerBase.getLoginUserType(sharedPreferencesManager, mEnvironment.envName) == AuthManagerBase.LoginUserType.FEDERATED
        val loggedIn = (isFederated && haveServerSession || haveServerSession && haveUserResponse)
        val jumpstartString = "haveServerSession: %s; isFederated: %s; haveUserResponse: %s; loggedIn: %s"
        val formattedMessage = String.format(
            jumpstartString,
            haveServerSession,
            isFederated,
            haveUserResponse,
            loggedIn
        )
        Logger2.debug(TAG, formattedMessage)
        return loggedIn
    }

    /** [SessionManager] interop with [FlutterManagerBase].*/
    val isNativeDashboardEnabled: Boolean
        get() {
            // Reads a boolean resource on every access and passes it as hasManifestEntry;
            // FlutterManagerBase makes the decision together with remote config and the toggle
            // state.
            val allowFromManifest = context.resources.getBoolean(R.bool.is_native_dashboard_enabled)
            return FlutterManagerBase.isNativeDashboardAllowed(
                this,
                mRemoteConfigManager,
                nativeDashboardConfig,
                hasManifestEntry = allowFromManifest,
            )
        }

    /**
     * The directory name comes from the session's associateOID, so this must run while
     * serverSession is still set. NullPointerException and IOException are only logged.
     */
    private fun deleteEncryptedCache() {
        try {
            val serverSession = serverSession

            val encryptCacheDir = File(
                CacheNames.cacheDirectory(
                    context,
                    true,
                    false
                ), CacheNames.uniqueCacheName(serverSession?.associateOID)
            )
            Utils.deleteDirectory(encryptCacheDir)
        } catch (e: NullPointerException) {
            Logger2.warn(TAG, "Error deleted session encyrpted cache directory! ")
        } catch (e: IOException) {
            Logger2.warn(TAG, "Error deleted session encyrpted cache directory! ")
        }
    }
}

private const val TAG = "SessionManager"
private const val TARGET_ENV_GOOGLE = "GoogleE2E"
