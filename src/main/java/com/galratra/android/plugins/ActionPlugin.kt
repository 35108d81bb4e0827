/*
 * Turns JSON action payloads from the Cordova web layer into native navigation: opening web pages,
 * PDFs, videos, Cordova pages, other apps or device settings, changing the title, or closing the
 * host activity. execute moves each call onto the Cordova thread pool. There, processAction walks
 * the payload's keys and sends each recognized key to one handler, and processActionWithCallBack
 * handles only browser configuration. Handlers that touch views post that work to the UI thread
 * themselves. Some flows start an activity for a result; onActivityResult then rebuilds a
 * CallbackContext from the callback id returned in the intent and answers the web side, keyed by
 * request codes 1111, 2222 and 3333.
 */
package com.galratra.android.plugins

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import app.deeplink.DataUri
import elevatedauth.ElevatedAuthChecker
import app.util.Utils
import com.galratra.android.ColorIds
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.cache.EncryptedCacheManager
import com.galratra.android.documents.DocumentSharer
import com.galratra.android.documents.NoAppAvailableException
import com.galratra.android.mediaplayer.ui.MediaPlayerActivity
import com.galratra.android.models.journey.controllers.ActionController
import com.galratra.android.models.journey.controllers.Controller
import com.galratra.android.selrator.PunchManager
import com.galratra.android.pdfviewer.ui.PdfActivity
import com.galratra.android.session.SessionManager
import com.galratra.android.ui.CordovaViewActivity
import com.galratra.android.ui.ElevatedAuthActivity
import com.galratra.android.ui.MainActivity
import com.galratra.android.ui.WebPageActivity
import com.galratra.android.ui.WizardingCordovaViewActivity
import com.galratra.android.auth.IAuthNotifier
import app.localization.LocalizationManager
import logging.Logger2
import com.google.gson.JsonParser
import nav.menu.ReplacePluginRightNavButton
import nav.menu.RightNavButton
import com.galratra.android.interfaces.CordovaCloseInterceptor
import activity.callbacks.ProfileView
import activity.callbacks.NativeHostView
import activity.callbacks.ObjectCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.nio.charset.Charset
import java.util.HashMap
import java.util.Locale

/**
 * The injected managers supply server URLs, encrypted cache files, document opening and sharing,
 * localized strings and punch availability; init copies them into the private fields below.
 */
