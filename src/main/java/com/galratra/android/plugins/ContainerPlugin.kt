/*
 * A Cordova plugin that serves JavaScript requests for the user profile, web view background,
 * back-press forwarding, per-user settings, localized strings and the app context. execute hands
 * each action to a handler on Cordova's thread pool and returns at once, so every handler must
 * finish by calling success or error on its CallbackContext. The handlers read the user id, realm
 * and server session from the session manager. Settings live in a per-user SharedPreferences file,
 * and visible changes are posted to the UI thread. initialize must run before any action so that
 * the web view field is set.
 */
package com.galratra.android.plugins

import android.content.Context.MODE_PRIVATE
import android.graphics.Color
import activity.callbacks.ArrayCallback
import com.galratra.android.models.AppContext
import com.galratra.android.models.OuterAppContext
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import javax.inject.Provider
import java.io.File
import java.io.IOException
import java.util.Locale
import app.localization.LocalizationManager
import logging.Logger2
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.Utils.md5 as toMd5

class ContainerPlugin(
    private val localizationManager: LocalizationManager,
    private val mAppContextProvider: Provider<*>,
    private val mSessionManager: SessionManager,
    private val mGson: Gson
) : BasePlugin() {
    /**
     * Set in initialize; only setBackground reads it, to change the web view's background.
     */
    private lateinit var mCordovaWebView: CordovaWebView

    override fun execute(
        action: String,
        rawArgs: JSONArray,
        callbackContext: CallbackContext
    ): Boolean {

        Logger2.logger.debug(TAG, "in execute() action: $action | args: $rawArgs")


        // The handler runs off the caller's thread, so the reply reaches JavaScript only through
        // callbackContext.
        cordova.threadPool.execute {
            when (action) {
                ACTION_GET_USER_PROFILE -> sendUserProfile(callbackContext)
                ACTION_SET_BACKGROUND -> setBackground(rawArgs, callbackContext)
                ACTION_SET_STATUS_BAR -> setStatusBar(rawArgs, callbackContext)
                ACTION_BACK_PRESSED -> handleBackPressed(rawArgs, callbackContext)

                ACTION_GET_SETTINGS -> getSettings(rawArgs, callbackContext)
                ACTION_SET_SETTINGS -> setSettings(rawArgs, callbackContext)
                ACTION_DELETE_SETTINGS -> deleteSettings(rawArgs, callbackContext)
                ACTION_GET_LANGUAGE -> getLanguage(rawArgs, callbackContext)
                ACTION_GET_APP_CONTEXT -> getAppContext(callbackContext)
                else -> {
                    callbackContext.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
                }
            }
        }
        // Cordova treats true as "action accepted"; unknown actions also return true and report
        // INVALID_ACTION through the callback instead.
        return true
    }

    /**
     * Sends user profile.
     */
    private fun sendUserProfile(callbackContext: CallbackContext) {
        // Stays null when parsing fails. With no session, the safe call yields null and toString
        // gives the string "null", which JSONObject rejects with JSONException, so the caller gets
        // "Null Profile".
        var result: JSONObject? = null

        try {
            result = JSONObject(mSessionManager.getServerSession()?.userProfile.toString())
        } catch (e: NullPointerException) {
            Logger2.logger.warn(TAG, "Exception converting userProfile", e)
        } catch (e: JSONException) {
            Logger2.logger.warn(TAG, "Exception converting userProfile", e)
        }

        if (result != null) {
            callbackContext.success(result)
        } else {
            callbackContext.error("Null Profile")
        }
    }

    /**
     * Set device level background image or color.
     */
    private fun setBackground(args: JSONArray?, callbackContext: CallbackContext) {
        if (args != null) {
            // optString gives "" for a missing index, so the blank checks below also cover absent
            // arguments; a non-blank image path wins over the color.
            val resourcePath = args.optString(0)
            val color = args.optString(1)

            if (!resourcePath.isNullOrBlank()) {
                try {
                    // Strip the extension and look the image up as a drawable resource
                    var imageName = File(resourcePath).name
                    // For "img/bg.png", File.name gives "bg.png" and this cuts it to "bg". A name
                    // starting with a dot (index 0) is left whole.
                    if (imageName.indexOf(".") > 0) {
                        imageName = imageName.substring(
                            0,
                            imageName.indexOf(".")
                        )
                    }
                    // getIdentifier returns 0 when no drawable matches; getDrawable(0) then
                    // throws, the catch below logs it, and control falls through to the final
                    // error.
                    val id = cordova.activity.resources
                        .getIdentifier(
                            imageName,
                            "drawable",
                            cordova.activity.packageName
                        )
                    val background = cordova.activity.resources.getDrawable(id, null)
                    // View changes must run on the UI thread, and success is sent only after they
                    // are applied.
                    cordova.activity.runOnUiThread {
                        mCordovaWebView.view.setBackgroundColor(Color.TRANSPARENT)
                        mCordovaWebView.view.background = background
                        callbackContext.success()
                    }
                    return
                } catch (e: Exception) {
                    Logger2.logger.warn(TAG, "setBackground() | Resource not found")
                }
            } else if (!color.isNullOrBlank()) {
                // parseColor accepts "#RRGGBB", "#AARRGGBB" or a color name such as "red";
                // anything else throws IllegalArgumentException.
                val parsedColor = try {
                    Color.parseColor(color)
                } catch (e: IllegalArgumentException) {
                    Logger2.logger.warn(TAG, "setBackground() | Unknown color")
                    callbackContext.error("Invalid Request, bad color/image")
                    return
                }
                cordova.activity.runOnUiThread {
                    mCordovaWebView.view.setBackgroundColor(parsedColor)
                    callbackContext.success()
                }
                return
            }
        }

        // Reached when args is null, when both arguments are blank, or when the image lookup
        // failed.
        callbackContext.error("Invalid Request, bad color/image")
    }

    /**
     * Not implemented on Android; always reports success.
     */
    private fun setStatusBar(args: JSONArray, callbackContext: CallbackContext) {
        Logger2.logger.debug(TAG, "setStatusBar() is not implemented on Android")
        callbackContext.success()
    }

    /**
     * Passes the raw args to the activity on the UI thread if it implements ArrayCallback. Success
     * is sent right away, without waiting for that callback and even when the activity doesn't
     * implement it.
     */
    private fun handleBackPressed(args: JSONArray, callbackContext: CallbackContext) {
        val ctx = cordova.activity
        val callback = ctx as? ArrayCallback
        if (callback != null) {
            ctx.runOnUiThread {
                callback.onArrayResult(args)
            }
        }
        callbackContext.success()
    }

    /**
     * Gets a stored setting value.
     */
    private fun getSettings(args: JSONArray, callbackContext: CallbackContext) {
        val id: String? = mSessionManager.getUserId()
        val settingKey = args.optString(0)
        // Settings are scoped per user, so no user id means there is no file to read.
        if (id.isNullOrBlank()) {
            callbackContext.error("No current UserID")
            return
        }
        if (settingKey != null && settingKey.isNotEmpty()) {
            // The file name is the md5 of the user id plus "_settings", which keeps each user's
            // settings apart; setSettings and deleteSettings build the same name.
            val settings = cordova.activity.getSharedPreferences(
                toMd5(id) +
                        "_settings", MODE_PRIVATE
            )
            if (settings.contains(settingKey)) {
                // settings.all holds values of any type and toString turns them into text. Values
                // written by setSettings are already strings.
                val value = settings.all[settingKey].toString()
                Logger2.logger.debug(TAG, "value = $value")
                callbackContext.success(value)
            } else {
                // A missing key is reported with the numeric code 0 rather than a message.
                callbackContext.error(0)
            }
        } else {
            callbackContext.error("No current UserID")
        }
    }

    /**
     * Sets a stored setting value.
     */
    private fun setSettings(args: JSONArray, callbackContext: CallbackContext) {
        val id: String? = mSessionManager.getUserId()
        val settingKey = args.optString(0)
        val settingValue = args.optString(1)
        if (id.isNullOrBlank()) {
            callbackContext.error("No current UserID")
            return
        }
        // Both key and value must be non-empty, so an empty value can't be stored; deleteSettings
        // removes keys.
        if (settingKey == null || settingKey.isEmpty() || settingValue == null || settingValue.isEmpty()) {
            callbackContext.error("No current UserID")
            return
        }
        val settings = cordova.activity.getSharedPreferences(
            toMd5(id) + "_settings",
            MODE_PRIVATE
        )
        val settingsEdit = settings.edit()
        settingsEdit.putString(settingKey, settingValue)
        // commit writes synchronously and returns whether the write succeeded; blocking is
        // acceptable here because this runs on the thread pool.
        if (settingsEdit.commit()) {
            callbackContext.success()
        } else {
            callbackContext.error("Could not save to shared preferences")
        }
    }

    /**
     * Deletes a stored setting value.
     */
    private fun deleteSettings(args: JSONArray, callbackContext: CallbackContext) {
        val id: String? = mSessionManager.getUserId()
        val settingKey = args.optString(0)
        if (id.isNullOrBlank()) {
            callbackContext.error("No current UserID")
            return
        }
        if (settingKey == null || settingKey.isEmpty()) {
            callbackContext.error("No current UserID")
            return
        }
        val settings = cordova.activity.getSharedPreferences(
            toMd5(id) +
                    "_settings", MODE_PRIVATE
        )
        // Deleting a key that isn't stored is reported as an error, not as success.
        if (settings.contains(settingKey)) {
            val settingsEdit = settings.edit()
            settingsEdit.remove(settingKey)
            if (settingsEdit.commit()) {
                callbackContext.success()
            } else {
                callbackContext.error("Unable to remove setting.")
            }
        } else {
            callbackContext.error("Key does not exist in settings.")
        }
    }

    /**
     * Gets the language JSON for a mini app, falling back to the device language and then en-US.
     */
    private fun getLanguage(args: JSONArray, callbackContext: CallbackContext) {
        // Up to three lookups are made: the requested code, then the device language, then
        // "en-US". Each later one runs only if the one before gave null or an empty object.
        var language: JSONObject? = null
        // With a null default, a missing argument is passed to loadMergedJson as null rather than
        // "".
        val languageCode = args.optString(0, null)
        val miniAppId = args.optString(1, null)
        val realmId: String? = mSessionManager.getRealmId()
                try {
                    language = localizationManager.loadMergedJson(
                        miniAppId, languageCode,
                        realmId
                    )
                } catch (e: IOException) {
                    Logger2.logger.error(TAG, "IOException getting language:", e)
                } catch (e: JSONException) {
                    Logger2.logger.error(TAG, "JSONException getting language:", e)
                }

        if (language == null || language.length() == 0) {
            // Locale.language is the bare language code such as "en", without a region, unlike the
            // final "en-US" fallback.
            val locale = Locale.getDefault().language
                    try {
                        language = localizationManager.loadMergedJson(
                            miniAppId, locale,
                            realmId
                        )
                    } catch (e: IOException) {
                        Logger2.logger.error(TAG, "IOException getting language:", e)
                    } catch (e: JSONException) {
                        Logger2.logger.error(TAG, "JSONException getting language:", e)
                    }
        }

        if (language == null || language.length() == 0) {
            try {
                language = localizationManager.loadMergedJson(
                    miniAppId, "en-US",
                    realmId
                )
            } catch (e: IOException) {
                Logger2.logger.error(TAG, "IOException getting language:", e)
            } catch (e: JSONException) {
                Logger2.logger.error(TAG, "JSONException getting language:", e)
            }
        }

        // An empty JSON object counts as failure, just like null.
        if (language != null && language.length() != 0) {
            Logger2.logger.debug(TAG, "JSON for language : $language")
            callbackContext.success(language)
        } else {
            Logger2.logger.error(
                TAG,
                "**** ERROR **** ContainerPlugin.getLanguage() did not return a valid " +
                        "JSON language object for languageCode = " + languageCode +
                        " | miniAppId = " + miniAppId + " | realmId = " + realmId
            )
            callbackContext.error("ERROR: No device-level default language set.")
        }
    }

    /**
     * Wraps the provided AppContext in an OuterAppContext, serializes it with Gson and parses the
     * text back into a JSONObject, since Cordova's success takes a JSONObject.
     */
    private fun getAppContext(callbackContext: CallbackContext) {
        try {
            val appContext = mAppContextProvider.get() as AppContext
            val outerAppContext = OuterAppContext()
            outerAppContext.appContext = appContext
            val appContextJson = JSONObject(mGson.toJson(outerAppContext))
            // Indented by 4 only for the debug log; the object sent to JavaScript is the same
            // data.
            val context = appContextJson.toString(4)
            Logger2.logger.debug(TAG, context)
            callbackContext.success(appContextJson)
        } catch (e: JSONException) {
            Logger2.logger.error(TAG, "JSONException: $e")
            callbackContext.error(e.message)
        }
    }

    override fun initialize(cordova: CordovaInterface, webView: CordovaWebView) {
        super.initialize(cordova, webView)
        // Kept for setBackground. It must be set before any action runs, or the lateinit access
        // throws.
        mCordovaWebView = webView
    }

    /**
     * These strings must match the action names that JavaScript passes to execute.
     */
    companion object {
        private const val TAG = "ContainerPlugin"

        // Supported "actions"
        private const val ACTION_SET_BACKGROUND = "setBackground"
        private const val ACTION_SET_STATUS_BAR = "setStatusBar"
        private const val ACTION_GET_USER_PROFILE = "getUserProfile"
        private const val ACTION_SET_SETTINGS = "setSettings"
        private const val ACTION_GET_SETTINGS = "getSettings"
        private const val ACTION_DELETE_SETTINGS = "deleteSettings"
        private const val ACTION_GET_LANGUAGE = "getLanguage"
        private const val ACTION_GET_APP_CONTEXT = "getAppContext"
        private const val ACTION_BACK_PRESSED = "backPressed"
    }
}
