package com.galratra.android.ui

import android.content.Intent
import android.content.IntentFilter
import android.nfc.Tag
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cache.CacheManager
import activity.callbacks.ArrayCallback
import activity.callbacks.DeeplinkHandler
import callbacks.JourneyHandler
import callbacks.NavigationBarHandler
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.galratra.android.R
import com.galratra.android.auth.AuthManager
import com.galratra.android.flutter.FlutterHost
import com.galratra.android.models.journey.controllers.ChatAppController
import com.galratra.android.models.journey.controllers.Controller
import com.galratra.android.networking.NetworkChangeListener
import com.galratra.android.networking.NetworkConnectivity
import com.galratra.android.nfc.NfcDialog
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.selrator.ClockTransferUrlHelper
import com.galratra.android.selrator.SelraTorCallback
import com.galratra.android.plugins.WebEventListener
import com.galratra.android.push.NotificationCoordinator
import com.galratra.android.sso.FederatedFlowInterface
import com.google.gson.Gson
import app.dialog.SessionDialogManager
import events.AppReadyEventListener
import ingo.IngoListener
import ingo.IngoManager
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.AppLogger
import nav.menu.ReplacePluginRightNavButton
import nav.menu.RightNavButton
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONObject
import qrscan.QrScanHost
import qrscan.QrScanListener
import utils.AppUtils
import webview.MiniAppWebView

/**
 * Hosts Cordova mini-app web views and a Flutter UI together. Intent, permission, memory and
 * resume callbacks are forwarded to flutterFragmentManager so both stay in step.
 */
