/*
 * Bridges named actions from the Cordova web layer to session, user and biometric-flag storage,
 * and answers each one through its CallbackContext. execute routes each action to one private
 * handler. Most handlers delegate to the IAuthNotifier captured from the host activity in
 * pluginInitialize, so that method must run before execute for delegation to happen. Without a
 * notifier, some handlers fall back to the SplitSharedPreferences keys "user_id" and
 * "saveUserIdFlag", while others skip the work and still report success. The ElevatedAuthActivity
 * step-up screen is finished directly by setServerSession and authFailure.
 */
package com.galratra.android.plugins

import logging.Logger
import app.deeplink.PreferenceHelper
import app.prefs.SplitSharedPreferences
import dagger.Lazy
import android.content.SharedPreferences
import com.galratra.android.auth.IAuthNotifier
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.models.auth.UserAuthProperties
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.user.UserResponse
import com.galratra.android.session.SessionManager
import com.galratra.android.ui.ElevatedAuthActivity
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.util.Locale
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import webview.ADPWebView

/**
 * The preferences store is wrapped in Lazy, and each fallback path calls get() again at the point
 * of use.
 */
class AuthPlugin(
    private val mSessionManager: SessionManager,
    private val mSharedPreferencesManager: Lazy<SplitSharedPreferences>,
    private val mGson: Gson
) : BasePlugin() {

    companion object

    /**
     * Stays null if the host activity does not implement IAuthNotifier; every safe call on it then
     * does nothing and yields null.
     */
    private var authNotifier: IAuthNotifier? = null

    /**
     * rawArgs holds the JSON array text sent from the web side. Some handlers parse it into a
     * JSONArray, where malformed text throws; others slice the raw string themselves.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        Logger.d("AuthPlugin", "in execute() action: $action | args = $rawArgs")
        when (action) {
            "authFailure" -> {
                authFailure(callbackContext)
                return true
            }
            "fetchUser" -> {
                fetchUser(rawArgs, callbackContext)
                return true
            }
            "getBiometricStatus" -> {
                getBiometricStatus(JSONArray(rawArgs), callbackContext)
                return true
            }
            "deleteUserID" -> {
                deleteUserID(callbackContext)
                return true
            }
            "getUser" -> {
                getUser(callbackContext)
                return true
            }
            "setServerSession" -> {
                setServerSession(rawArgs, callbackContext)
                return true
            }
            "resetBiometricCache" -> {
                resetBiometricCache(JSONArray(rawArgs), callbackContext)
                return true
            }
            "getUserID" -> {
                getUserID(rawArgs, callbackContext)
                return true
            }
            "saveUserID" -> {
                saveUserID(rawArgs, callbackContext)
                return true
            }
            "saveBiometricFlag" -> {
                saveBiometricFlag(JSONArray(rawArgs), callbackContext)
                return true
            }
            "wipeCache" -> {
                wipeCache(callbackContext)
                return true
            }
            "setUser" -> {
                setUser(rawArgs, callbackContext)
                return true
            }
        }
        // An unknown action is answered with INVALID_ACTION, and false tells Cordova it was not
        // handled.
        callbackContext.sendPluginResult(
            PluginResult(PluginResult.Status.INVALID_ACTION)
        )
        return false
    }

    override fun pluginInitialize() {
        super.pluginInitialize()
        Logger.d("AuthPlugin", "pluginInitialize()")

        // The notifier is captured once, so it always reflects the activity that hosted the plugin
        // at initialization.
        if (cordova.activity is IAuthNotifier) {
            authNotifier = cordova.activity as IAuthNotifier
        } else {
            Logger.w(
                "AuthPlugin",
                "The current activity does not implement " +
                        "AuthenticationListener! This may be by design, but the developer should " +
                        "be aware of this."
            )
        }
    }

    private fun setServerSession(args: String, callbackContext: CallbackContext) {
        Logger.d("AuthPlugin", "In setServerSession() with args = $args")
        // Only the first array element is read, and an empty array throws here.
        val elements = JsonParser.parseString(args).asJsonArray
        val json = elements.get(0)
        // If the first element is not an object, or has no "ServerSession" member, this yields
        // null and the branch below clears the user.
        val session =
            if (json.isJsonObject) mGson.fromJson(
                json.asJsonObject["ServerSession"],
                ServerSession::class.java
            ) else null
        if (session == null) {
            authNotifier?.saveUser(null)
            callbackContext.success()
            return
        }
        Logger.i("AuthPlugin", "AOID = ${session.associateOID} | OOID = ${session.orgOID}")

        // An error is reported both when the save fails and when there is no notifier; the
        // step-up screen, which has none, ends with the session.
        if (authNotifier?.saveSession(session) == true) {
            callbackContext.success()
        } else if (cordova.activity is ElevatedAuthActivity) {
            val stepUp = cordova.activity as ElevatedAuthActivity
            // The step-up screen gets the whole first element, not just the session. It is called
            // on the UI thread because onSuccess touches the web view.
            stepUp.runOnUiThread { stepUp.onSuccess(webView as ADPWebView, JSONObject(json.toString())) }
            callbackContext.success()
        } else {
            callbackContext.sendPluginResult(
                PluginResult(PluginResult.Status.ERROR)
            )
        }
    }


    private fun setUser(args: String, callbackContext: CallbackContext) {
        // A non-array or empty array gives a null user, which saveUser receives the same way as an
        // explicit clear; success is reported either way.
        val json = mGson.fromJson(args, JsonElement::class.java)
        val user =
            if (json.isJsonArray && json.asJsonArray.size() > 0) mGson.fromJson(
                json.asJsonArray[0],
                UserResponse::class.java
            ) else null
        authNotifier?.saveUser(user)
        callbackContext.success()
    }

    private fun wipeCache(callbackContext: CallbackContext) {
        authNotifier?.clearSession()
        callbackContext.success()
    }

    // Always reports success; the step-up screen ends cancelled, as back ends it.
    private fun authFailure(callbackContext: CallbackContext) {
        (cordova.activity as? ElevatedAuthActivity)?.run { runOnUiThread { onBackPressed() } }
        callbackContext.success()
    }

    private fun deleteUserID(callbackContext: CallbackContext) {
        // With a notifier, the "user_id" entry is not removed, and the login state comes from
        // isSessionActive(). Without one, the result of removing "user_id" stands in for that
        // state.
        val isLoggedIn = authNotifier?.isSessionActive() ?: (mSharedPreferencesManager
            .get() as SplitSharedPreferences).removeAndCommit("user_id")
        // Because of short-circuiting, "saveUserIdFlag" is removed only when the first value is
        // true. For example, a notifier with an inactive session reports the error and removes
        // nothing.
        if (isLoggedIn && (mSharedPreferencesManager.get() as SplitSharedPreferences).removeAndCommit("saveUserIdFlag")) {
            callbackContext.success()
        } else {
            callbackContext.error("Error deleting userID")
        }
    }

    private fun fetchUser(args: String, callbackContext: CallbackContext) {
        // The wrapper is stripped only when both ends match; for example, ["abc"] becomes abc.
        // Otherwise the whole string is passed on unchanged.
        val accessToken = args.removeSurrounding("[\"", "\"]")
        val userResponse = authNotifier?.getUser(accessToken)
        // Reports success with the user object and returns.
        if (authNotifier?.isSameUser(userResponse) == true) {
            callbackContext.success(JSONObject(mGson.toJson(userResponse)))
            return
        }

        // A user response that carries an access code is stored as the alternate code, and
        // success is sent without a user object.
        if (userResponse?.accessCode != null) {
            userResponse?.accessCode?.let {
                authNotifier?.getSessionStore()?.setAlternateAccessCode(it)
            }
            callbackContext.success()
            return
        }

        // When the notifier reports the user changed, the web view fragment is shown on the UI
        // thread. Control then still falls through to the reply below. The result of isLoggedIn()
        // is discarded.
        if (authNotifier?.updateUserIfChanged(userResponse) == true) {
            Logger.i("AuthPlugin", "Realm switch required!")
            authNotifier?.isLoggedIn()
            cordova.activity.runOnUiThread {
                (cordova.activity as AuthAppActivity).showWebViewFragment()
            }
        }

        Logger.d("AuthPlugin", "in fetchUser() userResponse = $userResponse")

        if (userResponse == null) {
            callbackContext.error("Error, could not obtain user object")
        } else {
            callbackContext.success(JSONObject(mGson.toJson(userResponse)))
        }
    }

    private fun getBiometricStatus(args: JSONArray, callbackContext: CallbackContext) {
        // optString returns an empty string when index 0 is absent, so that empty string becomes
        // the key passed to the notifier.
        val cFlag = args.optString(0)

        if (cFlag != null) {
            val returnObj = JSONObject()
            // Both readiness values fall back to false without a notifier, and PINReady is always
            // false.
            returnObj.put("touchIdFlag", authNotifier?.isUserActive(cFlag) ?: false)

            returnObj.put("PWDReady", authNotifier?.isUserSaved(cFlag) ?: false)
            returnObj.put("PINReady", false)

            Logger.d("AuthPlugin", "Biometric Status response: $returnObj")
            callbackContext.sendPluginResult(
                PluginResult(PluginResult.Status.OK, returnObj)
            )
        } else {
            callbackContext.sendPluginResult(
                PluginResult(PluginResult.Status.ERROR)
            )
        }
    }

    private fun getUser(callbackContext: CallbackContext) {
        // Reads from SessionManager rather than the notifier and replies with an empty object when
        // no user is stored, so this action never reports an error.
        val user = mSessionManager.getUserResponse()
        callbackContext.success(
            if (user != null) JSONObject(
                mGson.toJson(
                    user,
                    UserResponse::class.java
                )
            ) else JSONObject()
        )
    }

    private fun getUserID(args: String, callbackContext: CallbackContext) {
        val argDataElement = mGson.fromJson(args, JsonElement::class.java)
        // Two or more arguments select the detailed reply. For example, ["x", true] returns an
        // object, while ["x"] returns the bare id.
        val getDetailedUser = argDataElement.isJsonArray && argDataElement.asJsonArray.size() > 1

        // Falls back in order: the notifier's login id, then the id resolved from the session and
        // preferences, then "". A null from the notifier also moves on to the next source.
        var userId = authNotifier?.getLoginUserId() ?: PreferenceHelper.resolveUserId(
            mSessionManager, (mSharedPreferencesManager.get() as SharedPreferences)
        ) ?: ""

        if (getDetailedUser) {
            // The enabled state comes from isSignedIn() when a notifier exists, otherwise from
            // "saveUserIdFlag", which defaults to false.
            val enabled = authNotifier?.isSignedIn() ?: (mSharedPreferencesManager
                .get() as SplitSharedPreferences).getBoolean("saveUserIdFlag", false)

            callbackContext.success(
                JSONObject(mGson.toJson(UserAuthProperties(userId, enabled)))
            )
        } else if (userId.isNotEmpty()) {
            callbackContext.success(userId)
        } else {
            // This path is reached only in plain mode with an empty id; the web side receives the
            // word "deleted" as the error.
            callbackContext.error("deleted")
        }

    }

    private fun resetBiometricCache(args: JSONArray, callbackContext: CallbackContext) {
        val cFlag = args.optString(0)

        if (cFlag != null) {
            authNotifier?.removeUser(cFlag)
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
        } else {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR))
        }
    }

    private fun saveBiometricFlag(args: JSONArray, callbackContext: CallbackContext) {
        val cFlag = args.optString(0)
        // A missing or non-boolean second argument counts as false.
        val flag = args.optBoolean(1, false)

        if (cFlag != null) {
            // A RuntimeException from the notifier is only logged, so the caller still receives
            // OK.
            try {
                authNotifier?.setUserEnabled(cFlag, flag)
            } catch (ex: RuntimeException) {
                Logger.e("AuthPlugin", ex)
            }
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
        } else {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR))
        }
    }

    private fun saveUserID(args: String, callbackContext: CallbackContext) {
        // Takes the text between the first [" and the first "]; for example, ["jdoe"] gives jdoe.
        val userId = args.substring(
            args.indexOf("[\"") + 2,
            args.indexOf("\"]")
        )
        Logger.d("AuthPlugin", "About to save userID = $userId")
        // The preference fallback runs whenever this block yields null, which includes a null
        // notifier. On that path the id is stored upper-cased and "saveUserIdFlag" is set to true;
        // the notifier path saves the id as given and enables biometrics.
        authNotifier?.run {
            saveUsername(userId)
            setBiometricEnabled(true)
        } ?: (mSharedPreferencesManager
            .get() as SplitSharedPreferences).storeString(
            "user_id", userId.uppercase(Locale.getDefault())
        ).also {
            (mSharedPreferencesManager
                .get() as SplitSharedPreferences).storeBoolean("saveUserIdFlag", true)
        }
        callbackContext.success()
    }
}
