package com.galratra.android.auth

import android.content.Context
import android.content.Intent
import android.net.Uri
import analytics2.AnalyticsTracker
import app.deeplink.GsonProvider
import app.injection.AppInjector
import com.galratra.android.models.user.UserResponse
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.tokenauth.BackgroundTokenReporter
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.sso.ADPNativeSSOManager
import core.BiometricEnrollCallback
import kotlinx.coroutines.launch
import logging.Logger2
import android.app.Activity
import android.content.SharedPreferences
import androidx.core.content.edit
import app.aim.OlpMigrationManager
import app.analytics.AnalyticsManager
import app.deeplink.PreferenceHelper
import app.localization.LocalizationManager
import app.preload.WebViewPreloader
import app.prefs.SplitSharedPreferences
import app.secure.KeyStoreManager
import app.shortcut.DynamicShortcutManager
import appcontext.AppContextProvider
import com.galratra.android.FeatureManager
import com.galratra.android.R
import com.galratra.android.biometric.BiometricEventTracker
import com.galratra.android.biometric.BiometricManager
import com.galratra.android.cache.EncryptedCacheManager
import com.galratra.android.cache.SessionEncryptedCacheManager
import com.galratra.android.cache.SessionUnencryptedCacheManager
import com.galratra.android.cache.UnencryptedCacheManager
import com.galratra.android.cache.UnencryptedCacheManager2
import com.galratra.android.maffmanager.MaffManager
import com.galratra.android.maffmanager.TranslationApiException
import com.galratra.android.models.AppEndpoints
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.ResultCallback
import com.galratra.android.networking.volley.ADPVolleyError
import com.galratra.android.remoteconfig.AlternateEnvironmentConfig
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.selrator.PunchManager
import com.galratra.android.session.SessionManager
import com.galratra.android.sso.SsoError
import com.google.gson.Gson
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import welcome.WelcomeScreenTimings

/**
 * The work behind the login screen: the start-up jobs (configuration, the auth mini-app, the
 * mini-apps the main screen needs), the server session, the terms, logout, and which kind of
 * login (direct or federated) and which environment the user chose.
 */
