package com.galratra.android.ui

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.nfc.NdefMessage
import android.nfc.Tag
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import aim.AimSdkHelper
import analytics2.AnalyticsTracker
import analytics.PerformanceTraces
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import biometrics.BiometricAuthCallback
import biometrics.BiometricAuthenticationHandler
import callbacks.JourneyListener
import activity.callbacks.NavigationListener
import callbacks.SpringboardListener
import callbacks.ToolbarListener
import com.welnolor.mobilechat.bridge.ChatEventCallback
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.galratra.android.ColorIds
import com.galratra.android.ViewIds
import com.galratra.android.auth.AuthManager
import com.galratra.android.cache.NetworkObjectCache
import com.galratra.android.chat.ChatBridge
import com.galratra.android.controlgenerators.SpringboardControlGenerator
import com.galratra.android.flutter.FlutterHost
import com.galratra.android.flutter.FlutterManager
import com.galratra.android.models.journey.SpringboardItem
import com.galratra.android.models.journey.controllers.ChatAppController
import com.galratra.android.models.journey.controllers.Controller
import com.galratra.android.models.journey.controllers.JourneyController
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.websocket.WebSocketManager
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.nfc.NfcListener
import com.galratra.android.nfc.NfcManager
import com.galratra.android.notificationcenter.NotificationCenterManager
import com.galratra.android.selrator.SelraTorCallback
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.model.SelraTorManager
import com.galratra.android.plugins.WebEventListener
import com.galratra.android.push.PushManager
import com.galratra.android.rating.RatingManager
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.sso.ADPNativeSSOManager
import com.galratra.android.sso.OutboundSsoManager
import com.galratra.android.sso.SsoCallback
import com.galratra.android.ui.bottomsheets.ModalBottomSheet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.perf.metrics.Trace
import com.google.gson.Gson
import datastore.AppDataStore
import dialogs.DialogManager
import app.deeplink.BitmapUtils
import ingo.IngoListener
import ingo.IngoManager
import java.util.HashMap
import java.util.HashSet
import java.util.Stack
import java.util.concurrent.CountDownLatch
import javax.inject.Inject
import location.LocationProvider
import logging.Logger
import permissions.PermissionResultListener
import shortcuts.DynamicShortcutsManager
import themes.ThemeInterview
import themes.ThemeInterviewListener

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.z0_2

