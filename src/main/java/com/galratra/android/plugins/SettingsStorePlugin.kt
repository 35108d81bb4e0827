/*
 * Stores, reads and removes key-value settings in Android SharedPreferences for the web layer
 * through the Cordova actions setSettings, getSettings and deleteSettings. Each handler picks a
 * preference file through getPreferences: a per-user file when SessionManager reports a user id,
 * otherwise the app's default preferences. Writes and deletes use only the session user, while
 * reads may also take a user id from the arguments when there is no session user. Keys listed in
 * booleanSettingKeys are written as booleans and all other keys as strings, and a read returns any
 * stored type as text.
 */
package com.galratra.android.plugins

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.galratra.android.session.SessionManager
import logging.Logger
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import app.util.Utils

class SettingsStorePlugin(private val mSessionManager: SessionManager) : BasePlugin() {

    override fun pluginInitialize() {
        super.pluginInitialize()
        Logger.debug("SettingsStorePlugin", "SettingsStorePlugin initialized!")
    }

    /**
     * Routes the three setting actions to their handlers; any other action answers INVALID_ACTION
     * and returns false.
     */
    override fun execute(action: String, rawArgs: JSONArray, callbackContext: CallbackContext): Boolean {
        Logger.debug("SettingsStorePlugin", "in execute() action:  $action | args: $rawArgs")

        when(action) {
            "setSettings" -> { setSetting(rawArgs, callbackContext); return true }
            "getSettings" -> { getSetting(rawArgs, callbackContext); return true }
            "deleteSettings" -> { deleteSetting(rawArgs, callbackContext); return true }
        }

        callbackContext.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
        return false
    }

    /**
     * deleteSetting
     * parameters[0] string key
     */
    private fun deleteSetting(args: JSONArray, callbackContext: CallbackContext) {
        val key = args.optString(0, "")

        if(key.isNotEmpty()) {
            val pref = getPreferences(mSessionManager.getUserId())

            // An absent key answers error with the number 0 rather than a message, so the page can
            // tell a missing entry from a failed commit.
            if (pref.contains(key)) {
                val editor = pref.edit()
                editor.remove(key)

                // commit writes synchronously and returns false if the file could not be saved,
                // and that becomes the error reply.
                if (editor.commit()) {
                    callbackContext.success()
                } else {
                    callbackContext.error("Could not delete shared preference entry")
                }
            } else {
                callbackContext.error(0)
            }
        } else {
            callbackContext.error("No current UserID")
        }

    }

    /**
     * getSetting
     * parameters[0] string key
     * parameters[1] string user id, used when there is no current user (optional)
     */
    private fun getSetting(args: JSONArray, callbackContext: CallbackContext) {
        val key = args.optString(0, "")

        var userId = mSessionManager.getUserId()

        // With no session user, the id comes from args[1]. A missing args[1] leaves the id null,
        // so the default preferences are read, as setSetting writes them.
        if (userId == null) {
            userId = if (args.isNull(1)) null else args.optString(1, "")
        }

        if(key.isNotEmpty() ) {
            val pref = getPreferences(userId)

            if (pref.contains(key)) {
                // all returns the raw stored object, so a boolean saved by setSetting comes back
                // as the text true or false.
                val value = pref.all[key].toString()
                Logger.debug("SettingsStorePlugin", "value = $value")
                callbackContext.success(value)
            } else {
                callbackContext.error(0)
            }
        } else {
            callbackContext.error("No current UserID")
        }
    }

    /**
     * Per-user files are named from Utils.md5 of the id plus _settings, giving each user a
     * separate file, and a null id falls back to the app-wide default preferences.
     */
    private fun getPreferences(currentUserId: String?): SharedPreferences {

        return if(currentUserId != null) {
            cordova.activity.getSharedPreferences(Utils.md5(currentUserId) + "_settings", Context.MODE_PRIVATE)
        } else {
            PreferenceManager.getDefaultSharedPreferences(cordova.activity)
        }

    }

    /**
     * setSetting
     * parameters[0] string key
     * parameters[1] string value
     */
    private fun setSetting(args: JSONArray, callbackContext: CallbackContext) {

        val key = args.optString(0)

        if(key.isNotEmpty()) {
            val pref = getPreferences(mSessionManager.getUserId())
            val editor = pref.edit()

            // optBoolean yields false when args[1] is missing or not boolean-like, so setSettings
            // with key hostless and no value stores false.
            if (booleanSettingKeys.contains(key)) {
                editor.putBoolean(key, args.optBoolean(1))
            } else {
                editor.putString(key, args.optString(1, ""))
            }

            if (editor.commit()) {
                callbackContext.success()
            } else {
                callbackContext.error("Could not save to shared preferences")
            }
        } else {
            callbackContext.error("No current UserID")
        }
    }

    companion object {
        /**
         * Keys stored with putBoolean instead of putString, matched exactly and case-sensitively
         * against the key text.
         */
        private val booleanSettingKeys = arrayOf (
            "isFirstTimeRunning",
            "hostless",
            "authenticating",
            "elevatingAuthentication",
            "authenticationHasBeenElevated",
            "deleteTemporaryCache",
            "resetForceTouchList",
            "saveUserIdFlag"
        )

    }

}