open class AuthManagerBase(
    private val mContext: Activity,
    private val mSessionManager: SessionManager,
    private val mMaffManager: MaffManager,
    private val mNetworkManager: NetworkManager,
    private val mLocalizationManager: LocalizationManager,
    private val mADPDownloadManager: WebViewPreloader,
    private val mPunchManager: PunchManager,
    private val mADPDynamicShortcuts: DynamicShortcutManager,
    private val mBiometricManager: BiometricManager,
    private val mEncryptedCacheManager: EncryptedCacheManager,
    private val mUnencryptedCacheManager: UnencryptedCacheManager2,
    private val mSessionEncryptedCacheManager: SessionEncryptedCacheManager,
    private val mSessionUnencryptedCacheManager: SessionUnencryptedCacheManager,
    private val mGlobalUnencryptedCacheManager: UnencryptedCacheManager,
    private val mAdpKeyStoreManager: KeyStoreManager,
    private val mGson: Gson,
    private val mSharedPreferencesManager: SplitSharedPreferences,
    private val mAnalyticsManager: AnalyticsManager,
    private val mBiometricAnalytics: BiometricEventTracker,
    private val mWelcomeScreenTimings: WelcomeScreenTimings,
    private val mCipher: Cipher,
    private val mAimSdkHelper: OlpMigrationManager,
    private val mFeatureManager: FeatureManager,
    private val appContextProvider: AppContextProvider,
    private val mAdpAimSdkManager: AimSdkManager,
    private val mRemoteConfigManager: RemoteConfigManager
) {

    /** Set by the app component after construction (AppEndpointsInjector). */
    lateinit var appEndpoints: AppEndpoints

    /** How the user signs in: with the app's own form, or through the employer's identity provider. */
    enum class LoginUserType { DIRECT, FEDERATED }

    fun getErrorTitle(): String =
        mLocalizationManager.getLocalizedString("AND_loginErrorTitle", R.string.login_error_title)

    fun getErrorMessage(): String =
        mLocalizationManager.getLocalizedString("AND_loginErrorMessage", R.string.login_error_message)

    /**
     * Starts fetching the common and locale mini-apps, which the main screen opens after login, and
     * fetches the signed-in session's mini-app translations.
     */
    fun startBackgroundInit() {
        mMaffManager.prefetchMaff(mSessionManager.getCommonMaffUrl(), true)
        mMaffManager.prefetchMaff(mSessionManager.getLocalesMaffUrl(), true)
        try {
            mSessionManager.getTranslationUrl()?.let { mMaffManager.fetchTranslations(it) }
        } catch (ex: TranslationApiException) {
            Logger.logException(TAG, ex)
        }
    }

    /** Brings the locale assets up to date before the login page shows. */
    fun updateConfiguration() {
        mMaffManager.copyLocalesAssets()
    }

    /** Downloads (or takes from the cache) the login mini-app and gives the folder it is in. */
    fun getAuthMaff(scope: CoroutineScope): String =
        mMaffManager.loadMaffFromUrl(mSessionManager.getAuthAppUrlForRealm(), scope)

    /** Installs the mini-apps fetched in the background and refreshes the launcher shortcuts. */
    fun runPostInitTasks() {
        mMaffManager.installStagedMaffs()
        mADPDynamicShortcuts.refreshShortcuts()
    }

    /** Fetches the server session from [apiServerURL] and hands [callback] the parsed session. */
    fun fetchServerSession(apiServerURL: String?, callback: ResultCallback) {
        mNetworkManager.executeServerSessionCall("${apiServerURL ?: mSessionManager.getApiServerUrl()}/auth/v1/serverSession", object : ResultCallback {
            override fun success(response: Any?) {
                val session = runCatching { mGson.fromJson(response.toString(), ServerSession::class.java) }.getOrNull()
                if (session == null) callback.onResult(Exception("SERVER_SESSION_EMPTY")) else callback.success(session)
            }

            override fun onResult(error: Any?) {
                callback.onResult(error)
            }
        })
    }

    /** Keeps the server session and lets the one-login migration read it. */
    fun setServerSession(serverSession: ServerSession) {
        mSessionManager.setServerSession(serverSession)
        mAimSdkHelper.checkServerSessionForOlp(serverSession)
    }

    /** The HTTP status of a failed session call, as the federated login reports it. */
    fun buildSsoError(error: ADPVolleyError): SsoError = when (error.networkResponse?.statusCode) {
        303 -> SsoError.redirectToAppError
        401 -> SsoError.notRunUser
        403 -> SsoError.runUserNotAuthorized
        418 -> SsoError.runMaintenanceFlag
        500 -> SsoError.runMaintenanceUnexpected
        502 -> SsoError.runUpstreamDown
        503 -> SsoError.runServiceUnavailable
        else -> SsoError.serverSessionHttpFailure
    }

    fun acceptTerms() {
        mNetworkManager.updateTermsAndConditionsFlag(mSessionManager.getApiServerUrl() + "/auth/v1/tncAccepted")
    }

    /** Logs out, clears the session and returns to the login screen. */
    fun logOutAndRestart() {
        mSessionManager.logout(mNetworkManager, true)
    }

    fun isSsoLogin(): Boolean =
        getLoginUserType(mSharedPreferencesManager, mSessionManager.getEnvironment().envName) == LoginUserType.FEDERATED

    fun getStoredUserId(): String = PreferenceHelper.getUserId(mSharedPreferencesManager)

    fun clearUserId() {
        PreferenceHelper.clearUserId(mSharedPreferencesManager)
    }

    /**
     * Switches to the alternate (test) environment that [accessCode] opens, when remote config
     * lists it as enabled. The app restarts to use it.
     */
    fun applyAccessCode(accessCode: AlternateEnvironmentConfig.AccessCode): Boolean {
        val known = mRemoteConfigManager.getMobileConfig().alternateEnvironmentConfig.accessCodes
            .any { it.enabled && it.code == accessCode.code }
        if (known) mSharedPreferencesManager.edit { putString(ALTERNATE_ENVIRONMENT_CODE, accessCode.code) }
        Logger.debug(TAG, "applyAccessCode() accepted = $known")
        return known
    }

    companion object {
        private const val TAG = "AuthManager2"
        private const val LAST_LOGIN_USER_TYPE = "last_login_user_type"
        private const val ALTERNATE_ENVIRONMENT_CODE = "alternate_environment_access_code"

        /** The login type last used (see PreferenceHelper.saveLastLoginUserType); direct at first. */
        @JvmStatic
        fun getLoginUserType(sharedPreferences: SharedPreferences, envName: String): LoginUserType =
            LoginUserType.entries.firstOrNull { it.name == sharedPreferences.getString(LAST_LOGIN_USER_TYPE, null) }
                ?: LoginUserType.DIRECT

        /** True while an alternate environment's access code is applied. */
        @JvmStatic
        fun isAlternateEnvironmentActive(sharedPreferences: SharedPreferences): Boolean =
            !sharedPreferences.getString(ALTERNATE_ENVIRONMENT_CODE, null).isNullOrEmpty()

        @JvmStatic
        fun isUatModeEnabled(sharedPreferences: SharedPreferences) = isAlternateEnvironmentActive(sharedPreferences)

        /** The environment is overridden by an access code; one-login and biometrics are then off. */
        @JvmStatic
        fun isEnvOverrideAllowed(sharedPreferences: SharedPreferences) = isAlternateEnvironmentActive(sharedPreferences)

        @JvmStatic
        fun isUatModeAvailable(remoteConfigManager: RemoteConfigManager, appEndpoints: AppEndpoints): Boolean =
            appEndpoints.haveEndpointForConfiguredEnv() &&
                remoteConfigManager.getMobileConfig().alternateEnvironmentConfig.accessCodes.any { it.enabled }

        @JvmStatic
        fun clearUatMode(sharedPreferences: SharedPreferences) {
            sharedPreferences.edit { remove(ALTERNATE_ENVIRONMENT_CODE) }
        }
    }
}

