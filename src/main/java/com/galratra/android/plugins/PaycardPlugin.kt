/*
 * Handles the "openIngo" Cordova action by checking that the host activity can run Ingo, requiring
 * two string arguments and launching Ingo through the activity with them. The work runs on
 * Cordova's thread pool. The arguments and callback context are saved in fields, so that if
 * permissions are missing the permission result handler can launch later with the same values.
 * Launch success or failure reaches the JavaScript caller through that saved callback. The fields
 * are shared between calls, so a second request made before a permission result arrives replaces
 * the first request's values.
 */
package com.galratra.android.plugins

import analytics2.AnalyticsTracker
import logging.Logger2
import ingo.IngoActivity
import ingo.IngoManager
import kotlinx.coroutines.launch
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException

class PaycardPlugin(private val mMobileAnalytics: AnalyticsTracker) : BasePlugin() {

    private lateinit var mCallbackContext: CallbackContext
    private var firstArg = ""
    private var secondArg = ""
    private fun openPaycardAction(args: JSONArray, callbackContext: CallbackContext): Boolean {

        Logger2.logger.log(TAG, "openPaycardAction()")

        // The safe cast gives null for an activity that is not an IngoActivity, and null == false
        // is false, so only an IngoActivity that reports it cannot run Ingo stops here.
        if ((cordova.activity as? IngoActivity)?.canRunIngo() == false) {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR, "Device Cannot Run Ingo!"))
            mMobileAnalytics.logIngoLaunched("Device Cannot Run Ingo!")
            return false
        }

        // With fewer than two arguments an error is returned before any field is written, so an
        // earlier request's saved state stays untouched.
        if (args.length() < 2) {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR, "Invalid arguments passed to plugin!"))
            return false
        }

        // Kept in fields because onRequestPermissionResult has no access to these parameters and
        // relaunches with them.
        mCallbackContext = callbackContext
        firstArg = args.getString(0)
        secondArg = args.getString(1)

        // With permissions already granted the launch happens now; otherwise it is put off until
        // the permission result arrives under REQUEST_CODE_INGO_PERMISSIONS.
        if (IngoManager.hasPermissions(cordova.activity)) {
            launch {
                (cordova.activity as? IngoActivity)?.run {
                    // Inside run this resolves to the activity's launch, which takes both
                    // arguments, a success callback and a failure callback; each callback answers
                    // the saved callback context.
                    launch(
                        firstArg,
                        secondArg,
                        {
                            mCallbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK, "Launched Ingo SDK"))
                        },
                        {
                            mCallbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR, "Ingo Service is down!"))
                        }
                    )
                }
            }
        } else {
            cordova.requestPermissions(
                this,
                REQUEST_CODE_INGO_PERMISSIONS,
                IngoManager.getPermissions())
        }
        // True only means the request was accepted; the result reaches the caller later through
        // the callback context.
        return true
    }

    override fun execute(action: String, rawArgs: JSONArray, callbackContext: CallbackContext): Boolean {
        Logger2.logger.log(TAG, "in execute() action: $action in execute() args: $rawArgs")

        if (action == ACTION_OPEN_IN_APP) {
            try {
                // Parsing and launching happen later on the pool, so execute returns before the
                // arguments are read.
                cordova.threadPool.execute { openPaycardAction(rawArgs, callbackContext) }
            } catch (exp: JSONException) {
                Logger2.logger.logException(TAG, "JSONException while processing action", exp)
                callbackContext.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
            }
        } else {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
        }
        // True is returned for every action, including unknown ones, which are rejected through
        // INVALID_ACTION instead.
        return true
    }

    override fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Logger2.logger.log(TAG, "onRequestPermissionResult() requestCode: $requestCode" + " |  permissions $permissions | results $grantResults")
        // This relaunches with the arguments and callback that openPaycardAction saved, so it
        // relies on that method having stored them before requesting permissions.
        launch {
            when (requestCode) {
                REQUEST_CODE_INGO_PERMISSIONS -> {
                    (cordova.activity as? IngoActivity)?.run {
                        launch(
                            firstArg,
                            secondArg,
                            {
                                mCallbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK, "Launched Ingo SDK"))
                            },
                            {
                                mCallbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR, "Ingo Service is down!"))
                            }
                        )
                    }
                }
                else -> {
                    Logger2.logger.logWarning(TAG, "Unexpected requestCode back from permission check!")
                }
            }
        }
    }

    companion object {
        private const val ACTION_OPEN_IN_APP = "openIngo"
        /**
         * This code matches the permission request made in openPaycardAction to its result; any
         * other code only logs a warning.
         */
        private const val REQUEST_CODE_INGO_PERMISSIONS = 32345
        private val TAG = PaycardPlugin::class.java.simpleName
    }
}
