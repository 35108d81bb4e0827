/*
 * Decides whether the one-login (OLP) flow is active and records that decision in split shared
 * preferences. checkServerSessionForOlp reads a server session and writes the enabled and
 * demigration flags. isOlpEnabled and isDemigrationRequested later combine those flags with the
 * environment's allowOlp and the remote-config disableOLP setting. enableFederatedLogin,
 * switchToDirectLogin and the migration-shown flag record the user's path through migration, and
 * getOlpUrl picks the client URL from remote mobile config. A listener set through setListener is
 * notified only when OLP gets switched on.
 */
package app.aim

import android.net.Uri
import android.webkit.URLUtil
import com.galratra.android.auth.AuthCompletionListener
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.models.AppEnvironment
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.remoteconfig.AndroidOLPConfig
import com.galratra.android.remoteconfig.RemoteConfigManager
import logging.Logger2
import app.deeplink.PreferenceHelper.saveLastLoginUserType
import app.prefs.SplitSharedPreferences

class OlpMigrationManager(
    private val mSharedPreferencesManager: SplitSharedPreferences,
    private val mRemoteConfigManager: RemoteConfigManager,
    private val mAppEnvironment: AppEnvironment
) {

    /**
     * Null until setListener is called, in which case no completion is reported.
     */
    private var listener: AuthCompletionListener? = null

    fun isOneLoginMigrationShown(): Boolean =
        mSharedPreferencesManager.getBoolean(ONE_LOGIN_MIGRATION_SHOWN_KEY, false)

    fun isOlpEnabled(): Boolean {
        // A false allowOlp overrides every stored flag, the test-environment one included.
        if (mAppEnvironment.allowOlp.not()) {
            return false
        }
        val oneLoginEnabled = mSharedPreferencesManager.getBoolean(ONE_LOGIN_ENABLED_KEY, false)
        val debugTestEnvironment =
            mSharedPreferencesManager.getBoolean(ONE_LOGIN_TEST_ENVIRONMENT_KEY, false)
        // The test-environment flag alone enables OLP; otherwise the stored enabled flag must be
        // set and disableOLP must not be true, with a null setting counted as false. Example:
        // enabled true with disableOLP null gives true, while disableOLP true gives false.
        return debugTestEnvironment ||
            (oneLoginEnabled && (mRemoteConfigManager.getSettings().disableOLP ?: false)
                .not())
    }

    fun isDemigrationRequested(): Boolean {
        val oneLoginDemigrationDebugFlag = mSharedPreferencesManager.getBoolean(ONE_LOGIN_DEMIGRATION_KEY, false)
        val oneLoginDemigrationRemoteConfig = mRemoteConfigManager.getSettings().disableOLP ?: false
        val oneLoginEnabled = mSharedPreferencesManager.getBoolean(ONE_LOGIN_ENABLED_KEY, false)
        // && binds tighter than ||, so this reads debugFlag || (remote && enabled): the remote
        // setting requests demigration only for a user whose enabled flag is stored.
        return oneLoginDemigrationDebugFlag || oneLoginDemigrationRemoteConfig && oneLoginEnabled
    }

    fun checkServerSessionForOlp(serverSession: ServerSession) {
        val debugTestEnvironment =
            mSharedPreferencesManager.getBoolean(ONE_LOGIN_TEST_ENVIRONMENT_KEY, false)
        // In the test environment OLP is forced on and the listener is notified without looking at
        // the session.
        if (debugTestEnvironment) {
            Logger2.logD(TAG, "checkServerSessionForOLP(): Debug Test Environment")
            mSharedPreferencesManager.storeBoolean(ONE_LOGIN_ENABLED_KEY, true)
            saveLastLoginUserType(mSharedPreferencesManager, AuthManagerBase.LoginUserType.FEDERATED)
            listener?.onComplete()
            return
        }

        // A null or false rules result leaves every stored flag unchanged.
        if (serverSession.rdbxRulesSuccessful != true) {
            // Do nothing
            return
        }

        // A session that does not say whether shared login is used also leaves the flags as they
        // are.
        val serverSessionUseSharedLogin = serverSession.useSharedLogin ?: return
        // This only sets the demigration flag; here it is never cleared, which switchToDirectLogin
        // does.
        if (!serverSessionUseSharedLogin && mSharedPreferencesManager.getBoolean(
                ONE_LOGIN_ENABLED_KEY,
                false
            )
        ) {
            // Previously migrated to OLP, now demigrating
            Logger2.logD(TAG, "checkServerSessionForOLP(): OLP demigration detected")
            mSharedPreferencesManager.storeBoolean(ONE_LOGIN_DEMIGRATION_KEY, true)
        }

        // OLP is only turned on while no absolute federated client URL is stored
        var oneLoginEnabled = false
        val fedClientUrl = Uri.parse(
            mSharedPreferencesManager.getString(
                PREF_KEY_FEDERATED_CLIENT_URL,
                ""
            )
        )
        // Example: useSharedLogin true, a non-absolute stored client URL and disableOLP unset give
        // true; an absolute stored URL keeps it false.
        if (serverSessionUseSharedLogin && !fedClientUrl.isAbsolute) {
            oneLoginEnabled = !(mRemoteConfigManager.getSettings().disableOLP ?: false)
        }
        Logger2.logD(TAG, "checkServerSessionForOLP(): Applying OLP flag: $oneLoginEnabled")
        // The result overwrites the stored flag in both directions, so a session without shared
        // login turns OLP off.
        mSharedPreferencesManager.edit().putBoolean(ONE_LOGIN_ENABLED_KEY, oneLoginEnabled).apply()
        // The listener hears only of enabling, not of disabling.
        if (oneLoginEnabled) {
            saveLastLoginUserType(mSharedPreferencesManager, AuthManagerBase.LoginUserType.FEDERATED)
            listener?.onComplete()
        }
    }

    fun getOlpUrl(): String {
        val env = mSharedPreferencesManager.getBoolean(ONE_LOGIN_TEST_ENVIRONMENT_KEY, false)
        var url = findClientHref("PROD", mRemoteConfigManager.getMobileConfig().androidOLPConfigs)
        // An empty or malformed href from remote config falls back to a built-in client URL.
        if (url.isEmpty() || !URLUtil.isValidUrl(url)) {
            url = if (env && "PROD".contains("DIT")) {
                "https://m.online-dit.corp.example/oauth/client/v3/MobileApp"
            } else if (env && "PROD".contains("FIT")) {
                "https://m.online-fit.corp.example/oauth/client/v3/MobileApp"
            } else {
                "https://m.online.corp.example/oauth/client/v3/MobileApp"
            }
        }

        return url
    }

    fun setOneLoginMigrationShown(wasShown: Boolean) {
        mSharedPreferencesManager.edit().putBoolean(ONE_LOGIN_MIGRATION_SHOWN_KEY, wasShown).apply()
    }

    fun enableFederatedLogin() {
        saveLastLoginUserType(mSharedPreferencesManager, AuthManagerBase.LoginUserType.FEDERATED)
        mSharedPreferencesManager.storeBoolean(ONE_LOGIN_ENABLED_KEY, true)
        // Also marks the alert as shown, so isAlertAcknowledged returns true afterwards.
        setOneLoginMigrationShown(true)
    }

    fun switchToDirectLogin() {
        saveLastLoginUserType(mSharedPreferencesManager, AuthManagerBase.LoginUserType.DIRECT)
        // Clears the demigration request but leaves the enabled flag as stored, so isOlpEnabled
        // may still return true.
        mSharedPreferencesManager.storeBoolean(ONE_LOGIN_DEMIGRATION_KEY, false)
    }

    fun setListener(listener: AuthCompletionListener) {
        this.listener = listener
    }

    /** Signed in with one login: OLP is on and the last login went through it (federated). */
    fun isSignedIn(): Boolean = isOlpEnabled() &&
        AuthManagerBase.getLoginUserType(mSharedPreferencesManager, "") == AuthManagerBase.LoginUserType.FEDERATED

    /** Leaves one login: the next login is a direct one. */
    fun signOut() = switchToDirectLogin()

    /** A migration to one login is pending while OLP is on and no demigration is requested. */
    fun isMigrationPending(): Boolean = isOlpEnabled() && !isDemigrationRequested()

    /** The migration alert counts as acknowledged once it has been shown. */
    fun isAlertAcknowledged(): Boolean = isOneLoginMigrationShown()

    /**
     * Returns the href of the first config whose environment equals releaseType; if that entry has
     * no href, no entry matches or the list is null, the result stays empty.
     */
    private fun findClientHref(releaseType: String, list: List<AndroidOLPConfig>?): String {
        var clientUrl =
            ""
        if (list != null) {
            for (item in list) {
                if (releaseType == item.environment) {
                    // The elvis break ends the search on the first match even when its href is
                    // null, so later matching entries are never tried.
                    clientUrl = item.clientUrl?.href ?: break
                    break
                }
            }
        }
        return clientUrl
    }

    /**
     * Preference keys read and written by the methods above; changing a value leaves data already
     * stored under the old key unread.
     */
    companion object {
        private const val TAG = "AimSdkHelper"
        private const val ONE_LOGIN_MIGRATION_SHOWN_KEY = "one_login_migration_shown"
        private const val ONE_LOGIN_ENABLED_KEY = "debug_one_login_enabled"
        private const val ONE_LOGIN_TEST_ENVIRONMENT_KEY = "debug_one_login_test_environment"
        private const val ONE_LOGIN_DEMIGRATION_KEY = "debug_one_login_demigration"
        private const val PREF_KEY_FEDERATED_CLIENT_URL = "fed_client_url"
    }
}
