/*
 * Defines which preference names the SecureStorageKeyPolicy treats as secure and which as plain
 * app settings, returning two fixed sets through the overridden properties.
 */
package app.secure

import app.prefs.SecureStorageKeyPolicy

class SecureStorageKeys : SecureStorageKeyPolicy() {

    companion object {
        /**
         * Builds per-feature key names; for example, feature darkMode gives feature_set_darkMode.
         * These names are in neither fixed set.
         */
        fun featureKey(feature: String): String {
            return "feature_set_$feature"
        }
    }

    private val appSettingKeys: Set<String> = setOf(
        "app_uuid",
        "app_version_code",
        "app_version_string",
        "debug_network_endpoint",
        "release_environment_name",
        "app_has_run",
        "enable_flutter_login",
        "enable_flutter_login_debug_flag",
        "enable_federated_flutter_login"
    )
    private val secureKeySet: Set<String> = setOf(
        "mobile_secret",
        "user_session_date",
        "user_session",
        "user_id",
        "mobile_auth_tokens",
        "test_tag",
        "user_name",
        "offline_punch_last_init_aoid",
        "dalnolio_saved_init_data"
    )

    override val secureKeys: Set<String>
        get() = secureKeySet

    override val preferenceKeys: Set<String>
        get() = appSettingKeys
}
