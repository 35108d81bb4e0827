/*
 * MainActivity is the shell of the signed-in app. After dependency injection and splash setup it
 * takes one of three paths: the Flutter login path, a hand-off to a separate login followed by
 * finish, or the drawer, springboard and journey setup in onCreateSetup. Springboard items come
 * from the session's springboard journey and their navigation journeys are prefetched into
 * navigationJourneys. routeSpringboard then shows either the native Flutter dashboard or the first
 * item's controller. Deeplinks from intents, Flutter and web pages pass through invokeDeeplink and
 * invokeControlBarWithDeeplink to the springboard item whose controller is invoked. Cordova web
 * views are keyed by string: pendingActions, eventObjectMap and pendingParams hold per-key state
 * that trackEvent, the app-ready and app-rendered callbacks and sendProcessActionToPage consume,
 * while every back path ends in onSupportNavigateUp.
 */
package com.galratra.android.ui

import InitialStateFactory
import activity.callbacks.ActivityResultListener
import activity.callbacks.ArrayCallback
import activity.callbacks.DeeplinkHandler
import activity.callbacks.NativeHostView
import activity.callbacks.NavigationListener
import activity.callbacks.ProfileView
import performance.PerformanceTracer
import analytics2.AnalyticsTracker
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.aim.OlpMigrationManager
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils
import app.deeplink.BitmapUtils
import app.deeplink.DeepLinkUtils
import app.dialog.DialogCallback
import app.dialog.DialogRequest
import app.dialog.SessionDialogManager
import app.dranenia.DataStore
import app.injection.AppInjector
import app.injection.DaggerActivityInjector
import app.util.Utils
import auth.web.BiometricAuthCallback
import bottomsheet.BottomSheetComponent
import com.galratra.android.cache.CacheManager
import com.galratra.android.AppConstants
import com.galratra.android.ColorIds
import com.galratra.android.GalraTraApplication
import com.galratra.android.LayoutIds
import com.galratra.android.MenuIds
import com.galratra.android.R
import com.galratra.android.StringIds
import com.galratra.android.ViewIds
import com.galratra.android.auth.AuthManager
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.cache.NetworkObjectCache
import com.galratra.android.chat.ChatBridge
import com.galratra.android.controlgenerators.ListControlView
import com.galratra.android.controlgenerators.MyTeamControlGenerator
import com.galratra.android.controlgenerators.SpringboardControlGenerator
import com.galratra.android.controlgenerators.TabGroupControlGenerator
import com.galratra.android.exception.SpringboardBuildException
import com.galratra.android.flutter.FlutterHost
import com.galratra.android.flutter.NativeDashboardHandler
import com.galratra.android.models.journey.GroupControl
import com.galratra.android.models.journey.Item
import com.galratra.android.models.journey.ListControl
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.journey.SpringboardControl
import com.galratra.android.models.journey.SpringboardItem
import com.galratra.android.models.journey.controllers.ActionController
import com.galratra.android.models.journey.controllers.ChatAppController
import com.galratra.android.models.journey.controllers.Controller
import com.galratra.android.models.journey.controllers.DashboardMiniAppWebpageController
import com.galratra.android.models.journey.controllers.JourneyController
import com.galratra.android.models.journey.controllers.MiniAppWebpageController
import com.galratra.android.models.journey.controllers.NavigationController
import com.galratra.android.models.journey.controllers.NavigationJourney
import com.galratra.android.models.journey.controllers.SelraTorAppController
import com.galratra.android.models.journey.controllers.cache.NavigationJourneyObjectCache
import com.galratra.android.networking.ADPNetworkException
import com.galratra.android.networking.BitmapCallback
import com.galratra.android.networking.NetworkChangeListener
import com.galratra.android.networking.NetworkConnectivity
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.ResultCallback
import com.galratra.android.networking.websocket.WebSocketManager
import com.galratra.android.nfc.NfcDialog
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.nfc.NfcListener
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.notificationcenter.ui.NotificationCenterActivity
import com.galratra.android.plugins.EventPlugin
import com.galratra.android.plugins.WebEventListener
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.push.PushBackendRegistration.registerForPushNotifications
import com.galratra.android.rating.ActivityRatingSolicitationManager
import com.galratra.android.remoteconfig.AlternateEnvironmentConfig
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.selrator.ClockTransferUrlHelper
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.SelraTorCallback
import com.galratra.android.selrator.model.ClockModel
import com.galratra.android.selrator.model.SelraTorManager
import com.galratra.android.session.SessionManager
import com.galratra.android.session.SessionService
import com.galratra.android.sso.ADPNativeSSOManager
import com.galratra.android.sso.FederatedFlowInterface
import com.galratra.android.sso.OutboundSsoManager
import com.galratra.android.sso.SsoError
import com.galratra.android.ui.bottomsheets.ModalBottomSheet
import com.galratra.android.widget.NotificationWidgetUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.bridge.ChatAppInfo
import com.welnolor.mobilechat.bridge.ChatEventCallback
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.welnolor.mobilechat.bridge.FlutterFace
import com.welnolor.mobilechat.bridge.NetworkFace
import com.welnolor.mobilechat.ui.ExternalChatUiMessage
import app.deeplink.AppMode
import app.deeplink.DeepLinkUtils.findListItem
import app.deeplink.DeepLinkUtils.findListItemByValue
import app.deeplink.DeepLinkUtils.getMyselfTitle
import app.deeplink.DeepLinkUtils.isRegistrationIntent
import app.deeplink.DeepLinkUtils.trackSelectionChanges
import device.DeviceInfo
import ingo.IngoActivity
import ingo.IngoListener
import ingo.IngoManager
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.Stack
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import bottomsheet.ContentAttachListener
import app.location.LocationTracker
import logging.AppLogger
import logging.Logger
import logging.Logger2
import nav.menu.ReplacePluginRightNavButton
import nav.menu.RightNavButton
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.galratra.android.sso.SsoManagerProvider
import qr.QrPluginInterface
import qr.QrScanListener
import app.shortcut.DynamicShortcutManager
import splash.SplashScreenManager
import webview.ADPWebView

/**
 * The many interfaces let controllers, Cordova plugins, the chat library, NFC code, Flutter and
 * the federated sign-in flow call back into this one activity. Most overrides below are therefore
 * entry points invoked from outside rather than from this class itself.
 */
