package com.galratra.android.ui

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import appcontext.AppContextProvider
import activity.callbacks.ArrayCallback
import activity.callbacks.DeeplinkHandler
import activity.callbacks.NativeHostView
import activity.callbacks.ProfileView
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.galratra.android.ColorIds
import com.galratra.android.ViewIds
import com.galratra.android.auth.AuthManager
import com.galratra.android.flutter.FlutterHost
import com.galratra.android.flutter.NativeDashboardHandler
import com.galratra.android.models.journey.controllers.ChatAppController
import com.galratra.android.models.journey.controllers.JourneyController
import com.galratra.android.models.journey.controllers.NavigationJourney
import com.galratra.android.models.journey.controllers.cache.NavigationJourneyObjectCache
import com.galratra.android.networking.ADPNetworkException
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.websocket.WebSocketManager
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.notificationcenter.ui.NotificationCenterActivity
import com.galratra.android.selrator.PunchManager
import com.galratra.android.plugins.WebEventListener
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.sso.FederatedFlowInterface
import com.google.firebase.perf.metrics.Trace
import com.google.gson.JsonSyntaxException
import content.ContentAttachListener
import deeplink.findListItem
import deeplink.findListItemByValue
import deeplink.getMyselfTitle
import deeplink.isRegistrationIntent
import deeplink.trackSelectionChanges
import app.dialog.SessionDialogManager
import ingo.IngoActivity
import ingo.IngoManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.ActivityLauncher
import logging.Logger
import nav.menu.ReplacePluginRightNavButton
import results.ActivityResultCallback
import util.isSeparateRedboxWebviewEnabled
import webview.ADPWebView

