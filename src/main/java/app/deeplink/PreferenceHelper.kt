/*
 * Reads and writes login data: the save-user-id flag, the stored user id, the last login user
 * type, a cached user session with its save time, per-user fingerprint flags, and a hashed key of
 * the current user. Fingerprint flags are keyed through fingerprintKey, so the set, check and
 * clear methods must get the same user id string to reach the same entry. saveUserSession pairs
 * with getUserSession through the session keys, and saveEncryptionKey pairs with
 * isEncryptionKeyValid through the stored hash.
 */
package app.deeplink

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import logging.Logger
import app.prefs.SplitSharedPreferences
import app.shortcut.DynamicShortcutManager
import app.util.Utils
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.models.user.UserResponse
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

object PreferenceHelper {
    private const val TAG = "PreferenceHelper"
    private const val SAVE_USER_ID_FLAG = "saveUserIdFlag"
    private const val USER_ID = "user_id"
    private const val LAST_LOGIN_USER_TYPE = "last_login_user_type"
    private const val USER_SESSION = "user_session"
    private const val USER_SESSION_DATE = "user_session_date"
    private const val DEBUG_ONE_LOGIN_ENABLED = "debug_one_login_enabled"
    private const val ENCRYPT_KEY = "punch_encr_key"

    /**
     * Unlike most methods here, this one and its setter use the default preferences of the given
     * context rather than a passed-in preferences object.
     */
    @JvmStatic
    fun isSaveUserIdEnabled(context: Context?): Boolean {
        val preference = PreferenceManager.getDefaultSharedPreferences(context)
        return preference.getBoolean(SAVE_USER_ID_FLAG, false)
    }

    @JvmStatic
    fun setSaveUserIdEnabled(context: Context?, isChecked: Boolean) {
        val preference = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preference.edit()
        editor.putBoolean(SAVE_USER_ID_FLAG, isChecked)
        editor.apply()
    }

    @JvmStatic
    fun saveLastLoginUserType(sharedPreferences: SharedPreferences, loginUserType: AuthManagerBase.LoginUserType) {
        sharedPreferences.edit().putString(LAST_LOGIN_USER_TYPE, loginUserType.toString()).apply()
    }

    /**
     * The stored time is the current moment, and getUserSession measures its one-day window from
     * it.
     */
    @JvmStatic
    fun saveUserSession(spManager: SplitSharedPreferences, authResponse: UserResponse, gson: Gson) {
        spManager.storeObject(USER_SESSION, authResponse, gson)
        spManager.storeLong(USER_SESSION_DATE, Calendar.getInstance().timeInMillis)
    }

    @JvmStatic
    fun isDebugOneLoginEnabled(sharedPreferences: SharedPreferences): Boolean {
        return sharedPreferences.getBoolean(DEBUG_ONE_LOGIN_ENABLED, false)
    }

    @JvmStatic
    fun getUserId(sharedPreferences: SharedPreferences): String {
        return sharedPreferences.getString(USER_ID, "") ?: ""
    }

    /**
     * Blank input gives an empty key. Otherwise the key is Utils.md5 of the id exactly as passed,
     * and the uppercased id is used only if hashing throws NoSuchAlgorithmException. For example,
     * an id hashing to H yields "H_FINGERPRINTAUTH_FLAG".
     */
    @JvmStatic
    fun fingerprintKey(userId: String): String {
        if (Utils.isNullOrEmptyString(userId)) {
            return ""
        }
        var hashedKey = userId.uppercase(Locale.getDefault())
        try {
            hashedKey = Utils.md5(userId)
        } catch (e: NoSuchAlgorithmException) {
            Logger.warn(TAG, "Error hashing userId")
        }

        return String.format("%s_FINGERPRINTAUTH_FLAG", hashedKey)
    }

    /**
     * Reads the same keys as USER_SESSION_DATE and USER_SESSION through literal strings. Online, a
     * session is returned only up to exactly one day after its saved time: saved at T and read at
     * T plus 25 hours gives null. A missing date reads as 0 and so counts as expired. Offline, the
     * age is ignored. An absent or empty string gives null, and anything else is parsed by Gson.
     */
    @JvmStatic
    fun getUserSession(isOffline: Boolean, userSessionPref: SharedPreferences, gson: Gson): UserResponse? {
        val lastUserSessionDate = userSessionPref.getLong("user_session_date", 0)
        val timeToCheckMillis = (TimeUnit.DAYS.toMillis(1))
        if (isOffline || Calendar.getInstance().timeInMillis <= lastUserSessionDate + timeToCheckMillis) {
            val strUser = userSessionPref.getString("user_session", "")
            return if (strUser.isNullOrEmpty()) null else gson.fromJson(strUser, UserResponse::class.java)
        }
        return null
    }

    @JvmStatic
    fun clearUserId(sharedPreferences: SharedPreferences): Boolean {
        sharedPreferences.edit().remove(USER_ID).apply()
        return true
    }

