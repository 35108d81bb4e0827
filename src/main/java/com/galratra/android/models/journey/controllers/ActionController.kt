/*
 * Turns the "Model" object of a journey step into one user action, optionally guarded by a
 * confirmation dialog. At construction, init runs parseModel, which copies dialog texts, action
 * settings and web page settings into the mutable fields. On invoke, work is posted to the main
 * looper: navigation and refreshing are disabled, then either a dialog is shown whose positive
 * button runs processAction, or processAction runs at once. processAction opens a companion app,
 * opens a Cordova page with the deeplink's route merged in, opens a screen, or dismisses the view.
 * invoke also sets hasBeenInvoked, which shouldDeeplinkInvoke reads.
 */
package com.galratra.android.models.journey.controllers

import logging.Logger2
import activity.callbacks.NativeHostView
import app.localization.LocalizationManager
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.galratra.android.GalraTraApplication
import com.galratra.android.ui.CordovaViewActivity
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.net.URI
import java.net.URISyntaxException

class ActionController(
    comments: String = "",
    identifier: String = "",
    model: JsonObject = JsonObject(),
    deeplink: String? = null,
    fullscreen: Boolean = false
) : Controller(comments, identifier, model, deeplink, fullscreen) {

    /**
     * Each token is passed, with the matching *Default value, to the localization manager's
     * getStringOrDefault when the dialog is built.
     */
    var messageToken: String? = null
    var positiveButtonTextToken: String? = null
    var negativeButtonTextToken: String? = null
    var titleToken: String? = null

    /**
     * positiveButtonTextDefault decides whether a dialog is shown at all, and
     * negativeButtonTextDefault decides whether it gets a cancel button.
     */
    var messageDefault: String? = null
    var positiveButtonTextDefault: String? = null
    var negativeButtonTextDefault: String? = null
    var titleDefault: String? = null

    var actionName = ""
    /**
     * Stays -1 unless an ACTION_TYPE parameter is parsed; processAction acts only on the value 3,
     * and only when actionName matches neither named action.
     */
    var actionType = -1
    var actionUrl: String? = null
    var actionUri: String? = null
    var androidAppIdentifier: String? = null
    /**
     * Only read by shouldDeeplinkInvoke.
     */
    var autoLoad: Boolean = false

    /**
     * Stays empty until a WEBPAGE object is parsed; openCordovaPageAction uses it as the base URL.
     */
    var webPageURI: String = ""
    var viewObject: JsonObject? = null
    var webPageNoCache: Boolean = false

    /**
     * Set at the end of invoke, right after posting, so it can be true before the posted dialog or
     * action has run.
     */
    var hasBeenInvoked: Boolean = false

    companion object {

        private const val LOGTAG = "ActionController"
        /**
         * Swaps the route query parameter of originalUri for the one in deeplinkUri. For example,
         * originalUri "page.html?route=home&lang=en" and deeplinkUri "app:open?route=cart" give
         * "page.html?route=cart&lang=en". If originalUri has no route= part, it comes back
         * unchanged.
         */
        internal fun replaceRouteParameter(
            originalUri: String,
            deeplinkUri: String
        ): String {
            return try {
                // The pattern stops at the next '&', so other parameters survive, and every route=
                // occurrence in originalUri is replaced.
                val splitRegex = Regex("route=[^&]+")
                // A deeplink with no query, or with no part starting with "route=", falls through
                // to the elvis and returns originalUri.
                URI(deeplinkUri)
                    .query
                    ?.split("&")
                    ?.firstOrNull { it.startsWith("route=") }
                    ?.let { replacementRoute -> splitRegex.replace(originalUri, replacementRoute) }
                    ?: originalUri
            } catch (e: URISyntaxException) {
                Logger2.logException(LOGTAG, "Malformed url!", e)
                originalUri
            }
        }
    }

    /**
     * Runs after the field initializers declared above it, so the parsed values are not reset;
     * moving those fields below this block would overwrite them with their defaults.
     */
    init {
        parseModel()
    }

    /**
     * When activity is null, the safe-call chain skips getLaunchIntentForPackage, and the store
     * branch's startActivity call does nothing. Otherwise androidAppIdentifier is expected to be
     * set.
     */
    private fun openCompanion(actionUrl: String?, activityInterface: NativeHostView, androidAppIdentifier: String?) {

		Logger2.log(LOGTAG, "openCompanion called, actionUrl: $actionUrl")

        val activity = activityInterface.activity
        val activityIntent = activity?.packageManager?.getLaunchIntentForPackage(androidAppIdentifier!!)
        // A launch intent exists only when the package is installed; actionUrl, if given, is
        // attached as its data. Otherwise the market details page for the package id is opened.
        if (activityIntent != null) {
            actionUrl?.let { activityIntent.data = Uri.parse(it) }
            activityInterface.activity?.startActivity(activityIntent)
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$androidAppIdentifier")
            activityInterface.activity?.startActivity(intent)
        }
    }


    private fun openCordovaPageAction(activityInterface: NativeHostView) {

        // An empty or null deeplink leaves webPageURI as it is.
        val updatedUrl = deeplink?.takeIf { it.isNotEmpty() }
            ?.let { deeplink ->
                replaceRouteParameter(
                    webPageURI,
                    deeplink
                )
            } ?: webPageURI

        Logger2.log(
            LOGTAG,
            "openCordovaPageAction original url = $webPageURI \n deeplink = $deeplink \n adjusted url = $updatedUrl"
        )

        val activity = activityInterface.activity
        val intent = Intent(activity, CordovaViewActivity::class.java)
        intent.putExtra("URL", updatedUrl)
        // If no VIEW object was parsed, viewObject is null and this extra is the string "null".
        intent.putExtra("view", viewObject.toString())
        intent.putExtra("noCache", webPageNoCache)

        // With a real Activity the page is started for a result under request code 529, so the
        // result comes back to that activity.
        if (activity is Activity) {
            activity.startActivityForResult(intent,
                529)
        } else {
            activity?.startActivity(intent)
        }
    }

    private fun parseModel() {

        // Parameters are applied in array order, so a later parameter overwrites an earlier value
        // for the same key. Keys are matched ignoring case, and unknown keys are ignored.
        model.getAsJsonObject("Model")?.let { modelObject ->
            modelObject.getAsJsonArray("parameters")?.asIterable()?.forEach { param ->

                with(param.asJsonObject) {

                    // Simple check for if we need to iterate on map of values
                    when {
                        // Text fields take the string value of a primitive, so "OK" becomes OK;
                        // other values take the JSON form with every double quote stripped.
                        // Numbers are accepted as their digits. The ACTION_* fields use asString
                        // and asInt instead.
                        has("String") -> getAsJsonObject("String")?.entrySet()?.forEach { entry ->
                            when {
                                entry.key.equals("MESSAGE_TITLE", ignoreCase = true) ->
                                    titleDefault = entry.value.textValue()
                                entry.key.equals("MESSAGE_CANCEL_BUTTON_LABEL", ignoreCase = true) ->
                                    negativeButtonTextDefault = entry.value.textValue()
                                entry.key.equals("MESSAGE_OK_BUTTON_LABEL", ignoreCase = true) ->
                                    positiveButtonTextDefault = entry.value.textValue()
                                entry.key.equals("MESSAGE_TITLE_TOKEN", ignoreCase = true) ->
                                    titleToken = entry.value.textValue()
                                entry.key.equals("MESSAGE_OK_BUTTON_LABEL_TOKEN", ignoreCase = true) ->
                                    positiveButtonTextToken = entry.value.textValue()
                                entry.key.equals("MESSAGE_CANCEL_BUTTON_LABEL_TOKEN", ignoreCase = true) ->
                                    negativeButtonTextToken = entry.value.textValue()
                                entry.key.equals("MESSAGE_TEXT", ignoreCase = true) ->
                                    messageDefault = entry.value.textValue()
                                entry.key.equals("MESSAGE_TEXT_TOKEN", ignoreCase = true) ->
                                    messageToken = entry.value.textValue()
                                entry.key.equals("ACTION_URI", ignoreCase = true) ->
                                    actionUri = entry.value.asString
                                entry.key.equals("ACTION_URL", ignoreCase = true) ->
                                    actionUrl = entry.value.asString
                                entry.key.equals("ACTION_TYPE", ignoreCase = true) ->
                                    actionType = entry.value.asInt
                                entry.key.equals("ACTION_NAME", ignoreCase = true) ->
                                    actionName = entry.value.asString
                                entry.key.equals("ANDROID_APP_IDENTIFIER", ignoreCase = true) ->
                                    androidAppIdentifier = entry.value.asString
                            }
                        }
                        // ACTION_TYPE can arrive here or among the strings; whichever parameter
                        // comes later wins.
                        has("Integer") -> getAsJsonObject("Integer")?.let { obj ->
                            actionType = obj.get("ACTION_TYPE").asInt
                        }
                        has("Boolean") -> getAsJsonObject("Boolean")?.let {
                            autoLoad = it.get("AUTO_LOAD").asBoolean
                        }
                        has("Object") -> getAsJsonObject("Object")?.entrySet()?.forEach { entry ->
                            when {
                                entry.key.equals("VIEW", ignoreCase = true) -> viewObject = entry.value.asJsonObject
                                // URI is required here, while noCache is optional and defaults to
                                // false.
                                entry.key.equals("WEBPAGE", ignoreCase = true) -> {
                                    webPageURI = entry.value.asJsonObject.get("URI").asString
                                    webPageNoCache = entry.value.asJsonObject.get("noCache")?.asBoolean ?: false
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For example, the array ["a","b"] becomes [a,b].
     */
    private fun JsonElement.textValue(): String =
        if (isJsonPrimitive) asString else toString().replace("\"", "")

    /**
     * Named actions are checked before actionType. With the defaults, an empty name and -1, the
     * view is dismissed.
     */
    private fun processAction(activityInterface: NativeHostView) {
        when {
            actionName.equals("openCompanion", ignoreCase = true) ->
                openCompanion(actionUrl, activityInterface, androidAppIdentifier)
            actionName.equals("openCordovaPage", ignoreCase = true) ->
                openCordovaPageAction(activityInterface)
            actionType == 3 -> activityInterface.openScreen(actionUri)
            else -> activityInterface.dismissView()
        }
    }

    override fun invoke(activityInterface: NativeHostView) {
        // Let parent controller make needed actions
        super.invoke(activityInterface)
        Logger2.log(LOGTAG, "invoke() called")
        // Posting to the main looper puts the dialog and the host view calls on the UI thread,
        // even when invoke is called from another thread.
        Handler(Looper.getMainLooper()).post {
            activityInterface.setNavigationEnabled(false)
            activityInterface.setRefreshing(false)

            // Without a default positive button text there is no dialog to show, so the action is processed directly.
            if (positiveButtonTextDefault.isNullOrEmpty()) {
                Logger2.log(
                    LOGTAG,
                    "No default positive button text for action controller, skipping dialog"
                )
                processAction(activityInterface)
            } else {
                val localizationProvider: LocalizationManager =
                    GalraTraApplication.getInstance().getLocalizationManager()

                val dialogBuilder = AlertDialog.Builder(activityInterface.activity)
                dialogBuilder.setTitle(localizationProvider
                    .getStringOrDefault(this@ActionController.titleToken, this@ActionController.titleDefault))
                // The message is set only when a token or a default exists, so a dialog with
                // neither shows no message area.
                if (messageDefault != null || messageToken != null) {
                    dialogBuilder.setMessage(localizationProvider
                        .getStringOrDefault(this@ActionController.messageToken, this@ActionController.messageDefault))
                }

                // The cancel button only dismisses the dialog; no action runs.
                if (!negativeButtonTextDefault.isNullOrEmpty()) {
                    dialogBuilder.setNegativeButton(localizationProvider
                        .getStringOrDefault(this@ActionController.negativeButtonTextToken, this@ActionController.negativeButtonTextDefault)) { dialog, _ -> dialog.dismiss() }
                }
                dialogBuilder.setPositiveButton(localizationProvider
                    .getStringOrDefault(this@ActionController.positiveButtonTextToken, this@ActionController.positiveButtonTextDefault)) { dialog, _ ->
                    processAction(activityInterface)
                    dialog.dismiss()
                }
                dialogBuilder.show()
            }
        }

        hasBeenInvoked = true
    }

    fun shouldDeeplinkInvoke() : Boolean {

        // An auto-loading controller lets the deeplink through only after it has been invoked.
        return !autoLoad || (autoLoad && hasBeenInvoked)
    }
}
