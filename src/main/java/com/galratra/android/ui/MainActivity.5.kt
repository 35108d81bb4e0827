package com.galratra.android.ui

import aim.AimSdkHelper
import alerts.DialogConfig
import alerts.DialogManager
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.nfc.NdefMessage
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.bridge.ChatEventCallback
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.auth.AuthManager
import com.galratra.android.flutter.ADPFlutterManager
import com.galratra.android.flutter.FlutterHost
import com.galratra.android.models.journey.SpringboardControl
import com.galratra.android.models.journey.controllers.ChatAppController
import com.galratra.android.models.journey.controllers.Controller
import com.galratra.android.models.journey.controllers.JourneyController
import com.galratra.android.models.journey.controllers.MiniAppWebpageController
import com.galratra.android.networking.HttpImageCallback
import com.galratra.android.nfc.NfcCallback
import com.galratra.android.nfc.NfcManager
import com.galratra.android.selrator.SelraTorManager
import com.galratra.android.selrator.SelraTorObserver
import com.galratra.android.plugins.PluginHost
import com.galratra.android.push.PushManager
import com.galratra.android.rating.RatingManager
import com.galratra.android.remoteconfig.AlternateEnvironmentConfig
import com.galratra.android.session.SessionService
import com.galratra.android.sso.ADPNativeSSOManager
import com.galratra.android.sso.SsoListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import content.ContentListener
import dashboard.DashboardMode
import device.DeviceInfo
import events.EventHost
import handlers.HandlerHost
import host.HostActions
import host.HostCallbacks
import host.HostEvents
import host.HostListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import logging.Logger
import org.json.JSONObject
import prompts.PromptHost
import providers.SsoManagerProvider
import shortcuts.ADPDynamicShortcuts
import tracking.TrackingManager
import util.UrlUtils
import java.util.HashMap
import java.util.Stack