class MainActivity : CordovaAbstractActivity(), ArrayCallback, DeeplinkHandler, NavigationBarHandler, JourneyHandler,
    NativeFunctionality, AppReadyEventListener, WebEventListener, NfcHandler, QrScanHost,
    ReplacePluginRightNavButton, AccessibilityManager.AccessibilityStateChangeListener,
    ChatParentActivityInterface, FlutterHost, FederatedFlowInterface, IngoListener {

    private var isDashboard: Boolean = false

    private var readyLatch: CountDownLatch? = null

    private var nfcTag: Tag? = null
    private var nfcHandler: NfcDialog? = null
    private var backHandler: QrScanListener? = null

    private var dialogHelper: RightNavButton? = null

    private var hasPendingSession: Boolean? = null

    private var drawerToggle: ActionBarDrawerToggle? = null
    private var anchorView: View? = null

    private var chatAppController: ChatAppController? = null

    lateinit var cacheManager: CacheManager
    lateinit var gson: Gson
    lateinit var authManager: AuthManager
    lateinit var ingoManager: IngoManager
    lateinit var pushManager: NotificationCoordinator
    lateinit var sessionDialogManager: SessionDialogManager

    private var currentController: Controller? = null

    private val activityScope = CoroutineScope(Dispatchers.Main)

    private var isResumed = false
    private var navigationId: String? = null

    private val selraTorListener = SelraTorCallback()

    /**
     * The scope is cancelled and the punch listener removed before super.onDestroy, so neither can
     * call back into this activity after teardown.
     */
    override fun onDestroy() {
        logoutAndRefresh()
        dismissOfflineDialog()
        activityScope.cancel()
        selraTorManager.removeListener(selraTorListener)
        super.onDestroy()
    }

    /**
     * An NDEF intent is consumed here and never reaches the federated or deeplink handling below.
     * The tag goes to the NFC handler only while hasPendingSession is true, but a punch URL is
     * handled either way.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLogger.debug("MainActivity", "onNewIntent()")
        val nfcIntent = NfcHandler.getNdefIntent(intent)
        if (nfcIntent != null) {
            if (hasPendingSession == true) {
                handleNfcIntent(nfcIntent)
            }
            if (ClockTransferUrlHelper.isPunchUrl(nfcIntent.data.toString())) {
                handleSelraTorDeeplink(nfcIntent.data.toString())
            }
            return
        }
        // A federated intent without data falls through to the login-state routing below.
        if (intent.isFederatedIntent(this)) {
            intent.data?.let {
                nativeSsoManager.handleFederatedRedirect(it)
                return
            }
        }
        when {
            sessionManager.isLoggedIn() -> {
                AppLogger.debug("MainActivity", "onNewIntent() $intent")
                flutterFragmentManager.handleNewIntent(intent)
                handleDeeplinkIntent(intent)
            }
            registrationManager.isRegistrationInProgress() -> {
                // Stored so the registration universal-link handling reads this intent through
                // getIntent().
                setIntent(intent)
                handleRegistrationUniversalLink()
            }
            else -> {
                // When not logged in, the intent is only stored as the activity intent, not
                // dispatched.
                setIntent(intent)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppLogger.debug("MainActivity", "onOptionsItemSelected() item = $item")

        when (item.itemId) {
            R.id.notifications -> {
                // Runs on the main thread because it touches web views and UI state.
                cordovaScope.launch(Dispatchers.Main) {
                    // With a pending callback id, the tap is reported to that Cordova callback
                    // with keepCallback set, so the callback stays open for more results. The
                    // springboard refresh below is then skipped.
                    pendingUri?.let {
                        val webView = getCordovaWebView(currentWebViewKey)
                        val context = CallbackContext(it, webView)
                        val result = PluginResult(PluginResult.Status.OK).apply {
                            keepCallback = true
                        }
                        context.sendPluginResult(result)
                        return@launch
                    }

                    onLoadingChanged(false)
                    onResult(null)
                    onSpringboardRefresh(this@MainActivity)
                }
            }
            R.id.chat -> {
                // When no chat controller is set, the invoke is skipped and the chat profile and
                // label sent to analytics are null.
                chatAppController?.invoke(this)

                val serveResourceAction =
                    chatAppController?.miniApp?.processActionWhenInvoked?.serveResourceAction
                analyticsTracker.trackChatOpened(
                    serveResourceAction?.chatProfile,
                    serveResourceAction?.chatLabel,
                    chatController.chatAppInfo.chatLibVersionStr
                )
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Both handled items consume the event; other ids go to the superclass.
        return true
    }

    override fun onPause() {
        super.onPause()
        if (hasPendingSession == true) {
            nfcReadStop(this)
        }
        chatController.onAppEntersBackground()
        nfcReadStop(this)
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(selraTorManager.getPunchState().selraTorBroadcastReceiver)
        networkConnectivityManager.unregister(this)
        selraTorManager.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the drawer indicator after state restore; does nothing when no toggle was created.
        drawerToggle?.syncState()
    }

    override fun onPostResume() {
        super.onPostResume()
        flutterFragmentManager.onPostResume()
        if (!shouldShowAnchorView()) {
            anchorView?.visibility = View.GONE
        }
    }

    /**
     * Runs each time the menu is invalidated, so visibility, badges and listeners are rebuilt from
     * current state every time.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        AppLogger.debug("MainActivity", "onPrepareOptionsMenu() menu = $menu")

        menu.findItem(R.id.menu_global_search)?.let { item ->
            item.isVisible = flutterFragmentManager.isGlobalSearchEnabled()
            item.setOnMenuItemClickListener {
                onGlobalSearchMenuClicked(this, it)
            }
        }

        menu.findItem(R.id.menu_assist_button)?.let { item ->
            item.isVisible = flutterFragmentManager.isAssistEnabled()
            item.setOnMenuItemClickListener {
                onAssistMenuClicked(this, it)
            }
        }

        val notificationMenuItem = menu.findItem(R.id.notifications)
        // Without a server session, the notification item's visibility and badge are left as they
        // were.
        sessionManager.getServerSession()?.userID?.let { userId ->
            var notificationCount = notificationRepository.getBadgeCount(userId)
            val otherEvents = notificationRepository.getEventCount(userId)

            // The notification item is shown only on the dashboard. With chat open it is always
            // shown, and a positive numeric chatLabel replaces the badge count: "3" shows 3. A
            // non-numeric label keeps the repository count and logs a warning.
            if (isDashboard) {
                if (isChatOpen) {
                    notificationMenuItem.isVisible = true
                    try {
                        val chatNotificationCount = Integer.parseInt(chatLabel)
                        if (chatNotificationCount > 0) {
                            notificationCount = chatNotificationCount
                        }
                    } catch (e: NumberFormatException) {
                        AppLogger.warn(
                            "MainActivity",
                            "Unable to parse other events for notifications badge"
                        )
                    }
                } else {
                    // Without chat, the item shows only when otherEvents is non-zero, even if the
                    // badge count is positive.
                    notificationMenuItem.isVisible = otherEvents != 0
                }
            } else {
                notificationMenuItem.isVisible = false
            }

            val actionView = notificationMenuItem.actionView
            if (flutterFragmentManager.isFlutterUiActive() && actionView != null) {
                val icon = actionView.findViewById<ImageView>(R.id.imageview_notification)
                icon?.setColorFilter(R.color.colorPrimary)
            }

            actionView?.let { view ->
                val badge = view.findViewById<View>(R.id.menu_hotlist_badge)
                badge?.visibility = if (notificationCount > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            // Zero, one and more each use their own localized string; 5 formats the "many" string
            // with 5. The text is prefixed to the button label for accessibility.
            val badgeText = when (notificationCount) {
                0 -> localizationManager.getString("TB_notifications_count_zero", R.string.notifications_count_zero)
                1 -> String.format(
                    localizationManager.getString(
                        "TB_notifications_count_one",
                        R.string.notifications_count_one
                    ), notificationCount
                )
                else -> String.format(
                    localizationManager.getString(
                        "TB_notifications_count_many",
                        R.string.notifications_count_many
                    ), notificationCount
                )
            }

            actionView?.contentDescription = badgeText +
                localizationManager.getString("TB_notification_button", R.string.notification_button)
            actionView?.setOnClickListener { onMenuItemSelected(this, notificationMenuItem, it) }

        }

        menu.findItem(R.id.chat)?.let { item ->
            if (chatAppController != null) {
                // Chat is shown only when a chat controller exists and global search is off.
                item.isVisible = !flutterFragmentManager.isGlobalSearchEnabled()

                val actionView = item.actionView
                actionView?.let {
                    it.contentDescription =
                        localizationManager.getString("TB_chat_button", R.string.chat_button)
                    it.setOnClickListener { view ->
                        onChatMenuItemSelected(this, item, view)
                    }
                }

                if (flutterFragmentManager.isFlutterUiActive()) {
                    actionView?.findViewById<ImageView>(R.id.menu_hotlist_icon)
                        ?.apply {
                            setImageResource(R.drawable.ic_chat)
                            setColorFilter(R.color.colorPrimary)
                            visibility = if (flutterFragmentManager.isGlobalSearchEnabled()) View.GONE else View.VISIBLE
                        }

                    // The badge uses INVISIBLE rather than GONE, so it keeps its layout space when
                    // hidden.
                    val shouldShowMiniChat = chatController.shouldMiniChatForState()
                        && !flutterFragmentManager.isGlobalSearchEnabled()

                    menu.findItem(R.id.chat)?.actionView?.findViewById<ImageView>(R.id.menu_chat_badge)
                        ?.let { chatIconBadge ->
                            chatIconBadge.visibility = if (shouldShowMiniChat)
                                View.VISIBLE
                            else
                                View.INVISIBLE
                        }
                }
            } else {
                item.isVisible = false
            }
        }

        dialogHelper?.update()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        flutterFragmentManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestart() {
        super.onRestart()
        AppLogger.debug("MainActivity", "onRestart()")
    }

    override fun onResume() {
        AppLogger.debug("MainActivity", "onResume()")
        super.onResume()
        chatController.onAppEntersForeground()
        // NFC reading is armed only while a session is pending; onPause stops it.
        if (hasPendingSession == true) {
            prepareNfcRead()
            AppLogger.debug("MainActivity", "nfcReadStart()")
            nfcReadStart(this)
        }
        updateEnabled()
        // The receiver is registered on every resume and unregistered in onPause, so it is live
        // only while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                selraTorManager.getPunchState().selraTorBroadcastReceiver,
                IntentFilter("offline-punch-broadcast-event")
            )

        // With the Flutter UI active and nobody logged in, only Flutter's connectivity state is
        // refreshed. Otherwise, connectivity coming back refreshes the content and losing it
        // resets the web view.
        val onNetwork = object : NetworkChangeListener {
            override fun onNetworkChange(connectivity: NetworkConnectivity) {
                val isFlutterWithSession =
                    flutterFragmentManager.isFlutterUiActive() && !sessionManager.isLoggedIn()

                flutterFragmentManager.refreshConnectivityState()

                if (isFlutterWithSession) {
                    return
                }

                if (connectivity.isConnected()) {
                    onResumeRefresh(this@MainActivity)
                } else {
                    onWebViewReset(this@MainActivity)
                }
            }
        }

        networkConnectivityManager.register(this, onNetwork)
        // Called once right away with the current state, so the UI reflects connectivity on resume
        // without waiting for a change event.
        networkConnectivityManager.getConnectivity(applicationContext).let { onNetwork.onNetworkChange(it) }

        // Forces onPrepareOptionsMenu to run again so the badges and item visibility are
        // recomputed.
        invalidateOptionsMenu()

        nativeSsoManager.resume()
    }

    /**
     * Back is tried in this order: drawer, bottom sheet, web views, Flutter, then
     * handleBackNavigation. Every path returns true, so the system never handles up on its own.
     */
    override fun onSupportNavigateUp(): Boolean {
        AppLogger.debug("MainActivity", "onSupportNavigateUp() | nav id = $navigationId")

        AppLogger.info("MainActivity", "onBackPressed via dispatchKeyEvent() KeyCode=KEYCODE_BACK action=ACTION_UP")
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            AppLogger.info(
                "MainActivity",
                "dispatchKeyEvent(ACTION_UP) navigation drawer is open, closing it"
            )
            drawerLayout.closeDrawer(GravityCompat.START)
            analyticsTracker.trackBackNavigation(MainActivity::class.java.simpleName, "closeDrawer")
            return true
        }

        if (isBottomSheetExpanded) {
            AppLogger.info("MainActivity", "dispatchKeyEvent(ACTION_UP) bottom modal is visible.")
            expandBottomSheet()
            analyticsTracker.trackBackNavigation(MainActivity::class.java.simpleName, "hideBottomModal")
            return true
        }

        AppLogger.info(
            "MainActivity",
            "dispatchKeyEvent(ACTION_UP) navigation drawer or bottom modal is not open, delegating to mini app"
        )

        // A shown web view that can go back and whose listener accepts the action ends the
        // handling. Any other web view with history steps back one entry, and the loop goes on to
        // the next.
        webViews.values.forEach { webView ->

            val canWebViewGoBack = webView.canGoBack()
            if ( webView.view.isShown && canWebViewGoBack && webView.invokeBackActionListener() ) {
                AppLogger.info("MainActivity", "webView invokeBackActionListener() $webView")
                analyticsTracker.trackBackNavigation(MainActivity::class.java.simpleName, "webViewListener")
                return true
            }

            if(canWebViewGoBack) {
                AppLogger.info("MainActivity", "webView backHistory()")
                webView.backHistory()
            }
        }

        // Flutter back navigation is requested here without stopping the checks below.
        navigationId?.let {
            flutterFragmentManager.navigateBack(it) {
                onFlutterNavigateBack()
            }
        }

        if (handleBackNavigation()) {
            return true
        }

        AppLogger.warn(
            "MainActivity",
            "dispatchKeyEvent(ACTION_UP) navigation - NO WEBVIEW BACK-ACTION LISTENER FOUND"
        )
        // Fallback when nothing above handled back; it still consumes the event.
        onArrayResult(null)
        analyticsTracker.trackBackNavigation(MainActivity::class.java.simpleName, "default")
        return true
    }

    /**
     * Override from ComponentCallbacks2
     *
     * @param level The context of the trim, giving a hint of the amount of trimming the application may like to perform.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        flutterFragmentManager.onTrimMemory(level)
    }

    override fun onUserLeaveHint() {
        flutterFragmentManager.onUserLeaveHint()
    }

    override fun openMarketPkg(packageName: String) {
        AppUtils.openMarket(this, packageName)
    }

    override fun showNavigationBar() {
        // The toolbar and drawer are restored only when neither the current controller nor the
        // springboard asks for full screen. A null controller counts as not full screen.
        val fullScreen = currentController?.fullScreenOnly ?: false
        val sprintboardFullScreen =
            sessionManager?.getSpringboardJourney()?.springboardController?.fullScreen ?: false

        if (!(fullScreen || sprintboardFullScreen)) {
            toolbar.visibility = View.VISIBLE
            isResumed = true
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            AppLogger.debug(
                "MainActivity",
                "Ignoring call to showNavigationBar() " +
                    "because fullScreenOnly was requested on the journey"
            )
        }
    }

    override fun isFlutterEnabled() = flutterFragmentManager.isFlutterUiActive()

    override fun setNfcDialog(nfcDialog: NfcDialog?) {
        nfcHandler = nfcDialog
    }

    override fun showJourney() {
        // The as cast throws if the DEFAULT web view is missing or is not a MiniAppWebView.
        cordovaScope.launch(Dispatchers.Main) {
            (getCordovaWebView("DEFAULT") as MiniAppWebView).view.visibility =
                View.GONE
            getJourneyControllerFor(this@MainActivity)?.invoke(this@MainActivity)
        }
    }

    override fun disableHidingToolbar() {
        AppLogger.error("MainActivity", "Method disableHidingToolbar() not implemented for MainActivity")
    }

    fun showChatNotAvailableDialog() {
        showDialog("Error", "Chat not available!", "OK", false)
    }

    override fun processAppReadyEvent(webView: MiniAppWebView, jsonObject: JSONObject) {
        AppLogger.debug("MainActivity", "processAppReadyEvent(): $jsonObject")
        // If the Event or AppReadyEvent object is missing, the result is null and toString gives
        // "null". So only an explicit "dashboard" id marks the view as loaded.
        val applicationId = jsonObject.optJSONObject("Event")?.optJSONObject("AppReadyEvent")
            ?.optString("Application.id", "")
        if (applicationId.toString() == "dashboard") {
            AppLogger.info("MainActivity", "dashboardLoadedOnce is TRUE")
            webView.setDashboardLoadedOnce(true)
        }
        // The retry runs 200 ms after the ready event, posted on the web view's own message queue.
        webView.view.postDelayed({ retryWebViewAction(this, webView) }, 200)
    }
}
