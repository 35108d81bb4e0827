/*
 * Presents a plain and an encrypted SharedPreferences as a single store. Reads, contains, and the
 * single-key store and remove helpers pick a store through isSecureKey. edit returns a
 * SplitPrefsEditor with the same routing. getAll merges the two maps, listeners go to both stores,
 * and clearExcept prunes both down to whitelisted keys. Each store helper opens a fresh editor and
 * applies it asynchronously.
 */
package app.prefs

import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import app.logging.Logger
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/**
 * Preferences backed by a plain and an encrypted store; keys listed by [spKeys]
 * as encrypted keys live in the encrypted store, all others in the plain one.
 */
class SplitSharedPreferences(
    private val sharedPreferences: SharedPreferences,
    private val encryptedSharedPreferences: SharedPreferences,
    private val spKeys: SecureStorageKeyPolicy,
) : SharedPreferences {

    /**
     * Removes every entry that is not whitelisted, as well as whitelisted entries
     * named in [keysToRemove].
     */
    fun clearExcept(keysToRemove: List<String>? = null) {
        // Plain entries are removed with apply, which is asynchronous; encrypted entries are
        // removed with commit, which is synchronous.
        val plainEditor = sharedPreferences.edit()
        sharedPreferences.all.keys.forEach { key ->
            Logger.debug("SharedPreferencesManager", "Checking entry key = $key against whitelist ... ")
            // A key survives only if it is whitelisted and not named in keysToRemove. For example,
            // with whitelist {a, b}, keysToRemove [b] keeps only a, while null keeps both a and b.
            if (!(spKeys.whitelistedKeys().contains(key) && (keysToRemove == null || !keysToRemove.contains(key))))
                plainEditor.remove(key)
        }
        plainEditor.apply()
        // Only the encrypted pass is guarded: on a SecurityException it is logged, and the plain
        // removals already applied stay in effect.
        try {
            val encryptedPrefsEditor = encryptedSharedPreferences.edit()
            encryptedSharedPreferences.all.entries.forEach { entry ->
                if (!(spKeys.whitelistedKeys().contains(entry.key) && (keysToRemove == null || !keysToRemove.contains(
                        entry.key)))) encryptedPrefsEditor.remove(entry.key)
            }
            encryptedPrefsEditor.commit()
        } catch (e: SecurityException) {
            Logger.warn("SharedPreferencesManager", "Security exception while cleaning data, may be okay", e)
        }
    }

    fun storeBoolean(key: String, value: Boolean) {
        if (isSecureKey(key))
            encryptedSharedPreferences.edit().putBoolean(key, value).apply()
        else
            sharedPreferences.edit().putBoolean(key, value).apply()
    }

    fun storeObject(key: String, value: Any?, gson: Gson) {
        // Gson serialises null as the text null, so a null value is stored as a string rather than
        // removed, and contains reports the key as present.
        storeString(key, gson.toJson(value))
    }

    fun storeString(key: String, value: String?) {
        if (isSecureKey(key))
            encryptedSharedPreferences.edit().putString(key, value).apply()
        else
            sharedPreferences.edit().putString(key, value).apply()
    }

    fun storeLong(key: String, value: Long) {
        if (isSecureKey(key))
            encryptedSharedPreferences.edit().putLong(key, value).apply()
        else
            sharedPreferences.edit().putLong(key, value).apply()
    }

    fun storeInt(key: String, value: Int) {
        if (isSecureKey(key))
            encryptedSharedPreferences.edit().putInt(key, value).apply()
        else
            sharedPreferences.edit().putInt(key, value).apply()
    }

    fun <T> getObject(key: String, type: Class<T>, gson: Gson): T? {
        try {
            // getString routes by key, so an object stored under an encrypted key is read back
            // from the encrypted store.
            val json = getString(key, null)
            if (json != null) {
                // Only JsonSyntaxException is caught; other exceptions from getString or fromJson
                // propagate to the caller.
                return gson.fromJson(json, type)
            }
        } catch (e: JsonSyntaxException) {
            // Values that cannot be parsed are treated as absent.
        }
        return null
    }

    fun removeKey(key: String) {
        if (isSecureKey(key))
            encryptedSharedPreferences.edit().remove(key).apply()
        else
            sharedPreferences.edit().remove(key).apply()
    }

    /**
     * Unlike removeKey, this writes synchronously and returns whether the store accepted the
     * removal.
     */
    fun removeAndCommit(key: String): Boolean = if (isSecureKey(key))
        encryptedSharedPreferences.edit().remove(key).commit() else sharedPreferences.edit().remove(key).commit()


    /**
     * Each call returns a new editor with its own buffered changes; editors returned by separate
     * calls do not share state.
     */
    override fun edit(): Editor = SplitPrefsEditor(
        sharedPreferences,
        encryptedSharedPreferences,
        spKeys
    )

    /**
     * Encrypted entries are put second, so a key found in both stores shows its encrypted value:
     * plain k=1 and encrypted k=2 give getAll()[k]=2. The result is a new map, and changing it
     * writes nothing back.
     */
    override fun getAll(): MutableMap<String, *> = HashMap<String, Any?>().apply {
        sharedPreferences.all.forEach { put(it.key, it.value) }
        encryptedSharedPreferences.all.forEach { put(it.key, it.value) }
    }

    /**
     * A key listed as encrypted is read only from the encrypted store, so a stale copy of it in
     * the plain store is invisible to the getters.
     */
    override fun getString(key: String?, defValue: String?): String? =
        if (isSecureKey(key)) encryptedSharedPreferences.getString(key, defValue) else sharedPreferences.getString(
            key,
            defValue
        )

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        if (isSecureKey(key)) encryptedSharedPreferences.getStringSet(key, defValues) else sharedPreferences.getStringSet(
            key,
            defValues
        )
    override fun getInt(key: String?, defValue: Int): Int =
        if (isSecureKey(key)) encryptedSharedPreferences.getInt(key, defValue) else sharedPreferences.getInt(
            key,
            defValue
        )

    override fun getLong(key: String?, defValue: Long): Long =
        if (isSecureKey(key)) encryptedSharedPreferences.getLong(key, defValue) else sharedPreferences.getLong(
            key,
            defValue
        )

    override fun getFloat(key: String?, defValue: Float): Float =
        if (isSecureKey(key)) encryptedSharedPreferences.getFloat(key, defValue) else sharedPreferences.getFloat(
            key,
            defValue
        )

    override fun getBoolean(key: String?, defValue: Boolean): Boolean =
        if (isSecureKey(key)) encryptedSharedPreferences.getBoolean(
            key,
            defValue
        ) else sharedPreferences.getBoolean(key, defValue)

    override fun contains(key: String?): Boolean =
        if (isSecureKey(key)) encryptedSharedPreferences.contains(key) else sharedPreferences.contains(key)

    /**
     * The listener fires for changes in either store and receives the underlying store as its
     * SharedPreferences argument, not this wrapper.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener?) {
        encryptedSharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener?) {
        encryptedSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * encryptedKeys() is queried again on every routed call, so changes to the policy's list
     * affect later reads and writes.
     */
    private fun isSecureKey(key: String?) = key in spKeys.encryptedKeys()

    companion object
}