class MainActivity : CordovaAbstractActivity(),
    ArrayCallback,
    DeeplinkHandler,
    ProfileView,
    NativeHostView,
    ActivityVisibilityHost,
    ContentAttachListener,
    WebEventListener,
    NfcHandler,
    ActivityResultCallback,
    ReplacePluginRightNavButton,
    AccessibilityManager.AccessibilityStateChangeListener,
    ChatParentActivityInterface,
    FlutterHost,
    FederatedFlowInterface,
    IngoActivity {

    private var anchorView: View? = null
    private var activityResultLauncher: ActivityLauncher? = null
    private var initialized: Boolean = false

    lateinit var selraTorManager: PunchManager
    lateinit var networkClient: NetworkConnectivityManager

    private var chatAppController: ChatAppController? = null

    lateinit var cacheManager: AppContextProvider
    lateinit var flutterBridge: NativeDashboardHandler
    lateinit var authManager: AuthManager
    lateinit var webSocketManager: WebSocketManager
    lateinit var ingoManager: IngoManager
    lateinit var pushManager: ADPNotificationCoordinator
    lateinit var adpDialogManager: SessionDialogManager
    lateinit var remoteConfigManager: RemoteConfigManager

    private val activityScope: CoroutineScope
    private val pendingParams: HashMap<String, String>

    private val navButtonLazy: Lazy<Toolbar>
    private val contentContainer: ViewGroup by lazy {
        findViewById<ViewGroup>(ViewIds.main_container)
    }

    private val startupTrace: Trace

    // Shrinks the bottom sheet to the visible area while the soft keyboard covers part of the window
    private fun adjustBottomSheetHeight(rootView: View) {
        // A ClassCastException from getBottomSheet is treated as having no bottom sheet, and the
        // resize is skipped.
        val bottomSheet: View? = try {
            getBottomSheet()
        } catch (e: ClassCastException) {
            null
        }
        if (bottomSheet != null) {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val height = rootView.height
            val keyboardHeight = height - rect.bottom
            // The keyboard counts as open only when it hides more than 15% of the root height.
            // Example: height 2000, rect.bottom 1400 gives keyboardHeight 600, which is over 300.
            // With rect.top 60 the sheet becomes 2000 - 600 + 60 = 1460.
            if (keyboardHeight > height * 0.15) {
                bottomSheet.layoutParams.height = height - keyboardHeight + rect.top
            } else {
                bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            bottomSheet.requestLayout()
        }
    }

    private fun onAssistMenuClicked(item: MenuItem): Boolean {
        flutterBridge.handleDeeplink("adpapp://employee/assist")
        // Returning true marks the menu item as handled.
        return true
    }

    private fun onGlobalSearchMenuClicked(item: MenuItem): Boolean {
        flutterBridge.handleDeeplink("adpapp://employee/globalSearch")
        return true
    }

    private fun onMenuItemClicked(item: MenuItem?, view: View?) {
        onOptionsItemSelected(item!!)
    }

    private fun onMenuItemSelected(menuItem: MenuItem, view: View?) {
        onOptionsItemSelected(menuItem)
    }

    private fun onMissingFragmentAction() {
        Logger.warn("MainActivity", "processBackNavFromWebView missing fragment action")
    }

    private fun openNotificationCenter() {
        val intent = Intent()
        intent.setClass(this@MainActivity, NotificationCenterActivity::class.java)
        startActivity(intent)
    }

    private fun requestNotificationPermission() {
        // check if user saw prompts previously
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) { // only prompt on API 33 and above
            return
        }
        else {
            val notificationPermissionApprovedToPost = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            if (notificationPermissionApprovedToPost) {
                return
            }
            // Once this flag is set, this method never prompts again, even if the permission is
            // still denied.
            if(sharedPreferences.getBoolean("user_saw_notification_permission", false)) {
                return
            }
            // If no launcher has been registered, no prompt is shown.
            activityResultLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private val toolbar: Toolbar
        get() = navButtonLazy.value

    private fun prefetchSubnavJourneyItems2(
        identifier: String,
        journeyController: JourneyController
    ) {
        if (flutterBridge.updateEnabled()) {
            flutterBridge.incrementFeaturePrefetchItems2(identifier)
        }
        Logger.debug("MainActivity", "prefetchSubnavJourneyItems() : $identifier")
        val journeyUrl = journeyController.journey.url ?: return

        // URLs starting with "http" (which includes "https") are used as is. Any other value is
        // treated as relative and prefixed with sessionId.
        val url = if (journeyUrl.startsWith("http")) journeyUrl else sessionId + journeyUrl
        Logger.debug("MainActivity", "Prefetching w/ URL = $url")

        // The network request and JSON parsing run on Dispatchers.Default, so this method returns
        // before the prefetch finishes.
        activityScope.launch(Dispatchers.Default) {
            try {

                // The identifier stays in sessionIds while its request is in flight. The
                // direct-network branch and every catch branch remove it again.
                sessionIds.add(identifier)
                if (NavigationJourneyObjectCache.isJourneyCacheFeatureKilled(remoteConfigManager.mobileConfig) == false) {
                    Logger.debug("MainActivity", "Using NavigationJourneyObjectCache for identifier: $identifier")
                    // The cache hit and the network callback race; only the first result is processed
                    val cacheNetworkReturned = AtomicBoolean(false)
                    val objCacheObj = NavigationJourneyObjectCache(url, identifier, flutterHelper.manager, remoteConfigManager.mobileConfig)
                    networkObjectCache.get<NavigationJourney>(objCacheObj) { obj: NavigationJourney? ->
                        Logger.debug("MainActivity", "Using NavigationJourneyObjectCache network callback called")
                        // The cache-hit path and this network callback race. Whichever calls
                        // compareAndSet first wins and the other is dropped. A null network result
                        // still claims the flag, so a later cache hit is ignored after the error
                        // is logged.
                        if (cacheNetworkReturned.compareAndSet(false, true)) {
                            obj?.run {
                                Logger.debug("MainActivity", "Using NavigationJourneyObjectCache network callback, calling processNavJourney")
                                processNavJourney2(identifier, this)
                            }
                            obj ?: Logger.exception("MainActivity", Throwable("Using NavigationJourneyObjectCache network callback, callback is null, this is bad!"))
                        }
                    }?.let {
                        // A non-null return from get is a cache hit. It is processed only if the
                        // network callback has not already claimed the flag.
                        if (cacheNetworkReturned.compareAndSet(false, true)) {
                            Logger.debug("MainActivity", "Using NavigationJourneyObjectCache cache hit")
                            processNavJourney2(identifier, it)
                        }
                    }

                } else {
                    val response = networkManager.executeJourneyRequest2(url)

                    // The identifier is removed before parsing, so a JsonSyntaxException does not
                    // leave it behind. The catch removes it a second time, which does nothing.
                    sessionIds.remove(identifier)
                    Logger.debug("MainActivity", "In Prefetch success!!!")
                    val jsonString = response.body
                    val journey = gson.fromJson(jsonString, NavigationJourney::class.java)
                    sessionMap[identifier] = journey

                    if (flutterBridge.updateEnabled() && !flutterBridge.addControllerToList2(journey.navigationController)) {
                        Logger.warn("MainActivity", "Unable to add controller to flutter list!")
                    }

                    handleJsonString(jsonString)
                    // Only the MYSELF journey updates the stored user_name, and only when a title
                    // is found in its JSON.
                    if (identifier == "MYSELF") {
                        val value = getMyselfTitle(jsonString)
                        if (null != value) {
                            sharedPreferencesManager.putString("user_name", value)
                        }
                    }

                    journey.navigationController.controlsToDisplay?.let {
                        trackSelectionChanges(it, mobileAnalytics, sharedPreferences)
                    }
                }

            } catch (ae: ADPNetworkException) {
                Logger.error("MainActivity", "Error in prefetchSubnavJourneyItems() - ", ae)
                sessionIds.remove(identifier)
                flutterBridge.cancelPrefetch("NetworkException on: $identifier")
            } catch (jpe: JsonSyntaxException) {
                Logger.warning(
                    "MainActivity",
                    "Json exception parsing subnav journey item response for identifier: $identifier"
                )
                sessionIds.remove(identifier)
                flutterBridge.cancelPrefetch("Json exception on: $identifier")
            } catch (e: java.lang.Exception) {
                Logger.exception("Unknown exception caught", e)
                sessionIds.remove(identifier)
                flutterBridge.cancelPrefetch("Json exception on: $identifier")
            }
        }

        // This logs when the coroutine has been launched, not when the prefetch has completed.
        Logger.debug("MainActivity", "exiting prefetchSubnavJourneyItems() : $identifier")
    }

    private fun logoutAndRefresh() {
        // Pending journey requests are cancelled before onReady runs again.
        networkManager.cancelJourneyRequests()
        onReady()
    }

    private fun handleRegistrationUniversalLink() {
        // This only runs for a registration intent while no session is active.
        if (intent.isRegistrationIntent() && !sessionManager.isSessionActive()) {
            val userId = authManager.getStoredUserId()
            if (userId.isEmpty()) {
                Logger.debug("MainActivity", "registrationUniversalLinkHandler() with no userID from Flutter Login")
                flutterBridge.handleLaunchIntent()
            } else {
                // With offline punches still stored, nothing happens: the saved user ID is kept
                // and no dialog is shown.
                if (selraTorManager.hasNoPunches()) {
                    sessionManager.isUserRegistering = true
                    // The dialog is built and shown on the main thread.
                    activityScope.launch(Dispatchers.Main) {
                        AlertDialog.Builder(this@MainActivity)
                            .setTitle(localizationManager.localize("AND_registrationAlertTitle", ColorIds.registration_alert_title))
                            .setMessage(localizationManager.localize("AND_registrationAlertMessage", ColorIds.registration_alert_message))
                            .setPositiveButton(localizationManager.localize("WZD_Alert_OK_Button", ColorIds.alert_ok)) { dialog: DialogInterface?, _ ->
                                Logger.debug("MainActivity", "registrationUniversalLinkHandler() with saved userID removed from Flutter Login")
                                // The stored user ID is cleared before handleLaunchIntent runs, so
                                // the launch is handled without it.
                                authManager.clearUserId()
                                flutterBridge.handleLaunchIntent()
                            }
                            .show()
                    }
                }
            }
        }
    }

    private fun retryWebViewAction(webView: ADPWebView) {
        val processActionSent = sendProcessActionToPage2(webView)
        // handleWebViewEvent is used as a fallback only when the process action could not be sent
        // to the page.
        if (!processActionSent) {
            handleWebViewEvent(webView)
        }
    }

    private fun preloadRedboxNavigation(jsonString: String) {
        var redboxNavigation = "nativeLoading"
        // Check whether separate WebView should be used or not
        if(!isSeparateRedboxWebviewEnabled(sharedPreferences, true)) return

        // Preloading happens only while initialized is false.
        if(initialized) return
        var finalPreloadUrl: String
        try {
            // The MYSELF_SEL list is preferred over MYSELF. If neither has an item with
            // redboxNavigation, nothing is preloaded.
            var myselfMiniAppController = findListItem(jsonString, "MYSELF_SEL", "controllerToInvoke.MiniAppController.redboxNavigation")
            if (myselfMiniAppController == null) {
                myselfMiniAppController = findListItem(jsonString, "MYSELF", "controllerToInvoke.MiniAppController.redboxNavigation") ?: return
            }
            var nativeLoadingMiniAppController = findListItemByValue(jsonString, "MYSELF_SEL", "controllerToInvoke.MiniAppController.identifier", "nativeLoading")
            if (nativeLoadingMiniAppController == null) {
                nativeLoadingMiniAppController = findListItemByValue(jsonString, "MYSELF", "controllerToInvoke.MiniAppController.identifier", "nativeLoading")
            }
            if(nativeLoadingMiniAppController == null) {
                val myselfUrl = myselfMiniAppController.getAsJsonObject("controllerToInvoke").getAsJsonObject("MiniAppController").getAsJsonObject("webpage").get("url").asString
                val url = Uri.parse(myselfUrl)
                val schemeAndDomainName = url.scheme + "://" + url.host
                finalPreloadUrl = "$schemeAndDomainName/static/redbox/mobile-redirect.html?route=nativeLoading"
            } else {
                finalPreloadUrl = nativeLoadingMiniAppController.getAsJsonObject("controllerToInvoke").getAsJsonObject("MiniAppController").getAsJsonObject("webpage").get("url").asString
                redboxNavigation = nativeLoadingMiniAppController.getAsJsonObject("controllerToInvoke").getAsJsonObject("MiniAppController").get("redboxNavigation").asString
                // An empty nativeLoading URL falls back to the URL and redboxNavigation of the
                // MYSELF item.
                if (finalPreloadUrl == "") {
                    finalPreloadUrl = myselfMiniAppController.getAsJsonObject("controllerToInvoke").getAsJsonObject("MiniAppController").getAsJsonObject("webpage").get("url").asString
                    redboxNavigation = myselfMiniAppController.getAsJsonObject("controllerToInvoke").getAsJsonObject("MiniAppController").get("redboxNavigation").asString
                }
            }
        } catch (e: Exception) {
            // Any missing or mistyped JSON member on the way to url or redboxNavigation throws,
            // and the preload is skipped without logging.
            return
        }
        // The URL can still be empty here when the MYSELF item's own URL is empty.
        if (finalPreloadUrl == "") return
        // The route is stored in pendingParams before the preload is posted to the main thread.
        pendingParams["Mobile"] = redboxNavigation
        coroutineScope.launch(Dispatchers.Main) {
            preloadRedBox(finalPreloadUrl)
        }
    }

}