class ActionPlugin(
    mSessionManager: SessionManager,
    localizationManager: LocalizationManager,
    mADPDocumentManager: DocumentSharer,
    mCacheManager: EncryptedCacheManager,
    mPunchManager: PunchManager
) : BasePlugin() {

    private val sessionManager: SessionManager
    private val localizationManager: LocalizationManager
    private val documentManager: DocumentSharer
    private val cacheManager: EncryptedCacheManager
    private val punchManager: PunchManager

    init {
        this.sessionManager = mSessionManager
        this.localizationManager = localizationManager
        this.documentManager = mADPDocumentManager
        this.cacheManager = mCacheManager
        this.punchManager = mPunchManager
    }

    /**
     * Set by pluginInitialize only when the host activity implements IAuthNotifier; otherwise it
     * stays null.
     */
    private var authListener: IAuthNotifier? = null

    companion object {

        // Checks whether a package with the given name is installed on the device
        fun isPackageInstalled(s: String, manager: PackageManager): Boolean {
            // Public entry point over the private check; openExternalApp uses it to choose between
            // launching the app and sending the user to the store.
            return checkPackageInstalled(s, manager)
        }

        private fun checkPackageInstalled(s: String, manager: PackageManager): Boolean {
            return try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the next line means the package exists; the returned info is not needed, and
                // flag 0 asks for nothing extra.
                manager.getPackageInfo(s, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    /**
     * Reads ConfigureBrowserAction.View with getJSONObject, so a payload missing either object
     * throws JSONException; execute catches it and reports an error. A button is installed only
     * when replaceRightNavButton carries a rootJourneyIdentifier key and the activity implements
     * ReplacePluginRightNavButton. No result is sent here: the callbackContext is handed to the
     * RightNavButton instead.
     */
    private fun configureBrowserFromJson(jsonObject: JSONObject, callbackContext: CallbackContext) {
        val logger = Logger2.logger
        logger.debug("ActionPlugin", "configureBrowserFromJson() jsonObject = $jsonObject")
        val configureBrowserAction = jsonObject.getJSONObject("ConfigureBrowserAction")
        val viewObject = configureBrowserAction.getJSONObject("View")
        //Parse extraActions
        val extraActions = viewObject.optJSONObject("extraActions") ?: JSONObject()
        val replaceRightNavButtonObj: JSONObject? = viewObject.optJSONObject("replaceRightNavButton")
        if (replaceRightNavButtonObj != null && replaceRightNavButtonObj.has("rootJourneyIdentifier")) {
            // optString yields an empty string when iconName is absent.
            val imgName = replaceRightNavButtonObj.optString("iconName")
            if (cordova.activity is ReplacePluginRightNavButton) {
                val replacePluginRightNavButton = cordova.activity as ReplacePluginRightNavButton
                replacePluginRightNavButton.setRightNavButton(RightNavButton(cordova.activity, imgName, extraActions, callbackContext))
            }
        }
    }

    /**
     * Always returns true at once, so Cordova treats every action name as accepted; the real
     * outcome reaches the web side later through callbackContext, sent from the background thread.
     */
    override fun execute(action: String, rawArgs: JSONArray, callbackContext: CallbackContext): Boolean {
        Logger2.logger.debug("ActionPlugin", "in execute() action: $action  | args: ${rawArgs.toString(4)}")
        val plugin = this

        cordova.threadPool.execute {
            if (action == "processAction") {
                try {
                    // getJSONObject(0) throws JSONException when the args array is empty or its
                    // first element is not an object; the catch below turns that into an error
                    // callback carrying the exception message.
                    val jsonObject = rawArgs.getJSONObject(0)
                    plugin.processAction(jsonObject, callbackContext)
                } catch (e: JSONException) {
                    Logger2.logger.errorWithCause("ActionPlugin", "JSONException while processing action", e)
                    callbackContext.error(e.message)
                } catch (e: URISyntaxException) {
                    Logger2.logger.errorWithCause("ActionPlugin", "URISyntaxException while processing action", e)
                    callbackContext.error(e.message)
                }
            } else if (action == "processActionWithCallBack") {
                try {
                    val jsonObject = rawArgs.getJSONObject(0)
                    plugin.processActionWithCallBack(jsonObject, callbackContext)
                } catch (e: JSONException) {
                    Logger2.logger.errorWithCause("ActionPlugin", "JSONException while processing action", e)
                    callbackContext.error(e.message)
                } catch (e: URISyntaxException) {
                    Logger2.logger.errorWithCause("ActionPlugin", "URISyntaxException while processing action", e)
                    callbackContext.error(e.message)
                }
            } else {
                // Any action name other than the two handled above gets INVALID_ACTION and no
                // further processing.
                callbackContext.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
            }
        }
        return true
    }

    /**
     * Returns true when it opened a settings screen, started a view intent, or posted the confirm
     * dialog; false when the ExternalResourceAction object or its resourceURI is missing or empty.
     */
    private fun handleExternalResource(jsonObject: JSONObject): Boolean {
        var actionWasPerformed = false
        val externalResourceAction: JSONObject? = jsonObject.optJSONObject("ExternalResourceAction")
        if (externalResourceAction != null) {
            Logger2.logger.info("ActionPlugin", "externalResourceAction :$jsonObject")
            val resourceURL = externalResourceAction.optString("resourceURI")
            val hideAlert = externalResourceAction.optBoolean("hideAlert")
            if (resourceURL.isNotEmpty()) {
                // This exact value opens this app's own details page in the system settings rather
                // than being treated as a URL.
                if (resourceURL == "app-settings-dummy-url://com.galratra.android") {
                    openDeviceSettings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    return true
                } else if (resourceURL.startsWith("android.settings.")) {
                    openDeviceSettings(resourceURL)
                    return true
                } else {
                    var resouceAction = resourceURL
                    // This one relative path, compared case-insensitively, is swapped for a fixed
                    // absolute URL before parsing.
                    if (resouceAction.equals("/public/forgot/uid", ignoreCase = true)) {
                        resouceAction = "https://netsecure.example/pages/secmgt/static/ess/fid?returnUrl=http://mobile.example/security"
                    }
                    var uri: Uri? = Uri.parse(resouceAction)
                    if (uri != null) {
                        if (uri.host == null) {
                            val apiServerUrl = sessionManager.getApiServerUrl()
                            val requestedUrl = StringBuilder(apiServerUrl)
                            if (!resouceAction.startsWith("/")) {
                                requestedUrl.append("/")
                            }
                            requestedUrl.append(resouceAction)
                            uri = Uri.parse(requestedUrl.toString())
                        }
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        if (hideAlert) {
                            val activity = cordova.activity
                            // Activities are started on the UI thread because this method runs on
                            // Cordova's thread pool.
                            activity.runOnUiThread {
                                activity.startActivity(intent)
                            }
                        } else {
                            // The dialog texts are read from the top-level payload, not from
                            // ExternalResourceAction, and fall back to localized strings when
                            // absent.
                            val title = jsonObject.optString("title", localizationManager.getResourceString("AND_alert", ColorIds.alert))
                            val body = jsonObject.optString("message", localizationManager.getResourceString("AND_yrLvngTheADPAppDYWsh2Cntn", ColorIds.leavingAppMessage))
                            val positiveButtonText = jsonObject.optString("ok", localizationManager.getResourceString("AND_continue", ColorIds.continueLabel))
                            val negativeButtonText = jsonObject.optString("cancel", localizationManager.getResourceString("AND_cancel", ColorIds.cancel))
                            cordova.activity.runOnUiThread {
                                AlertDialog.Builder(cordova.activity)
                                    .setTitle(title)
                                    .setMessage(body)
                                    .setNegativeButton(negativeButtonText) { dialog, _ ->
                                        dialog.dismiss()
                                    }
                                    .setPositiveButton(positiveButtonText) { _, _ ->
                                        cordova.activity.startActivity(intent)
                                    }
                                    .show()
                            }
                        }
                        // Set once the intent is started or the dialog is posted, whichever button
                        // the user later presses.
                        actionWasPerformed = true
                    }
                }
            }
        }
        return actionWasPerformed
    }

    @Throws(URISyntaxException::class, JSONException::class)
    fun processAction(jsonObject: JSONObject, callbackContext: CallbackContext?) {
        val logger = Logger2.logger
        val it = jsonObject.keys()
        var status = false
        while (it.hasNext()) {
            val key = it.next()
            logger.debug("ActionPlugin", "key = $key")
            when (key) {
                "OpenAppAction" -> status = openApplication(jsonObject)
                "OpenExternalAppAction" -> status = openExternalApp(jsonObject)
                "OpenWebPageAction" -> {
                    // openWebPage sends its own success or error, so this returns before the
                    // shared result below, and any keys not yet visited are skipped.
                    openWebPage(jsonObject, callbackContext)
                    return
                }
                "ConfigureBrowserAction" -> status = notifyConfigureBrowser(jsonObject)
                "CloseAppAction" -> status = closeApp()
                "ExternalResourceAction" -> status = handleExternalResource(jsonObject)
                "OpenCordovaPageAction" -> status = openCordovaPage(jsonObject)
                "ReloadJourneyAction", "RefreshJourneyAction" -> status = refreshCurrentJourney()
                "UpdateTitleAction" -> status = updateTitle(jsonObject)
                "ActionController" -> status = invokeActionController(jsonObject)
                "OpenVideoAction" -> status = openVideo(jsonObject, callbackContext)
                "OpenSelraTorAction" -> status = openSelraTor()
            }
        }
        // Example: a payload holding only CloseAppAction gets true from closeApp and therefore OK;
        // a payload holding only unknown keys gets ERROR.
        val result: PluginResult = if (status) PluginResult(PluginResult.Status.OK) else PluginResult(PluginResult.Status.ERROR)

        callbackContext?.let {
            callbackContext.sendPluginResult(result)
        }
    }

    @Throws(JSONException::class)
    fun processActionWithCallBack(jsonObject: JSONObject, callbackContext: CallbackContext) {
        val logger = Logger2.logger
        val it = jsonObject.keys()
        while (it.hasNext()) {
            val key = it.next()
            logger.debug("ActionPlugin", "key = $key")
            when (key) {
                "ConfigureBrowserAction" -> {
                    configureBrowserFromJson(jsonObject, callbackContext)
                }
            }
        }
    }

    private fun closeApp(): Boolean {
        Logger2.logger.debug("ActionPlugin", "closeAppAction()")
        // An activity that implements CordovaCloseInterceptor can take over closing; its close()
        // result decides whether the default finish below still runs.
        val handledDismiss: Boolean = if (cordova.activity is CordovaCloseInterceptor) {
            (cordova.activity as CordovaCloseInterceptor).close()
        } else false

        if (!handledDismiss) {
            val response = Intent()
            // RESULT_OK with an empty intent tells whoever started this activity for a result that
            // it closed normally.
            cordova.activity.setResult(Activity.RESULT_OK, response)
            cordova.activity.finish()
        }
        // Reports success whether the interceptor or finish handled the close.
        return true
    }

    /**
     * Refreshes the current journey!
     */
    private fun refreshCurrentJourney(): Boolean {
        // Only activities implementing ProfileView refresh their session; the action still reports
        // success on any other activity.
        val activity = cordova.activity
        if (activity is ProfileView) {
            activity.refreshSession()
        }
        return true
    }

    private fun notifyConfigureBrowser(jsonObject: JSONObject): Boolean {
        val activity = cordova.activity
        if (activity is ObjectCallback) {
            // The whole payload is forwarded, including the ConfigureBrowserAction wrapper key.
            activity.onObjectResult(jsonObject)
        }
        return true
    }

    private fun invokeActionController(jsonObject: JSONObject): Boolean {
        // ActionController, its identifier and its model are required; a missing one throws
        // JSONException, which propagates to execute's error callback.
        val actionControllerObj = jsonObject.getJSONObject("ActionController")
        val identifier = actionControllerObj.getString("identifier")
        val modelObject = actionControllerObj.getJSONObject("model")
        // The org.json model is re-parsed from its text into a Gson JsonObject, the form passed to
        // ActionController.
        val model = JsonParser.parseString(modelObject.toString()).asJsonObject

        val controller: Controller = ActionController(
            identifier = identifier,
            model = model
        )

        // The controller runs only when the activity is a NativeHostView; the action still reports
        // true otherwise.
        val hostView: NativeHostView? = cordova.activity as? NativeHostView

        if (hostView != null) {
            controller.invoke(hostView)
        }

        return true
    }

    /**
     * Updates the activity title and title color on the main thread.
     */
    private fun updateTitle(jsonObject: JSONObject): Boolean {
        // Returns true even when UpdateTitleAction or its View object is missing, in which case
        // nothing changes.
        val activity = cordova.activity

        Logger2.logger.info("ActionPlugin", "updateTitleAction :$jsonObject")
        val updateTitleAction = jsonObject.optJSONObject("UpdateTitleAction")
        if (updateTitleAction != null) {
            val viewObject = updateTitleAction.optJSONObject("View")
            if (viewObject != null) {
                try {
                    // Title and color are applied on the main dispatcher, since activity views may
                    // only be changed from the UI thread.
                    launch(Dispatchers.Main) {

                        if (viewObject.has("title")) {
                            val title = viewObject.getString("title")
                            activity.title = title
                        }

                        if (viewObject.has("titleColor")) {
                            val titleColor = viewObject.getString("titleColor")
                            //Also get the title color:
                            if (activity is MainActivity) {
                                // Color.parseColor accepts forms such as #FF0000 and throws
                                // IllegalArgumentException for unrecognized text; that is logged
                                // and the title change still stands.
                                try {
                                    (cordova.activity as MainActivity).setStatusBarColorDelayed(Color.parseColor(titleColor))
                                } catch (e: IllegalArgumentException) {
                                    Logger2.logger.errorWithCause("ActionPlugin", "Invalid title color", e)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    Logger2.logger.errorWithCause("ActionPlugin", "JSONException while processing action", e)
                    return false
                }

            }
        }
        return true
    }

    /**
     * Builds an intent from a settings action string. FLAG_ACTIVITY_NEW_TASK is set on it, and it
     * is started directly from the calling thread rather than posted to the UI thread.
     */
    private fun openDeviceSettings(action: String) {
        val logger = Logger2.logger
        logger.debug("ActionPlugin", "openDeviceSettings() action = $action")
        val intent = Intent(action)
        if (action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {
            // Points the settings screen at this application's details
            intent.data = Uri.parse("package:${cordova.activity.packageName}")
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        cordova.activity.startActivity(intent)
    }

    private fun openExternalApp(jsonObject: JSONObject): Boolean {
        val activity = cordova.activity
        val openExternalAppAction = jsonObject.getJSONObject("OpenExternalAppAction")
        // packageName is required (getString throws when it is missing); paramToPass becomes an
        // empty string when absent.
        val packageName = openExternalAppAction.getString("packageName")
        val paramToPass = openExternalAppAction.optString("paramToPass")
        val packageManager = activity.packageManager

        if (isPackageInstalled(packageName, packageManager)) {
            // getLaunchIntentForPackage returns null for a package with no launchable activity; in
            // that case nothing is started, yet true is still returned.
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                // The caller's parameter travels to the other app as the userId extra.
                launchIntent.putExtra("userId", paramToPass)
                activity.startActivity(launchIntent)
            }
        } else {
            // When the package is missing, the package name is handed to Utils.openPlayStore.
            Utils.openPlayStore(activity, packageName)
        }
        return true
    }

    @Throws(URISyntaxException::class, JSONException::class)
    private fun openApplication(jsonObject: JSONObject): Boolean {
        val openAppAction = jsonObject.getJSONObject("OpenAppAction")
        val application = openAppAction.getJSONObject("Application")
        val packageURL = application.optString("packageURI")
        val queryParam = application.optString("queryParameter")
        if (packageURL.isNotEmpty()) {
            val apiServerUrl = sessionManager.getApiServerUrl()
            val routeUrl = URI(apiServerUrl + packageURL + queryParam)
            (cordova.activity as MainActivity).initWebViewWithURL("DEFAULT", routeUrl.toString())
        }
        return true
    }

    private fun openSelraTor(): Boolean {
        // When the punch feature is unavailable, a localized toast is shown and false is returned,
        // so processAction reports ERROR.
        if (!punchManager.isSelraTorAvailable()) {
            try {
                val msg = localizationManager.getResourceString("AND_offline_punch_msg_not_available", ColorIds.selraTorNotAvailable)
                cordova.activity.runOnUiThread {
                    Toast.makeText(cordova.activity, msg, Toast.LENGTH_LONG).show()
                }
            } catch (ex: Exception) {
            }
            return false
        } else {
            cordova.activity.runOnUiThread {
                // Only an AuthAppActivity can show the screen; on any other activity nothing
                // happens, but true has already been returned.
                if (cordova.activity is AuthAppActivity) {
                    val activity = cordova.activity as AuthAppActivity
                    activity.showSelraTor()
                }
            }
            return true
        }
    }

    @Throws(JSONException::class)
    private fun openCordovaPage(jsonObject: JSONObject): Boolean {
        val activity = cordova.activity
        val openCordovaPageAction = jsonObject.getJSONObject("OpenCordovaPageAction")
        val webPageObject = openCordovaPageAction.getJSONObject("WebPage")
        var url = webPageObject.optString("URI")
        val baseURL = webPageObject.optString("baseURL")
        val viewObject = openCordovaPageAction.getJSONObject("View")

        if (baseURL.isNotEmpty()) {
            url = baseURL + url
        }

        if (url.isNotEmpty()) {
            val intent: Intent
            //Is this a wizard view?
            val wizardFile = viewObject.optString("wizardMeta")
            // A non-empty wizardMeta selects the wizard activity and passes the file name. The
            // optional userIDCheck destinations are passed only in that case, each as an empty
            // string when missing.
            if (wizardFile.isNotEmpty()) {
                intent = Intent(activity, WizardingCordovaViewActivity::class.java)
                intent.putExtra("WizardFile", wizardFile)

                //Finally we might also have the userIDCheck
                val userIDCheck = viewObject.optJSONObject("userIDCheck")
                if (userIDCheck != null) {
                    intent.putExtra("NotAvailableDest", userIDCheck.optString("notAvailableDest"))
                    intent.putExtra("AvailableDest", userIDCheck.optString("availableDest"))
                }

            } else {
                intent = Intent(activity, CordovaViewActivity::class.java)
            }
            intent.putExtra("URL", url)
            // Both activity types receive the URL and the whole View object as JSON text.
            intent.putExtra("view", viewObject.toString())
            // Started for a result by the host activity itself, with request code 529, on the UI
            // thread.
            activity.runOnUiThread { activity.startActivityForResult(intent, 529) }
            return true
        } else {
            Logger2.logger.error("ActionPlugin", "A URI is required to call openCordovaPage!")
            return false
        }
    }

    /**
     * Returns true once a non-empty videos array exists and a player is started; false when the
     * payload, OpenVideoAction or videos is missing or empty. Only the first video decides how
     * playback happens.
     */
    private fun openVideo(jsonObject: JSONObject?, callbackContext: CallbackContext?): Boolean {
        if (jsonObject != null) {
            val videoAction: JSONObject? = jsonObject.optJSONObject("OpenVideoAction")
            if (videoAction != null) {
                val videos: JSONArray? = videoAction.optJSONArray("videos")
                if (videos != null && videos.length() > 0) {
                    val firstVideo: JSONObject = videos.optJSONObject(0)
                    val deliveryMethod: String = firstVideo.optString("deliveryMethod")
                    val uri: String = firstVideo.optString("uri")
                    // YouTube and Vimeo entries with an id longer than three characters play in a
                    // bundled page. Example: deliveryMethod YouTube and uri abc123 give
                    // youtube_template.html with videoId=abc123 in the local asset folder.
                    if ((deliveryMethod.equals("youtube", ignoreCase = true) || deliveryMethod.equals(
                            "vimeo",
                            ignoreCase = true
                        )) && uri.length > 3
                    ) {
                        val template: String =
                            "file:///android_asset/{type}_template.html?videoId={videoId}"
                        val vimeoOrYouTubeLocalPageUrl: String =
                            template.replace("{type}", deliveryMethod.lowercase(Locale.getDefault()))
                                .replace("{videoId}", uri)

                        // Launch a new fullscreen webview to play the video.
                        val plainWebActivityIntent = Intent(cordova.activity, WebPageActivity::class.java)
                        plainWebActivityIntent.putExtra("url", vimeoOrYouTubeLocalPageUrl)
                        plainWebActivityIntent.putExtra("fullscreen", true)
                        cordova.context.startActivity(plainWebActivityIntent)
                    } else {
                        // Registers this plugin to receive the player's activity result. The
                        // player gets the whole videos array as JSON text, the API server URL and
                        // the callback id, so a later result can be matched to the waiting web
                        // call.
                        cordova.setActivityResultCallback(this)

                        val apiRootUrl = sessionManager.getApiServerUrl()

                        // closeAfterCompletion defaults to false when the payload omits it.
                        val closeAfterCompletion : Boolean = videoAction.optBoolean("closeAfterCompletion", false)

                        // Start the media player activity.
                        MediaPlayerActivity.start(
                            cordova.activity,
                            closeAfterCompletion,
                            videos.toString(),
                            apiRootUrl,
                            callbackContext?.callbackId
                        )
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Resolves one OpenWebPageAction into a shared document, a PDF viewer, an externally opened
     * file or a WebPageActivity. It sends the web side success unless it returns early to wait for
     * an activity result; JSON, null, argument and I/O exceptions are reported through error.
     */
    private fun openWebPage(jsonObject: JSONObject, callbackContext: CallbackContext?) {
        try {
            var uri: String
            var baseURL = ""
            var isPDFDocument = false
            var isHTMLDocument = false
            var headers: HashMap<String, String> = hashMapOf()

            val openWebPageAction = jsonObject.getJSONObject("OpenWebPageAction")

            // A bit awkward naming convention for dict keys follows
            if (openWebPageAction.has("WebPage")) {
                val webPageObj = openWebPageAction.getJSONObject("WebPage")

                // Inside WebPage, URI is required, while baseURL, headers and options are
                // optional. Without a WebPage object the URI is empty.
                uri = webPageObj.getString("URI")
                baseURL = webPageObj.optString("baseURL")
                val headerArray = webPageObj.optJSONArray("headers")
                if (headerArray != null) {
                    headers = parseHeaders(headerArray)
                }

                val optionsObj = webPageObj.optJSONObject("options")
                if (optionsObj != null) {
                    // documentFormat PDF or html, compared case-insensitively, presets the PDF or
                    // HTML flags.
                    val documentFormat = optionsObj.optString("documentFormat", "")
                    isPDFDocument = documentFormat.equals("PDF", ignoreCase = true)
                    isHTMLDocument = documentFormat.equals("html", ignoreCase = true)
                }
            } else uri = ""

            var title: String? = null
            var orientation: String? = ""
            var displayMethod: String? = null
            var viewObj: JSONObject? = null

            if (openWebPageAction.has("View")
                && openWebPageAction.optJSONObject("View") !== null
            ) {
                viewObj = openWebPageAction.optJSONObject("View")
                title = viewObj!!.optString("title")
                displayMethod = viewObj.optString("style")
                // orientation defaults to any when View exists but omits it, and stays an empty
                // string when View is missing.
                orientation = viewObj.optString("orientation", "any")
            }

            val callbackAfterDismissed =
                openWebPageAction.optBoolean("callbackAfterDismissed", false)

            // Inline data URIs are decoded and written to a cache file so they can be opened like
            // any other file.
            if (uri.trim { it <= ' ' }.startsWith("data:")) {
                val dataURI = DataUri.parse(uri, Charset.defaultCharset())
                val logger = Logger2.logger
                logger.debug("ActionPlugin", "Found data URI")
                if (dataURI.mimeType != null && dataURI.bytes != null) {
                    val extension: String
                    // The file extension is the MIME subtype, except that text/plain becomes txt.
                    // Example: application/pdf gives pdf and image/png gives png.
                    if (dataURI.mimeType == "text/plain") {
                        extension = "txt"
                    } else {
                        extension = dataURI.mimeType!!.substring(dataURI.mimeType!!.indexOf("/") + 1)
                    }
                    val cacheFile = cacheManager.newFileWithSuffix(extension)
                    val fos = FileOutputStream(cacheFile)
                    fos.write(dataURI.bytes)
                    fos.close()
                    // The URI now points at the cached file, so the URL-resolution step below
                    // leaves it as it is.
                    uri = "file://" + cacheFile.absoluteFile

                    isHTMLDocument = dataURI.mimeType!!.contains("text/html")
                    // Everything except a PDF that is neither shared nor HTML is handed to an
                    // external app and finished with success; only such a PDF continues into the
                    // PDF flow.
                    if (!dataURI.mimeType!!
                            .contains("pdf") || (displayMethod != null && displayMethod == "sharesheet") || isHTMLDocument
                    ) {
                        logger.debug("ActionPlugin", "Handing data URI with external application")
                        documentManager.openFile(cacheFile, dataURI.mimeType!!)
                        callbackContext?.let {
                            callbackContext.success()
                        }
                        return
                    }
                    isPDFDocument = true
                } else {
                    logger.warn("ActionPlugin", "Mime type for data URL is null, not sure what to do with it")
                }
            }
            var uriToOpen = if (!uri.trim { it <= ' ' }.startsWith("http") && !uri.trim { it <= ' ' }
                    .startsWith("file:")
            ) {
                // Concatenate if we have a baseURL.
                if (baseURL.isNotEmpty()) {
                    baseURL + uri
                } else {
                    // Paths starting with /l2 are resolved against the API root URL
                    if (uri.trim { it <= ' ' }.startsWith("/l2")) {
                        sessionManager.getApiRootUrl() + uri
                    } else {
                        // Otherwise prepend the API server URL to the partial URI.
                        sessionManager.getApiServerUrl() + uri
                    }
                }
            } else {
                uri
            }
            // A document counts as a PDF if documentFormat or the data URI said so, or if the
            // unresolved URI contains .pdf anywhere, compared in lower case.
            if (!isPDFDocument && !uri.lowercase(Locale.getDefault()).contains(".pdf")) {
                isPDFDocument = false
            } else {
                isPDFDocument = true
            }

            // The sharesheet style shares the resolved URL with the request headers, unless the
            // document is HTML.
            if (displayMethod != null && displayMethod == "sharesheet" && !isHTMLDocument) {
                try {
                    documentManager.shareDocument(uriToOpen, HashMap(headers))
                } catch (e: NoAppAvailableException) {
                    Logger2.logger.errorMessage("ActionPlugin", e.message)
                    callbackContext?.error(e.message)
                    return
                }
            } else {
                if (isPDFDocument && !isHTMLDocument) {
                    Logger2.logger.debug("ActionPlugin", "In the PDF flow ... ")
                    //PDF Document Logic
                    if (ElevatedAuthChecker.requiresElevatedAuth(sessionManager, uri)) {
                        val activity = cordova.activity
                        (activity as Activity).let {
                            val intent = Intent(it,ElevatedAuthActivity::class.java)
                            intent.putExtra("pdfurl", uriToOpen)
                            intent.putExtra("title", title)
                            // Started through cordova with this plugin as the callback, so the
                            // result arrives in this plugin's onActivityResult under request code
                            // 1111, which then opens the PDF.
                            cordova.startActivityForResult(this, intent, 1111)
                        }

                    } else {
                        // The headers go to the viewer only in this direct path; the path after
                        // elevated auth opens the PDF without them.
                        cordova.activity.runOnUiThread { openPdf(uriToOpen, title, headers) }
                    }


                } else {
                    // Handling WebPage JourneyAction
                    val intent = Intent(cordova.activity, WebPageActivity::class.java)
                    intent.putExtra("url", uriToOpen)
                    intent.putExtra("title", title)
                    intent.putExtra("orientation", orientation)
                    // The headers extra is added only when at least one header was parsed.
                    if (!headers.isEmpty()) {
                        intent.putExtra("headers", headers)
                    }

                    // Parse the "ActionPriorToDismissal" object, if contained in the payload and
                    // applies
                    if (openWebPageAction.has("actionPriorToDismissal")) {
                        val actionPriorToDismissal = openWebPageAction.optJSONObject("actionPriorToDismissal")
                        if (actionPriorToDismissal != null) {
                            val jsFunction = actionPriorToDismissal.optString("jsFunction")
                            // The JavaScript to run before closing is passed only when jsFunction
                            // is non-empty; the wait defaults to 2000 when waitToClose is absent.
                            val jsTimeout = actionPriorToDismissal.optInt("waitToClose", 2000)
                            if (jsFunction != null && jsFunction.isNotEmpty()) {
                                intent.putExtra("callJsOnClose", jsFunction)
                                intent.putExtra("jsTimeout", jsTimeout)
                            }
                        }
                    }

                    // If the callbackAfterDismissed flag is true, we will listen for the activity result.
                    // Otherwise, start the WebPageActivity as normal.
                    if (callbackAfterDismissed) {
                        // The callback id travels in the intent and returns in the result.
                        // Returning here skips the success below, so the web side waits until the
                        // 3333 branch of onActivityResult answers it.
                        cordova.setActivityResultCallback(this)
                        intent.putExtra("callback-id", callbackContext?.callbackId)
                        cordova.activity.startActivityForResult(intent, 3333)
                        return
                    } else {
                        cordova.context.startActivity(intent)
                    }
                }
            }
        } catch (e: JSONException) {
            Logger2.logger.error("ActionPlugin", "openWebPageAction :$e")
            if (callbackContext != null) {
                callbackContext.error(e.message)
            }
        } catch (e: NullPointerException) {
            Logger2.logger.error("ActionPlugin", "openWebPageAction :$e")
            if (callbackContext != null) {
                callbackContext.error(e.message)
            }
        } catch (e: IllegalArgumentException) {
            Logger2.logger.error("ActionPlugin", "openWebPageAction :$e")
            if (callbackContext != null) {
                callbackContext.error(e.message)
            }
        } catch (e: IOException) {
            Logger2.logger.error("ActionPlugin", "openWebPageAction :$e")
            if (callbackContext != null) {
                callbackContext.error(e.message)
            }
        }

        callbackContext?.let {
            callbackContext.success()
        }
    }

    /**
     * Builds a map from entries shaped like {"name":"A","value":"1"}, giving {A=1}. A later
     * duplicate name overwrites an earlier one. An entry missing name or value ends the loop, and
     * the headers gathered up to that point are returned.
     */
    private fun parseHeaders(headerArray: JSONArray): HashMap<String, String> {
        val headers = HashMap<String, String>()
        try {
            for (i in 0 until headerArray.length()) {
                val headerObj = headerArray.getJSONObject(i)
                val name = headerObj.getString("name")
                val value = headerObj.getString("value")

                headers[name] = value
            }
        } catch (e: JSONException) {
            Logger2.logger.errorWithCause("ActionPlugin", "Unexpected JSONException parsing the requested hears!", e)
        }

        return headers
    }

    /**
     * The URL is rewritten first so PDF requests go through the right server, then handed to
     * PdfActivity with the title and headers.
     */
    private fun openPdf(url: String, title: String?, headers: HashMap<String, String> = HashMap()) {
        val rewritten = rewriteUrl(url)
        Logger2.logger.info("ActionPlugin", "PDF URL = $rewritten")
        val context = cordova.activity
        PdfActivity.startWithUrl(context, rewritten, title, headers)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger2.logger.debug("ActionPlugin", "onActivityResult() requestCode = $requestCode resultCode = $resultCode")
        // A null result intent is replaced by an empty one, so every extra read below comes back
        // as null instead of failing.
        val intent = intent ?: Intent()
        val callbackId = intent.getStringExtra("callback-id")

        // Elevated-auth PDF flow: only RESULT_OK with a pdfurl extra opens the viewer; any other
        // outcome does nothing.
        if (requestCode == 1111) {
            //In this flow, we will get the PDF URL, which should be passed over to openPdf.
            // This will do the rewriting based on the original site url.

            //If we get a result for the PDF flow:
            if (resultCode == Activity.RESULT_OK) {
                val pdfurl = intent.getStringExtra("pdfurl")
                val title = intent.getStringExtra("title")
                if (pdfurl != null) {
                    openPdf(pdfurl, title)
                }
            }

        } else if (requestCode == 2222) {

            // In this flow, we'ere receiving the CallbackContext callbackID and have
            // a return JSONObject.  We immediately send a response to the callback and
            // free the CallbackContext.
            val callbackContext = CallbackContext(callbackId, webView)

            val responseObj: JSONObject = JSONObject()

            try {
                // Each array is added only when its extra is present, and stays empty when the
                // extra holds null. Example: progress values 0.5 and 1.0 give
                // {"videoProgress":[0.5,1.0]}. Success is sent whatever the result code.
                if (intent.hasExtra("videoProgress")) {
                    val arr : JSONArray = JSONArray()

                    val videoProgress : DoubleArray? = intent.getDoubleArrayExtra("videoProgress")
                    if (videoProgress != null) {
                        for (pin in videoProgress) {
                            arr.put(pin)
                        }
                    }

                    responseObj.put("videoProgress", arr)
                }

                if (intent.hasExtra("playbackCompleted")) {
                    val arr: JSONArray = JSONArray()

                    val playbackCompleted: BooleanArray? = intent.getBooleanArrayExtra("playbackCompleted")
                    if (playbackCompleted != null) {
                        for(i in playbackCompleted.indices){
                            arr.put(playbackCompleted[i])
                        }
                    }

                    responseObj.put("playbackCompleted", arr)
                }

                callbackContext.success(responseObj)
            } catch (exception: JSONException) {
                exception.printStackTrace()
                callbackContext.error("There was an error trying to send JSON response:" + exception.message)
            }
        } else if (requestCode == 3333) {
            // In this flow, we'ere receiving the CallbackContext callbackID and have
            // a return JSONObject.  We immediately send a response to the callback and
            // free the CallbackContext.
            if (resultCode == Activity.RESULT_OK && callbackId != null) {
                try {
                    val responseObj = JSONObject(intent.getStringExtra("did-finish"))
                    CallbackContext(callbackId, webView).success(responseObj)
                } catch (exception: JSONException) {
                    Logger2.logger.errorWithCause("ActionPlugin", "Error parsing JSONObject: ", exception)
                    CallbackContext(callbackId, webView).success()
                }
            } else if (callbackId != null) {
                CallbackContext(callbackId, webView).error("Something went wrong opening the webpage")
            }
        }
    }

    private fun rewriteUrl(url: String): String {
        if (!url.startsWith("http")) {
            return url
        } else {
            val mobileUrl = sessionManager.getApiRootUrl()
            val apiUrl = sessionManager.getRdbxServerUrl()

            val redboxRoutes = "$mobileUrl/api/redboxroute"
            //1. route the root URL through the redbox route when the page was loaded through it
            //2. otherwise rewrite the redbox server urls
            val newUrl: String = if (webView.url.contains(redboxRoutes) && url.contains(mobileUrl) && !url.contains("/api/redboxroute") && !url.contains("/l2/")) {
                url.replace(mobileUrl, "$mobileUrl/api/redboxroute")
            } else if (apiUrl != null && !apiUrl.isBlank() && url.contains(apiUrl) && url.contains("/l2/")) {
                url.replace(apiUrl, mobileUrl)
            } else {
                url
            }
            return newUrl
        }
    }

    override fun pluginInitialize() {
        super.pluginInitialize()
        Logger2.logger.debug("ActionPlugin", "pluginInitialize()")
        // Runs once when Cordova sets up the plugin; an activity that does not implement
        // IAuthNotifier only causes a warning.
        if (cordova?.activity is IAuthNotifier) {
            authListener = cordova!!.activity as IAuthNotifier
        } else {
            Logger2.logger.warn("ActionPlugin", "The current activity does not " + "implement AuthenticationListener! This may be by design, but the developer should be aware of this.")
        }
    }
}