class MainActivity : 
    CordovaAbstractActivity(),
    JourneyListener,
    NavigationListener,
    SpringboardListener,
    ToolbarListener,
    LocalizationKeys,
    PermissionResultListener,
    WebEventListener,
    NfcListener,
    BiometricAuthenticationHandler,
    ThemeInterview,
    AccessibilityManager.AccessibilityStateChangeListener,
    ChatParentActivityInterface,
    FlutterHost,
    SsoCallback,
    IngoListener {

    /**
     * MainScope runs on the main thread with a supervisor job, so one failing coroutine does not
     * cancel its siblings. Uncaught exceptions from launched coroutines are logged here rather
     * than crashing the app.
     */
    private val activityScope: CoroutineScope =
            MainScope() +
                    CoroutineName("MainActivityScope") +
                    CoroutineExceptionHandler { _, throwable ->
                        Logger.logException("MainActivity", throwable)
                    }

    private var isResumed: Boolean = true
    private var currentWebViewTag: String? = null
    private var biometricCallback: BiometricAuthCallback? = null
    private var journeyController: JourneyController? = null
    private var chatAppController: ChatAppController? = null
    private var pendingMiniAppUrl: String? = null
    private var nfcManager: NfcManager? = null
    private var pendingNdefMessage: NdefMessage? = null
    private var nfcTag: Tag? = null
    private var controlGenerator: SpringboardControlGenerator? = null

    private var nfcHandler: NfcHandler? = null
    private val pendingParams: HashMap<String, String> = HashMap()

    private var drawerToggle: ActionBarDrawerToggle? = null
    private var headerView: View? = null
    private var notificationPermissionLauncher: g.c_2<String>? = null
    private var chatOpen: Boolean = false
    private var hasHandledIntent: Boolean = false
    private var urlEditText: EditText? = null
    private var themeInterviewListener: ThemeInterviewListener? = null
    private var pendingJob: z0_2? = null

    @Inject lateinit var dynamicShortcuts: DynamicShortcutsManager

    @Inject lateinit var selraTorManager: PunchManager

    @Inject lateinit var networkClient: NetworkConnectivityManager

    @Inject lateinit var ratingManager: RatingManager

    @Inject lateinit var preferences2: SharedPreferences

    @Inject lateinit var notificationCenter: NotificationCenterManager
    private var navigationId: String = ""
    private var displayName: String = ""
    /**
     * These lookups run once, on first access, and the result is cached. They must not be read
     * before the layout is set, or the cached result is null.
     */
    private val progressBar: Lazy<ProgressBar> = lazy { findViewById(ViewIds.progress_bar) }
    private var readyLatch: CountDownLatch? = null
    private val drawerLayout: Lazy<DrawerLayout> = lazy { findViewById(ViewIds.drawer_layout) }
    private val constraintLayoutLazy: Lazy<ConstraintLayout> = lazy { findViewById(ViewIds.main_layout) }
    private val contentView: Lazy<View> = lazy { findViewById(ViewIds.content_overlay) }
    private val modalBottomSheet: Lazy<ModalBottomSheet> = lazy { findViewById(ViewIds.modal_bottom_sheet) }
    private val navButtonLazy: Lazy<Toolbar> = lazy { findViewById(ViewIds.toolbar) }
    private val titleTextView: Lazy<TextView> = lazy { findViewById(ViewIds.toolbar_title) }
    private val rootViewLazy: Lazy<ViewGroup> = lazy { findViewById(ViewIds.root_container) }
    private val backButtonLazy: Lazy<ImageButton> = lazy { findViewById(ViewIds.back_button) }

    private var pendingActions: HashMap<String, Any> = HashMap()

    private var eventObjectMap: HashMap<String, Any> = HashMap()

    private var pendingNavIdentifiers: HashSet<String> = HashSet()

    private val chatController: Lazy<ChatBridge> = lazy { createChatController() }

    @Inject lateinit var outboundSsoProvider: mb.a_2<OutboundSsoManager>

    @Inject lateinit var gson: Gson

    @Inject lateinit var analyticsTracker: AnalyticsTracker

    @Inject lateinit var flutterBridge: FlutterManager

    @Inject lateinit var aimSdkHelper: AimSdkHelper

    @Inject lateinit var nativeSsoManager: ADPNativeSSOManager

    @Inject lateinit var authManager: AuthManager

    @Inject lateinit var webSocketClient: WebSocketManager

    @Inject lateinit var ingoManager: IngoManager

    @Inject lateinit var pushManager: PushManager

    @Inject lateinit var adpDialogManager: DialogManager

    @Inject lateinit var dataStore: AppDataStore

    @Inject lateinit var remoteConfigManager: RemoteConfigManager

    private var isDashboard = false

    @Inject lateinit var cache: NetworkObjectCache

    @Inject lateinit var locationProvider: LocationProvider

    /**
     * The tablet check is evaluated once, on first access, and then reused.
     */
    private val booleanFlagLazy: Lazy<Boolean> = lazy { isTabletLayout() }

    private var currentController: Controller? = null
    private val navigationJourneys: HashMap<String, Any> = HashMap()

    /**
     * BottomSheetBehavior.from throws IllegalArgumentException if the modal sheet is not a child
     * of a CoordinatorLayout or has no bottom-sheet behavior.
     */
    private val bottomSheetBehavior: Lazy<BottomSheetBehavior<*>> =
            lazy { BottomSheetBehavior.from(getModalBottomSheet()) }

    private val backStack = Stack<Any>()
    private var chatLabel = "0"
    private val startupTrace: Trace = PerformanceTraces.newTrace("MainActivity_startup_to_draw")

    private var dialogClickListener =
            DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                when (i) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        val url = urlEditText?.text?.toString()
                        if (url != null) {
                            // The raw entry is stored, not the resolved dashboardUrl.
                            preferences2
                                    .edit()
                                    .putString("miniAppUrl", url)
                                    .apply()
                            // Relative entries are resolved against the base URL
                            val dashboardUrl =
                                    if (url.startsWith("http://")) url
                                    else (baseUrl + url)
                            Logger.debug(
                                    "MainActivity",
                                    "Dashboard Maff URL = $dashboardUrl",
                            )

                            // The web view key is set before loadUrl, so the load targets the
                            // DEFAULT web view.
                            setCurrentWebViewKey("DEFAULT")
                            loadUrl(activityScope, dashboardUrl)
                        }
                        // Only the positive path dismisses; the negative button cancels the dialog
                        // instead.
                        di.dismiss()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> di.cancel()
                }
            }

    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A sheet with no content is forced back to expanded with the overlay hidden,
                    // whatever newState is.
                    if (bottomSheet is ModalBottomSheet && !bottomSheet.hasContent()) {
                        expandBottomSheet()
                        contentView.value.visibility = View.GONE
                    } else {
                        // Collapsed and hidden both close the component. Every other state, such
                        // as expanded, dragging or settling, shows the overlay.
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED ||
                                        newState == BottomSheetBehavior.STATE_HIDDEN
                        ) {
                            contentView.value.visibility = View.GONE
                            getModalBottomSheet().closeComponent()
                        } else {
                            contentView.value.visibility = View.VISIBLE
                            // Tapping the overlay expands the sheet instead of dismissing it.
                            // setOnClickListener replaces the previous listener, so repeated state
                            // changes do not stack listeners.
                            contentView.value.setOnClickListener {
                                expandBottomSheet()
                            }
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, f: Float) {}
            }

    private val selraTorListener =
            object : SelraTorCallback {
                // Any change in punch status pushes a fresh app context to Flutter.
                override fun onComplete() {
                    Logger.debug("MainActivity", "Detected Punch status change")
                    flutterBridge.updateFlutterAppContext()
                }
            }

    private var hasPendingSession: Boolean? = null

    private var chatEventCallback: ChatEventCallback =
            object : ChatEventCallback {
                override fun onChatStatusChanged(eventCallback: ChatEventCallback.Action) {
                    when (eventCallback) {
                        ChatEventCallback.Action.END -> {
                            Logger.debug("MainActivity", "Chat Ended")
                            // When a chat ends, the web view is refreshed.
                            onWebViewRefresh()
                        }
                        ChatEventCallback.Action.GENERAL_ERROR -> {
                            Logger.debug("MainActivity", "Chat Error")
                            showChatUnavailableError()
                        }
                        else -> {
                            Logger.debug("MainActivity", "Chat Action Other")
                        }
                    }
                }

                override fun onUpdateChatParams(
                        paramKey: ChatEventCallback.Key,
                        value: Any
                ) {
                    // Each value is cast to the type its setter takes, so a value of another type
                    // throws ClassCastException.
                    when (paramKey) {
                        ChatEventCallback.Key.IS_CHAT_STARTED ->
                                getChatController()
                                        .setChatClosing(value as Boolean)
                        ChatEventCallback.Key.WAIT_EVENT ->
                                getChatController()
                                        .setSurveyPending(value as Boolean)
                        ChatEventCallback.Key.TIME_CONNECTED_TO_AGENT ->
                                getChatController()
                                        .setLastMessageTimestamp(value as Long)
                        ChatEventCallback.Key.START_TIME_MILLIS ->
                                getChatController()
                                        .setLastAgentMessageTime(value as Long)

                        ChatEventCallback.Key.CALL_CENTER_OPEN ->
                                getChatController()
                                        .setChatInForeground(value as Boolean)

                        // Logo visibility follows the flag carried by the MINIMIZED value.
                        ChatEventCallback.Key.MINIMIZED -> {
                            setLogoVisible(value as Boolean)
                        }

                        // These keys are accepted and ignored.
                        ChatEventCallback.Key.AGENT_REPLIED,
                        ChatEventCallback.Key.FIRST_MESSAGE_RECEIVED,
                        ChatEventCallback.Key.FIREBASE_LOG,
                        ChatEventCallback.Key.REACTIVE_EMIT_EVENT,
                        ChatEventCallback.Key.HAS_NOTIFICATION -> {}
                    }
                }
            }

    /**
     * The drawer is locked closed so a swipe cannot open it, and the toolbar navigation click is
     * routed to onSupportNavigateUp.
     */
    private fun configureNavigation() {
        drawerToggle?.e(false)
        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        drawerToggle?.setToolbarNavigationClickListener { onSupportNavigateUp() }
        supportActionBar?.q(true)
    }

    private fun startSelraTorSync() {
        if (selraTorManager.shouldSyncPunches()) {
            activityScope.launch {
                try {
                    val dialog = ProgressDialog(this@MainActivity)
                    dialog.setMessage(
                            localizationManager
                                    .getResourceString(
                                            "AND_offline_punch_syncing_msg",
                                            ColorIds.offline_punch_syncing_msg
                                    )
                    )
                    // A non-cancelable dialog blocks input until doPunchSync returns.
                    dialog.setCancelable(false)
                    progressDialog = dialog
                    progressDialog?.show()
                    val punchSyncResponse = selraTorManager.doPunchSync()
                    progressDialog?.dismiss()
                    val title =
                            SelraTorManager.populateSyncDialogTitle(
                                    punchSyncResponse,
                                    localizationManager
                            )
                    val message =
                            SelraTorManager.populateSyncDialogMessage(
                                    punchSyncResponse,
                                    localizationManager
                            )
                    val positiveButton = localizationManager.getResourceString("AND_ok", ColorIds.ok)
                    showDialog(title, message, positiveButton, false)
                } catch (e: Exception) {
                    Logger.logException("MainActivity", e)
                } finally {
                    // The finally block runs whether the sync succeeds or throws, so onReady is
                    // always reached once a sync starts. When shouldSyncPunches is false, onReady
                    // is not called from here.
                    onReady()
                    // The Flutter context is refreshed only when punchCount is still above zero
                    // after the sync attempt.
                    if (selraTorManager.punchStatus.punchCount > 0L) {
                        flutterBridge.updateFlutterAppContext()
                    }
                }
            }
        }
    }

    private fun getModalBottomSheet() = modalBottomSheet.value

    private fun getBottomSheetBehavior() = bottomSheetBehavior.value

    private fun getChatController() = chatController.value

    private fun getDrawerLayout() = drawerLayout.value

    /**
     * Built on the first getChatController call. The SSO manager is fetched from its provider at
     * that moment, not when injection happens.
     */
    private fun createChatController(): ChatBridge {
        return ChatBridge(
                activity = this,
                scope = activityScope,
                chatEventCallback = chatEventCallback,
                localizationManager = localizationManager,
                dataStore = dataStore,
                ssoManager = outboundSsoProvider.get(),
                preferences = preferences2,
                webSocketManager = webSocketClient,
                pushManager = pushManager,
        )
    }

    // Lets Flutter handle the back action; asks to quit when Flutter does not consume it
    private fun handleFlutterBack(): Boolean {
        Logger.debug("MainActivity", "Flutter is visible allowing it to handle back action")
        // Returns true only when Flutter did not consume the back press and the quit dialog was
        // shown. A false result means Flutter handled it.
        return if (!flutterBridge.handleBackPressed()) {
            Logger.info("MainActivity", "backButtonPressed(), Dialog to quit the application")
            confirmExit()
            true
        } else {
            false
        }
    }

    /**
     * Depth-first search of the view tree for the tile whose SpringboardItem tag is titled
     * "myself", compared case-insensitively. The return below only ends the current level of
     * recursion, so when the match sits in a nested group, the parent levels still scan their
     * remaining siblings.
     */
    private fun updateJourneyImage(bitmap: Bitmap?, container: ViewGroup) {
        val count: Int = container.getChildCount()

        for (i in 0 until count) {
            try {
                val child = container.getChildAt(i)
                val tag = child.tag
                if (tag != null &&
                                tag is SpringboardItem &&
                                tag.title.equals("myself", true)
                ) {
                    Logger.info("MainActivity", "found view myself")
                    val imageView =
                            child.findViewById<View>(ViewIds.journey_image) as ImageView
                    imageView.setImageBitmap(BitmapUtils.getCircularBitmap(bitmap))
                    // The colour filter is cleared so the circular photo is not drawn tinted, and
                    // the raw bitmap is kept as a tag under journey_image_bitmap.
                    imageView.colorFilter = null
                    imageView.setTag(ColorIds.journey_image_bitmap, bitmap as Any)
                    return
                }
                if (child is ViewGroup) {
                    updateJourneyImage(bitmap, child)
                }
            } catch (e: Exception) {
                // A failure on one child is logged and the loop moves on. For example, a "myself"
                // tile with no journey_image view throws on the cast and is caught here.
                Logger.error("MainActivity", "updateRootJourneyImage exception :$e")
            }
        }
    }

    companion object {
        private val urlPattern = Regex("^(https?|ftp)://.*$")

        /**
         * Computed once, when the companion object is first loaded.
         */
        private val deepLinkWhitelist = getAllowedNotificationEvents()
    }
}
