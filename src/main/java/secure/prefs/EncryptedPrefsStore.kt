/*
 * Keeps string preferences in an encrypted store and moves strings over from an older encrypted
 * file. Until init runs, getString returns the default or an empty string, and remove and
 * putString do nothing. init builds an AES-256-GCM master key and opens two files: the older one,
 * named from the package and device model, and the current one, named from the package. It then
 * copies the older file's string entries that are missing from the current file, and clears the
 * older file. All reads and writes go through mobSharedPref.
 */
package secure.prefs

import model.PrefKey
import android.preference.PreferenceManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import core.DeviceUtils
import android.content.Context
import android.content.SharedPreferences
import java.io.IOException
import java.security.GeneralSecurityException
import javax.crypto.AEADBadTagException

object EncryptedPrefsStore {

    private var sharedPrefs: SharedPreferences? = null
    /**
     * Being set is what isInitialized checks, so it marks init as done.
     */
    private lateinit var mobSharedPref: SharedPreferences
    private var keyStore: SharedPreferences? = null

    /**
     * Removes every key whose name contains keyPart anywhere, in one batched edit that is written
     * asynchronously.
     */
    private fun removeKeysContaining(keyPart: String) {
        val editor = mobSharedPref.edit()
        val allEntries = mobSharedPref.all

        for ((key, _) in allEntries) {
            if (key.contains(keyPart)) {
                val prefix = key.substringBefore(".")
                "For: $prefix"

                "Removing key: $keyPart"
                editor.remove(key)
            }
        }
        editor.apply()
    }

    @Synchronized
    @Throws(IOException::class, GeneralSecurityException::class)
    fun init(context: Context) {
        // Once mobSharedPref is set, later calls return at once; the lock keeps two threads from
        // running init together.
        if (isInitialized()) return

        keyStore = PreferenceManager.getDefaultSharedPreferences(context)

        val mainKeyAlias = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        // Spaces in the device model become underscores in the file name.
        val fileName = context.packageName + '_' + DeviceUtils.getDeviceModel(context).replace(" ", "_")
        val prefsFileName = context.packageName + ".adpaimsdk"

        sharedPrefs = try {
            EncryptedSharedPreferences.create(
                context,
                fileName,
                mainKeyAlias,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        } catch (e: AEADBadTagException) {
            e.printStackTrace()
            // If the older file cannot be decrypted, its raw contents are cleared and it is
            // treated as absent, so nothing is migrated.
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().apply()
            null
        }

        mobSharedPref = try {
            EncryptedSharedPreferences.create(
                context,
                prefsFileName,
                mainKeyAlias,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        } catch (e: AEADBadTagException) {
            e.printStackTrace()
            // If the current file cannot be decrypted, it is cleared and created again, losing its
            // entries so that the store can still be used.
            context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().clear().apply()

            EncryptedSharedPreferences.create(
                context,
                prefsFileName,
                mainKeyAlias,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }

        val oldPrefs = sharedPrefs
        if (oldPrefs != null) {
            val oldSharedPrefs = oldPrefs.all
            val newSharedPrefs = mobSharedPref.all

            if (oldSharedPrefs.isNotEmpty()) {
                // Only String values are copied; keys already present keep their current value.
                for ((key, value) in oldSharedPrefs) {
                    "Copying data from old shared preferences for key: $key"

                    if (newSharedPrefs.containsKey(key)) {
                        "Key: $key already exists in the new shared preferences."
                    } else {
                        "Key: $key does not exist in the new shared preferences, adding it."
                        try {
                            if (value is String) {
                                mobSharedPref.edit().apply {
                                    putString(key, value)
                                    apply()
                                }
                            }
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }
                    }
                }
                // Clearing the older file after the copy means later inits find it empty and skip
                // this loop.
                oldPrefs.edit().clear().apply()
            }
        }
    }

    @Synchronized
    fun isInitialized(): Boolean {
        return ::mobSharedPref.isInitialized
    }

    /**
     * Both an unset store and a missing key with a null default give an empty string, never null.
     */
    fun getString(key: PrefKey, defaultValue: String?): String {
        return if (!isInitialized()) {
            defaultValue ?: ""
        } else mobSharedPref.getString(key.toString(), defaultValue) ?: ""
    }

    fun remove(key: PrefKey) {
        if (!isInitialized()) return
        mobSharedPref.edit().remove(key.toString()).apply()
    }

    fun removeFromAll(key: PrefKey) {
        // Drops the last dotted segment, so for key text a.b.c every key containing a.b is
        // removed.
        val keyString = key.toString().substringBeforeLast(".")

        "Try to remove: $keyString, from all environments."
        removeKeysContaining(keyString)
    }

    fun putString(key: PrefKey, value: String) {
        if (!isInitialized()) return

        // apply writes to disk asynchronously, but reads see the new value at once.
        mobSharedPref.edit().apply {
            putString(key.toString(), value)
            apply()
        }
    }
}
