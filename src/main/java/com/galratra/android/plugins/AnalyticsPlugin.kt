/*
 * Answers web-layer analytics calls through Cordova: execute matches the action string, hands the
 * work to Cordova's thread pool and reports success to the caller at once, so parse errors are
 * only logged. The Pendo action reads account and visitor data from the argument array, builds a
 * default event map from the session, and then, in a coroutine on the default dispatcher, builds
 * PendoInitData, optionally saves it as JSON in shared preferences, and initializes Pendo through
 * the analytics manager. The screen-name and event actions run their helpers on the same pool with
 * the same error logging.
 */
package com.galratra.android.plugins

import app.analytics.AnalyticsManager

import app.pendo.manager.PendoInitData
import app.pendo.manager.PendoManager

import logging.Logger

import app.prefs.SplitSharedPreferences

import app.util.Utils

import com.galratra.android.models.AppEnvironment
import com.galratra.android.models.journey.SpringboardControl
import com.galratra.android.models.journey.controllers.MiniAppWebpageController
import com.galratra.android.selrator.PunchManager
import com.galratra.android.session.SessionManager
import com.google.gson.Gson

import analytics.EventDataBuilder

import java.net.URISyntaxException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException

/**
 * Cordova plugin that handles analytics calls from the web layer,
 * including the Pendo setup.
 */
class AnalyticsPlugin(
    private val mAnalyticsManager: AnalyticsManager,
    private val appGuid: String,
    private val mAppEnvironment: AppEnvironment,
    private val mSessionManager: SessionManager,
    private val mPunchManager: PunchManager,
    private val mSharedPreferencesManager: SplitSharedPreferences,
    private val mPendoManager: PendoManager,
    private val mGson: Gson
) : BasePlugin() {

    private fun setScreenName(args: JSONArray, callbackContext: CallbackContext?) {
    }

    /**
     * @throws JSONException
     */
    @Throws(JSONException::class)
    private fun readEventArgs(args: JSONArray, callbackContext: CallbackContext?) {
        args.getString(0)
        args.getString(1)
        args.getString(2)
        args.getInt(3)
    }

    /**
     * @throws JSONException
     */
    @Throws(JSONException::class)
    private fun setPendoData(args: JSONArray) {
        // Expects a string, an object, a string and an object at indexes 0 to 3; a missing or
        // differently typed entry throws JSONException, which execute catches and logs.
        val accountId = args.getString(0)
        val visitorId = args.getJSONObject(1)
        val visitorDataV2 = args.getString(2)
        val accountDataV2 = args.getJSONObject(3)

        val customerUserAttributes = Utils.jsonToStringMap(accountDataV2)
        val visitorUserAttrs = Utils.jsonToStringMap(visitorId)

        val defaultDataMap = EventDataBuilder(cordova.activity, appGuid, mSessionManager, mPunchManager, mAppEnvironment.envName).build()
        // Account attributes are merged over the default entries, so for a shared key the account
        // value wins.
        defaultDataMap.putAll(customerUserAttributes)

        val nativeWebType = getNativeWebType(mSessionManager)
        // The key is set only when a type was found, unlike nativeWebAppVersion below, which is
        // stored even when null.
        nativeWebType?.let { defaultDataMap["nativeWebType"] = it }

        val serverSession = mSessionManager.getServerSession()
        defaultDataMap["nativeWebAppVersion"] = serverSession?.rdbxRules?.ui?.version

        // Runs the rest on a background coroutine, so setPendoData returns before Pendo starts,
        // and exceptions thrown inside are not caught by execute's try block.
        launch(Dispatchers.Default) {
            // Argument order matters: the index-2 string comes first, the account id second, then
            // the account and visitor attribute maps.
            val initData = PendoInitData(visitorDataV2, accountId, customerUserAttributes, visitorUserAttrs)

            // Saving is opt-in: an absent saveUserIdFlag reads as false, so by default nothing is
            // stored and only initialization happens.
            if (mSharedPreferencesManager.getBoolean("saveUserIdFlag", false)) {
                val pendoInitDataJson = mGson.toJson(initData)
                mSharedPreferencesManager.storeString("dalnolio_saved_init_data", pendoInitDataJson)
            }

            mAnalyticsManager.initializePendo(initData, true)
        }
    }

    /**
     * Each known action returns true after queueing its work; any other action gets INVALID_ACTION
     * and false, which tells Cordova the action was not handled here.
     */
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        Logger.debug(TAG, "in execute() action = $action args = $args")
        when (action) {
            SET_ANALYTICS_SCREENNAME -> {
                // Moves parsing off the calling thread; only JSONException and URISyntaxException
                // are caught, and both are only logged.
                cordova.threadPool.execute {
                    try {
                        setScreenName(args, callbackContext)
                    } catch (e: JSONException) {
                        Logger.error(TAG, "JSONException while setting anayltics screen name:", e)
                    } catch (e: URISyntaxException) {
                        Logger.error(TAG, "URISyntaxException while setting anayltics screen name:", e)
                    }
                }
                callbackContext.success()
                return true
            }
            CREATE_ANALYTICS_EVENT -> {
                cordova.threadPool.execute {
                    try {
                        readEventArgs(args, callbackContext)
                    } catch (e: JSONException) {
                        Logger.error(TAG, "JSONException while creating anayltics event:", e)
                    } catch (e: URISyntaxException) {
                        Logger.error(TAG, "URISyntaxException while creating anayltics event:", e)
                    }
                }
                callbackContext.success()
                return true
            }
            SET_ANALYTICS_FOR_PENDO -> {
                cordova.threadPool.execute {
                    try {
                        setPendoData(args)
                    } catch (e: JSONException) {
                        Logger.error(TAG, "JSONException while creating anayltics event:", e)
                    }
                }
                callbackContext.success()
                return true
            }
            else -> {
                callbackContext.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
                return false
            }
        }
    }

    /**
     * Calls the base setup first, then only logs.
     */
    override fun pluginInitialize() {
        super.pluginInitialize()
        Logger.debug(TAG, "pluginInitialize()")
    }

    /**
     * The action strings must match the names the web layer passes to execute; anything else falls
     * to the INVALID_ACTION branch.
     */
    companion object {
        private const val TAG = "AnalyticsPlugin"
        private const val CREATE_ANALYTICS_EVENT = "createAnalyticsEvent"
        private const val SET_ANALYTICS_FOR_PENDO = "setAnalyticsForDalnolio"
        private const val SET_ANALYTICS_SCREENNAME = "setAnalyticsScreenName"

        /**
         * Returns the navigation type of the first springboard item's controller,
         * or null when there is none.
         */
        private fun getNativeWebType(sessionManager: SessionManager): String? =
            sessionManager.getSpringboardJourney()?.springboardController?.controlsToDisplay?.get(0)?.control
                .let { it as? SpringboardControl }?.items?.get(0)?.springboardItem?.controllerToInvoke?.controller?.let {
                    // Example: a MiniAppWebpageController whose redboxNavigation is null yields
                    // MiniApp, as does any other controller type; a null anywhere earlier in the
                    // chain makes the whole result null.
                    if (it is MiniAppWebpageController) {
                        it.redboxNavigation ?: "MiniApp"
                    } else "MiniApp"
                }
    }
}