class MainActivity :
    CordovaAbstractActivity(),
    HostActions,
    HostCallbacks,
    HostEvents,
    HostListener,
    ActivityUiListener,
    ContentListener,
    PluginHost,
    NfcCallback,
    PromptHost,
    EventHost,
    AccessibilityManager.AccessibilityStateChangeListener,
    ChatParentActivityInterface,
    FlutterHost,
    SsoListener,
    HandlerHost {

    /**
     * Work launched here runs on the main thread, so UI calls inside it need no dispatcher switch.
     */
    private val activityScope = CoroutineScope(Dispatchers.Main)

    private val pendingParams = HashMap<String, Any>()

    private var navigationId: String? = null

    /**
     * The lookup is deferred because findViewById returns null until the layout has been set.
     */
    private val contentView = lazy { findViewById<View>(R.id.main) }

    /**
     * Deferred for the same reason as contentView.
     */
    private val backButtonLazy = lazy { findViewById<ImageButton>(R.id.backButton) }

    lateinit var selraTorManager: SelraTorManager

    private val backStack = Stack<Controller>()

    private var journeyController: JourneyController? = null

    private var chatAppController: ChatAppController? = null

    /**
     * The trace is created when the activity is constructed. routeSpringboard later tags it with
     * the identifier of the springboard item that was opened.
     */
    private val startupTrace: Trace? =
        FirebasePerformance
            .getInstance()
            .newTrace("MainActivity_onCreate")

    lateinit var mADPDynamicShortcuts: ADPDynamicShortcuts

    private var hasPendingSession: Boolean? = null

    lateinit var mADPOutboundSSOManagerProvider: SsoManagerProvider
    private var chatOpen = false
    lateinit var mADPFlutterManager: ADPFlutterManager
    lateinit var mAimSdkHelper: AimSdkHelper
    lateinit var mADPNativeSSOManager: ADPNativeSSOManager
    lateinit var authManager: AuthManager
    lateinit var pushManager: PushManager
    lateinit var dialog: DialogManager

    private var chatLabel: String? = null

    private var chatEventCallback: ChatEventCallback? = null
    private var activityJob: Job? = null
    private var initialized = false

    private var dialogClickListener: DialogInterface.OnClickListener? = null
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private lateinit var selraTorObserver: SelraTorObserver

    private fun routeSpringboard(
        sbItems: List<SpringboardControl.Item?>,
    ) {
        if (mADPFlutterManager.isNativeDashEnabled()) {
            getProgressBar().visibility = View.GONE
            val welcomeScreenLogger = Logger
            welcomeScreenLogger.debug("MainActivity", "Launching Welcome screen for native dash")
            // startNativeDash runs in a main-thread coroutine and is not awaited. The welcome
            // screen is shown right away, while it is still in progress.
            activityScope.launch {
                mADPFlutterManager.startNativeDash()
            }
            // The steps run in this order once the welcome screen finishes. The dashboard is set
            // up first, so that resumed actions and the deeplink intent have something to act on.
            showWelcomeScreen {
                dismissWelcomeScreen()
                setupNativeDash()
                resumePendingActions()
                handleDeeplinkIntent(intent)
            }
            updateToolbar()
            val appMode = if (mADPFlutterManager.isNativeDashEnabled()) {
                DashboardMode.MEVO
            } else {
                DashboardMode.CLASSIC
            }
            GalraTraApplication.dashboardModeListener?.onDashboardModeChanged(appMode)
            analyticsManager.userProperties().setDashboardType(TrackingManager.dashboardTypeOf(appMode))
            analyticsManager.userProperties().setUserId(sessionManager.getUserId())
            analyticsManager.flush()
            welcomeScreenLogger.debug("MainActivity", "Launching Native dash")
        } else if (!handleDeeplinkIntent(intent)) {
            showWelcomeScreen {
                dismissWelcomeScreen()
            }
            // sbItems must hold at least one entry here, because an empty list throws. A null
            // first entry, or one with no controller, opens nothing and leaves backStack
            // unchanged.
            sbItems[0]?.run {
                this.springboardItem?.run {
                    this.controllerToInvoke?.controller?.let {
                        val logger = Logger
                        logger.debug(
                            "MainActivity",
                            "Invoking SpringboardControl.Item w/ identifier = ${this.identifier}",
                        )
                        startupTrace?.putAttribute("identifier", this.identifier)
                        // The controller is invoked before it is pushed. backStack therefore only
                        // ever holds controllers that have already been invoked.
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

    private fun showOfflineAlert() {
        val title = localizationManager.getLocalizedString("AND_NetworkError", R.string.network_error)
        val message = localizationManager.getLocalizedString("AND_noNetworkConnection", R.string.no_network_connection)
        val alertDlg = DialogConfig(
            "mOfflineAlertDialog",
            title,
            message,
            null,
            null,
            false,
            null,
        )
        dialog.show(alertDlg)
    }

    private fun getRootView(): View = contentView.value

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

    private fun getCurrentFragment(): Fragment? {
        // This returns null when no fragment tagged "flutter_fragment" has been added. The cast
        // assumes getActivity() returns a FragmentActivity.
        val fragmentManager = (getActivity() as FragmentActivity).supportFragmentManager
        return fragmentManager.findFragmentByTag("flutter_fragment")
    }

    private fun confirmExit() {
        // Android cannot show a dialog for an activity that is finishing or destroyed. In that
        // state the exit prompt is skipped and only a log line is written.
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
                    // The session ends before finish(). Flutter state is reset only when the
                    // feature is enabled, matching the condition used in dismissView.
                    sessionManager.endSession(networkManager, false)
                    if (featureManager.isEnabled()) {
                        mADPFlutterManager.resetFlutterState()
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
                    // This prompt has no buttons and cannot be cancelled, so it stays on screen
                    // while the app is running.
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

    private fun onCreateSetup(savedInstanceState: Bundle?) {
        // This is cleared at the start of setup, so nothing reads it as true while setup is still
        // running.
        initialized = false
        getBottomSheetBehavior().T0(0)
        getBottomSheetBehavior().Y0(4)
        getBottomSheetBehavior().c0(bottomSheetCallback)
        saveManifestUrl()
        getProgressBar().visibility = View.VISIBLE

        setupDrawerAndHeader()
        setNativeDrawerRatingManager(
            RatingManager(
                this,
                localizationManager,
                analyticsManager,
                sharedPreferencesFor,
                sessionManager,
            ),
        )
        initJourneyItems2()
        selraTorManager.setUserKey(sessionManager.getUserKey())
        setupAccessibility()
        observeNotificationCenter()
        startSelraTorSync()

        // Push registration happens only on a fresh start, not when the activity is recreated from
        // saved state. reset() registers again regardless.
        if (savedInstanceState == null) {
            registerPushNotifications()
        }
        val attributes = AnalyticsAttributes.build(
            authManager,
            featureManager,
            mAimSdkHelper,
        )
        trackingManager
            .getGlobalProperties()
            .update(attributes)
    }

    override fun loadUrl2(
        titleToken: String,
        defaultTitle: String,
    ) {
        val logger = Logger
        logger.debug(
            "MainActivity",
            "setTitleWithToken() titleToken= $titleToken | defaultTitle= $defaultTitle",
        )

        title =
            localizationManager.getTokenString(titleToken, defaultTitle)
    }

    override fun setAvatar(bitmap: Bitmap) {
        updateJourneyImage(bitmap, getRootViewGroup())
    }

    override fun onTermsAccepted() {
        val logger = Logger
        logger.debug("MainActivity", "Federated: termsAccepted")
        authManager.acceptTerms()

        dismissDrawer()
    }

    override fun postFormWithHeaders(
        token: String,
        chatProfile: String,
        chatLabel: String,
        chatURI: String,
        replaceChatBaseURL: String?,
        chatBaseURL: String?,
        additionalParms: Map<Any?, Any?>?,
        liveChatInfo: Map<Any?, Any?>?,
    ) {
        // A token equal to the literal text "null" counts as missing. No configuration is built,
        // no chat starts, and the back button keeps whatever listener it had before.
        if (token == "null") {
            return
        }

        // With org.json, putting a null value removes the key. So a null replaceChatBaseURL leaves
        // no "replaceChatBaseURL" entry at all, rather than one holding null.
        val configData = JSONObject()
        configData.put("chatProfile", chatProfile)
        configData.put("chatLabel", chatLabel)
        configData.put("replaceChatBaseURL", replaceChatBaseURL)
        configData.put("chatURI", chatURI)
        configData.put("serverSessionApiServerURL", sessionManager.getServerUrl())

        // The first non-null value wins, in this order: chatBaseURL, replaceChatBaseURL, the
        // session's chat base URL, then the server URL. For example, if only replaceChatBaseURL
        // and the server URL are set, replaceChatBaseURL is used.
        val baseUrl = chatBaseURL ?: replaceChatBaseURL ?: sessionManager.getChatBaseUrl()
            ?: sessionManager.getServerUrl()
        Logger.debug("MainActivity", "invokeChat() using baseUrl: $baseUrl")

        // Any non-null liveChatInfo, even an empty map, closes the drawer before the chat starts.
        liveChatInfo?.let {
            dismissDrawer()
        }
        chatManager.startChat(
            ADPChat.Configuration(
                baseUrl,
                chatProfile,
                chatLabel,
                userDisplayName,
                "",
                configData,
                token,
                navigationId,
                DeviceInfo
                    .getDeviceId()
                    .toString(),
                chatManager.getStaticConfiguration(),
                liveChatInfo,
            ),
            mADPFlutterManager.isGuestModeEnabled(),
        )
        // The back button is switched to stopping the chat only after startChat has been called.
        backButton.setOnClickListener { onStopChatClicked(it) }
    }

    /**
     * These run in order inside one main-thread coroutine: reload, reload-done, then Flutter
     * reset. SessionService starts only for a logged-in session.
     */
    override fun reset() {
        startSelraTorSync()

        registerPushNotifications()

        activityScope.launch {
            onWebViewReload()
            onWebViewReloadDone()
            mADPFlutterManager.resetFlutterState()
        }

        sessionManager?.let {
            if (it.isLoggedIn()) {
                SessionService.start(this@MainActivity)
            }
        }
    }

    override fun showNfcDialog(
        activity: Activity,
        unreadCount: String,
        listener: String,
    ) {
        super<NfcCallback>.showNfcDialog(activity, unreadCount, listener)
    }

    override fun setLoading(force: Boolean) {
        chatManager.chatEnded(true)
    }

    override fun loadRemote(
        url: String,
        httpImageCallback: HttpImageCallback,
    ) {
        // A relative path is joined to the server URL by plain concatenation, with no separator
        // added or removed. "/img/a.png" after a server URL without a trailing slash gives exactly
        // one slash between them.
        val baseUrl = if (UrlUtils.isAbsoluteUrl(url)) url else sessionManager.getServerUrl() + url
        networkManager.loadImage(baseUrl, httpImageCallback)
    }

    /**
     * Logout order: close the drawer, then sign out. Flutter logout is used when the feature is
     * off; the AIM SDK signs out only if it is signed in and the feature is on. Then the web view
     * is cleaned up. The session ends last, and Flutter state is reset in its callback.
     */
    override fun dismissView() {
        activityScope.launch {
            val logger = Logger
            logger.debug("MainActivity", "logoutUser()")

            setDrawerOpen(false)

            if (!featureManager.isEnabled()) {
                mADPFlutterManager.logout(true)
            } else if (mAimSdkHelper.isSignedIn()) {
                mAimSdkHelper.signOut()
            }
            cleanupWebView()

            logger.debug("MainActivity", "Flutter logout & cleanup completed!")

            // The flag passed here is the same condition that chose Flutter logout above. The
            // session and the Flutter side therefore agree on which path was taken.
            sessionManager.logout(
                networkManager,
                !featureManager.isEnabled(),
            ) {
                mADPFlutterManager.resetFlutterState()
            }
        }
    }

    fun onScrollChanged(shouldScroll: Boolean) {
    }

    override fun onLoadingChanged(isOpen: Boolean) {
        chatOpen = isOpen
    }

    override fun getNdefMessage(): NdefMessage? = pendingNdefMessage

    private var nfcManager: NfcManager? = null
    private var pendingNdefMessage: NdefMessage? = null
}
