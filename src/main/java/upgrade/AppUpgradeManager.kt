package upgrade

import app.prefs.SplitSharedPreferences
import com.galratra.android.biometric.BiometricManager

/**
 * The app-upgrade steps that AppUpgradedReceiver runs before it stores the new version: the
 * signed-in user's stashed biometric credentials come back, and the version that was installed
 * before is read from the preferences.
 */
class AppUpgradeManager(
    private val sharedPreferencesManager: SplitSharedPreferences,
    private val biometricManager: BiometricManager
) {
    fun handleUpgrade() {
        // The saved user id, under the key that PreferenceHelper.getUserId reads.
        val userId = sharedPreferencesManager.getString("user_id", null)
        if (!userId.isNullOrEmpty()) {
            biometricManager.restoreStashedCredentials(userId)
        }
    }

    /** The version string stored by the last upgrade, or null on the first one. */
    fun previousVersion(): String? = sharedPreferencesManager.getString("app_version_string", null)
}
