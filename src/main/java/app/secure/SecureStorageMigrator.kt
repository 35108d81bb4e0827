/*
 * Moves stored values from SecureStorageService into a SplitSharedPreferences instance. migrate
 * points the service at a fixed storage configuration and initializes it. It then copies each
 * value that is present into one editor, adds a using_sp_manager marker and applies the edit. Only
 * then does it remove the migrated keys from the service, so values are written to the new store
 * before they leave the old one.
 */
package app.secure

import android.content.Context

import app.prefs.SplitSharedPreferences
import app.storage.StorageConfig
import app.deeplink.PreferenceHelper

internal abstract class SecureStorageMigrator {

    companion object {

        fun migrate(context: Context, spManager: SplitSharedPreferences) {

            val secureStorageService = SecureStorageService.Service
            val storageConfig = StorageConfig(context.applicationContext, "AdpSecureStorage")
            secureStorageService.setStorage(storageConfig)
            secureStorageService.initialize(context.applicationContext, spManager)

            spManager.edit().apply {
                secureStorageService.getString("mobile_secret")?.let {
                    this.putString("mobile_secret", it)
                }
                // The stored number is narrowed to Long, so a fractional value such as 12.7 would
                // become 12.
                secureStorageService.getNumber("user_session_date")?.let {
                    this.putLong("user_session_date", it.toLong())
                }
                secureStorageService.getString("user_session")?.let {
                    this.putString("user_session", it)
                }
                secureStorageService.getBoolean("save_user_id_flag")?.let {
                    this.putBoolean("save_user_id_flag", it)
                }
                secureStorageService.getString("user_id")?.let {
                    this.putString("user_id", it)
                    // The fingerprint flag is keyed by the user ID, so it is copied only when a
                    // user ID was found.
                    val fingerKey = PreferenceHelper.fingerprintKey(it)
                    val useFingerprint = secureStorageService.getBoolean(fingerKey)
                    if (useFingerprint != null) {
                        this.putBoolean(fingerKey, useFingerprint)
                    }
                }

                this.putBoolean("using_sp_manager", true)
                this.apply()
            }

            secureStorageService.remove("mobile_secret")
            secureStorageService.remove("user_session_date")
            secureStorageService.remove("user_session")
            secureStorageService.remove("user_id")
            secureStorageService.remove("save_user_id_flag")

        }
    }
}