    /**
     * A null id removes the entry. Any other id is stored uppercased with the default locale, so
     * "abc" is later read back as "ABC".
     */
    @JvmStatic
    fun saveUserId(sharedPreferences: SharedPreferences, userId: String?) {
        if (userId == null) {
            clearUserId(sharedPreferences)
        } else {
            val hashedKey = userId.uppercase(Locale.getDefault())
            sharedPreferences.edit().putString(USER_ID, hashedKey).apply()
        }
    }

    /**
     * The session manager's id wins. Only when it is null is the stored value used, and that value
     * is "" when nothing was saved.
     */
    @JvmStatic
    fun resolveUserId(sessionManager: SessionManager, sharedPreferences: SharedPreferences): String? {
        val userID = sessionManager.getUserId()
        if (userID == null) {
            val userIdPref = getUserId(sharedPreferences)
            Logger.info(TAG, "getUserID from secure preferences:$userIdPref")
            return userIdPref
        } else {
            Logger.info(TAG, "getUserID from sessionManager:$userID")
            return userID
        }
    }

    /**
     * An absent key reads as disabled.
     */
    @JvmStatic
    fun isFingerprintAuthEnabled(userId: String, sharedPreferences: SharedPreferences): Boolean {
        val key = fingerprintKey(userId)
        Logger.debug(TAG, "Fetching fingerprint auth with key : $key")
        if (sharedPreferences.contains(key)) {
            Logger.debug(TAG, "Fingerprint auth flag found")
            return sharedPreferences.getBoolean(key, false)
        } else {
            Logger.debug(TAG, "Fingerprint auth flag not found")
            return false
        }
    }

    /**
     * Disabling removes the key instead of storing false, and isFingerprintAuthEnabled reports an
     * absent key as disabled.
     */
    @JvmStatic
    fun setFingerprintAuthEnabled(sharedPreferences: SharedPreferences, userId: String, isEnabled: Boolean) {
        val key = fingerprintKey(userId)
        if (isEnabled) {
            sharedPreferences.edit().putBoolean(key, true).apply()
        } else {
            sharedPreferences.edit().remove(key).apply()
        }
    }

    fun clearFingerprintAuth(sharedPreferences: SharedPreferences, userId: String) {
        val key = fingerprintKey(userId)
        Logger.debug(TAG, "Fetching fingerprint auth with key : $key")
        if (sharedPreferences.contains(key)) {
            Logger.debug(TAG, "Fingerprint auth flag found. Deleting ...")
            sharedPreferences.edit().remove(key).apply()
        }
    }

    fun clearEncryptionKey(sharedPreferences: SplitSharedPreferences) {
        sharedPreferences.storeString(ENCRYPT_KEY, null)
    }

    /**
     * Returns true when no key is stored or the stored value equals the hash of userId. It also
     * returns true when hashing throws, since the catches fall through to the final return.
     */
    fun isEncryptionKeyValid(userId: String, sharedPreferences: SplitSharedPreferences): Boolean {
        try {
            val oldUserId = sharedPreferences.getString(ENCRYPT_KEY, null)
            val currentUserIdKey = Utils.md5(userId)
            return oldUserId == null || currentUserIdKey == oldUserId
        } catch (e: NoSuchAlgorithmException) {
            Logger.exception("SharedPreferencesManager", "Algorithm or Encoding exception: ", e)
        } catch (e: UnsupportedEncodingException) {
            Logger.exception("SharedPreferencesManager", "Algorithm or Encoding exception: ", e)
        }
        return true
    }

    /**
     * An absent stored key reads as "", so the first call always stores the hash. When the hash
     * differs, it is saved, and on API 25 (N_MR1) and above with a shortcut manager all dynamic
     * shortcuts are purged, so a change of user also clears them. An equal hash changes nothing.
     * Hashing errors are only logged, and nothing is stored.
     */
    fun saveEncryptionKey(userId: String, sharedPreferences: SplitSharedPreferences, shortcutManager: DynamicShortcutManager?) {
        try {
            val oldUserId = sharedPreferences.getString(ENCRYPT_KEY, "")
            val currentUserIdKey = Utils.md5(userId)
            if (currentUserIdKey != oldUserId) {
                Logger.debug("SharedPreferencesManager", "User Id Encrypt Key Will be saved.")
                sharedPreferences.storeString(ENCRYPT_KEY, currentUserIdKey)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && shortcutManager != null) {
                    shortcutManager.purgeAllShortcuts()
                }
            } else {
                Logger.debug("SharedPreferencesManager", "User ID encryption key is the same and won't be saved.")
            }
        } catch (e: NoSuchAlgorithmException) {
            Logger.exception("SharedPreferencesManager", "Algorithm or Encoding exception: ", e)
        } catch (e: UnsupportedEncodingException) {
            Logger.exception("SharedPreferencesManager", "Algorithm or Encoding exception: ", e)
        }
    }
}
