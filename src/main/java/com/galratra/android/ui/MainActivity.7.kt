package com.galratra.android.ui

import InitialStateFactory
import app.aim.OlpMigrationManager
import activity.callbacks.ArrayCallback
import activity.callbacks.DeeplinkHandler
import activity.callbacks.NativeHostView
import activity.callbacks.ProfileView
import ingo.IngoActivity
import app.injection.AppInjector
import app.injection.DaggerAppComponent
import listeners.ContentAttachListener
import logging.Logger2
import nav.menu.ReplacePluginRightNavButton
import qrscan.QrScanListener
import qrscan.QrScannerHost

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.welnolor.mobilechat.bridge.ChatAppInfo
import com.welnolor.mobilechat.bridge.ChatEventCallback
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.welnolor.mobilechat.bridge.FlutterFace
import com.welnolor.mobilechat.bridge.NetworkFace
import com.galratra.android.AppConstants
import com.galratra.android.LayoutIds
import com.galratra.android.MenuIds
import com.galratra.android.StringIds
import com.galratra.android.ViewIds
import com.galratra.android.auth.AlternateEnvironmentAuth
import com.galratra.android.auth.AuthManager
import com.galratra.android.controlgenerators.ListControlView
import com.galratra.android.controlgenerators.MyTeamControlGenerator
import com.galratra.android.controlgenerators.TabGroupControlGenerator
import com.galratra.android.flutter.FlutterHost
import com.galratra.android.flutter.NativeDashboardHandler
import com.galratra.android.models.journey.GroupControl
import com.galratra.android.models.journey.ListControl
import com.galratra.android.models.journey.controllers.ActionController
import com.galratra.android.models.journey.controllers.ChatAppController
import com.galratra.android.models.journey.controllers.Controller
import com.galratra.android.models.journey.controllers.JourneyController
import com.galratra.android.models.journey.controllers.NavigationController
import com.galratra.android.models.journey.controllers.NavigationJourney
import com.galratra.android.models.journey.controllers.SelraTorAppController
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.websocket.WebSocketManager
import com.galratra.android.nfc.NfcDialog
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.selrator.ClockTransferUrlHelper
import com.galratra.android.selrator.SelraTorCallback
import com.galratra.android.plugins.WebEventListener
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.rating.ActivityRatingSolicitationManager
import com.galratra.android.remoteconfig.AlternateEnvironmentConfig
import com.galratra.android.session.SessionManager
import com.galratra.android.sso.FederatedFlowInterface
import com.galratra.android.sso.SsoError
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.k_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Stack

