package app.secure

import android.content.Context
import android.content.SharedPreferences
import app.prefs.SplitSharedPreferences
import app.storage.StorageConfig

/**
 * The store that older versions kept the secure values in (a preferences file of its own);
 * SecureStorageMigrator reads it once into SplitSharedPreferences and removes what it moved.
 */
class SecureStorageService {

    private var storageConfig: StorageConfig? = null
    private var preferences: SharedPreferences? = null

    fun setStorage(config: StorageConfig) {
        storageConfig = config
    }

    /** Opens the configured store (AdpSecureStorage unless setStorage named another). */
    fun initialize(context: Context, spManager: SplitSharedPreferences) {
        val name = storageConfig?.name ?: "AdpSecureStorage"
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun getString(key: String): String? = preferences?.all?.get(key) as? String

    fun getNumber(key: String): Number? = preferences?.all?.get(key) as? Number

    fun getBoolean(key: String): Boolean? = preferences?.all?.get(key) as? Boolean

    fun remove(key: String) {
        preferences?.edit()?.remove(key)?.apply()
    }

    companion object {
        /** The one store the app has. */
        @JvmField
        val Service = SecureStorageService()
    }
}
