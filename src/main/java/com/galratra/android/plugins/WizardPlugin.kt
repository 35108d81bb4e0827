/*
 * Lets the web layer drive a wizard flow hosted by the current activity through methods marked
 * with PluginAction. navigateToDest reads client data from the arguments and passes it to the
 * activity as a Wizardry host. It then sets a federated login type and moves the flow to the named
 * target. preLoadURL hands the client URL to the host's mayLaunchUrl, and resetLoginWizard clears
 * state on an IAuthNotifier activity from the UI thread. Each handler that replies does so through
 * its CallbackContext, and the activity's type decides between success and an error reply.
 */
package com.galratra.android.plugins

import android.net.Uri
import androidx.annotation.Keep
import analytics2.AnalyticsTracker
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.auth.IAuthNotifier
import logging.Logger
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONException
import wizard.Wizardry

class WizardPlugin(private val mobileAnalytics: AnalyticsTracker) : BasePlugin() {

    override fun pluginInitialize() {
        super.pluginInitialize()
        Logger.debug("WizardPlugin", "WizardPlugin initialized!")
    }

    /**
     * <strong>Input [JSONArray]:</strong>
     * <br></br>` [ string: unused, string: destination step, JSONObject: client data ]`
     */
    @PluginAction(action = "navigateToDest")
    @Keep
    internal suspend fun navigateToDest(args: JSONArray, callbackContext: CallbackContext) {
        Logger.debug("WizardPlugin", "navigateToDest() | Args = $args")

        val key = args.optString(0)
        val destination = args.optString(1)

        // Client fields start empty and are filled in order, so a JSON error partway through keeps
        // the fields read so far; for example, a missing clientUrl leaves id and name set but URI
        // and version empty, and navigation still goes ahead.
        var clientId: String= ""
        var clientName = ""
        var clientVersion = ""
        var clientUri = ""

        try {
            val jObject = args.getJSONObject(2)

            clientId = jObject.optString("clientId")
            clientName = jObject.optString("clientName")

            val clientUrl = jObject.getJSONObject("clientUrl")
            clientUri = clientUrl.optString("href")
            clientVersion = clientUrl.optString("version")
        } catch (e: JSONException) {
            Logger.warn("WizardPlugin", "Error parsing json in navigateToDest() ", e)
        }

        // Wizardry link
        try {
            val activity = cordova.activity
            // A plain cast throws ClassCastException when the activity is not a Wizardry host; it
            // is caught below and turned into an error reply.
            val wizardHost = activity as Wizardry
            wizardHost.setClientInfo(clientVersion, clientUri, clientId)   // Initialized with client data
            wizardHost.setLoginUserType(AuthManagerBase.LoginUserType.FEDERATED)

            // Set destination
            val flow = wizardHost.getWizardFlow()
            // A null target for the destination name answers Target does not exist, and no
            // navigation happens.
            val wizardTarget = flow.getTarget(destination)

            if (wizardTarget != null) {
                // The target's URL is set to the client URI, which is empty if parsing failed
                // above.
                wizardTarget.setUrl(clientUri)
                flow.navigateTo(destination)
                mobileAnalytics.formatNavigateLabelAlt(destination)
                callbackContext.success()
            } else {
                callbackContext.error("Target does not exist!")
            }
        } catch (ex: ClassCastException) {
            Logger.error("WizardPlugin", "Activity does not implement wizardry: ", ex)
            callbackContext.error("Activity does not implement Wizardry")
        }
    }

    @PluginAction(action = "resetWizard")
    @Keep
    internal suspend fun resetWizard(args: JSONArray, callbackContext: CallbackContext) {
        Logger.debug("WizardPlugin", "resetWizard() | Args = $args")
    }

    @PluginAction(action = "resetLoginWizard")
    @Keep
    internal suspend fun resetLoginWizard(args: JSONArray, callbackContext: CallbackContext) {
        Logger.debug("WizardPlugin", "resetWizard() | Args = $args")

        if(cordova.activity is IAuthNotifier) {
            // runOnUiThread may only queue the reset, so success can be sent before clearAll has
            // run.
            cordova.activity.runOnUiThread { resetLoginWizardOnUi() }
            callbackContext.success()
        } else {
            Logger.debug("WizardPlugin", "Unable to resetLoginWizard since active activity does not implement IAuthNotifier")
            callbackContext.error("Activity does not implement IAuthNotifier")
        }

        // ignoreEvent runs on both the success and the error branch.
        mobileAnalytics.ignoreEvent()
    }

    @PluginAction(action = "openWizard")
    @Keep
    internal suspend fun openWizard(args: JSONArray, callbackContext: CallbackContext) {
        Logger.debug("WizardPlugin", "resetWizard() | Args = $args")
    }

    @PluginAction(action = "preLoadURL")
    @Keep
    internal suspend fun setPreLoginURL(args: JSONArray, callbackContext: CallbackContext) {
        Logger.debug("WizardPlugin", "setPreLoginURL() | Args = $args")

        // Wizardry link

        val activity = cordova.activity
        val wizardHost = activity as? Wizardry ?: run {
            Logger.error("WizardPlugin", "Activity does not implement wizardry")
            callbackContext.error("Activity does not implement Wizardry")
            return
        }

        // success starts true, so when args[0] or its clientUrl is missing the JSON error is only
        // logged and the call still answers success; only a false from mayLaunchUrl gives an
        // error.
        var success = true

        try {
            val jObject = args.getJSONObject(0)
            val clientUrl = jObject.getJSONObject("clientUrl")
            val clientUri = clientUrl.optString("href")

            if(clientUri != null) {
                // Uri.parse accepts any text, including an empty href, and the host's mayLaunchUrl
                // decides the result.
                success = wizardHost.mayLaunchUrl(Uri.parse(clientUri))
            }

        } catch (e: JSONException) {
            Logger.warn("WizardPlugin", "Error parsing json in navigateToDest() ", e)
        }

        if(success) {
            callbackContext.success()
            Logger.debug("WizardPlugin", "Setting May-Launch SUCCESS!")
        } else {
            callbackContext.error("Setting mayLaunch URI failed")
            Logger.info("WizardPlugin", "Setting May-Launch FAILED!")
        }

    }

    private fun resetLoginWizardOnUi() {
        val activity = cordova.activity
        (activity as IAuthNotifier)?.clearAll()
    }

    companion object

}