class MainActivity : CordovaAbstractActivity(), ArrayCallback, DeeplinkHandler,
    ProfileView, NativeHostView, ActivityVisibilityHost, ContentAttachListener, WebEventListener,
    NfcHandler, QrPluginInterface, ReplacePluginRightNavButton, AccessibilityManager.AccessibilityStateChangeListener,
    ChatParentActivityInterface, FlutterHost, FederatedFlowInterface,
    IngoActivity {

    companion object {
        private val urlPattern = Regex("^(https?|ftp)://.*$")

        /**
         * Read once when the companion object is initialized, while the getter below builds a new
         * set on each access, so this field holds one fixed copy. isAllowedDeepLink matches these
         * entries as substrings of a URL, not as whole URLs.
         */
        private val deepLinkWhitelist = allowedNotificationEvents

        private const val TAG = "MainActivity"

        private const val SCHEME = "adpapp"

        /**
         * Passes this activity and the tabletLayout boolean resource to Utils.hasPhoneService.
         * booleanFlagLazy caches the result, so it is computed at most once per activity instance.
         */
        private fun isTabletLayout(
            mainActivity: MainActivity
        ): Boolean = Utils.hasPhoneService(
            mainActivity,
            mainActivity.resources.getBoolean(R.bool.tabletLayout)
        )

        /**
         * Installed as the sheet back button's listener by postFormWithHeaders once a chat has
         * been started. The clicked view is not used; the chat bridge is told to stop the chat
         * with true.
         */
        private fun onStopChatClicked(mainActivity: MainActivity, view: View) {
            mainActivity.getChatController().stopChat(true)
        }

        /**
         * True for a VIEW intent with data whose scheme equals the federationScheme string
         * resource, or for any intent whose data string contains "mobile-federation-redirect"
         * whatever its action. A null data string makes the second test false rather than
         * throwing.
         */
        private fun matchesFederatedRedirect(
            intent: Intent,
            context: Context,
        ) = (
            Intent.ACTION_VIEW == intent.action && intent.getData() != null &&
                intent.scheme == context.resources.getString(ColorIds.federationScheme)
            ) ||
            intent.dataString?.contains("mobile-federation-redirect") == true

        /**
         * Logs the intent and its data before matching, so every intent reaching onNewIntent
         * leaves a log line whether or not it turns out to be a federated redirect.
         */
        private fun isFederatedIntent(intent: Intent, context: Context): Boolean {
            Logger2.debug("MainActivity", "checkFederatedIntent() intent = $intent, data = ${intent.getData()}")
            return matchesFederatedRedirect(intent, context)
        }

        /**
         * A computed property: each read returns a fresh HashSet holding the two
         * notification-event entries, so a caller may change its copy without affecting any other
         * reader.
         */
        private val allowedNotificationEvents: HashSet<String>
            get() {
                val allowedNotificationEvents = HashSet<String>()
                allowedNotificationEvents.add("notificationEvent.read?target=MESSAGES")
                allowedNotificationEvents.add("notificationEvent.read?target=TASKS")
                return allowedNotificationEvents
            }

    }



    /**
     * Main-thread scope for this activity's work. The handler logs any uncaught exception instead
     * of letting it crash the app, and MainScope's supervisor job keeps one failed child from
     * cancelling its siblings. onDestroy cancels it, which stops in-flight prefetches, punch syncs
     * and chat token fetches.
     */
    private val activityScope: CoroutineScope =
            MainScope() +
                    CoroutineName("MainActivityScope") +
                    CoroutineExceptionHandler { _, throwable ->
                        Logger.logException("MainActivity", throwable)
                    }

    /**
     * Despite its name this tracks whether the toolbar is meant to be shown. hideNavigationBar
     * clears it and showNavigationBar sets it, and applyOrientationLayout only changes the
     * toolbar's visibility while it is true.
     */
    private var isResumed: Boolean = true

    /**
     * Set by handleWebViewEvent to the tag of the web view being processed. It serves as the key
     * into eventObjectMap for both the lookup and the later removal.
     */
    private var currentWebViewTag: String? = null

    private var biometricCallback: BiometricAuthCallback? = null

    /**
     * Assigned through attachJourneyController. refreshSession invokes it after hiding the DEFAULT
     * web view, and a null value makes that invocation a no-op.
     */
    private var journeyController: JourneyController? = null

    /**
     * Set by loadSpringboardItem when a springboard item's controller is a ChatAppController.
     * While null, the chat menu item is hidden, and the menu click, the leader chat deeplink,
     * handleRequest and the token form of showDialog do nothing.
     */
    private var chatAppController: ChatAppController? = null

    private var pendingMiniAppUrl: String? = null

    private var pendingNdefMessage: NdefMessage? = null

    private var nfcTag: Tag? = null

    /**
     * Created in setupDrawerAndHeader. Deeplink routing and right-nav-button replacement look
     * springboard items up through it, so both find nothing while it is null.
     */
    private var controlGenerator: SpringboardControlGenerator? = null

    override fun getControlGenerator(): SpringboardControlGenerator? = controlGenerator

    private var nfcHandler: NfcDialog? = null

    /**
     * Holds, per web-view key, the redbox navigation id last requested for that container.
     * trackEvent compares it with the incoming id to choose between reloading and switching views,
     * then stores the new id. preloadRedboxNavigation seeds the "Mobile" entry.
     */
    private val pendingParams: HashMap<String, String?> = HashMap()

    /**
     * Created by setupDrawerAndHeader, which only the onCreateSetup path runs. On the
     * Flutter-login path it stays null and every drawerToggle?. call is skipped.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null

    private var headerView: View? = null

    private var notificationPermissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Set by onLoadingChanged. On the dashboard, onPrepareOptionsMenu uses it to force the
     * notification item visible and to let the page's chat badge count replace the unread count.
     */
    private var chatOpen: Boolean = false

    private var hasHandledIntent: Boolean = false

    private var urlEditText: EditText? = null

    private var pendingJob: Job? = null

    @Inject lateinit var dynamicShortcuts: DynamicShortcutManager

    @Inject lateinit var selraTorManager: PunchManager

    @Inject lateinit var networkClient: NetworkConnectivityManager

    @Inject lateinit var ratingManager: ActivityRatingSolicitationManager

    @Inject lateinit var sharedPreferences: SharedPreferences

    @Inject lateinit var notificationCenter: NotificationRepository
    /**
     * Empty until storeValue or trackEvent sets it. It goes into the chat configuration and to
     * Flutter's navigateBack on every back press, so an empty value is passed on as it is.
     */
    private var navigationId: String = ""

    private var displayName: String = ""

    /**
     * The view lookups are deferred to first use, and Lazy keeps whatever the first lookup
     * returns. Every read of these lazies must therefore come after setContentView in onCreate.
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

    private val backButtonLazy: Lazy<ImageButton> = lazy { findViewById(R.id.backButton) }

    /**
     * Process actions waiting for their web view, keyed by web-view id. fetchData adds or removes
     * entries, and sendProcessActionToPage removes an entry as it sends it, so each stored action
     * is delivered once.
     */
    private var pendingActions: HashMap<String, Any> = HashMap()

    /**
     * Event payloads keyed by web-view id, filled and cleared by requestData. handleWebViewEvent
     * dispatches an entry only when the page's Event plugin has a listener for its type, and
     * removes it only then.
     */
    private var eventObjectMap: HashMap<String, JsonObject> = HashMap()

    private var pendingNavIdentifiers: HashSet<String> = HashSet()

    /**
     * Built on first use. Creating it calls outboundSsoProvider.get(), so it must not be touched
     * before injection in onCreate. onResume and onPause both use it, so it exists at the latest
     * by the first resume.
     */
    private val chatController: Lazy<ChatBridge> = lazy { createChatController() }

    @Inject lateinit var outboundSsoProvider: javax.inject.Provider<OutboundSsoManager>

    @Inject lateinit var gson: Gson

    @Inject lateinit var analyticsTracker: AnalyticsTracker


    @Inject lateinit var aimSdkHelper: OlpMigrationManager

    @Inject lateinit var nativeSsoManager: ADPNativeSSOManager

    @Inject lateinit var authManager: AuthManager

    @Inject lateinit var webSocketClient: WebSocketManager

    @Inject lateinit var ingoManager: IngoManager

    @Inject lateinit var pushManager: ADPNotificationCoordinator

    @Inject lateinit var adpDialogManager: SessionDialogManager

    @Inject lateinit var dataStore: DataStore

    @Inject lateinit var remoteConfigManager: RemoteConfigManager

    private var isDashboard = false

    @Inject lateinit var cache: NetworkObjectCache

    @Inject lateinit var locationProvider: LocationTracker

    private val booleanFlagLazy: Lazy<Boolean> = lazy { isTabletLayout(this) }

    private var currentController: Controller? = null

    /**
     * Prefetched navigation journeys keyed by springboard identifier. prefetchSubnavJourneyItems
     * and processNavJourney2 fill it, and loadViewForId reads it and adds any journey it has to
     * fetch itself.
     */
    private val navigationJourneys: HashMap<String, Any> = HashMap()

    /**
     * BottomSheetBehavior.from throws IllegalArgumentException unless the modal sheet's layout
     * params carry a bottom sheet behavior. The first access, in onCreateSetup on the session
     * path, therefore also checks the layout.
     */
    private val bottomSheetBehavior: Lazy<BottomSheetBehavior<*>> =
            lazy { BottomSheetBehavior.from(getModalBottomSheet()) }

    /**
     * removeController pushes every controller except journey, action, navigation and punch
     * controllers. routeSpringboard pushes the first springboard item's controller after invoking
     * it.
     */
    private val backStack = Stack<Any>()

    /**
     * The page's chat badge count as text, set by onWarning. onPrepareOptionsMenu parses it with
     * Integer.parseInt; text that is not a number is logged and leaves the unread count in place.
     */
    private var chatLabel = "0"

    /**
     * Started as soon as the activity object is constructed, before onCreate runs. Identifiers of
     * invoked items are attached as attributes, and makeWebViewVisible stops the trace when a web
     * view is shown.
     */
    private val startupTrace: Trace = PerformanceTracer.startTrace("MainActivity_startup_to_draw")

    private var dialogClickListener =
            DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                when (i) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        val url = urlEditText?.text?.toString()
                        if (url != null) {
                            sharedPreferences
                                    .edit()
                                    .putString("miniAppUrl", url)
                                    .apply()
                            // Relative entries are resolved against the base URL
                            val dashboardUrl =
                                    if (url.startsWith("http://") || url.startsWith("https://")) url
                                    else (sessionManager.getApiServerUrl() + url)
                            Logger.debug(
                                    "MainActivity",
                                    "Dashboard Maff URL = $dashboardUrl",
                            )

                            // The MAFF result is shown in the DEFAULT web view, so the key is
                            // switched before the request starts.
                            currentWebViewKey = "DEFAULT"
                            doMaffRequest(activityScope, dashboardUrl)
                        }
                        di.dismiss()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> di.cancel()
                }
            }

    /**
     * Keeps the dimming overlay (contentView) in step with the modal sheet. A sheet without
     * content is forced back to collapsed with the overlay hidden, and collapsed or hidden states
     * close the attached component and hide the overlay. Any other state shows the overlay, and a
     * tap on it collapses the sheet.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (bottomSheet is ModalBottomSheet && !bottomSheet.hasContent()) {
                        // expandBottomSheet sets STATE_COLLAPSED. With the zero peek height set in
                        // onCreateSetup, that leaves nothing of the sheet on screen.
                        expandBottomSheet()
                        contentView.value.visibility = View.GONE
                    } else {
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED ||
                                        newState == BottomSheetBehavior.STATE_HIDDEN
                        ) {
                            contentView.value.visibility = View.GONE
                            getModalBottomSheet().closeComponent()
                        } else {
                            contentView.value.visibility = View.VISIBLE
                            contentView.value.setOnClickListener {
                                expandBottomSheet()
                            }
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, f: Float) {}
            }

    /**
     * Registered with the punch manager in onCreate and removed in onDestroy. Each punch status
     * change refreshes the app context held on the Flutter side.
     */
    private val selraTorListener =
            object : SelraTorCallback {
                override fun onComplete() {
                    Logger.debug("MainActivity", "Detected Punch status change")
                    flutterFragmentManager.updateFlutterAppContext()
                }
            }

    /**
     * Null until onCreate reads the "disableOfflineTimeTransferNFC" preference and stores its
     * negation. Every use compares with == true, so null and false both keep NFC reading, NFC
     * pause handling and the NFC session step in onNewIntent switched off.
     */
    private var hasPendingSession: Boolean? = null

    /**
     * Forwards the chat library's events to ChatBridge. Each key is written through one ChatBridge
     * setter and read back by getChatParamValueForKey through the matching getter, so the two
     * mappings must change together. A value of another type than the cast expects throws
     * ClassCastException.
     */
    private var chatEventCallback: ChatEventCallback =
            object : ChatEventCallback {
                override fun onChatStatusChanged(eventCallback: ChatEventCallback.Action) {
                    when (eventCallback) {
                        ChatEventCallback.Action.END -> {
                            Logger.debug("MainActivity", "Chat Ended")
                            // refreshSession hides the DEFAULT web view and re-invokes the last
                            // journey controller, which brings that journey back when a chat ends.
                            refreshSession()
                        }
                        ChatEventCallback.Action.GENERAL_ERROR -> {
                            Logger.debug("MainActivity", "Chat Error")
                            showChatNotAvailableDialog()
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

                        // A minimized chat toggles the toolbar logo; setLogoVisible applies the
                        // change later on the main thread.
                        ChatEventCallback.Key.MINIMIZED -> {
                            setLogoVisible(value as Boolean)
                        }

                        // These keys carry nothing this activity stores, so they are accepted and
                        // dropped; listing them keeps the when exhaustive over the enum.
                        ChatEventCallback.Key.AGENT_REPLIED,
                        ChatEventCallback.Key.FIRST_MESSAGE_RECEIVED,
                        ChatEventCallback.Key.FIREBASE_LOG,
                        ChatEventCallback.Key.REACTIVE_EMIT_EVENT,
                        ChatEventCallback.Key.HAS_NOTIFICATION -> {}
                    }
                }
            }

    /**
     * Switches the toolbar from drawer mode to back mode: the hamburger is hidden, the drawer is
     * locked closed, and the navigation icon goes to onSupportNavigateUp, the shared back path.
     * invokeDeeplink calls this for deeplinks coming from the native dashboard.
     */
    private fun configureNavigation() {
        drawerToggle?.isDrawerIndicatorEnabled = false
        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        drawerToggle?.setToolbarNavigationClickListener { onSupportNavigateUp() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Runs only when the punch manager reports punches to sync. The progress dialog cannot be
     * cancelled and the sync suspends on the main scope. The response message is turned into a
     * dialog title and body, with a null message passed as "".
     */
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
                    dialog.setCancelable(false)
                    progressDialog = dialog
                    progressDialog?.show()
                    val punchSyncResponse = selraTorManager.doPunchSync()
                    progressDialog?.dismiss()
                    val title =
                            SelraTorManager.populateSyncDialogTitle(
                                    punchSyncResponse.getMessage() ?: "",
                                    localizationManager
                            )
                    val message =
                            SelraTorManager.populateSyncDialogMessage(
                                    punchSyncResponse.getMessage() ?: "",
                                    localizationManager
                            )
                    val positiveButton = localizationManager.getResourceString("AND_ok", ColorIds.ok)
                    showDialog(title, message, positiveButton, false)
                } catch (e: Exception) {
                    Logger.logException("MainActivity", e)
                } finally {
                    // The finally block calls onReady whether the sync succeeded or threw. The
                    // Flutter app context is refreshed only while stored punches remain.
                    onReady()
                    if (selraTorManager.getPunchCount() > 0L) {
                        flutterFragmentManager.updateFlutterAppContext()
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
     * The bridge receives this activity as chat parent, the activity scope, the chat event
     * callback, and the injected network, SSO, preferences, websocket and notification
     * collaborators. The outbound SSO manager is taken from its provider at the moment the bridge
     * is built.
     */
    private fun createChatController(): ChatBridge {
        return ChatBridge(
                parent = this,
                scope = activityScope,
                callback = chatEventCallback,
                localizationManager = localizationManager,
                mobileAnalytics = mobileAnalytics,
                ssoManager = outboundSsoProvider.get(),
                mSharedPreferences = sharedPreferences,
                webSocketManager = webSocketClient,
                notificationCoordinator = pushManager,
        )
    }

    // Lets Flutter handle the back action; asks to quit when Flutter does not consume it
    private fun handleFlutterBack(): Boolean {
        // Returns true when Flutter did not consume the back press and the exit dialog was shown.
        // When Flutter consumed it this returns false, and onSupportNavigateUp goes on to its
        // default handling.
        Logger.debug("MainActivity", "Flutter is visible allowing it to handle back action")
        return if (!flutterFragmentManager.handleBackPressed()) {
            Logger.info("MainActivity", "backButtonPressed(), Dialog to quit the application")
            confirmExit()
            true
        } else {
            false
        }
    }

    /**
     * Searches the view tree depth-first for a child tagged with a SpringboardItem titled "myself"
     * in any case. The match gets the circular bitmap, loses its colour filter and keeps the raw
     * bitmap under journey_image_bitmap. The return ends only the current recursion level, so
     * sibling subtrees of parent levels are still searched. An exception on one child is logged
     * and the loop continues.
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
                    imageView.colorFilter = null
                    imageView.setTag(ColorIds.journey_image_bitmap, bitmap as Any)
                    return
                }
                if (child is ViewGroup) {
                    updateJourneyImage(bitmap, child)
                }
            } catch (e: Exception) {
                Logger.error("MainActivity", "updateRootJourneyImage exception :$e")
            }
        }
    }



    private var backHandler: QrScanListener? = null

    private var flutterContainerView: View? = null

    private var activityResultLauncher: ActivityResultLauncher<String>? = null

    lateinit var networkConnectivityManager: NetworkConnectivityManager

    lateinit var ratingSolicitationManager: ActivityRatingSolicitationManager

    lateinit var notificationRepository: NotificationRepository

    /**
     * Read in onCreate right after injection, so it must be assigned by then; a lateinit read
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var flutterFragmentManager: NativeDashboardHandler


    lateinit var adpAuthManager: AuthManager

    lateinit var webSocketManager: WebSocketManager

    lateinit var notificationCoordinator: ADPNotificationCoordinator


    /**
     * This switches to the default web view and hides the others before the MAFF request starts. A
     * null identifier is stored as "", so getNavigationId returns "" rather than null after this
     * call.
     */
    override fun storeValue(identifier: String?, url: String) {
        // Set the current webview to the default
        currentWebViewKey = "DEFAULT"

        // Stored before the request so that the chat configuration and Flutter back navigation see
        // this identifier.
        this.navigationId = identifier ?: ""

        // Hiding the web views before showing the spinner keeps the previous page from showing
        // under the loading indicator while the request runs.
        hideAllWebViews()
        showLoadingIndicator()
        Logger2.logger.debug(TAG, "Dashboard Maff URL = $identifier")
        // A URL with an http, https or ftp scheme is requested as given; anything else is appended
        // to the mini-app server URL. notifyEvent, by contrast, uses the API server URL.
        if (urlPattern.matches(url)) {
            doMaffRequest(activityScope, url)
        } else {
            val onboardUrlStr = sessionManager.getMiniAppServerUrl() + url
            doMaffRequest(activityScope, onboardUrlStr)
        }
    }

    /**
     * Hides the fragment tagged "flutter_fragment" without removing it, and returns true only when
     * that fragment was added. commit() throws IllegalStateException after the activity state has
     * been saved, so this must run before onSaveInstanceState. canRetry shows the fragment again.
     */
    fun hideFlutterFragment(): Boolean {
        Logger2.logger.debug(TAG, "hideFlutterFragment()")
        
        // getActivity returns this activity, so the cast to FragmentActivity holds.
        val supportFragmentManager: FragmentManager = (activity as FragmentActivity).supportFragmentManager

        supportFragmentManager.fragments.forEach {
            Logger2.logger.debug(TAG, "Existing fragment tags: ${it.tag}")
        }

        val flutterFragment = supportFragmentManager.findFragmentByTag("flutter_fragment")
        if (flutterFragment != null) {
            Logger2.logger.debug(TAG, "Flutter fragment is not null")
            if (flutterFragment.isAdded) {
                Logger2.logger.debug(TAG, "Flutter fragment is added, calling hide")
                supportFragmentManager.beginTransaction().hide(flutterFragment).commit()
                return true
            } else {
                Logger2.logger.debug(TAG, "Flutter fragment with tag = flutter_fragment not added!")
            }
        }
        
        Logger2.logger.debug(TAG, "hideFlutterFragment returning false")
        return false
    }

    /**
     * Despite its name this opens or closes the start drawer. Fullscreen drags, terms acceptance,
     * logout and live chat all close it this way.
     */
    override fun setRefreshing(shouldOpen: Boolean) {
        if (shouldOpen) {
            getDrawerLayout().openDrawer(GravityCompat.START)
        } else {
            getDrawerLayout().closeDrawer(GravityCompat.START)
        }
    }

    /**
     * Despite its name this pushes the controller onto backStack. Journey, action, navigation and
     * punch controllers are never recorded.
     */
    override fun removeController(controller: Controller) {
        if (controller !is JourneyController &&
            controller !is ActionController &&
            controller !is NavigationController &&
            controller !is SelraTorAppController
        ) {
            backStack.push(controller)
        }
    }

    /**
     * Fills the navigation panel for a fetched journey: the title view gets navTitle or "", and
     * controls are built into navigationContainer. A journey with mini-app controller definitions
     * is built by MyTeamControlGenerator. Otherwise each displayed list or group control gets its
     * own generator, and other control types are logged and skipped. The generators are
     * constructed for their effect and not kept.
     */
    fun createController(navigationJourney: NavigationJourney, deepLinkURL: String?, navTitle: String?) {
        Logger2.logger.debug(
            TAG,
            "createController: " + navigationJourney + " \b deeplink url:" + deepLinkURL
        )

        // The deeplink map built from the journey is passed, with deepLinkURL, to the list and
        // group generators, so they can match the incoming link against the journey's own
        // deeplinks.
        val allowedDomains = SessionManager.buildDeeplinkMap(navigationJourney.deeplinks)
        getConstraintLayout().findViewById<TextView>(ViewIds.navigationTitle).text = navTitle ?: ""
        val linearLayout = getConstraintLayout().findViewById<LinearLayout>(ViewIds.navigationContainer)
        if (navigationJourney.definitions?.miniappcontroller != null) {
            Logger2.logger.debug(TAG, "***** creating MyTeamControlGenerator ******* ")
            MyTeamControlGenerator(this, this, localizationManager, linearLayout, navigationJourney.navigationController, navigationJourney.definitions)
        } else {
            navigationJourney.navigationController.controlsToDisplay?.forEach {
                it.control?.let { control ->
                    when (control) {
                        is ListControl -> ListControlView(this, this, localizationManager, analyticsMngr,  linearLayout, control, deepLinkURL, allowedDomains)
                        is GroupControl -> TabGroupControlGenerator(this, this, linearLayout, control, deepLinkURL, allowedDomains)
                        else -> Logger2.logger.warn(TAG, "Unsupported Control Type found!")
                    }
                }
            }
        }
    }

    /**
     * The FrameLayout type is inferred for findViewById here, so a bottomSheet view of another
     * class fails the cast. adjustBottomSheetHeight catches that as a ClassCastException.
     */
    override fun getBottomSheet(): FrameLayout {
        return findViewById(ViewIds.bottomSheet)
    }

    override fun getBottomSheetID(): Int {
        return ViewIds.bottomSheet
    }

    /**
     * The two version strings are fixed literals. displayName comes from the last handleRequest
     * call and is "" until then, and the retry limit is passed as text.
     */
    override fun getChatAppInfo() : ChatAppInfo {
        return ChatAppInfo (
            "25.26.0",
            "25.26.0",
            displayName,
            AppConstants.defaultRetryLimit.toString())
    }

    override fun getChatFragmentResID(): Int {
        return ViewIds.chatFragmentContainer
    }

    /**
     * Reads back the values that chatEventCallback stored through the same ChatBridge pairs. Keys
     * that are only events have no stored value and answer false. The when is exhaustive, so a new
     * enum key fails compilation until it is handled here.
     */
    override fun getChatParamValueForKey(paramKey: ChatEventCallback.Key): Any? {
        return when (paramKey) {
            ChatEventCallback.Key.CALL_CENTER_OPEN -> getChatController().isChatInForeground()
            ChatEventCallback.Key.TIME_CONNECTED_TO_AGENT -> getChatController().getLastMessageTimestamp()
            ChatEventCallback.Key.FIRST_MESSAGE_RECEIVED -> false
            ChatEventCallback.Key.IS_CHAT_STARTED -> getChatController().isChatClosing()
            ChatEventCallback.Key.START_TIME_MILLIS -> getChatController().getLastAgentMessageTime()
            ChatEventCallback.Key.WAIT_EVENT -> getChatController().isSurveyPending()
            ChatEventCallback.Key.AGENT_REPLIED -> false
            ChatEventCallback.Key.MINIMIZED -> false
            ChatEventCallback.Key.HAS_NOTIFICATION -> false
            ChatEventCallback.Key.REACTIVE_EMIT_EVENT -> false
            ChatEventCallback.Key.FIREBASE_LOG -> false
        }
    }

    /**
     * The chat UI is built with the bottom sheet's context, so it takes that view's theme.
     */
    override fun getChatUIContext(): Context {
        return findViewById<FrameLayout>(ViewIds.bottomSheet).context
    }

    override fun getFlutterFace(): FlutterFace {
        return flutterFragmentManager
    }

    override fun getNetworkFace(): NetworkFace {
        return mADPNetworkManager
    }

    /**
     * Stores the processEventObject of a webview, or removes the stored one when it is null.
     */
    override fun requestData(webViewId: String, processEventObject: JsonObject?) {
        Logger2.logger.debug(TAG, "setProcessEventObject() webView id = ${webViewId} |  ${processEventObject}")
        if (processEventObject != null) {
            eventObjectMap.put(webViewId, processEventObject)
        } else {
            eventObjectMap.remove(webViewId)
        }

    }

    /**
     * Deeplinks that are not clock transfer URLs are ignored. The punch screen takes the
     * deeplink, as IntentForwardingActivity hands it on.
     */
    fun handleSelraTorDeeplink(deeplink: String) {
        if (ClockTransferUrlHelper.isTransferOrPunchUrl(deeplink)) {
            // clock transfer deeplink: start the offline punch process
            startActivity(
                Intent(this, com.galratra.android.selrator.ui.SelraTorActivity::class.java)
                    .putExtra("Deeplink", deeplink)
            )
        }
    }

    /**
     * With the Flutter update enabled the deeplink goes to Flutter. Otherwise it takes the classic
     * path as if it had not come from the native dashboard, and whether it was handled is
     * discarded.
     */
    override fun handleDeeplink(deeplink: String) {
        if (flutterFragmentManager.updateEnabled()) {
            flutterFragmentManager.handleDeeplink(deeplink)
        } else {
            invokeDeeplink(deeplink, false)
        }
    }

    /**
     * Clearing isResumed keeps applyOrientationLayout from showing the toolbar again on the next
     * rotation; showNavigationBar undoes all three steps.
     */
    override fun hideNavigationBar() {
        toolbar.visibility = View.GONE
        isResumed = false
        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun getNavigationId(): String? {
        return navigationId
    }

    /**
     * onActivityResult delivers the QR scan result to this listener, so it must be set before the
     * scan activity is launched.
     */
    override fun setPendingCallback(handler: QrScanListener?) {
        this.pendingCallback = handler
    }

    fun disableHidingToolbarAnimation() {
        Logger2.logger.error(
            TAG,
            "Method disableHidingToolbarAnimation() not implemented for MainActivity"
        )
    }

    /**
     * Despite its name this collapses the sheet. With a peek height of 0 the collapsed sheet shows
     * nothing, and this is how onSupportNavigateUp closes an expanded sheet.
     */
    fun expandBottomSheet() {
        getBottomSheetBehavior().state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * The spinner shown here is hidden by makeWebViewVisible once a web view has rendered.
     */
    override fun initWebViewWithURL(webViewKey: String, urlString: String) {
        showLoadingIndicator()
        super.initWebViewWithURL(webViewKey, urlString)
    }

    /**
     * Delays the invocation of `applyTitleColor` by 100 milliseconds.
     *
     * @param color The color to be applied.
     */
    fun setStatusBarColorDelayed(color: Int) {
        toolbar.postDelayed({ applyTitleColor(color) }, 100)
    }

    fun hideProgressBar() {
        progressBar.value.visibility = View.GONE
    }

    /**
     * The identifier is not used: the page always loads in the DEFAULT web view. A relative URL is
     * prefixed with the API server URL, so "/p" becomes that URL followed by "/p".
     */
    override fun notifyEvent(identifier: String?, url: String) {
        Logger2.logger.debug(TAG, "Loading the webpage = $url")
        val onboardUrlStr = if (urlPattern.matches(url)) url else sessionManager.getApiServerUrl() + url
        initWebViewWithURL("DEFAULT", onboardUrlStr)
    }

    /**
     * Public entry point for other components to start a MAFF request.
     * Delegates to doMaffRequest.
     *
     * @param maffUrlString The URL identifier for the MAFF request
     * @param query Optional query passed with the request
     */
    fun openMaffUrl(maffUrlString: String, query: String?) {
        doMaffRequest(activityScope, maffUrlString, query)
    }

    override fun showNotification(category: String, action: String, label: String, value: Int) {
    }

    /**
     * A failed federated sign-in is reported to Flutter, and onReady is called as it is after a
     * successful one.
     */
    override fun onError(error: SsoError) {
        Logger2.logger.debug(TAG, "Federated: federatedAuthFailed")
        flutterFragmentManager.reportSsoError(error)
        onReady()
    }

    override fun getDialog(): NfcDialog? {
        return nfcHandler
    }

    /**
     * Returns true only when the control bar found a controller and scheduled it. The notification
     * center branch, the leader live chat branch and a null URL all return false; a link
     * containing "notifications/notificationCenter" opens NotificationCenterActivity and reports
     * false. Links from the native dashboard first bring the toolbar back.
     */
    override fun invokeDeeplink(deeplinkUrl: String?, fromNativeDashboard: Boolean): Boolean {
        Logger2.logger.debug(TAG, "invokeDeeplink() url = $deeplinkUrl")
        var isDeeplinkHandled = false
        if (deeplinkUrl != null) {
            if (fromNativeDashboard)
                showNavigationBar()
            if (deeplinkUrl.contains("notifications/notificationCenter")) {
                openNotificationCenter()
            } else if (deeplinkUrl.contains(resources.getString(StringIds.leaderLiveChatDeeplink))) { // for leaderLiveChat
                // Leader live chat links arm ChatBridge to start the chat with this URL. The chat
                // controller is invoked only while live chat notifications are enabled; otherwise
                // only the launch settings are stored.
                getChatController().setAutomaticallyLaunchChat(true)
                getChatController().setLaunchURL(Uri.parse(deeplinkUrl))
                if (getChatController().isLiveChatNotificationsEnabled()) {
                    chatAppController?.invoke(this)
                }
            } else {
                // Initialize navigation with the updated deep link
                if (fromNativeDashboard) {
                    configureNavigation()
                }
                isDeeplinkHandled = invokeControlBarWithDeeplink(deeplinkUrl)
            }
        }
        return isDeeplinkHandled
    }

    /**
     * Returns false only when the Flutter update is disabled; every other path returns true. With
     * fromMiniapp true, or with Flutter not running, the container is shown, the hidden fragment
     * restored, and the dashboard launched if Flutter is running. With fromMiniapp false and
     * Flutter running, the dashboard launches when the user is logged in or Flutter login is off;
     * otherwise the activity finishes.
     */
    fun navigateToFlutter(fromMiniapp: Boolean): Boolean {
        if (flutterFragmentManager.updateEnabled()) {
            val flutterAvailable = flutterFragmentManager.isRunning()
            val isFlutterVisible = !fromMiniapp && flutterFragmentManager.isRunning()
            Logger2.logger.debug(TAG, "isFlutterVisible = $isFlutterVisible isFlutterAvailable=${flutterFragmentManager.isRunning()}")
            if (!isFlutterVisible) {
                Logger2.logger.debug(TAG, "Flutter is not visible, showing")
                flutterContainerView?.visibility = View.VISIBLE
                canRetry()
                if (flutterAvailable) {
                    launchNativeDashboard()
                    return true
                }
            } else {
                if (sessionManager.isLoggedIn() || !mFeatureManager.isFlutterLoginEnabled()) {
                    launchNativeDashboard()
                    return true
                }
                finish()
            }
            return true
        }
        return false
    }

    /**
     * Routes the deprecated callback into onSupportNavigateUp, so system back, the key handler and
     * the toolbar up button share one path.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        Logger2.logger.debug(TAG, "onBackPressed() The real one this time | nav id = $navigationId")
        onSupportNavigateUp()
    }

    /**
     * A NullPointerException from the drawer toggle or from the layout update is ignored, so a
     * change that arrives before the views exist does not end the activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            drawerToggle?.onConfigurationChanged(newConfig)
            applyOrientationLayout(newConfig)
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * With accessibility on the screen is locked to portrait; with it off any orientation is
     * allowed. The layout is reapplied with the configuration current at this moment.
     */
    override fun onAccessibilityStateChanged(enabled: Boolean) {
        Logger2.logger.debug(TAG, "onAccessibilityStateChanged enabled = $enabled")

        if (enabled) {
            // Lock to PORTRAIT only
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            applyOrientationLayout(resources.configuration)
        } else {
            // Unlock orientation (allow landscape)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            applyOrientationLayout(resources.configuration)
        }

    }

    /**
     * Request code 9999 only shows a toast when the result is not OK. For the QR request code, an
     * OK result passes the "text" extra to the pending QR callback (nothing happens when the extra
     * is missing) and a cancel reports cancellation. Other codes are left to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Handle result from location settings activity
        if (requestCode == 9999) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(
                    this,
                    localizationManager.getLocalizedString("AND_locationSettingsLimitations", StringIds.locationSettingsLimitations),
                    Toast.LENGTH_LONG
                ).show()

            }
        } else if (requestCode == getQrScanRequestCode()) {
            when (resultCode) {
                RESULT_OK -> {
                    val resultData: String? = intent?.getStringExtra("text")
                    resultData?.let { getPendingCallback()?.onScanSuccess(it) }
                }
                RESULT_CANCELED -> getPendingCallback()?.onScanCancelled()
            }
        }
    }

    /**
     * Injection, splash install and Flutter engine warm-up all run before super.onCreate. Every
     * view lookup below depends on setContentView having run first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Do injector work first so other initialization can use injected instances

        DaggerActivityInjector.factory()
            .create(AppInjector.appComponent(this), this)
            .injectMainActivity(this)

        // getSplashScreenManager creates the manager on this first call, and it is installed
        // before super.onCreate.
        getSplashScreenManager().install(this)

        // The engine is created only when the Flutter engine cache holds none under this id, so a
        // recreated activity reuses the engine that is already running.
        if (flutterFragmentManager.updateEnabled() && !io.flutter.embedding.engine.FlutterEngineCache.getInstance().contains("adp_engine_id")) {
            flutterFragmentManager.initFlutterEngine(this)
        }

        // setContentView must run before any of the lazy view lookups; the punch listener
        // registered just after is removed in onDestroy.
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityMain)
        selraTorManager.addListener(selraTorListener)
        hasPendingSession = !mSharedPreferencesManager.getBoolean(
            "disableOfflineTimeTransferNFC",
            false
        )

        // The Activity Result API requires registration before the activity is started. The
        // launcher is therefore created here, although requestNotificationPermission is the one
        // that launches it.
        this.activityResultLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            onPermissionResult(isGranted)
        }

        // An activity started by an NFC intent whose data is a transfer or punch URL goes straight
        // to the punch screen; other NFC intents are not handled at creation.
        val nfcMessage = NfcHandler.filterNfcIntent(intent)
        if (nfcMessage != null) {
            val msg = intent.dataString
            if (msg != null && ClockTransferUrlHelper.isTransferOrPunchUrl(msg)) {
                handleSelraTorDeeplink(msg)
            }
        }

        // There are three start paths. No session with Flutter login goes to flutterLoginOnCreate.
        // No session without Flutter login hands off to login, finishes and returns, skipping
        // everything below. An existing session runs the full setup.
        if (sessionManager.getServerSession() == null && mFeatureManager.isFlutterLoginEnabled()) {
            flutterLoginOnCreate()
        }
        else if (sessionManager.getServerSession() == null) {
                flutterFragmentManager.launchLogin(savedInstanceState)
                finish()
                return
            } else {
                onCreateSetup(savedInstanceState)
            }
         createChatFlow(applicationContext)
            .onEach { finish() }
            .launchIn(coroutineScope)
        // adjustBottomSheetHeight runs on every global layout pass, which is how it notices the
        // soft keyboard opening and closing.
        val rootView = findViewById<View>(android.R.id.content)
        rootView?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener {
                adjustBottomSheetHeight(rootView)
            }
        }

        // Flutter receives the stored user id and the Flutter-login and OLP flags as its first
        // state on each start path that reaches this point.
        val initialState = InitialStateFactory.create(
            authManager.getStoredUserId(),
            mFeatureManager.isFlutterLoginEnabled(),
            aimSdkHelper.isOlpEnabled()
        )

        // Dispatch the initial state
        flutterFragmentManager.getStateDispatcher().dispatch(initialState)

        // On API 33 and above the typed getSerializableExtra is used. Below it the untyped form
        // with a safe cast returns null for an extra of another type.
        val launchAccessCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("access_code", AlternateEnvironmentConfig.AccessCode::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("access_code") as? AlternateEnvironmentConfig.AccessCode
        }
        // A launch access code opens the alternate environment dialog only while no alternate
        // environment is active, so a code is not offered twice.
        if (launchAccessCode != null && !AuthManagerBase.isAlternateEnvironmentActive(mSharedPreferencesManager)) {
            showUatAccessDialog(launchAccessCode)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        Logger2.logger.debug(TAG, "onCreateOptionsMenu() menu = $menu")
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(MenuIds.mainMenu, menu)
        return true
    }




    private var dialogHelper: RightNavButton? = null

    private var anchorView: View? = null

    lateinit var cacheManager: CacheManager





    lateinit var sessionDialogManager: SessionDialogManager

    /**
     * Teardown cancels journey requests and calls onReady, dismisses the offline dialog, and
     * cancels both coroutine scopes and the welcome timer. The accessibility and punch listeners
     * are removed so that neither the system service nor the punch manager keeps a reference to
     * this activity.
     */
    override fun onDestroy() {
        logoutAndRefresh()
        dismissOfflineDialog()
        activityScope.cancel()
        mainScope.cancel()
        welcomeTimer?.cancel()
        (getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?)
            ?.removeAccessibilityStateChangeListener(this)
        selraTorManager.removeListener(selraTorListener)
        super.onDestroy()
    }

    /**
     * NFC intents are handled first and always end here. With punch sessions enabled they go to
     * the NFC handler, and a punch URL also opens the punch screen. Federated redirects that carry
     * data go to the SSO manager and return.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLogger.debug("MainActivity", "onNewIntent()")
        val nfcIntent = NfcHandler.filterNfcIntent(intent)
        if (nfcIntent != null) {
            if (hasPendingSession == true) {
                handleNfcIntent(nfcIntent)
            }
            if (ClockTransferUrlHelper.isPunchUrl(nfcIntent.data.toString())) {
                handleSelraTorDeeplink(nfcIntent.data.toString())
            }
            return
        }
        if (isFederatedIntent(intent, this)) {
            // The return sits inside let, so a federated intent without data falls through to the
            // cases below.
            intent.data?.let {
                nativeSsoManager.handleFederatedIntent(it)
                return
            }
        }
        when {
            // A logged-in user gets the intent routed to Flutter and to deeplink handling.
            // Otherwise setIntent stores it, so later reads of intent, such as the registration
            // check or routeSpringboard's deeplink handling, see this one.
            sessionManager.isLoggedIn() -> {
                AppLogger.debug("MainActivity", "onNewIntent() $intent")
                flutterFragmentManager.handleNewIntent(intent)
                handleDeeplinkIntent(intent)
            }
            sessionManager.isUserRegistering -> {
                setIntent(intent)
                handleRegistrationUniversalLink()
            }
            else -> {
                setIntent(intent)
            }
        }
    }

    /**
     * A page can hold a notification callback id in pendingUri, set by onResult. A tap then
     * answers that callback with keepCallback set, so the page can receive later taps too. Without
     * one, chat is marked closed, the stored id cleared and the journey items reloaded.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppLogger.debug("MainActivity", "onOptionsItemSelected() item = $item")

        when (item.itemId) {
            R.id.notifications -> {
                coroutineScope.launch(Dispatchers.Main) {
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
                    initJourneyItems()
                }
            }
            // The chat item invokes the chat controller and logs the click with the profile and
            // label from its serve resource action; these are null when there is no chat
            // controller.
            R.id.chat -> {
                chatAppController?.invoke(this)

                val serveResourceAction =
                    chatAppController?.miniApp?.processActionWhenInvoked?.ServeResourceAction
                analyticsTracker.logChatClick(
                    serveResourceAction?.chatProfile,
                    serveResourceAction?.chatLabel,
                    getChatController().getChatAppInfo().chatLibVersionStr
                )
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Removes the receiver and network listener registered in onResume, so each pause undoes one
     * resume. NFC reading pauses and the chat is told the app went to the background.
     */
    override fun onPause() {
        super.onPause()
        if (hasPendingSession == true) {
            onNfcPause(this)
        }
        getChatController().onAppEntersBackground()
        onNfcPause(this)
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(selraTorManager.selraTorBroadcastReceiver)
        networkClient.unregister(this)
        selraTorManager.onPause()
    }

    /**
     * Syncs the hamburger and arrow state after restoration; on the Flutter-login path
     * drawerToggle is null and nothing happens.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawerToggle?.syncState()
    }

    /**
     * Hides the dashboard container recorded by launchNativeDashboard whenever the Flutter UI is
     * not the active one.
     */
    override fun onPostResume() {
        super.onPostResume()
        flutterFragmentManager.onPostResume()
        if (!flutterFragmentManager.isFlutterUiActive()) {
            anchorView?.visibility = View.GONE
        }
    }

    /**
     * Runs again on every invalidateOptionsMenu. Search and assist follow Flutter's flags. The
     * notification item is updated only when the session has a user id; otherwise it keeps its
     * previous visibility.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        AppLogger.debug("MainActivity", "onPrepareOptionsMenu() menu = $menu")

        menu.findItem(R.id.menu_global_search)?.let { item ->
            item.isVisible = flutterFragmentManager.isGlobalSearchEnabled()
            item.setOnMenuItemClickListener {
                onGlobalSearchMenuClicked(it)
            }
        }

        menu.findItem(R.id.menu_assist_button)?.let { item ->
            item.isVisible = flutterFragmentManager.isAssistEnabled()
            item.setOnMenuItemClickListener {
                onAssistMenuClicked(it)
            }
        }

        val notificationMenuItem = menu.findItem(R.id.notifications)
        sessionManager.getServerSession()?.userID?.let { userId ->
            var notificationCount = notificationCenter.getUnreadCount(userId)
            val otherEvents = notificationCenter.countAllNotifications(userId)

            // On the dashboard with chat open the item is visible, and a positive chat badge
            // replaces the unread count: unread 3 with chatLabel "5" shows 5, while "0" keeps 3.
            // On the dashboard without chat it is visible only when notifications exist, and
            // elsewhere it is hidden.
            if (isDashboard) {
                if (chatOpen) {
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
                    notificationMenuItem.isVisible = otherEvents != 0
                }
            } else {
                notificationMenuItem.isVisible = false
            }

            val actionView = notificationMenuItem.actionView
            // Under the Flutter UI the bell icon is tinted with the primary colour.
            if (flutterFragmentManager.isFlutterUiActive() && actionView != null) {
                val icon = actionView.findViewById<ImageView>(R.id.imageview_notification)
                icon?.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            }

            actionView?.let { view ->
                val badge = view.findViewById<View>(R.id.menu_hotlist_badge)
                badge?.visibility = if (notificationCount > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            // The accessibility text picks the zero, one or many form of the localized count
            // string; a count of 4 uses the many form formatted with 4. The button's label is
            // appended after it.
            val badgeText = when (notificationCount) {
                0 -> localizationManager.getLocalizedString("TB_notifications_count_zero", R.string.notifications_count_zero)
                1 -> String.format(
                    localizationManager.getLocalizedString(
                        "TB_notifications_count_one",
                        R.string.notifications_count_one
                    ), notificationCount
                )
                else -> String.format(
                    localizationManager.getLocalizedString(
                        "TB_notifications_count_many",
                        R.string.notifications_count_many
                    ), notificationCount
                )
            }

            actionView?.contentDescription = badgeText +
                localizationManager.getLocalizedString("TB_notification_button", R.string.notification_button)
            // A menu item with a custom action view does not deliver clicks to
            // onOptionsItemSelected by itself, so the view's listener forwards them.
            actionView?.setOnClickListener { onMenuItemSelected(notificationMenuItem, it) }

        }

        // The chat item exists only while a chat controller is known, and is hidden when global
        // search is enabled.
        menu.findItem(R.id.chat)?.let { item ->
            if (chatAppController != null) {
                item.isVisible = !flutterFragmentManager.isGlobalSearchEnabled()

                val actionView = item.actionView
                actionView?.let {
                    it.contentDescription =
                        localizationManager.getLocalizedString("TB_chat_button", R.string.chat_button)
                    it.setOnClickListener { view ->
                        onMenuItemClicked(item, view)
                    }
                }

                if (flutterFragmentManager.isFlutterUiActive()) {
                    actionView?.findViewById<ImageView>(R.id.menu_hotlist_icon)
                        ?.apply {
                            setImageResource(R.drawable.ic_chat)
                            setColorFilter(ContextCompat.getColor(this@MainActivity, R.color.colorPrimary))
                            visibility = if (flutterFragmentManager.isGlobalSearchEnabled()) View.GONE else View.VISIBLE
                        }

                    // The mini-chat badge shows when ChatBridge reports a state for it and global
                    // search is off. INVISIBLE rather than GONE keeps the icon's layout unchanged.
                    val shouldShowMiniChat = getChatController().shouldMiniChatForState()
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

        // A page-provided right nav button gets the chance to update its own menu entry on each
        // rebuild.
        readerMode?.prepareNavButton()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded to Flutter as well as to the superclass.
        flutterFragmentManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestart() {
        super.onRestart()
        AppLogger.debug("MainActivity", "onRestart()")
    }

    /**
     * On resume the chat returns to the foreground, NFC reading starts when enabled, the punch
     * broadcast receiver is registered for its action, and connectivity is watched. onPause undoes
     * each of these.
     */
    override fun onResume() {
        AppLogger.debug("MainActivity", "onResume()")
        super.onResume()
        getChatController().onAppEntersForeground()
        if (hasPendingSession == true) {
            AppLogger.debug("MainActivity", "nfcReadStart()")
            onNfcResume()
        }
        flutterFragmentManager.updateEnabled()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                selraTorManager.selraTorBroadcastReceiver,
                IntentFilter("offline-punch-broadcast-event")
            )

        val onNetwork = object : NetworkChangeListener {
            override fun onNetworkChange(connectivity: NetworkConnectivity) {
                // While the Flutter UI is active and nobody is logged in, the offline dialog is
                // left alone, though Flutter's connectivity state is still refreshed first.
                val isFlutterWithSession =
                    flutterFragmentManager.isFlutterUiActive() && !sessionManager.isLoggedIn()

                flutterFragmentManager.refreshConnectivityState()

                if (isFlutterWithSession) {
                    return
                }

                if (connectivity.isConnected()) {
                    dismissOfflineDialog()
                } else {
                    showOfflineAlert()
                }
            }
        }

        networkClient.register(this, onNetwork)
        // The current connectivity is applied at once, so the offline dialog matches the state at
        // resume without waiting for a change.
        networkClient.getConnectivity(applicationContext).let { onNetwork.onNetworkChange(it) }

        // Forces onPrepareOptionsMenu to run again with fresh notification and chat counts.
        invalidateOptionsMenu()

        // The native SSO manager is started on every resume.
        nativeSsoManager.start()
    }

    /**
     * The shared back handler returns true on every path, so the event never reaches the
     * framework. It tries, in order, an open drawer, an expanded bottom sheet, a visible web view
     * that handles back itself, Flutter's navigation, and the exit prompt while the Flutter UI is
     * active. Last comes onArrayResult(null).
     */
    override fun onSupportNavigateUp(): Boolean {
        AppLogger.debug("MainActivity", "onSupportNavigateUp() | nav id = $navigationId")

        AppLogger.info("MainActivity", "onBackPressed via dispatchKeyEvent() KeyCode=KEYCODE_BACK action=ACTION_UP")
        if (getDrawerLayout().isDrawerOpen(GravityCompat.START)) {
            AppLogger.info(
                "MainActivity",
                "dispatchKeyEvent(ACTION_UP) navigation drawer is open, closing it"
            )
            getDrawerLayout().closeDrawer(GravityCompat.START)
            analyticsTracker.trackBackNavigation(MainActivity::class.java.simpleName, "closeDrawer")
            return true
        }

        if (isBottomSheetExpanded()) {
            AppLogger.info("MainActivity", "dispatchKeyEvent(ACTION_UP) bottom modal is visible.")
            expandBottomSheet()
            analyticsTracker.trackBackNavigation(MainActivity::class.java.simpleName, "hideBottomModal")
            return true
        }

        AppLogger.info(
            "MainActivity",
            "dispatchKeyEvent(ACTION_UP) navigation drawer or bottom modal is not open, delegating to mini app"
        )

        // Only a shown web view with history whose page handles back stops the chain. Every other
        // web view with history is stepped back one page and the loop continues, so one press can
        // move several web views back.
        webViews.values.forEach { webView ->

            val canWebViewGoBack = webView.canGoBack()
            if ( webView.view.isShown && canWebViewGoBack && webView.handleBackButton() ) {
                AppLogger.info("MainActivity", "webView invokeBackActionListener() $webView")
                analyticsTracker.trackBackNavigation(MainActivity::class.java.simpleName, "webViewListener")
                return true
            }

            if(canWebViewGoBack) {
                AppLogger.info("MainActivity", "webView backHistory()")
                webView.backHistory()
            }
        }

        // navigationId is a non-null String, so Flutter's navigateBack runs on every press that
        // gets this far; its callback shows the Flutter fragment again.
        navigationId?.let {
            flutterFragmentManager.navigateBack(it) {
                canRetry()
            }
        }

        // handleFlutterBack is true only when the exit dialog was shown. If Flutter consumed the
        // press, the chain continues to the default below.
        if (flutterFragmentManager.isFlutterUiActive() && handleFlutterBack()) {
            return true
        }

        AppLogger.warn(
            "MainActivity",
            "dispatchKeyEvent(ACTION_UP) navigation - NO WEBVIEW BACK-ACTION LISTENER FOUND"
        )
        // With null arguments onArrayResult only shows the toolbar and hides the chat or closes
        // the drawer.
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

    /**
     * Only Flutter is told that the user is leaving the activity.
     */
    override fun onUserLeaveHint() {
        flutterFragmentManager.onUserLeaveHint()
    }

    override fun openMarketPkg(packageName: String) {
        Utils.openPlayStore(this, packageName)
    }

    /**
     * Ignored while the current controller or the springboard journey asks for full screen only,
     * so setToolbarVisible(false) and setNavigationBarHidden(false) may leave the toolbar hidden.
     */
    override fun showNavigationBar() {
        val fullScreen = currentController?.fullScreenOnly ?: false
        val sprintboardFullScreen =
            sessionManager?.getSpringboardJourney()?.springboardController?.fullScreen ?: false

        if (!(fullScreen || sprintboardFullScreen)) {
            toolbar.visibility = View.VISIBLE
            isResumed = true
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            AppLogger.debug(
                "MainActivity",
                "Ignoring call to showNavigationBar() " +
                    "because fullScreenOnly was requested on the journey"
            )
        }
    }

    /**
     * invokeControlBarWithDeeplink uses this to send DASHBOARDS deeplinks to the native dashboard
     * while the Flutter UI is active.
     */
    override fun isEnabled() = flutterFragmentManager.isFlutterUiActive()

    override fun setDialog(nfcDialog: NfcDialog?) {
        nfcHandler = nfcDialog
    }

    override fun refreshSession() {
        // The as cast throws if the DEFAULT web view is missing or is not a ADPWebView.
        coroutineScope.launch(Dispatchers.Main) {
            (getCordovaWebView("DEFAULT") as ADPWebView).view.visibility =
                View.GONE
            journeyController?.invoke(this@MainActivity)
        }
    }

    override fun lockNavigationBar() {
        AppLogger.error("MainActivity", "Method disableHidingToolbar() not implemented for MainActivity")
    }

    /**
     * The texts here are literals rather than localized strings.
     */
    fun showChatNotAvailableDialog() {
        showDialog("Error", "Chat not available!", "OK", false)
    }

    /**
     * Handles a page's app-ready event. An application id of "dashboard" marks the web view's
     * dashboard as loaded once, and 200 ms later the pending process action or stored event is
     * delivered. A missing id becomes the text "null" and matches nothing.
     */
    override fun onSuccess(webView: ADPWebView, jsonObject: JSONObject) {
        AppLogger.debug("MainActivity", "processAppReadyEvent(): $jsonObject")
        val applicationId = jsonObject.optJSONObject("Event")?.optJSONObject("AppReadyEvent")
            ?.optString("Application.id", "")
        if (applicationId.toString() == "dashboard") {
            AppLogger.info("MainActivity", "dashboardLoadedOnce is TRUE")
            webView.setDashboardLoadedOnce(true)
        }
        webView.view.postDelayed({ retryWebViewAction(webView) }, 200)
    }




    lateinit var mADPDynamicShortcuts: DynamicShortcutManager

    lateinit var mADPOutboundSSOManagerProvider: SsoManagerProvider


    lateinit var mAimSdkHelper: OlpMigrationManager

    lateinit var mADPNativeSSOManager: ADPNativeSSOManager

    lateinit var dialog: SessionDialogManager

    private var activityJob: Job? = null

    private var initialized = false

    /**
     * Chooses the first screen once the springboard items are known. With native dash enabled, the
     * welcome screen runs while Flutter starts; on completion it launches the dashboard, delivers
     * pending process actions and routes the launch intent's deeplink. Otherwise a deeplink in the
     * intent takes over, and without one the first item's controller is invoked and pushed onto
     * backStack. sbItems must not be empty.
     */
    private fun routeSpringboard(
        sbItems: List<SpringboardControl.Item?>,
    ) {
        if (flutterFragmentManager.isNativeDashEnabled()) {
            progressBar.value.visibility = View.GONE
            val welcomeScreenLogger = Logger
            welcomeScreenLogger.debug("MainActivity", "Launching Welcome screen for native dash")
            activityScope.launch {
                flutterFragmentManager.startNativeDash()
            }
            showWelcomeScreen {
                findViewById<View>(R.id.welcome_screen).visibility = View.GONE
                launchNativeDashboard()
                resumePendingActions()
                handleDeeplinkIntent(intent)
            }
            invalidateOptionsMenu()
            // The mode is set on the user agent and the analytics session before the crash keys
            // are reported, so crash reports carry it.
            val appMode = if (flutterFragmentManager.isNativeDashEnabled()) {
                AppMode.MEVO
            } else {
                AppMode.CLASSIC
            }
            GalraTraApplication.userAgent?.setExperiment(appMode)
            analyticsMngr.sessionInfo.experience = AnalyticsTracker.mapExperience(appMode)
            analyticsMngr.reportCrashlyticsKeys()
            welcomeScreenLogger.debug("MainActivity", "Launching Native dash")
        } else if (!handleDeeplinkIntent(intent)) {
            showWelcomeScreen {
                findViewById<View>(R.id.welcome_screen).visibility = View.GONE
            }
            // Only the first item is invoked, and only when it has a springboard item with a
            // controller; its identifier is also attached to the startup trace.
            sbItems[0]?.run {
                this.springboardItem?.run {
                    this.controllerToInvoke?.controller?.let {
                        val logger = Logger
                        logger.debug(
                            "MainActivity",
                            "Invoking SpringboardControl.Item w/ identifier = ${this.identifier}",
                        )
                        startupTrace?.putAttribute("identifier", this.identifier)
                        it.invoke(this@MainActivity)
                        backStack.push(it)
                    }
                    if (this.identifier == "DASHBOARDS" &&
                        this.controllerToInvoke?.controller is MiniAppWebpageController
                    ) {
                        val dashboardController = this.controllerToInvoke?.controller as MiniAppWebpageController
                    }
                }
            }
        }
    }

    /**
     * Shown with no buttons and not cancelable, so it stays until connectivity returns and
     * dismissOfflineDialog removes it by the same id.
     */
    private fun showOfflineAlert() {
        val title = localizationManager.getLocalizedString("AND_NetworkError", R.string.network_error)
        val message = localizationManager.getLocalizedString("AND_noNetworkConnection", R.string.no_network_connection)
        val alertDlg = DialogRequest(
            "mOfflineAlertDialog",
            title,
            message,
            null,
            null,
            false,
            null,
        )
        adpDialogManager.showDialog(alertDlg)
    }

    private fun getRootView(): View = contentView.value

    /**
     * Not cancelable and without buttons, so it stays up until the app is restarted.
     */
    private fun showRemoveUatAccessDialog() {
        Logger.debug("MainActivity", "showRemoveUatAccessDialog()")
        val removeAccessDialog = AlertDialog.Builder(this)
        removeAccessDialog.setTitle(
            localizationManager.getLocalizedString("MEVO_PROD_RESTART_APP_TITLE", R.string.prod_restart_app_title),
        )
        removeAccessDialog.setMessage(
            localizationManager.getLocalizedString("MEVO_UAT_RESTART_APP_MESSAGE", R.string.uat_restart_app_message),
        )
        removeAccessDialog.setCancelable(false)
        removeAccessDialog.show()
    }

    /**
     * Uses the same tag lookup as the other fragment helpers; the result is null when the Flutter
     * fragment was never added.
     */
    private fun getCurrentFragment(): Fragment? {
        val fragmentManager = (getActivity() as FragmentActivity).supportFragmentManager
        return fragmentManager.findFragmentByTag("flutter_fragment")
    }

    /**
     * Skipped while the activity is finishing or destroyed, so no dialog is attached to a window
     * that is going away. OK logs out with false, resets Flutter when Flutter login is on, and
     * finishes; Cancel only dismisses.
     */
    private fun confirmExit() {
        if (!isDestroyed && !isFinishing) {
            AlertDialog
                .Builder(this, R.style.AlertDialogTheme)
                .setTitle(localizationManager.getLocalizedString("AND_exitApplicaiton", R.string.exit_application))
                .setMessage(localizationManager.getLocalizedString("AND_sureToExit", R.string.sure_to_exit))
                .setCancelable(true)
                .setNegativeButton(localizationManager.getLocalizedString("AND_cancel", R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }.setPositiveButton(localizationManager.getLocalizedString("AND_ok", R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                    sessionManager.logout(mADPNetworkManager, false)
                    if (mFeatureManager.isFlutterLoginEnabled()) {
                        flutterFragmentManager.resetFlutterState()
                    }
                    finish()
                }.create()
                .show()
        } else {
            Logger.debug(
                "MainActivity",
                "Skipping confirm exit dialog since the activity is no longer active",
            )
        }
    }

    private fun createChatFlow(context: Context): Flow<Any?> =
        flow {
        }

    /**
     * An enabled code asks for confirmation. Continue applies it and shows a non-cancelable
     * restart notice only when applying succeeds; Cancel dismisses. A disabled code shows a
     * warning with only OK, and the outer dialog cannot be cancelled either way.
     */
    private fun showUatAccessDialog(accessCode: AlternateEnvironmentConfig.AccessCode) {
        val dialog = AlertDialog.Builder(this)

        if (accessCode.enabled) {
            dialog.setTitle(
                localizationManager.getLocalizedString(
                    "AND_uat_access_dialog_title_enabled",
                    R.string.uat_access_dialog_title_enabled,
                ),
            )
            dialog.setMessage(
                localizationManager.getLocalizedString(
                    "AND_uat_access_dialog_message_enabled",
                    R.string.uat_access_dialog_message_enabled,
                ),
            )
            dialog.setPositiveButton(
                localizationManager.getLocalizedString("MEVO_UAT_CONTINUE", R.string.uat_continue),
            ) { d, _ ->
                if (authManager.applyAccessCode(accessCode)) {
                    // Show dialog to restart application
                    val restartAppDialog = AlertDialog.Builder(this)

                    restartAppDialog.setTitle(
                        localizationManager.getLocalizedString(
                            "MEVO_UAT_RESTART_APP_TITLE",
                            R.string.uat_restart_app_title,
                        ),
                    )
                    restartAppDialog.setMessage(
                        localizationManager.getLocalizedString(
                            "MEVO_UAT_RESTART_APP_MESSAGE",
                            R.string.uat_restart_app_message,
                        ),
                    )
                    restartAppDialog.setCancelable(false)
                    restartAppDialog.show()
                }
                d.dismiss()
            }
            dialog.setNegativeButton(
                localizationManager.getLocalizedString("MEVO_UAT_CANCEL", R.string.cancel),
            ) { d, _ ->
                d.dismiss()
            }
        } else {
            dialog.setTitle(
                localizationManager.getLocalizedString(
                    "MEVO_ENTER_UAT_WARNING_TITLE",
                    R.string.enter_uat_warning_title,
                ),
            )
            dialog.setMessage(
                localizationManager.getLocalizedString(
                    "MEVO_ENTER_UAT_WARNING_MESSAGE",
                    R.string.enter_uat_warning_message,
                ),
            )
            dialog.setPositiveButton(
                localizationManager.getLocalizedString("AND_ok", R.string.ok),
            ) { d, _ ->
                d.dismiss()
            }
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Setup for an existing session. The sheet gets a zero peek height and starts collapsed.
     * setupDrawerAndHeader assigns controlGenerator, which the deeplink routing started by
     * initJourneyItems needs, so it must come first. The punch user key is set before
     * startSelraTorSync uses the manager.
     */
    private fun onCreateSetup(savedInstanceState: Bundle?) {
        initialized = false
        getBottomSheetBehavior().peekHeight = 0
        getBottomSheetBehavior().state = BottomSheetBehavior.STATE_COLLAPSED
        getBottomSheetBehavior().addBottomSheetCallback(bottomSheetCallback)
        saveManifestUrl()
        progressBar.value.visibility = View.VISIBLE

        setupDrawerAndHeader()
        ratingSolicitationManager = (
            ActivityRatingSolicitationManager(
                this,
                localizationManager,
                analyticsMngr,
                sharedPreferences,
                sessionManager,
            )
        )
        initJourneyItems()
        selraTorManager.setUserKey(sessionManager.getUserKey())
        setupAccessibility()
        observeNotificationCenter()
        startSelraTorSync()

        // Push registration happens on a fresh start only, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            registerPushNotifications()
        }
        // The login attributes that every crash report carries.
        AnalyticsManager.setLoginInfo(
            federated = AuthManagerBase.getLoginUserType(mSharedPreferencesManager, "") == AuthManagerBase.LoginUserType.FEDERATED,
            oneLogin = aimSdkHelper.isOlpEnabled(),
            flutter = mFeatureManager.isFlutterLoginEnabled(),
        )
    }

    /**
     * The token is resolved to a localized string with defaultTitle as fallback, and the title
     * setter below applies it to the toolbar 100 ms later.
     */
    override fun setTitleWithToken(
        titleToken: String,
        defaultTitle: String,
    ) {
        val logger = Logger
        logger.debug(
            "MainActivity",
            "setTitleWithToken() titleToken= $titleToken | defaultTitle= $defaultTitle",
        )

        title =
            localizationManager.getStringOrDefault(titleToken, defaultTitle)
    }

    /**
     * The avatar goes to the "myself" springboard tile wherever it sits in the root view tree.
     */
    override fun setAvatar(bitmap: Bitmap) {
        updateJourneyImage(bitmap, getRootViewGroup())
    }

    /**
     * Records terms acceptance with the auth manager and closes the drawer.
     */
    override fun onNoThanks() {
        val logger = Logger
        logger.debug("MainActivity", "Federated: termsAccepted")
        authManager.acceptTerms()

        setRefreshing(false)
    }

    /**
     * Starts the chat with a fetched token; the text "null" as token ends the call without effect.
     */
    override fun postFormWithHeaders(
        token: String,
        chatProfile: String,
        chatLabel: String,
        chatURI: String,
        replaceChatBaseURL: String?,
        chatBaseURL: String?,
        additionalParms: Map<*, *>?,
        liveChatInfo: Map<*, *>?,
    ) {
        if (token == "null") {
            return
        }

        val configData = JSONObject()
        configData.put("chatProfile", chatProfile)
        configData.put("chatLabel", chatLabel)
        configData.put("replaceChatBaseURL", replaceChatBaseURL)
        configData.put("chatURI", chatURI)
        configData.put("serverSessionApiServerURL", sessionManager.getApiServerUrl())

        // The base URL is the first non-null of chatBaseURL, replaceChatBaseURL, the session's
        // chat base URL and the API server URL. With the first three null, the chat uses the API
        // server URL.
        val baseUrl = chatBaseURL ?: replaceChatBaseURL ?: sessionManager.getChatBaseUrl()
            ?: sessionManager.getApiServerUrl()
        Logger.debug("MainActivity", "invokeChat() using baseUrl: $baseUrl")

        // Live chat info closes the drawer before the chat starts.
        liveChatInfo?.let {
            setRefreshing(false)
        }
        getChatController().startChat(
            ADPChat.Configuration(
                baseUrl,
                chatProfile,
                chatLabel,
                displayName,
                "",
                configData,
                token,
                navigationId,
                DeviceInfo
                    .getDeviceId(this)
                    .toString(),
                getChatController().getStaticConfiguration(),
                @Suppress("UNCHECKED_CAST")
                (liveChatInfo as Map<Any, Any>?),
            ),
            flutterFragmentManager.isGuestModeEnabled(),
        )
        // The chat shows in its sheet; one with live chat info runs headless, in the host's own UI.
        if (liveChatInfo == null) getChatController().showChat()
        // The sheet's back button is switched to stopping the chat only after startChat has been called.
        backButtonLazy.value.setOnClickListener { onStopChatClicked(this, it) }
    }

    /**
     * Re-runs the startup work after a reset: punch sync, push registration, then on the main
     * scope the session refresh, onReady and a Flutter state reset in that order. The session
     * service also starts when the user is logged in.
     */
    override fun reset() {
        startSelraTorSync()

        registerPushNotifications()

        activityScope.launch {
            refreshSession()
            onReady()
            flutterFragmentManager.resetFlutterState()
        }

        sessionManager?.let {
            if (it.isLoggedIn()) {
                SessionService.startSessionService(this@MainActivity)
            }
        }
    }

    override fun showNfcDialog(
        activity: Activity,
        unreadCount: String,
        listener: String,
    ) {
        // The NfcHandler default is chosen explicitly with super<NfcHandler>.
        super<NfcHandler>.showNfcDialog(activity, unreadCount, listener)
    }

    /**
     * Despite its name this ends the chat, passing true.
     */
    override fun setLoading(force: Boolean) {
        getChatController().chatEnded(true)
    }

    /**
     * Relative image URLs are resolved against the API server URL before the request.
     */
    override fun loadRemote(
        url: String,
        httpImageCallback: BitmapCallback,
    ) {
        val baseUrl = if (Utils.isAbsoluteUrl(url)) url else sessionManager.getApiServerUrl() + url
        mADPNetworkManager.executeImageRequest(baseUrl, httpImageCallback)
    }

    /**
     * Logs the user out. The drawer closes; without Flutter login Flutter logs out itself,
     * otherwise an active OLP sign-in is ended. Web views are then cleared, and the session logs
     * out with its flag true only when Flutter login is off. Flutter's state is reset in the
     * completion callback.
     */
    override fun dismissView() {
        activityScope.launch {
            val logger = Logger
            logger.debug("MainActivity", "logoutUser()")

            setRefreshing(false)

            if (!mFeatureManager.isFlutterLoginEnabled()) {
                flutterFragmentManager.logout(true)
            } else if (aimSdkHelper.isSignedIn()) {
                aimSdkHelper.signOut()
            }
            clearWebViews()

            logger.debug("MainActivity", "Flutter logout & cleanup completed!")

            sessionManager.logout(
                mADPNetworkManager,
                !mFeatureManager.isFlutterLoginEnabled(),
            ) {
                flutterFragmentManager.resetFlutterState()
            }
        }
    }

    fun onScrollChanged(shouldScroll: Boolean) {
    }

    override fun onLoadingChanged(isOpen: Boolean) {
        chatOpen = isOpen
    }

    override fun getNdefMessage(): NdefMessage? = pendingNdefMessage







    private val contentContainer: ViewGroup by lazy {
        findViewById<ViewGroup>(ViewIds.main_container)
    }

    // Shrinks the bottom sheet to the visible area while the soft keyboard covers part of the window
    private fun adjustBottomSheetHeight(rootView: View) {
        // A bottom gap of more than 15% of the root height is treated as the keyboard. For a root
        // 2000 px tall with a visible frame from 60 to 1200, the keyboard is 800 > 300, so the
        // sheet height is 2000 − 800 + 60 = 1260; otherwise it is MATCH_PARENT. A bottom sheet
        // that is not a FrameLayout is skipped.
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
            val sheetHeight = if (keyboardHeight > height * 0.15) {
                height - keyboardHeight + rect.top
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            // A layout is asked for only when the height changes: this runs on each global layout,
            // which a layout asked for every time would start again without end.
            if (bottomSheet.layoutParams.height != sheetHeight) {
                bottomSheet.layoutParams.height = sheetHeight
                bottomSheet.requestLayout()
            }
        }
    }

    private fun onAssistMenuClicked(item: MenuItem): Boolean {
        // Both menu handlers send fixed deeplinks to Flutter and return true, so the click is
        // consumed; the item itself is not used.
        flutterFragmentManager.handleDeeplink("adpapp://employee/assist")
        return true
    }

    private fun onGlobalSearchMenuClicked(item: MenuItem): Boolean {
        flutterFragmentManager.handleDeeplink("adpapp://employee/globalSearch")
        return true
    }

    private fun onMenuItemClicked(item: MenuItem?, view: View?) {
        // A null item throws here through !!.
        onOptionsItemSelected(item!!)
    }

    private fun onMenuItemSelected(menuItem: MenuItem, view: View?) {
        onOptionsItemSelected(menuItem)
    }

    private fun onPermissionResult(isGranted: Boolean) {
        // Asked once: requestNotificationPermission does not prompt again.
        mSharedPreferencesManager.storeBoolean("user_saw_notification_permission", true)
    }

    private fun onMissingFragmentAction() {
        Logger.warn("MainActivity", "processBackNavFromWebView missing fragment action")
    }

    private fun openNotificationCenter() {
        val intent = Intent()
        intent.setClass(this@MainActivity, NotificationCenterActivity::class.java)
        startActivity(intent)
    }

    /**
     * Below API 33 nothing is requested, since the notification permission exists only from API
     * 33. Otherwise the prompt is skipped when the permission is already granted or the stored
     * flag shows it was shown before.
     */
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
            if(mSharedPreferencesManager.getBoolean("user_saw_notification_permission", false)) {
                return
            }
            activityResultLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * The toolbar is looked up lazily through navButtonLazy.
     */
    private val toolbar: Toolbar
        get() = navButtonLazy.value

    // A springboard item whose controller is a journey has that journey prefetched.
    private fun loadSpringboardItem(item: SpringboardControl.Item) {
        // Items without a springboard item are skipped. When several items have a
        // ChatAppController, the last one loaded is kept.
        val springboardItem = item.springboardItem ?: return
        // The chat item's controller is the one that the chat button, pages and deep links invoke.
        (springboardItem.controllerToInvoke.controller as? ChatAppController)?.let { chatAppController = it }
        (springboardItem.controllerToInvoke.controller as? JourneyController)?.let {
            prefetchSubnavJourneyItems(springboardItem.identifier, it)
        }
    }

    private fun prefetchSubnavJourneyItems(
        identifier: String,
        journeyController: JourneyController
    ) {
        // Flutter counts the prefetch before it starts; cancelPrefetch in the error handlers
        // reports failures back to it.
        if (flutterFragmentManager.updateEnabled()) {
            flutterFragmentManager.incrementFeaturePrefetchItems(identifier)
        }
        Logger.debug("MainActivity", "prefetchSubnavJourneyItems() : $identifier")
        val journeyUrl = journeyController.journey.url ?: return

        // URLs starting with "http" (which includes "https") are used as is. Any other value is
        // treated as relative and prefixed with the API server URL.
        val url = if (journeyUrl.startsWith("http")) journeyUrl else sessionManager.getApiServerUrl() + journeyUrl
        Logger.debug("MainActivity", "Prefetching w/ URL = $url")

        // The network request runs on Dispatchers.IO from a main-thread coroutine, so this method
        // returns before the prefetch finishes.
        activityScope.launch {
            try {

                // The identifier stays in sessionIds while its fetch runs; the direct path and
                // every error handler remove it.
                sessionIds.add(identifier)
                if (NavigationJourneyObjectCache.isJourneyCacheFeatureKilled(remoteConfigManager.getMobileConfig()) == false) {
                    Logger.debug("MainActivity", "Using NavigationJourneyObjectCache for identifier: $identifier")
                    // The cache hit and the network callback race; only the first result is processed
                    val cacheNetworkReturned = AtomicBoolean(false)
                    val objCacheObj = NavigationJourneyObjectCache(url, identifier, analyticsMngr, remoteConfigManager.getMobileConfig())
                    // The value cache.get returns is treated as the cache hit, and the callback as
                    // the network result. Whichever passes compareAndSet first is processed and
                    // the other is dropped. The callback relaunches on activityScope to run
                    // processNavJourney2 on the main thread.
                    withContext(Dispatchers.IO) { cache.get(objCacheObj) { result ->
                        val obj = result as NavigationJourney?
                        Logger.debug("MainActivity", "Using NavigationJourneyObjectCache network callback called")
                        if (cacheNetworkReturned.compareAndSet(false, true)) {
                            obj?.run {
                                Logger.debug("MainActivity", "Using NavigationJourneyObjectCache network callback, calling processNavJourney")
                                val journey = this
                                activityScope.launch { processNavJourney2(identifier, journey) }
                            }
                            obj ?: Logger.logException("MainActivity", Throwable("Using NavigationJourneyObjectCache network callback, callback is null, this is bad!"))
                        }
                    } }?.let {
                        if (cacheNetworkReturned.compareAndSet(false, true)) {
                            Logger.debug("MainActivity", "Using NavigationJourneyObjectCache cache hit")
                            processNavJourney2(identifier, it as NavigationJourney)
                        }
                    }

                } else {
                    // Without the cache, the journey is fetched on the IO dispatcher and parsed
                    // with Gson. The steps after it match processNavJourney2, except that Flutter
                    // is checked with updateEnabled.
                    val response = withContext(Dispatchers.IO) { mADPNetworkManager.executeJourneyRequest2(url) }

                    sessionIds.remove(identifier)
                    Logger.debug("MainActivity", "In Prefetch success!!!")
                    val jsonString = response.body
                    val journey = gson.fromJson(jsonString, NavigationJourney::class.java)
                    navigationJourneys[identifier] = journey

                    if (flutterFragmentManager.updateEnabled() && !flutterFragmentManager.addPrefetchedControllerToList(journey.navigationController)) {
                        Logger.warn("MainActivity", "Unable to add controller to flutter list!")
                    }

                    preloadRedboxNavigation(jsonString)
                    // The MYSELF journey's title is stored as "user_name", which
                    // getUserDisplayName falls back to for the welcome screen.
                    if (identifier == "MYSELF") {
                        val value = getMyselfTitle(jsonString)
                        if (null != value) {
                            mSharedPreferencesManager.storeString("user_name", value)
                        }
                    }

                    journey.navigationController.controlsToDisplay?.let {
                        trackSelectionChanges(it, mobileAnalytics, mSharedPreferencesManager)
                    }
                }

            } catch (ae: ADPNetworkException) {
                Logger.error("MainActivity", "Error in prefetchSubnavJourneyItems() - ", ae)
                sessionIds.remove(identifier)
                flutterFragmentManager.cancelPrefetch("NetworkException on: $identifier")
            } catch (jpe: JsonSyntaxException) {
                Logger.warning(
                    "MainActivity",
                    "Json exception parsing subnav journey item response for identifier: $identifier"
                )
                sessionIds.remove(identifier)
                flutterFragmentManager.cancelPrefetch("Json exception on: $identifier")
            } catch (e: java.lang.Exception) {
                Logger.logException("MainActivity", e)
                sessionIds.remove(identifier)
                flutterFragmentManager.cancelPrefetch("Json exception on: $identifier")
            }
        }

        Logger.debug("MainActivity", "exiting prefetchSubnavJourneyItems() : $identifier")
    }

    /**
     * Called from onDestroy: outstanding journey requests are cancelled and onReady is called.
     */
    private fun logoutAndRefresh() {
        mADPNetworkManager.cancelJourneyRequests()
        onReady()
    }

    /**
     * Acts only on registration intents while logged out. Without a stored user id, Flutter
     * handles the launch. With one, and no stored punches, the user is marked as registering and
     * the alert's OK clears the stored id before Flutter handles the launch. With punches stored,
     * nothing happens.
     */
    private fun handleRegistrationUniversalLink() {
        if (isRegistrationIntent(intent) && !sessionManager.isLoggedIn()) {
            val userId = authManager.getStoredUserId()
            if (userId.isEmpty()) {
                Logger.debug("MainActivity", "registrationUniversalLinkHandler() with no userID from Flutter Login")
                flutterFragmentManager.handleLaunchIntent()
            } else {
                if (selraTorManager.hasNoPunches()) {
                    sessionManager.isUserRegistering = true
                    activityScope.launch(Dispatchers.Main) {
                        AlertDialog.Builder(this@MainActivity)
                            .setTitle(localizationManager.getLocalizedString("AND_registrationAlertTitle", ColorIds.registration_alert_title))
                            .setMessage(localizationManager.getLocalizedString("AND_registrationAlertMessage", ColorIds.registration_alert_message))
                            .setPositiveButton(localizationManager.getLocalizedString("WZD_Alert_OK_Button", ColorIds.alert_ok)) { dialog: DialogInterface?, _ ->
                                Logger.debug("MainActivity", "registrationUniversalLinkHandler() with saved userID removed from Flutter Login")
                                authManager.clearUserId()
                                flutterFragmentManager.handleLaunchIntent()
                            }
                            .show()
                    }
                }
            }
        }
    }

    /**
     * sendProcessActionToPage always sends something; only when no stored action was waiting does
     * the stored event get a chance to be dispatched.
     */
    private fun retryWebViewAction(webView: ADPWebView) {
        val processActionSent = sendProcessActionToPage(webView)
        if (!processActionSent) {
            handleWebViewEvent(webView)
        }
    }

    /**
     * Preloads the redbox page only when the separate redbox web view is enabled. The MYSELF_SEL
     * list item is preferred over MYSELF, both for the redbox entry and for an item whose
     * identifier is "nativeLoading". Without such an item, the URL keeps only the scheme and host
     * of the MYSELF page and adds the fixed redirect path with route=nativeLoading.
     */
    private fun preloadRedboxNavigation(jsonString: String) {
        var redboxNavigation = "nativeLoading"
        // Check whether separate WebView should be used or not
        if(!Utils.isSeparateRedboxWebviewEnabled(mSharedPreferencesManager, true)) return

        if(initialized) return
        var finalPreloadUrl: String
        try {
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
                // A nativeLoading item with an empty URL falls back to the MYSELF item's URL and
                // redbox navigation.
                if (finalPreloadUrl == "") {
                    finalPreloadUrl = myselfMiniAppController.getAsJsonObject("controllerToInvoke").getAsJsonObject("MiniAppController").getAsJsonObject("webpage").get("url").asString
                    redboxNavigation = myselfMiniAppController.getAsJsonObject("controllerToInvoke").getAsJsonObject("MiniAppController").get("redboxNavigation").asString
                }
            }
        } catch (e: Exception) {
            // Any missing field along the JSON path throws and ends the preload quietly.
            return
        }
        if (finalPreloadUrl == "") return
        // Seeds the expected navigation id of the "Mobile" container, so trackEvent can compare a
        // later request against it.
        pendingParams["Mobile"] = redboxNavigation
        coroutineScope.launch(Dispatchers.Main) {
            preloadRedBoxUrl(finalPreloadUrl)
        }
    }



    @Inject
    lateinit var dialogManager: SessionDialogManager


    /**
     * takeUnless returns null when the map already holds this web view's tag, so the others are
     * hidden only for a web view that is not in the map. The web view is then shown, the spinner
     * hidden, the startup trace stopped and a rating prompt scheduled.
     */
    private fun makeWebViewVisible(webView: ADPWebView) {
        // hide the known web views unless this web view is one of them
        webViews.takeUnless {
            it.containsKey(webView.getView().tag.toString())
        }?.forEach { (_, value) ->
            value.getView().visibility = View.INVISIBLE
        }

        webView.getView().visibility = View.VISIBLE

        Logger.debug("MainActivity", "Setting webview to visible with tag: " + webView.getView().tag)
        hideProgressBar()
        startupTrace?.stop()
        ratingManager.scheduleReviewPrompt(activityScope)
        readyLatch?.countDown()
    }

    /**
     * Returns true only after dispatching. An event whose type has no listener stays stored for a
     * later attempt, and a missing Event object or type returns false.
     */
    private fun handleWebViewEvent(webView: ADPWebView): Boolean {
        Logger.debug("MainActivity", "processEvent() processEventObjectMap = $eventObjectMap")
        currentWebViewTag = webView.getView().tag.toString()
        eventObjectMap[currentWebViewTag]?.let { webviewActionJson ->
            webviewActionJson.getAsJsonObject("Event")?.get("type")?.asString?.let { eventType ->
                val plugin = webView.getPluginManager().getPlugin("Event")
                if (plugin is EventPlugin && plugin.hasListener(eventType)) {
                    Logger.debug(
                        "MainActivity",
                        "EventType = " + eventType + " has a listener! "
                    )
                    webView.dispatchEvent(eventType, webviewActionJson.toString())
                    eventObjectMap.remove(currentWebViewTag)
                    return true
                }
                Logger.debug(
                    "MainActivity",
                    "EventType = $eventType does NOT have a listener! "
                )
            }
        }
        return false
    }

    private fun onOfflineAlertConfirm(dialog: DialogInterface, which: Int) {
        // go offline: the clock works from what is stored on the device
        selraTorManager.readFromDisk()
        dialog.dismiss()
    }

    /**
     * Records the journey and marks the identifier done. The journey is serialized back to JSON
     * because the redbox and MYSELF helpers take a JSON string, so cached and fetched journeys
     * follow the same path.
     */
    private fun processNavJourney2(identifier: String, navigationJourney: NavigationJourney) {
        Logger.debug("MainActivity", "processNavJourney() : $identifier")
        pendingNavIdentifiers.remove(identifier)
        navigationJourneys[identifier] = navigationJourney
        if (flutterFragmentManager.isRunning() && !flutterFragmentManager.addPrefetchedControllerToList(navigationJourney.navigationController)) {
            Logger.warn("MainActivity", "Unable to add controller to flutter list!")
        }

        val jsonString = gson.toJson(navigationJourney)!!
        preloadRedboxNavigation(jsonString)

        if (identifier == "MYSELF") {
            getMyselfTitle(jsonString)?.apply {
                mSharedPreferencesManager.storeString("user_name", this)
            }
        }
        navigationJourney.navigationController.controlsToDisplay?.let {
            trackSelectionChanges(it, mobileAnalytics, mSharedPreferencesManager)
        }
    }

    private val navButton: ImageButton by lazy { findViewById(R.id.nav_button) }

    /**
     * The icon name is lowercased with the default locale, so "Calendar" gives
     * "controlbaricon_calendar". Tapping the button invokes the item; errors while building it are
     * logged and the current button is kept.
     */
    private fun replaceRightNavButtonWithItem(item: SpringboardControl.Item) {
        val springboardItem = item.springboardItem
        Logger.debug("MainActivity", "replaceRightNavButton()")
        if (springboardItem != null) {
            try {
                springboardItem.icon?.iconWithName?.name?.let { name ->
                    val iconName = String.format("controlbaricon_%s", name.lowercase(Locale.getDefault()))
                    setRightNavButton(
                        RightNavButton(this, iconName) {
                            invokeSpringboardItem(
                                springboardItem
                            )
                        }
                    )
                }
            } catch (e: NullPointerException) {
                Logger.error("MainActivity", "Unable to set the icon - ", e)
            } catch (e: IllegalAccessException) {
                Logger.error("MainActivity", "Unable to set the icon - ", e)
            } catch (e: NoSuchFieldException) {
                Logger.error("MainActivity", "Unable to set the icon - ", e)
            }
        }
    }

    private fun getRootViewGroup(): ViewGroup = rootViewLazy.value

    private fun registerPushNotifications() {
        if (!"galratraGoogle".startsWith("galratraChina", true)) {
            registerForPushNotifications(
                this,
                activityScope,
                sessionManager,
                mADPNetworkManager,
                mSharedPreferencesManager,
                analyticsMngr,
                gson
            )
        }
    }

    /**
     * The controller takes the item's identifier before it is invoked, and the springboard
     * selection is cleared even when there is no controller.
     */
    private fun invokeSpringboardItem(item: SpringboardItem) {
        (item.controllerToInvoke.controller)?.let { controller ->
            controller.identifier = item.identifier
            controller.invoke(this)
        }
        SpringboardControlGenerator.clearSelection(getRootViewGroup())
    }

    /**
     * Replaces the whole toolbar menu with one always-shown item labelled with the header text;
     * tapping it opens the action choice dialog.
     */
    private fun addMenuItem(act: MainActivity, menuItemText: String?, actions: JSONObject, text: String?) {
        if (titleTextView != null) {
            val menu = toolbar.menu
            menu.clear()
            menu.add(0, Menu.NONE, Menu.NONE, menuItemText).apply {
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setOnMenuItemClickListener {
                    showActionChoiceDialog(actions, menuItemText, act, text)
                }
            }
        }
    }

    /**
     * Returns the session's formatted name if it is not empty, else the stored "user_name", else
     * "".
     */
    private fun getUserDisplayName(): String {
        val session = sessionManager.getServerSession()
        return session?.formattedName?.ifEmpty { null }
            ?: mSharedPreferencesManager.getString("user_name", null) ?: ""
    }

    /**
     * Lists the values of actions as choices in names() order and preselects the last name
     * containing menuItemText; names "sortA" and "sortB" with text "sortB" preselect index 1.
     * sendExtraAction reads the name back by the same index. menuItemText must not be null,
     * because the JSONException handler does not catch the !! failure.
     */
    private fun showActionChoiceDialog(
        actions: JSONObject,
        menuItemText: String?,
        act: MainActivity,
        text: String?
    ): Boolean {
        var preSelection = 0
        val items = ArrayList<String>()
        val actionCount = actions.names().length()
        for (i in 0 until actionCount) {
            try {
                val name = actions.names().getString(i)
                if (name.indexOf(menuItemText!!) > -1) {
                    preSelection = i
                }
                items.add(actions.getString(name))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val builder = AlertDialog.Builder(act)
        builder.setTitle(text)
        builder.setSingleChoiceItems(items.toTypedArray(), preSelection) { dialog, which ->
            sendExtraAction(
                actions,
                act,
                dialog,
                which
            )
        }
        builder.create().show()
        return true
    }

    private fun getConstraintLayout(): ConstraintLayout {
        return constraintLayoutLazy.value
    }

    /**
     * The server session's manifest URL is written to shared preferences under "manifestUrl"; a
     * missing session or URL leaves the stored value as it was.
     */
    private fun saveManifestUrl() {
        sessionManager.getServerSession()?.apply {
            mobileManifestURL?.let {
                mSharedPreferencesManager.edit().putString("manifestUrl", it).apply()
            }
        }
    }

    /**
     * Sends an EXTRA_ACTION event whose actionID is the chosen name to every visible web view,
     * then dismisses the dialog.
     */
    private fun sendExtraAction(
        actions: JSONObject,
        activity: MainActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        try {
            val action =
                "{ \"Event\":{\"EXTRA_ACTION\": {\"actionID\": \"" + actions.names().getString(
                    which
                ) + "\"}, \"type\": \"EXTRA_ACTION\" }}"
            activity.webViews.values.forEach { view ->
                if (view.getView().visibility == View.VISIBLE) {
                    view.dispatchEvent("EXTRA_ACTION", action)
                }
            }
            dialog.dismiss()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun getBooleanFlag(): Boolean {
        return booleanFlagLazy.value
    }

    private fun applyShouldScroll(act: MainActivity, shouldScroll: Boolean) {
        act.onScrollChanged(shouldScroll)
    }

    /** Hands each waiting process action to its web view, once the dashboard is up. */
    private fun resumePendingActions() {
        // Iterates over a copy of the web view collection.
        webViews.values.toList().forEach { webView ->
            if ((webView.getView().tag as? String)?.let { pendingActions.containsKey(it) } == true) {
                sendProcessActionToPage(webView)
            }
        }
    }

    /**
     * Always sends a process action, "{}" when none is stored, and returns true only when a stored
     * one was taken. remove consumes it, so each stored action reaches the page once.
     */
    private fun sendProcessActionToPage(webView: ADPWebView): Boolean {
        var sentFromUI = false
        val webViewId = webView.getView().tag
        var action = pendingActions.remove(webViewId)
        if (action != null) {
            sentFromUI = true
        } else {
            action = JsonObject()
        }
        Logger.debug("MainActivity", "sendProcessActionToPage() webView id = $webViewId action = $action")
        webView.invokeMiniAppProcessAction(action.toString())
        return sentFromUI
    }

    /**
     * The "Deeplink" extra is removed before routing, so the same intent is not routed again when
     * it is read later. Returns true when Flutter took the link, otherwise the result of
     * invokeDeeplink.
     */
    private fun handleDeeplinkIntent(it: Intent?): Boolean {
        it?.getStringExtra("Deeplink")?.let { deeplinkExtra ->
            Logger.debug("MainActivity", "deeplink = $deeplinkExtra")
            it.removeExtra("Deeplink")
            return if (flutterFragmentManager.isRunning()) {
                flutterFragmentManager.navigateToDeepLink(deeplinkExtra)
                true
            } else {
                invokeDeeplink(deeplinkExtra, false)
            }
        }
        return false
    }

    /**
     * A null URL counts as allowed. Otherwise the URL must contain one of the whitelist entries,
     * as any link containing "notificationEvent.read?target=TASKS" does.
     */
    private fun isAllowedDeepLink(deepLinkURL: String?): Boolean {
        deepLinkURL?.let {
            for (item in deepLinkWhitelist) {
                if (deepLinkURL.contains(item)) {
                    return true
                }
            }
        } ?: run {
            return true
        }
        return false
    }

    /**
     * Listens for accessibility changes and keeps the orientation in portrait while accessibility is enabled.
     */
    private fun setupAccessibility() {
        val manager: AccessibilityManager? =
            getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

        manager?.addAccessibilityStateChangeListener(this)

        // Without an accessibility manager the orientation stays free.
        requestedOrientation = if (manager?.isEnabled != true) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        resources.configuration.let { applyOrientationLayout(it) }
    }

    /**
     * Only phones are changed. Landscape hides the toolbar (while it is meant to be shown) and
     * locks the drawer closed without animation; portrait shows the toolbar and unlocks the
     * drawer, which also releases locks set by hideNavigationBar or configureNavigation. On
     * tablets only the toolbar is shown.
     */
    private fun applyOrientationLayout(configuration: Configuration) {
        if (isResumed) {
            toolbar.visibility = View.VISIBLE
        }
        if (!resources.getBoolean(R.bool.is_tablet)) {
            when (configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    if (isResumed) {
                        toolbar.visibility = View.GONE
                    }
                    getDrawerLayout().closeDrawer(Gravity.START, false)
                    getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                }

                Configuration.ORIENTATION_PORTRAIT -> {
                    if (isResumed) {
                        toolbar.visibility = View.VISIBLE
                    }
                    getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                }
            }
        }
    }

    /**
     * A failed quick clock launch falls back to the deeplink on the main thread.
     */
    private fun onQuickClockLaunched(success: Boolean, quickClockUri: String?) {
        Logger.debug("MainActivity", "launch quick clock success: $success")
        if (!success && quickClockUri != null) {
            activityScope.launch(Dispatchers.Main) {
                invokeDeeplink(quickClockUri, false)
            }
        }
    }

    /**
     * Writes the title into the custom title view.
     */
    private fun applyTitle(title: CharSequence) {
        titleTextView.value?.let {
            it.text = title
        } ?: toolbar.apply {
            this.title = title
        }
    }

    private fun dismissOfflineDialog() {
        adpDialogManager.dismissDialog("mOfflineAlertDialog")
    }

    private fun applyTitleColor(color: Int) {
        titleTextView.value?.let {
            it.setTextColor(color)
        } ?: toolbar.setTitleTextColor(color)
    }

    private fun initJourneyItems() {
        Logger.debug("MainActivity", "initJourneyItems()")
        navigationJourneysCoroutine()
    }

    /**
     * Reads the springboard journey, whose first displayed control must be a SpringboardControl;
     * otherwise nothing is loaded. Flutter's controller list is reset to ROOT before the items are
     * added. Only NullPointerException is caught here, and other exceptions reach the scope's
     * logging handler.
     */
    private fun navigationJourneysCoroutine() {
        activityJob = activityScope.launch {
            try {
                val journey = sessionManager.getSpringboardJourney()
                val itemList = (
                        (journey?.springboardController)?.controlsToDisplay
                            ?.takeIf { it.isNotEmpty() }
                            ?.get(0)
                            ?.control
                                as? SpringboardControl
                        )
                    ?.items

                if (flutterFragmentManager.updateEnabled()) {
                    flutterFragmentManager.resetToController("ROOT")
                }

                if (itemList != null) {
                    itemList.forEach {
                        // These child launches are dispatched to the main thread, so they run only
                        // after this coroutine has called routeSpringboard. activityJob, and so
                        // joinPendingJob, completes only after all of them.
                        launch {
                            loadSpringboardItem(it)
                        }
                    }

                    if (flutterFragmentManager.updateEnabled()) {
                        Logger.debug("MainActivity", "initJourneyItems(), adding controller to flutterFragmentManager")
                        (journey?.springboardController)?.let { controller ->
                            Logger.debug("MainActivity", "Calling addControllerToList with identifier: ${controller.identifier}")
                            if (!flutterFragmentManager.addControllerToList(controller)) {
                                Logger.warn("MainActivity", "Unable to add controller to flutter list!")
                            }
                        }
                    }

                    routeSpringboard(itemList)
                }

            } catch (e: NullPointerException) {
                Logger.error("MainActivity", "NullPointerException thrown when initializing from journey!", e)
            }
        }
    }



    private var redBoxPreloaded: Boolean = false

    private var welcomeTimer: Timer? = null

    private val backButton: ImageButton by lazy { ImageButton(this, null, 0) }

    /**
     * Loads the redbox page at most once per activity into the "Mobile" web view, kept invisible
     * with an almost transparent background.
     */
    private suspend fun preloadRedBoxUrl(redBoxPreloadUrl: String) {
        if (!Utils.isSeparateRedboxWebviewEnabled(mSharedPreferencesManager, true)) {
            return
        }
        // Only preload once
        if (redBoxPreloaded) {
            return
        }
        redBoxPreloaded = true
        val webView = getCordovaWebView("Mobile")
        webView.loadUrl(redBoxPreloadUrl)
        webView.view.visibility = View.INVISIBLE
        webView.view.setBackgroundColor(Color.argb(1, 255, 255, 255))
    }

    /**
     * Shows the OLP migration alert if needed, then the welcome screen unless remote config
     * disables it; when disabled, onComplete runs after 500 ms. The duration comes from remote
     * config, else 2500 ms with Flutter login, 3250 ms with only the Flutter update, and 4000 ms
     * without it.
     */
    private fun showWelcomeScreen(onComplete: () -> Unit) {
        this.showOlpMigrationAlertIfNeeded()
        val welcomeScreen = findViewById<View>(R.id.welcome_screen)

        val isDisabled = this.remoteConfigManager.getSettings()?.disableWelcomeScreen ?: false

        if (isDisabled.not()) {
            welcomeScreen.visibility = View.VISIBLE
            this.isLoggedIn()

            findViewById<View>(R.id.welcome_title).visibility = View.GONE
            findViewById<View>(R.id.welcome_message).visibility = View.GONE
            findViewById<View>(R.id.welcome_footer).visibility = View.GONE
            try {
                val totalDuration = this.remoteConfigManager.getSettings()?.welcomeScreenTimeMS
                    ?: if (flutterFragmentManager.updateEnabled())
                        if (mFeatureManager.isFlutterLoginEnabled()) {
                            2500
                        } else {
                            3250
                        }
                    else
                        4000

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Below Android O a static image is shown instead of the animation.
                    (findViewById<View>(R.id.welcome_animation) as ImageView).setImageResource(R.drawable.static_welcome_animation)
                } else {
                    val logo = resources.getDrawable(R.drawable.animation, null)
                    val frameAnimation = logo as AnimationDrawable

                    welcomeScreen.visibility = View.VISIBLE

                    val name = this.getUserDisplayName()
                    (findViewById<View>(R.id.welcome_message) as TextView).text = DeepLinkUtils.formatDisplayName(
                        name
                    )

                    // The last 500 ms get no frames: 3250 ms over 20 frames gives ceil(2750 / 20)
                    // = 138 ms per frame. The copied animation is one-shot, so it stops on the
                    // last frame.
                    val msPerFrame =
                        Math.ceil((totalDuration - 500).toDouble() / frameAnimation.numberOfFrames).toInt()
                    val startFadeTime = Math.ceil(totalDuration.toDouble() / 2)

                    Logger2.logger.debug("MainActivity", "Welcome screen total time = $totalDuration | # frames = ${frameAnimation.numberOfFrames} | frame duration = $msPerFrame ")

                    val seq: AnimationDrawable = AnimationDrawable()
                    seq.isOneShot = true

                    for (i in 0 until frameAnimation.numberOfFrames) {
                        seq.addFrame(frameAnimation.getFrame(i), msPerFrame)
                    }
                    (findViewById<View>(R.id.welcome_animation) as ImageView).background = seq
                    seq.start()
                }

                // TimerTask runs on the timer's own thread, so the view change and onComplete are
                // posted back to the UI thread. Each call starts a new non-daemon Timer thread,
                // which is cancelled once it fires or when the activity is destroyed.
                welcomeTimer?.cancel()
                val timer = Timer("welcomeScreenTimer", false)
                welcomeTimer = timer
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        Logger2.logger.debug("MainActivity", "welcomeScreenTimer made it!")
                        runOnUiThread {
                            if (isDestroyed) return@runOnUiThread
                            welcomeScreen.visibility = View.GONE
                            onComplete()
                        }
                    }
                }, totalDuration.toLong())
            } catch (e: OutOfMemoryError) {
                // Running out of memory while building the animation hides the screen and
                // completes at once.
                Logger2.logger.debug("MainActivity", "welcomeScreenTimer out of memory!")
                Logger2.logger.error("MainActivity", e)
                welcomeScreen.visibility = View.GONE
                onComplete()
            }
        } else {
            Logger2.logger.debug("MainActivity", "welcomeScreenTimer not enabled")
            coroutineScope.launch(Dispatchers.Main) {
                delay(500)
                onComplete.invoke()
            }
        }
    }

    /**
     * Without an intent nothing is set up. The springboard controls load in a coroutine, and a
     * SpringboardBuildException leaves controlGenerator null. A full-screen springboard hides the
     * toolbar, and dragging the drawer in that mode closes it again.
     */
    private fun setupDrawerAndHeader() {
        if (intent == null) return
        setSupportActionBar(toolbar)
        if (titleTextView != null) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
            titleTextView.value.text = getString(R.string.app_name)
        } else {
            toolbar.title = getString(R.string.app_name)
        }
        val currentJourney = sessionManager.getSpringboardJourney()
        val springboardController = currentJourney?.springboardController
        try {
            val ctrl = SpringboardControlGenerator(
                this,
                this,
                getRootViewGroup(),
                analyticsMngr,
                localizationManager
            )
            activityScope.launch(Dispatchers.Main) {
                springboardController?.let {
                    ctrl.loadControls(it)
                }
            }
            controlGenerator = ctrl
        } catch (e: SpringboardBuildException) {
            Logger2.logger.error("MainActivity", e)
        }
        val fullscreen = springboardController?.fullScreen ?: false
        if (fullscreen) hideNavigationBar()
        drawerToggle =
            object : ActionBarDrawerToggle(
                this,
                getDrawerLayout(),
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            ) {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    super.onDrawerSlide(drawerView, slideOffset)
                    // Keeps the drawer above the content while it slides.
                    getDrawerLayout().bringChildToFront(drawerView)
                    getDrawerLayout().requestLayout()
                }

                override fun onDrawerStateChanged(newState: Int) {
                    if (fullscreen && newState == DrawerLayout.STATE_DRAGGING) {
                        setRefreshing(false)
                    }
                }
            }
        getDrawerLayout().addDrawerListener(drawerToggle!!)
        if (mFeatureManager.isFlutterLoginEnabled()) {
            drawerToggle?.isDrawerIndicatorEnabled = false
        }
        val backView = getConstraintLayout().findViewById<ImageView>(R.id.back_button)
        // The panel's back button closes the journey panel.
        backView.setOnClickListener { setNavigationEnabled(false) }
        backView.contentDescription =
            localizationManager.getLocalizedString("TB_back_to_main_menu", R.string.back_to_main_menu)
        val headerView = (findViewById<View>(R.id.nav_view) as NavigationView).getHeaderView(0)
        val dateTextView = headerView.findViewById<TextView>(R.id.header_date)
        val greetingTextView = headerView.findViewById<TextView>(R.id.header_greeting)
        val date = Date()
        // The header shows the abbreviated weekday, full month, day and year in the default
        // locale, with a greeting for the same date below it.
        dateTextView.text =
            SimpleDateFormat("EE, MMMM d, yyyy", Locale.getDefault()).format(date)
        greetingTextView.text = localizationManager.getGreeting(date)
    }

    private fun isNotificationCenterDeeplink(): Boolean =
        intent?.getStringExtra("Deeplink")?.contains("notifications/notificationCenter") == true

    /**
     * The LiveData is observed with this activity as lifecycle owner, so updates arrive only while
     * it is started and the observer goes away on destroy. Only non-empty updates refresh the
     * menu.
     */
    private fun observeNotificationCenter() {
        notificationCenter.observeNotifications(sessionManager.getServerSession()?.userID).observe(
            this,
            Observer { updatedNotifications ->
                if (updatedNotifications.isNotEmpty()) {
                    invalidateOptionsMenu()
                }
            }
        )
        // Refresh the notification widget.
        NotificationWidgetUtils.requestWidgetUpdate(this)
    }

    private fun invokeControlBarWithDeeplink(deepLinkURL: String?): Boolean {
        Logger2.logger.debug("MainActivity", "invokeControlBarWithDeeplink() deeplink = $deepLinkURL")
        deepLinkURL?.let {
            val eventDataFromDeepLink = BundleUtils.createBundle(
                AnalyticsParam.Category to "AppLaunch",
                AnalyticsParam.Action to "AutomaticLaunch",
                AnalyticsParam.Label to deepLinkURL,
                AnalyticsParam.value to 0
            )
            analyticsMngr.logEvent("SystemEvent", eventDataFromDeepLink)

            val adpAppScheme = stripAdpAppScheme(it)
            val deeplinkKey = extractPathBeforeQuery(adpAppScheme)

            var bestKey: List<String>? = sessionManager.getDeeplinks()?.get(adpAppScheme)
            if (bestKey == null && deeplinkKey != null) {
                bestKey = sessionManager.getDeeplinks()?.get(deeplinkKey)
            }
            // A MYTEAM entry is replaced in place by TEAMPTO for manager time links while the
            // Flutter update is enabled; the cast requires the list to be an ArrayList.
            bestKey?.forEachIndexed { index, value ->
                if (flutterFragmentManager.updateEnabled() && value == "MYTEAM" && it.contains(
                        other = "manager",
                        ignoreCase = true
                    ) && it.contains(other = "/time", ignoreCase = true)
                ) {
                    (bestKey as ArrayList<String>)[index] = "TEAMPTO"
                }
            }
            val springboardItem = controlGenerator?.findSpringboardItem(bestKey)
            springboardItem?.controllerToInvoke?.controller?.let { controller ->
                // set the deeplink URL on the controller
                controller.deeplink = it
                // set the identifier for the controller
                controller.identifier = springboardItem.identifier

                val eventDataFromOnDeepLinkRequested = BundleUtils.createBundle(
                    AnalyticsParam.Category to "DeepLink Requested",
                    AnalyticsParam.Action to springboardItem.identifier,
                    AnalyticsParam.Label to deeplinkKey
                )
                analyticsMngr.logEvent(
                    "UserInteraction",
                    eventDataFromOnDeepLinkRequested
                )
                // DASHBOARDS links go to the native dashboard while the Flutter UI is active.
                if (this.isEnabled() && controller is DashboardMiniAppWebpageController) {
                    if (controller.identifier == "DASHBOARDS") {
                        launchNativeDashboard()
                        return true
                    }
                }
                if (controller is ChatAppController) {
                    getChatController().setLaunchURL(Uri.parse(it))
                    Handler(Looper.getMainLooper()).postDelayed({
                        controller.invoke(this)
                    }, 200)
                    return true
                } else if (controller is ActionController) {
                    // Action controllers run only when they accept deeplink invocation; otherwise
                    // false lets the caller treat the link as unhandled.
                    return if (controller.shouldDeeplinkInvoke()) {
                        startupTrace?.putAttribute("identifier", springboardItem.identifier)
                        Handler(Looper.getMainLooper()).postDelayed({
                            controller.invoke(this)
                        }, 200)
                        showLoadingIndicator()
                        true
                    } else {
                        false
                    }
                }
                Logger2.logger.debug("MainActivity", "invokeControlBarWithDeeplink() - Calling controller invoke on deeplink")
                startupTrace?.putAttribute("identifier", springboardItem.identifier)
                Handler(Looper.getMainLooper()).postDelayed({
                    controller.invoke(this)
                }, 200)
                return true
            }
        }
        return false
    }

    /**
     * On the Flutter-login start the session service starts and the spinner is hidden. The Flutter
     * fragment is built and the session change announced in a coroutine, while the dashboard
     * launch and the registration check run at once.
     */
    private fun flutterLoginOnCreate() {
        SessionService.startSessionService(this)

        this.progressBar.value.visibility = View.GONE
        Logger2.logger.debug("MainActivity", "flutterLoginOnCreate()")
        activityScope.launch {
            this@MainActivity.flutterFragmentManager.buildFlutterFragment()
            this@MainActivity.flutterFragmentManager.notifyUserSessionChanged()
        }
        launchNativeDashboard()
        handleRegistrationUniversalLink()
    }

    private fun stripAdpAppScheme(deepLinkURL: String): String {
        var url = deepLinkURL
        val schemePrefix = String.format("%s:/", SCHEME)
        if (url.startsWith(schemePrefix)) {
            url = url.substring(schemePrefix.length)
        }
        return url
    }

    // Returns the part before the query string, or null when there is no query string
    private fun extractPathBeforeQuery(bestKey: String): String? =
        bestKey.indexOf("?").takeIf { it != -1 }?.let { bestKey.substring(0, it) }

    /**
     * Announces the localized loading text for screen readers before showing the spinner.
     */
    private fun showLoadingIndicator() {
        progressBar.value.announceForAccessibility(
            localizationManager.getLocalizedString(
                "AND_loading",
                R.string.loading
            )
        )
        progressBar.value.visibility = View.VISIBLE
    }



    lateinit var mPunchManager: PunchManager

    lateinit var mNetworkConnectivityManager: NetworkConnectivityManager

    lateinit var mRatingsSolicitationManager: ActivityRatingSolicitationManager

    lateinit var mSharedPreferences: SharedPreferences

    lateinit var mNotificationRepository: NotificationRepository

    lateinit var mWebsocketManager: WebSocketManager

    lateinit var mIngoManager: IngoManager

    lateinit var mMobileAnalytics: AnalyticsTracker

    lateinit var mRemoteConfigManager: RemoteConfigManager

    lateinit var mNetworkObjectCache: NetworkObjectCache

    lateinit var mSplashScreenManager: SplashScreenManager

    /**
     * Created on the first call, which is the install step in onCreate.
     */
    private fun getSplashScreenManager(): SplashScreenManager {
        if (!::mSplashScreenManager.isInitialized) {
            mSplashScreenManager = SplashScreenManager()
        }
        return mSplashScreenManager
    }

    /**
     * Unlike activityScope this scope has no exception handler. setLogoVisible and showMessage run
     * on it, and onDestroy cancels it.
     */
    private val mainScope: CoroutineScope = MainScope()

    /**
     * Set by handleRequest from the chat request's initial page id.
     */
    private var initialPageId: String? = null

    /**
     * Set and cleared by setRightNavButton and removeRightNavButton, and each change rebuilds the
     * menu.
     */
    private var readerMode: RightNavButton? = null

    private var nfcListener: NfcListener? = null

    override fun getNfcListener(): NfcListener? = nfcListener

    override fun setNfcListener(nfcReadListener: NfcListener?) {
        nfcListener = nfcReadListener
    }

    var nfcEnabled = false
        private set

    var pendingUri: String? = null

    // A page's notification-icon callback (ExtensionPlugin): a tap on the bell answers it.
    override fun onResult(result: String?) {
        // onOptionsItemSelected answers this callback id on each bell tap.
        pendingUri = result
    }

    // The badge count that a page sets (ExtensionPlugin).
    override fun onWarning(message: String?) {
        // A null message resets the count to "0".
        chatLabel = message ?: "0"
    }

    override fun isLoggedIn(): Boolean = sessionManager.isLoggedIn()

    override fun showProgress() = showLoadingIndicator()

    // The controllers pass their full-screen flag.
    override fun setToolbarVisible(fullScreen: Boolean) {
        // showNavigationBar may decline while a full-screen journey is shown.
        if (fullScreen) hideNavigationBar() else showNavigationBar()
    }

    private var pendingCallback: QrScanListener? = null

    override fun getPendingCallback(): QrScanListener? = pendingCallback

    /**
     * Identifiers whose prefetch is in flight.
     */
    var sessionIds = HashSet<String>()
        private set

    /**
     * Returns its argument at once. The view update runs later on the main thread and is skipped
     * when the toolbar has no logo view.
     */
    fun setLogoVisible(isVisible: Boolean): Boolean {
        mainScope.launch(Dispatchers.Main) {
            val view: ImageView? = findViewById(R.id.toolbar_logo)
            if (view != null) {
                flutterFragmentManager.updateLogoVisibility(isVisible, false)
                view.visibility = if (!isVisible) View.INVISIBLE else View.VISIBLE
                view.invalidate()
            }
        }
        return isVisible
    }

    fun setNavigationBarHidden(enabled: Boolean) {
        if (enabled) {
            hideNavigationBar()
        } else {
            showNavigationBar()
        }
    }

    /**
     * Waits for the springboard pass and its item loads. Prefetches started from those loads run
     * separately in activityScope and are not awaited.
     */
    suspend fun joinPendingJob() {
        activityJob?.join()
    }

    /**
     * Invokes the chat controller with the token; the profile and label are not used here.
     */
    override fun showDialog(token: String, chatProfile: String, chatLabel: String) {
        Logger.debug("MainActivity", "invokeChatFromPlugin() called")
        chatAppController?.invoke(this, token)
    }

    override fun setRightNavButton(rnb: RightNavButton) {
        readerMode = rnb
        invalidateOptionsMenu()
    }

    override suspend fun isContinueSessionDialogShowing(): Boolean {
        return adpDialogManager.isDialogShowing("continueSessionAlertDialog")
    }

    /**
     * A page answers a back press with an array whose first object may carry "miniappHandled";
     * true stops here. Otherwise the toolbar returns, and an open chat is hidden or the open
     * drawer closed. Failing both, a present key with false goes to Flutter, so
     * [{"miniappHandled":false}] calls navigateToFlutter(true).
     */
    override fun onArrayResult(args: JSONArray?) {
        Logger.debug("MainActivity", "backButtonPressed()")

        var miniAppHandled = false
        var arrayHasHandled = false

        if (args?.length() ?: 0 > 0) {
            Logger.info("MainActivity", "backButtonPressed() miniapp: ${args.toString()}")
            args?.optJSONObject(0)?.let { obj ->
                arrayHasHandled = obj.has("miniappHandled")
                miniAppHandled = obj.optBoolean("miniappHandled") == true
            }
        }

        if (miniAppHandled) {
            Logger.info("MainActivity", "backButtonPressed() miniapp handled it, container not doing anything")
            return // miniapp handled back button press - nothing to do here
        }

        showNavigationBar()

        // if chat is visible, hide it
        if (getChatController().isVisible()) {
            getChatController().hideChat()
            return
        } else if (getDrawerLayout().isDrawerOpen(GravityCompat.START)) {
            Logger.info(
                "MainActivity",
                "onBackbackButtonPressed() Pressed navigation drawer is open"
            )
            getDrawerLayout().closeDrawer(GravityCompat.START)
        } else if (arrayHasHandled) {
            navigateToFlutter(arrayHasHandled)
        }
    }

    /**
     * Shows the navigation journey of identifier: the one already fetched, else the one fetched
     * from url (kept for the next time). Without either, nothing is shown.
     */
    private suspend fun loadViewForId(
        identifier: String,
        url: String?,
        allowedDomains: Map<String, List<String>>?,
        deepLinkURL: String?,
        navTitle: String?,
    ) {
        val journey = navigationJourneys[identifier] as? NavigationJourney ?: url?.let {
            try {
                val response = withContext(Dispatchers.IO) { mADPNetworkManager.executeJourneyRequest2(it) }
                gson.fromJson(response.body, NavigationJourney::class.java)?.also { navigationJourneys[identifier] = it }
            } catch (e: Exception) {
                // A fetch failure is logged, and nothing is shown.
                Logger.error("MainActivity", "loadViewForId() could not load $identifier", e)
                null
            }
        } ?: return
        createController(journey, deepLinkURL, navTitle)
        // The journey panel slides in over the springboard (only from the open drawer).
        setNavigationEnabled(true)
    }

    override fun showMessage(identifier: String, url: String?, deepLinkURL: String?, navTitle: String?) {
        // Runs on mainScope, so it is cancelled with the activity; no allowed-domain map is
        // passed.
        mainScope.launch {
            loadViewForId(
                identifier,
                url,
                null,
                deepLinkURL,
                navTitle
            )
        }
    }

    override fun setNdefMessage(message: NdefMessage?) {
        pendingNdefMessage = message
    }

    /** The offline clock's entry: its meta's path and model are kept, and the associate's clock set up with them. */
    override fun onClockPunch(url: String, clockModel: ClockModel?) {
        selraTorManager.setOfflineMeta(url, clockModel)
        sessionManager.getServerSession()?.userID?.let { selraTorManager.mTokenAuth.setUserId(it) }
        initSelraTor()
    }

    /**
     * The server session is stored and passed to Flutter before onReady.
     */
    override fun onSessionReady(serverSession: ServerSession, refreshBlob: String?) {
        Logger.debug("MainActivity", "Federated: federatedAuthenticationSucceeded")
        authManager.setServerSession(serverSession)
        flutterFragmentManager.updateServerSession(serverSession)

        onReady()
    }

    /**
     * Dynamic shortcuts need API 25. Items with pressTouch "disable" or a blank URI are skipped; a
     * blank subtitle falls back to the title and a missing icon name to "".
     */
    override fun openItem(listItem: Item) {
        if (Build.VERSION.SDK_INT >= 25) {
            val pressTouch = listItem.pressTouch ?: ""
            val pressTouchURI = listItem.pressTouchURI ?: ""
            if (pressTouch == "disable" || pressTouchURI.isNullOrBlank()) return

            val title = listItem.title
            var subtitle: String? = listItem.subtitle
            subtitle = if (subtitle?.isNullOrBlank() == false) subtitle else title
            val iconName = listItem.icon?.iconWithName?.name ?: ""

            dynamicShortcuts.updateDeepLinkShortcut(
                pressTouchURI,
                title,
                subtitle,
                iconName
            )
        }
    }

    override fun unlockNavigationBar() {
        Logger.warn("MainActivity", "Method enableHidingToolbar() not implemented for MainActivity")
    }

    override fun setNfcTag(tag: Tag?) { nfcTag = tag }

    fun getRequestCode(): Int = 44334

    /**
     * Nothing happens without a session or an associate OID.
     */
    fun initSelraTor() {
        Logger.debug("MainActivity", "initSelraTor")
        sessionManager.getServerSession()?.associateOID?.let { aoid -> selraTorManager.initializeForAoid(aoid) }
    }

    override fun initialize(): Boolean {
        return ingoManager.initialize()
    }

    /**
     * Removes the Flutter fragment rather than hiding it. Unlike canRetry, it uses commit(), which
     * throws once state is saved.
     */
    fun closeFlutterFragment(): Boolean {
        Logger.debug("MainActivity", "closeFlutterFragment()")
        val fragmentManager = (getActivity() as FragmentActivity).supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag("flutter_fragment")
        if (fragment != null && fragment.isAdded) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.remove(fragment).commit()
            return true
        }
        return false
    }

    /**
     * The alert comes back on each welcome screen while a migration is pending and not
     * acknowledged; OK only dismisses it.
     */
    fun showOlpMigrationAlertIfNeeded() {
        if (aimSdkHelper.isMigrationPending() && !aimSdkHelper.isAlertAcknowledged()) {
            AlertDialog.Builder(this)
                .setTitle(localizationManager.getLocalizedString("WZD_OLPMigrationAlert_Title", R.string.olp_migration_alert_title))
                .setMessage(localizationManager.getLocalizedString("WZD_OLPMigrationAlert_Body", R.string.olp_migration_alert_body))
                .setPositiveButton(localizationManager.getLocalizedString("WZD_Alert_OK_Button", R.string.alert_ok_button)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun attachJourneyController(controller: JourneyController?) {
        Logger.debug("MainActivity", "setLastJourneyController")
        journeyController = controller
    }

    fun enableHidingToolbarAnimation() {
        Logger.warn("MainActivity", "Method enableHidingToolbarAnimation() not implemented for MainActivity")
    }

    /**
     * Stores each non-null argument for the next chat start and invokes the chat controller;
     * returns false when there is none.
     */
    override fun handleRequest(initialPageId: String?, initialMessage: String?, displayName: String?, additionalParams: Map<*, *>?, liveChatInfo: Map<*, *>?): Boolean {
        Logger.debug("MainActivity", "openChat() initialPageId = $initialPageId | initialMessage = $initialMessage | displayName = $displayName")
        displayName?.let { this@MainActivity.displayName = it }
        initialPageId?.let { this@MainActivity.initialPageId = it }
        additionalParams?.let {
            @Suppress("UNCHECKED_CAST")
            chatAppController?.additionalParams = it as Map<Any, Any>
        }
        liveChatInfo?.let {
            @Suppress("UNCHECKED_CAST")
            chatAppController?.liveChatInfo = it as Map<Any, Any>
        }

        return chatAppController?.let {
            Logger.debug("MainActivity", "calling chatController invoke with additionalParams: ${additionalParams?.size}")
            it.invoke(this)
            true
        } ?: false
    }

    fun removeRightNavButton() {
        readerMode = null
        invalidateOptionsMenu()
    }

    /**
     * Shows the Flutter fragment if one exists, using commitAllowingStateLoss after state has been
     * saved so the show does not throw. Returns whether the fragment exists.
     */
    override fun canRetry(): Boolean {
        Logger.debug("MainActivity", "showFlutterFragmentIfHidden()")
        val fragmentManager = (getActivity() as FragmentActivity).supportFragmentManager

        fragmentManager.findFragmentByTag("flutter_fragment")?.let { fragment ->
            if (fragmentManager.isStateSaved) {
                fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
            } else {
                fragmentManager.beginTransaction().show(fragment).commit()
            }
            return true
        } ?: run {
            return false
        }
    }

    override fun setController(controller: Controller?) {
        Logger.debug("MainActivity", "Setting current controller to: ${controller?.identifier}")
        currentController = controller
    }

    /**
     * Asks the server to delete the cache at the API server URL plus uri. On success the app's
     * cache and files directories are emptied and the session logs out with true; a failure is
     * only logged.
     */
    override fun openScreen(uri: String?) {
        uri?.let {
            val url: String = sessionManager.getApiServerUrl() + it
            mADPNetworkManager.executeDeleteCacheRequest(url, object : ResultCallback {
                override fun success(result: Any?) = clearCacheSuccess(result as String)
                override fun onResult(error: Any?) = logError(error.toString())

                fun clearCacheSuccess(response: String) {
                    Logger.debug("MainActivity", "clearCache call OK")
                    try {
                        Utils.cleanDirectory(cacheDir)
                        Utils.cleanDirectory(filesDir)
                    } catch (e: IOException) {
                        Logger.exception("MainActivity", "Error Deleting Cache:", e)
                    }
                    sessionManager.logout(mADPNetworkManager, true)
                }

                fun logError(error: String) {
                    Logger.error("MainActivity", "VolleyError: $error")
                }
            })
        }
    }

    override fun launch(customerId: String, sdkAuthorizationToken: String,
                        onSuccess: () -> Unit,
                        onFailure: () -> Unit) {
        ingoManager.launch(customerId, sdkAuthorizationToken, onSuccess, onFailure)
    }

    override fun showChatMessage(message: ExternalChatUiMessage) {
        getChatController().postChatMessage(message)
    }

    override fun attachContent(content: BottomSheetComponent) {
        getModalBottomSheet().attachComponent(content)
    }

    /**
     * The back key's up event goes to onSupportNavigateUp and is not passed on, so the framework's
     * own back handling does not also run. The down event passes through.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            return onSupportNavigateUp()
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Applies the alternate environment access code, or removes it when none is given.
     */
    override fun applyAccessCode(accessCode: AlternateEnvironmentConfig.AccessCode?) {
        if (accessCode != null) {
            if (AuthManagerBase.isAlternateEnvironmentActive(mSharedPreferencesManager)) {
                return
            }
            showUatAccessDialog(accessCode)
        } else {
            showRemoveUatAccessDialog()
        }
    }



    @Inject
    lateinit var mADPAuthManager: AuthManager


    @Inject
    lateinit var mADPDialogManager: SessionDialogManager


    private var isRedboxWebViewActive = false

    /**
     * Returns this activity, so the fragment helpers' casts to FragmentActivity hold.
     */
    override fun getActivity(): Context = this

    /**
     * Runs on the IO dispatcher. The punch auth gets the user id and online punches are
     * initialized with the associate OID or "". A non-blank URL also initializes for that OID and
     * refreshes Flutter's app context.
     */
    override fun updateState(
        url: String,
        haveMultiposition: Boolean,
        sor: String?,
        sorVersion: String?,
    ) {
        activityScope.launch(Dispatchers.IO) {
            sessionManager.getServerSession()?.userID?.let { userId ->
                selraTorManager.mTokenAuth.setUserId(userId)
            }
            selraTorManager
                .initializeOnlinePunches(
                    url,
                    sessionManager.getServerSession()?.associateOID ?: "",
                    haveMultiposition,
                    sor,
                    sorVersion,
                )
            if (!url.isBlank()) {
                selraTorManager.initializeForAoid(sessionManager.getServerSession()?.associateOID)
                flutterFragmentManager.updateFlutterAppContext()
            }
        }
    }

    /**
     * super.setTitle is not called, so only the toolbar view changes, 100 ms later.
     */
    override fun setTitle(title: CharSequence) {
        Logger2.info("MainActivity", " setTitle :$title")
        val frameworkActivity = this
        toolbar.postDelayed({ applyTitle(title) }, 100)
    }

    /**
     * With the drawer closed, closing hides the panel and shows the root without animation, and
     * opening does nothing. With it open, the panel slides in while the root slides out, or the
     * reverse. Visibility changes before the animations finish.
     */
    override fun setNavigationEnabled(shouldOpen: Boolean) {
        if (!getDrawerLayout().isDrawerOpen(GravityCompat.START)) {
            if (!shouldOpen) {
                getConstraintLayout().visibility = View.GONE
                getRootViewGroup().visibility = View.VISIBLE
            }
            return
        }
        val duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        if (shouldOpen) {
            if (getConstraintLayout().visibility != View.VISIBLE) {
                getConstraintLayout().visibility = View.VISIBLE
                // The horizontal offset equals the panel's height.
                var translate =
                    TranslateAnimation(getConstraintLayout().height.toFloat(), 0f, 0f, 0f)
                translate.duration = duration
                getConstraintLayout().startAnimation(translate)
                translate = TranslateAnimation(0f, (getRootViewGroup().height.toFloat()) * -1, 0f, 0f)
                translate.duration = duration
                getRootViewGroup().startAnimation(translate)
                getRootViewGroup().visibility = View.GONE
                // Accessibility focus moves to the panel icon.
                getConstraintLayout().findViewById<ImageView>(ViewIds.panelIcon)
                    .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        } else {
            if (getConstraintLayout().visibility == View.VISIBLE) {
                var translate = TranslateAnimation(0f, getConstraintLayout().height.toFloat(), 0f, 0f)
                translate.duration = duration
                getConstraintLayout().startAnimation(translate)
                getConstraintLayout().visibility = View.GONE
                getRootViewGroup().visibility = View.VISIBLE
                translate = TranslateAnimation((getRootViewGroup().height.toFloat()) * -1, 0f, 0f, 0f)
                translate.duration = duration
                getRootViewGroup().startAnimation(translate)
            }
        }
    }

    /**
     * The counterpart of requestData for process actions, which are kept in pendingActions.
     */
    override fun fetchData(webViewId: String, processActionObject: JsonObject?) {
        Logger2.debug("MainActivity", "setProcessActionObject() webView id = $webViewId | $processActionObject")
        if (processActionObject != null) {
            pendingActions.put(webViewId, processActionObject)
        } else {
            pendingActions.remove(webViewId)
        }
    }

    /**
     * Routes a redbox navigation to a web view container, with a null or blank container becoming
     * "Mobile". The navigation id is stored, and an identifier containing "dashboard" in any case
     * marks the dashboard.
     */
    override fun trackEvent(
        url: String,
        webViewId: String?,
        newRedBoxNavigationId: String?,
        identifier: String?,
    ) {
        Logger2.debug("MainActivity", "processRedboxNavigation() url = $url | " +
                "appContainer = $webViewId | navigationId = $newRedBoxNavigationId")

        val processedAppContainer = (if (webViewId != null && !webViewId.isBlank()) webViewId else null)
            ?: "Mobile"

        currentWebViewKey = processedAppContainer
        navigationId = identifier ?: ""

        if (identifier != null) {
            val navigationId = identifier.lowercase(Locale.getDefault())
            isDashboard = navigationId.contains("dashboard")
            invalidateOptionsMenu()
        }

        // The Mobile container is used only with the separate redbox web view and a navigation id;
        // otherwise the page loads in DEFAULT.
        if (processedAppContainer == "Mobile") {
            if (!Utils.isSeparateRedboxWebviewEnabled(mSharedPreferencesManager, true)) {
                initWebViewWithURL("DEFAULT", url)
                return
            }
            if (newRedBoxNavigationId == null) { // Handle event from Mobile components with no NavigationId
                initWebViewWithURL("DEFAULT", url)
                return
            }
            isRedboxWebViewActive = true
        }

        Logger2.info(
            "MainActivity", "calling getCordovaWebView webview id = " +
                "[${processedAppContainer}] and url = [$url]"
        )
        coroutineScope.launch(Dispatchers.Main) {
            val cordovaWebView =
                getCordovaWebView(processedAppContainer)
            val webViewNavigationId =
                pendingParams[processedAppContainer]

            // With the Flutter update disabled, the same navigation id on a visible view reloads
            // the page. Otherwise all web views are hidden and the target shown: one with a
            // navigation listener gets its stored event and process action, one already on this
            // URL is just shown, and any other is loaded.
            if (!flutterFragmentManager.updateEnabled() && webViewNavigationId != null &&
                newRedBoxNavigationId == webViewNavigationId && cordovaWebView.view.visibility == View.VISIBLE
            ) {
                // The requested navigation id matches the saved one for this web view
                // and the view is already visible
                Logger2.info(
                    "MainActivity", "RELOADING webview with " +
                        "url = " + url
                )
                initWebViewWithURL(processedAppContainer, url)
            } else {
                hideAllWebViews()
                if (cordovaWebView.hasNavigationListener()) {
                    handleWebViewEvent(cordovaWebView)
                    sendProcessActionToPage(cordovaWebView)
                    cordovaWebView.view.visibility = View.VISIBLE
                } else if (cordovaWebView.url != null && cordovaWebView.url == url) {
                    cordovaWebView.view.visibility = View.VISIBLE
                } else {
                    initWebViewWithURL(processedAppContainer, url)
                }
            }
            // The requested id, null included, is recorded for the next comparison.
            pendingParams[processedAppContainer] = newRedBoxNavigationId
        }
    }

    override fun onError(webView: ADPWebView, jsonObject: JSONObject) {
        Logger2.debug("MainActivity", "processAppRenderedEvent(): $jsonObject")
        Logger2.debug(
            "MainActivity", "currentWebViewID = " + currentWebViewKey + "\n webView " +
                "Tag ID = " + webView.view.tag
        )
        // Only the web view tagged with the current key is shown, 200 ms after its render event.
        if (currentWebViewKey == webView.view.tag) {
           val frameworkActivity = this
            webView.view.postDelayed({ makeWebViewVisible(webView) }, 200)
        }
    }

    override fun getNfcTag(): Tag? = nfcTag

    /**
     * Reads ConfigureBrowserAction.View, and a missing object throws JSONException. A replacement
     * button is looked up by rootJourneyIdentifier. Extra actions add a menu item only when both
     * the header and the popover title are non-blank, and the other cases rebuild the menu.
     */
    override fun onObjectResult(jsonObject: JSONObject) {
        val browserActionView = jsonObject.getJSONObject("ConfigureBrowserAction")
            .getJSONObject("View")
        val extraActionsToolBar = browserActionView.optJSONObject("extraActions")
        val extraActionsToolBarHeader =
            browserActionView.optString("extraActionsToolBarHeaderText")
        val actionSheet = browserActionView.optString("extraActionsPopoverTitle")
        val replaceRightNavButton = browserActionView.optJSONObject("replaceRightNavButton")

        if (replaceRightNavButton != null && replaceRightNavButton.has("rootJourneyIdentifier")) {
            val identifier = replaceRightNavButton.getString("rootJourneyIdentifier")
            try {
                val item =
                    controlGenerator?.findControlItem(identifier)
                item?.let {
                    runOnUiThread { replaceRightNavButtonWithItem(item) }
                }
            } catch (ex: NullPointerException) {
                Logger2.error("MainActivity", ex)
                removeRightNavButton()
            }
        } else if (extraActionsToolBar != null) {
            if (!extraActionsToolBarHeader.isBlank()) {
                if (!actionSheet.isBlank()) {
                    val frameworkActivity = this
                    toolbar.postDelayed(
                        { addMenuItem(frameworkActivity, extraActionsToolBarHeader, extraActionsToolBar, actionSheet) },
                        100
                    )
                } else {
                    invalidateOptionsMenu()
                }
            } else {
                invalidateOptionsMenu()
            }
        } else {
            invalidateOptionsMenu()
        }

        // The scroll flag is applied only when the view carries one.
        if (browserActionView.has("scrollable")) {
            val scrollable = browserActionView.optBoolean("scrollable")
            runOnUiThread { applyShouldScroll(this, scrollable) }
        }
    }

    /**
     * A running chat is only brought back into view. Additional parameters are serialized to JSON
     * only when non-empty, and the token fetch runs in activityScope.
     */
    override fun postForm(
        resourceURI: String,
        chatProfile: String,
        chatLabel: String,
        chatURI: String,
        replaceChatBaseURL: String?,
        chatBaseURL: String?,
        additionalParms: Map<*, *>?,
        liveChatInfo: Map<*, *>?,
    ) {
        Logger2.debug("MainActivity", "invokeChat()")
        if (getChatController().isStarted) {
            getChatController().showChat()
            return
        }

        var serializedChatContext: String? = null
        if (additionalParms != null && additionalParms.isNotEmpty()) {
            serializedChatContext = gson.toJson(additionalParms)
        }
        flutterFragmentManager.trackChatTappedDefaults()
        val frameworkActivity = this
        activityScope.launch {
            launchChatCoroutine(
                liveChatInfo,
                frameworkActivity,
                chatProfile,
                chatLabel,
                chatURI,
                replaceChatBaseURL,
                chatBaseURL,
                additionalParms,
                resourceURI,
                serializedChatContext,
            )
        }
    }

    /**
     * Fetches the chat token from the resource URI (a POST of the chat context, when there is
     * one) off the main thread, then starts the chat with it. A failed fetch shows the chat as
     * not available.
     */
    private suspend fun launchChatCoroutine(
        liveChatInfo: Map<*, *>?,
        activity: MainActivity,
        chatProfile: String,
        chatLabel: String,
        chatURI: String,
        replaceChatBaseURL: String?,
        chatBaseURL: String?,
        additionalParms: Map<*, *>?,
        resourceURI: String,
        serializedChatContext: String?,
    ) {
        // Relative resource URIs are resolved against the API server URL.
        val url = if (Utils.isAbsoluteUrl(resourceURI)) resourceURI else sessionManager.getApiServerUrl() + resourceURI
        val token = try {
            withContext(Dispatchers.IO) { mADPNetworkManager.requestChatToken(url, serializedChatContext) }
        } catch (e: Exception) {
            Logger.logException("MainActivity", e)
            activity.showChatNotAvailableDialog()
            return
        }
        activity.postFormWithHeaders(token, chatProfile, chatLabel, chatURI, replaceChatBaseURL, chatBaseURL, additionalParms, liveChatInfo)
    }

    val isFlutterFragmentVisible: Boolean
        get() = supportFragmentManager.findFragmentByTag("flutter_fragment")
            ?.isVisible ?: false

    /**
     * The dialog id must match the one used to dismiss it. There is no negative button; Continue
     * keeps the session, and cancelling dismisses the view.
     */
    override fun createContinueSessionDialog() {
        Logger2.debug("MainActivity", "createContinueSessionDialog()")
        val req = DialogRequest(
            id = "continueSessionAlertDialog",
            title = localizationManager.getLocalizedString(
                "AND_adp",
                ColorIds.appName
            ),
            message = localizationManager.getLocalizedString(
                "AND_4YrScrtyAppLgOutTapCont2Cont",
                ColorIds.continueSessionMessage
            ),
            positiveText = localizationManager.getLocalizedString(
                "AND_continue",
                ColorIds.continueText
            ),
            negativeText = null,
            cancelable = true,
            callback = object : DialogCallback {
                // Continue keeps the session, as the warning on the other screens does.
                override fun onPositiveClick() = sendUserInteractionDetectedIntent()

                // dismissView runs the logout flow, so cancelling this dialog ends the session.
                override fun onCancel() {
                    Logger2.debug("MainActivity", "onCancel called()")
                    dismissView()
                }
            }
        )

        adpDialogManager.showDialog(req)
    }

    override fun dismissContinueSessionDialog() {
        Logger2.debug("MainActivity", "dismissContinueSessionDialog()")
        adpDialogManager.dismissDialog("continueSessionAlertDialog")
    }

    open fun launchNativeDashboard() {
        // A Throwable is passed so the log records the caller's stack.
        Logger2.trace("MainActivity", "launchNativeDashboard()", Throwable())
        if (flutterFragmentManager.updateEnabled()) {
            // anchorView records the dashboard container for onPostResume; nothing happens while
            // the Flutter update is disabled.
            activityScope.launch {
                anchorView = findViewById<View>(ViewIds.dashboardContainer)
                flutterFragmentManager.launchDashboardFragment(
                    supportFragmentManager,
                    ViewIds.dashboardContainer)
                invalidateOptionsMenu()
            }
        }
    }

    /**
     * The sheet counts as expanded only in STATE_EXPANDED, and onSupportNavigateUp collapses it on
     * back.
     */
    open fun isBottomSheetExpanded() = bottomSheetBehavior.value.state ==
        BottomSheetBehavior.STATE_EXPANDED

}