class MainActivity : CordovaAbstractActivity(), ArrayCallback, DeeplinkHandler,
    ProfileView, NativeHostView, ActivityVisibilityHost, ContentAttachListener, WebEventListener,
    NfcHandler, QrScannerHost, ReplacePluginRightNavButton, AccessibilityManager.AccessibilityStateChangeListener,
    ChatParentActivityInterface, FlutterHost, FederatedFlowInterface,
    IngoActivity {

    companion object {
        private const val TAG = "MainActivity"
        private val urlPattern = Regex("https://.*")
    }

    private var nfcHandler: NfcDialog? = null
    private var backHandler: QrScanListener? = null
    /**
     * This stays null until onCreate sets it from the "disableOfflineTimeTransferNFC" preference.
     */
    private var hasPendingSession: Boolean? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var flutterContainerView: View? = null
    private var activityResultLauncher: ActivityResultLauncher<String>? = null
    lateinit var networkConnectivityManager: NetworkConnectivityManager
    private var chatAppController: ChatAppController? = null
    lateinit var ratingSolicitationManager: ActivityRatingSolicitationManager
    lateinit var notificationRepository: NotificationRepository
    lateinit var flutterFragmentManager: NativeDashboardHandler
    lateinit var aimSdkHelper: OlpMigrationManager
    lateinit var adpAuthManager: AuthManager
    lateinit var webSocketManager: WebSocketManager
    lateinit var notificationCoordinator: ADPNotificationCoordinator
    /**
     * This is a MainScope, so MAFF requests launched from here run on the main dispatcher.
     */
    private val activityScope: CoroutineScope = MainScope()
    private var isResumed = false
    private var navigationId: String? = null
    private var displayName: String? = null
    /**
     * This is keyed by web view id and holds at most one object per web view. A later set replaces
     * the earlier object.
     */
    private var eventObjectMap = HashMap<String, k_2>()
    private val backStack = Stack<Controller>()
    private val selraTorListener: SelraTorCallback = object : SelraTorCallback {}

    /**
     * This switches to the default web view and hides the others before the MAFF request starts. A
     * null identifier is stored as "", so getSessionId2 returns "" rather than null after this
     * call.
     */
    override fun storeValue(identifier: String?, url: String) {
        // Set the current webview to the default
        setCurrentWebViewKey("DEFAULT")

        this.navigationId = identifier ?: ""

        hideAllWebViews()
        showLoadingIndicator()
        Logger2.logger.debug(TAG, "Dashboard Maff URL = $identifier")
        if (urlPattern.matches(url)) {
            doMaffRequest(activityScope, url)
        } else {
            val onboardUrlStr = sessionManager.getMiniAppServerUrl() + url
            doMaffRequest(activityScope, onboardUrlStr)
        }
    }

    /**
     * This returns true only when the "flutter_fragment" fragment exists, is added, and its hide
     * transaction was committed. commit() is asynchronous, so the fragment may still be visible
     * when this returns.
     */
    override fun hideFlutterFragment(): Boolean {
        Logger2.logger.debug(TAG, "hideFlutterFragment()")
        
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

    override fun setRefreshing(shouldOpen: Boolean) {
        if (shouldOpen) {
            drawerLayout.openDrawer(GravityCompat.START)
        } else {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
    }

    /**
     * Only controllers of types other than these four are pushed onto backStack. The four listed
     * types are never recorded.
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
     * When the journey definitions carry a miniappcontroller, only the MyTeam generator runs and
     * controlsToDisplay is ignored. Entries with a null control are skipped, and unsupported
     * control types only log a warning.
     */
    fun createController(navigationJourney: NavigationJourney, deepLinkURL: String?, navTitle: String?) {
        Logger2.logger.debug(
            TAG,
            "createController: " + navigationJourney + " \b deeplink url:" + deepLinkURL
        )

        val allowedDomains = SessionManager.generateWebFeatureAllowedDomainList(navigationJourney.deeplinks)
        constraintLayout.findViewById<TextView>(ViewIds.navigationTitle).text = navTitle ?: ""
        val linearLayout = constraintLayout.findViewById<LinearLayout>(ViewIds.navigationContainer)
        if (navigationJourney.definitions?.miniappcontroller != null) {
            Logger2.logger.debug(TAG, "***** creating MyTeamControlGenerator ******* ")
            MyTeamControlGenerator(this, this, localizationManager, linearLayout, navigationJourney.navigationController, navigationJourney.definitions)
        } else {
            navigationJourney.navigationController.controlsToDisplay?.forEach {
                it.control?.let { control ->
                    when (control) {
                        is ListControl -> ListControlView(this, this, localizationManager, analyticsManager,  linearLayout, control, deepLinkURL, allowedDomains)
                        is GroupControl -> TabGroupControlGenerator(this, this, linearLayout, control, deepLinkURL, allowedDomains)
                        else -> Logger2.logger.warn(TAG, "Unsupported Control Type found!")
                    }
                }
            }
        }
    }

    override fun getBottomSheet(): FrameLayout {
        return findViewById(ViewIds.bottomSheet)
    }

    override fun getBottomSheetID(): Int {
        return ViewIds.bottomSheet
    }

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
     * The when has no else branch, so it must list every Key. A new Key value will not compile
     * until it is mapped here. The keys mapped to false always report false.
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

    override fun getChatUIContext(): Context {
        return findViewById<FrameLayout>(ViewIds.bottomSheet).context
    }

    override fun getFlutterFace(): FlutterFace {
        return flutterFragmentManager
    }

    override fun getNetworkFace(): NetworkFace {
        return getNetworkManager()
    }

    /**
     * Stores the processEventObject of a webview, or removes the stored one when it is null.
     */
    override fun setProcessEventObject(webViewId: String, processEventObject: k_2?) {
        Logger2.logger.debug(TAG, "setProcessEventObject() webView id = ${webViewId} |  ${processEventObject}")
        if (processEventObject != null) {
            eventObjectMap.put(webViewId, processEventObject)
        } else {
            eventObjectMap.remove(webViewId)
        }

    }

    /**
     * Deeplinks that are not clock transfer URLs are ignored. The punch starts as a non-swipe
     * punch, and its result goes to onSelraTorResult.
     */
    fun handleSelraTorDeeplink(deeplink: String) {
        if (ClockTransferUrlHelper.isClockTransferUrl(deeplink)) {
            // clock transfer deeplink: start the offline punch process
            adpAuthManager.startSelraTor(
                context = this,
                scope = coroutineScope,
                isSwipePunch = false,
                punchMeNowDeeplinkUrl = deeplink,
                callback = ::onSelraTorResult)
        }
    }

    /**
     * When the Flutter update is enabled, Flutter routes the deeplink and invokeDeeplink is not
     * called.
     */
    override fun handleDeeplink(deeplink: String) {
        if (flutterFragmentManager.updateEnabled()) {
            flutterFragmentManager.handleDeeplink(deeplink)
        } else {
            invokeDeeplink(deeplink)
        }
    }

    /**
     * The drawer is locked closed so it cannot be swiped open while the toolbar is hidden.
     * isResumed is also reset here.
     */
    override fun hideToolbarAndLockDrawer() {
        getToolbar().visibility = View.GONE
        isResumed = false
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun getSessionId2(): String? {
        return navigationId
    }

    override fun setBackHandler(handler: QrScanListener?) {
        this.backHandler = handler
    }

    override fun disableHidingToolbarAnimation() {
        Logger2.logger.error(
            TAG,
            "Method disableHidingToolbarAnimation() not implemented for MainActivity"
        )
    }

    override fun expandBottomSheet() {
        getBottomSheetBehavior().state = BottomSheetBehavior.STATE_COLLAPSED
    }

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
        getToolbar().postDelayed({ applyTitleColor(this, color) }, 100)
    }

    fun hideProgressBar() {
        getProgressBar().visibility = View.GONE
    }

    override fun notifyEvent(identifier: String?, url: String) {
        Logger2.logger.debug(TAG, "Loading the webpage = $url")
        // This uses the same absolute-URL rule as storeValue, but a relative path is prefixed with
        // getBaseUrl() instead of the mini app server URL.
        val onboardUrlStr = if (urlPattern.matches(url)) url else getBaseUrl() + url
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
     * The SSO error goes to the Flutter side before onReady runs.
     */
    override fun onFederatedAuthFailed(error: SsoError) {
        Logger2.logger.debug(TAG, "Federated: federatedAuthFailed")
        flutterFragmentManager.reportSsoError(error)
        onReady()
    }

    override fun getDialog(): NfcDialog? {
        return nfcHandler
    }

    /**
     * This returns true only when the control bar handled the link. The notification center and
     * live chat paths always report false, and a null URL does nothing. Matching is by substring
     * in this order, so a URL that contains "notifications/notificationCenter" never reaches the
     * live chat check.
     */
    override fun invokeDeeplink(deeplinkUrl: String?, fromNativeDashboard: Boolean): Boolean {
        Logger2.logger.debug(TAG, "invokeDeeplink() url = $deeplinkUrl")
        var isDeeplinkHandled = false
        if (deeplinkUrl != null) {
            if (fromNativeDashboard)
                showNavigationBar2()
            if (deeplinkUrl.contains("notifications/notificationCenter")) {
                openNotificationCenter()
            } else if (deeplinkUrl.contains(resources.getString(StringIds.leaderLiveChatDeeplink))) { // for leaderLiveChat
                // The launch flag and the URL are recorded even when live chat notifications are
                // off. Only the invoke call depends on that setting.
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
                isDeeplinkHandled = invokeControlBarWithDeeplink2(deeplinkUrl)
            }
        }
        return isDeeplinkHandled
    }

    /**
     * This returns false only when the Flutter update is disabled. Otherwise every path returns
     * true, including the one that calls finish(). When fromMiniapp is true, the first branch
     * always runs: the container is made visible and a retry is requested. The else branch shows
     * the fragment only with a valid session or with Flutter login turned off; in every other case
     * it finishes the activity.
     */
    fun navigateToFlutter(fromMiniapp: Boolean): Boolean {
        if (flutterFragmentManager.updateEnabled()) {
            val flutterAvailable = isFlutterAvailable()
            val isFlutterVisible = !fromMiniapp && isFlutterAvailable()
            Logger2.logger.debug(TAG, "isFlutterVisible = $isFlutterVisible isFlutterAvailable=${isFlutterAvailable()}")
            if (!isFlutterVisible) {
                Logger2.logger.debug(TAG, "Flutter is not visible, showing")
                flutterContainerView?.visibility = View.VISIBLE
                canRetry()
                if (flutterAvailable) {
                    showFlutterFragment()
                    return true
                }
            } else {
                if (sessionManager.hasValidSession() || !getFeatureManager().isFlutterLoginEnabled()) {
                    showFlutterFragment()
                    return true
                }
                finish()
            }
            return true
        }
        return false
    }

    /**
     * Back and up share onSupportNavigateUp. super is not called, so the default back behaviour
     * does not run here.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        Logger2.logger.debug(TAG, "onBackPressed() The real one this time | nav id = $navigationId")
        onSupportNavigateUp()
    }

    /**
     * super runs first. A NullPointerException from either step is caught, so if the drawer toggle
     * throws, applyOrientationLayout is skipped.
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
     * Accessibility on forces portrait, and accessibility off leaves the orientation to the
     * system. The layout is reapplied from the current configuration in both cases.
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
     * For 9999, only a result other than RESULT_OK shows the toast. For QR scans, a RESULT_OK
     * without a "text" extra reaches no callback, and other result codes are ignored.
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
                    resultData?.let { getPendingCallback()?.onScanResult(it) }
                }
                RESULT_CANCELED -> getPendingCallback()?.onScanCancelled()
            }
        }
    }

    /**
     * Injection must run before anything else here, because the lateinit fields
     * (flutterFragmentManager on the next lines, adpAuthManager and aimSdkHelper later) throw if
     * read before they are set. The splash screen and the Flutter engine are also set up before
     * super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Do injector work first so other initialization can use injected instances

        DaggerAppComponent.factory()
            .create(AppInjector.appComponent(this), this)
            .inject(this)

        getSplashScreenManager().install(this)

        if (flutterFragmentManager.updateEnabled() && !io.flutter.embedding.engine.b_2.d().b("adp_engine_id")) {
            flutterFragmentManager.initFlutterEngine(this)
        }

        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityMain)
        getSelraTorManager().addListener(selraTorListener)
        // This is the inverse of the preference, so it is true when the preference was never
        // written.
        hasPendingSession = !getSharedPreferencesManager().getBoolean(
            "disableOfflineTimeTransferNFC",
            false
        )

        // registerForActivityResult has to be called before the activity is started, which
        // onCreate satisfies.
        this.activityResultLauncher = registerForActivityResult(h.e_2()) { isGranted ->
            onPermissionResult(isGranted)
        }

        // An offline punch starts only when the intent carries an NFC message and its data string
        // is a clock transfer URL.
        val nfcMessage = NfcHandler.readNfcMessage(intent)
        if (nfcMessage != null) {
            val msg = intent.dataString
            if (msg != null && ClockTransferUrlHelper.isClockTransferUrl(msg)) {
                handleSelraTorDeeplink(msg)
            }
        }

        // There are three paths. With no server session and Flutter login enabled, onCreate
        // continues. With no session and Flutter login disabled, login is launched and the
        // activity finishes and returns early, so none of the setup below runs. Otherwise the
        // normal setup runs.
        if (sessionManager.getServerSession() == null && getFeatureManager().isFlutterLoginEnabled()) {
            flutterLoginOnCreate2()
        }
        else if (sessionManager.getServerSession() == null) {
                getFlutterHelper().launchLogin(savedInstanceState)
                finish()
                return
            } else {
                onCreateSetup(savedInstanceState)
            }
         // Any emission from the chat flow finishes this activity.
         createChatFlow(applicationContext)
            .onEach { finish() }
            .launchIn(coroutineScope)
        val rootView = findViewById<View>(android.R.id.content)
        rootView?.let {
            // This runs on every global layout pass, so the bottom sheet follows the keyboard each
            // time it opens or closes.
            it.viewTreeObserver?.addOnGlobalLayoutListener {
                adjustBottomSheetForKeyboard(this, rootView)
            }
        }

        val initialState = InitialStateFactory.create(
            adpAuthManager,
            getFeatureManager(),
            aimSdkHelper
        )

        // Dispatch the initial state
        getFlutterHelper().getStateDispatcher().dispatch(initialState)

        // The typed getSerializableExtra overload exists from API 33. Older versions cast the
        // untyped result, and as? yields null for a value of the wrong type.
        val launchAccessCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("access_code", AlternateEnvironmentConfig.AccessCode::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("access_code") as? AlternateEnvironmentConfig.AccessCode
        }
        // The dialog is shown only when an access code was passed in and none is stored yet.
        if (launchAccessCode != null && !AlternateEnvironmentAuth.isAccessCodeStored(getSharedPreferencesManager())) {
            showUatAccessDialog(launchAccessCode)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        Logger2.logger.debug(TAG, "onCreateOptionsMenu() menu = $menu")
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(MenuIds.mainMenu, menu)
        return true
    }

}