/**
 * The login screen's presenter (AuthModule.createLoginController): the saved user and user id,
 * the server session, biometric sign-in and the offline punch screen, over the managers the
 * screen is given.
 */
class LoginPresenterImpl(
    private val mADPAuthManager: AuthManager,
    private val mobileAnalytics: AnalyticsTracker,
    private val analyticsManager: AnalyticsManager,
    private val sharedPreferences: SplitSharedPreferences,
    private val sessionManager: SessionManager,
    private val launchSlide: String,
    private val isFromLogout: Boolean,
    private val isPrnToFederatedUser: Boolean,
    private val tokenAnalytics: BackgroundTokenReporter,
    private val coroutineScope: CoroutineScope,
    private val aimSdkHelper: OlpMigrationManager,
    private val featureManager: FeatureManager,
    private val mADPNativeSSOManager: ADPNativeSSOManager,
    private val mRemoteConfigManager: RemoteConfigManager,
    private val mNetworkConnectivityManager: NetworkConnectivityManager,
    private val mContext: Context,
    private val mAimSdkManager: AimSdkManager
) : LoginPresenter {

    private var view: Any? = null
    private var signingIn = false

    override fun bind(`object`: Any?) {
        view = `object`
    }

    override fun unbind() {
        view = null
    }

    /** The saved user, when it is the one with this id. */
    override fun getUser(id: String): UserResponse? =
        PreferenceHelper.getUserSession(!isOnline(), sharedPreferences, GsonProvider.gson)?.takeIf { it.user?.id == id }

    /** A session that is still held but has timed out locks the app until the user signs in again. */
    override fun isLocked(): Boolean = sessionManager.isLoggedIn() && !sessionManager.isSessionActive()

    override fun clearLogin() {
        mADPAuthManager.clearUserId()
        sessionManager.clearServerSession()
    }

    override fun getUserId(): String? = PreferenceHelper.resolveUserId(sessionManager, sharedPreferences)

    override fun setUsername(username: String, remember: Boolean) {
        if (remember) saveUsername(username) else mADPAuthManager.clearUserId()
    }

    override fun isSelraTorAllowed(): Boolean =
        AppInjector.appComponent(mContext).punchManager.isSelraTorAvailable()

    override fun isRegisteredUser(username: String): Boolean =
        mADPAuthManager.getStoredUserId().equals(username, ignoreCase = true)

    override fun setAccountId(accountId: String) {
        sharedPreferences.edit { putString(ACCOUNT_ID, accountId) }
    }

    override fun isUserValid(user: UserResponse): Boolean = !user.user?.id.isNullOrEmpty()

    override fun isEnvironmentAvailable(envName: String): Boolean =
        sessionManager.getEnvironment().envName.equals(envName, ignoreCase = true)

    override fun setUserId(userId: String) = saveUsername(userId)

    override fun resetState() {
        stopSignIn()
        mADPNativeSSOManager.setFingerprintPromptActive(false)
    }

    override fun setAlternateAccessCode(accessCode: AlternateEnvironmentConfig.AccessCode) {
        mADPAuthManager.applyAccessCode(accessCode)
    }

    override fun clearAlternateEnvironment() = AuthManagerBase.clearUatMode(sharedPreferences)

    override fun hasUserChanged(user: UserResponse): Boolean {
        val stored = getUserId()
        return !stored.isNullOrEmpty() && !stored.equals(user.user?.id, ignoreCase = true)
    }

    override fun setBiometricEnabled(enabled: Boolean) {
        val userId = getUserId() ?: return
        PreferenceHelper.setFingerprintAuthEnabled(sharedPreferences, userId, enabled)
        if (!enabled) mAimSdkManager.disableBiometric()
    }

    override fun isBiometricAvailable(): Boolean = mADPNativeSSOManager.isFingerprintEnabled(getUserId())

    override fun displayFingerprintAuthDialog(
        onSuccess: (username: String) -> Unit,
        onCancel: () -> Unit,
        title: String?,
        message: String?,
        buttonText: String?
    ) {
        coroutineScope.launch {
            try {
                mADPNativeSSOManager.authenticateWithFingerprint(title, message, buttonText, "login")
                onSuccess(getUserId().orEmpty())
            } catch (e: Exception) {
                Logger2.debug(TAG, "fingerprint sign-in cancelled", e)
                onCancel()
            }
        }
    }

    override fun isOnline(): Boolean = mNetworkConnectivityManager.createActiveNetworkState(mContext).isConnected()

    override fun refreshSession() =
        sessionManager.refreshSession(AppInjector.appComponent(mContext).retryPolicy, true)

    override fun clearSession() = sessionManager.clearServerSession()

    override fun isSessionActive(): Boolean = sessionManager.isSessionActive()

    /** A session the app can use: it names its user and carries the keys of its caches. */
    override fun isSessionValid(serverSession: ServerSession): Boolean =
        !serverSession.userID.isNullOrEmpty() && serverSession.associateOID.isNotEmpty() && serverSession.encKey.isNotEmpty()

    override fun setServerSession(serverSession: ServerSession, username: String) {
        sessionManager.setServerSession(serverSession)
        saveUsername(username)
    }

    override fun isBiometricLoginActive(): Boolean =
        getUserId()?.let { PreferenceHelper.isFingerprintAuthEnabled(it, sharedPreferences) } == true

    override fun displaySelraTor(showBioDialog: Boolean, autoAuthOK: Boolean, screenSource: String) {
        if (!isSelraTorAllowed()) return
        val intent = Intent(mContext, SelraTorActivity::class.java)
            .putExtra("showBioDialog", showBioDialog)
            .putExtra("autoAuthOK", autoAuthOK)
            .putExtra("screenSource", screenSource)
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        if (mContext !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.startActivity(intent)
    }

    override fun startSignIn() {
        signingIn = true
    }

    override fun stopSignIn() {
        signingIn = false
    }

    override fun saveUsername(uid: String) = PreferenceHelper.saveUserId(sharedPreferences, uid)

    override fun saveUser(user: UserResponse) = PreferenceHelper.saveUserSession(sharedPreferences, user, GsonProvider.gson)

    /** The sign-in SDK takes the link (sign-up) and reports to returnListener. */
    override fun processUri(uri: Uri, returnListener: BiometricEnrollCallback) {
        coroutineScope.launch { mAimSdkManager.signUp(uri, returnListener) }
    }

    /** Without a listener the result is only logged. */
    override fun loginWithCredentials(returnListener: BiometricEnrollCallback?, switchUser: Boolean) {
        startSignIn()
        mAimSdkManager.login(returnListener ?: object : BiometricEnrollCallback {
            override fun onSuccess(success: result.AuthSuccess?) {
                Logger2.debug(TAG, "login succeeded")
            }

            override fun onFailure(exception: com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException?) {
                Logger2.debug(TAG, "login failed: ${exception?.message}")
            }
        }, loginWithPassword = switchUser)
    }

    companion object {
        private const val TAG = "LoginPresenterImpl"
        private const val ACCOUNT_ID = "account_id"
    }
}
