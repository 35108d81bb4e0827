package com.galratra.android.ui

import android.content.Context
import android.content.Intent
import android.nfc.Tag
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.core.view.GravityCompat
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.galratra.android.ColorIds
import com.galratra.android.ViewIds
import com.galratra.android.auth.AuthManager
import com.galratra.android.cache.NetworkObjectCache
import com.galratra.android.controlgenerators.SpringboardControlGenerator
import com.galratra.android.flutter.FlutterHost
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.nfc.NfcListener
import com.galratra.android.plugins.WebEventListener
import com.galratra.android.push.NotificationCoordinator
import com.galratra.android.sso.FederatedFlowInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.k_2
import activity.callbacks.ArrayCallback
import activity.callbacks.DeeplinkHandler
import activity.callbacks.NativeHostView
import activity.callbacks.ProfileView
import activity.callbacks.ActivityResultListener
import app.dranenia.DataStore
import app.dialog.DialogCallback
import app.dialog.DialogRequest
import app.dialog.SessionDialogManager
import app.util.Utils
import analytics2.AnalyticsTracker
import content.ContentAttachListener
import actions.ActivityActionHandler
import browser.BrowserActionListener
import logging.Logger2
import webview.ADPWebView
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import javax.inject.Inject

class MainActivity : CordovaAbstractActivity(), ArrayCallback, DeeplinkHandler, NativeHostView, ProfileView,
    NavigationHost, ContentAttachListener, WebEventListener, NfcHandler, ActivityActionHandler,
    BrowserActionListener, AccessibilityManager.AccessibilityStateChangeListener,
    ChatParentActivityInterface, FlutterHost, FederatedFlowInterface, ActivityResultListener {

    @Inject
    lateinit var mADPAuthManager: AuthManager

    @Inject
    lateinit var cache: NetworkObjectCache

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var mADPDialogManager: SessionDialogManager

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var pushManager: NotificationCoordinator

    @Inject
    lateinit var gson: Gson

    private val activityScope = CoroutineScope(Dispatchers.Main)
    private val pendingActions = HashMap<String, k_2?>()
    /**
     * Created lazily so the bottom sheet view exists when the behaviour is first looked up.
     */
    private val bottomSheetBehavior = lazy {
        BottomSheetBehavior.t0(bottomSheet)
    }
    private var navigationId: String? = null
    private var controlGenerator: SpringboardControlGenerator? = null
    private var isDashboard = false
    private var isRedboxWebViewActive = false
    private var nfcListener: NfcListener? = null
    private var nfcTag: Tag? = null

    companion object {
        /**
         * True for a VIEW intent with data whose scheme equals the federation scheme resource, or
         * for any intent whose data string contains the redirect marker, whatever its action.
         */
        private fun matchesFederatedRedirect(
            intent: Intent,
            context: Context,
        ) = (
            Intent.ACTION_VIEW == intent.action && intent.getData() != null &&
                intent.scheme == context.resources.getString(ColorIds.federationScheme)
            ) ||
            intent.dataString?.contains("mobile-federation-redirect") == true

        private fun isFederatedIntent(intent: Intent, context: Context): Boolean {
            Logger2.debug("MainActivity", "checkFederatedIntent() intent = $intent, data = ${intent.getData()}")
            return matchesFederatedRedirect(intent, context)
        }

        /**
         * A new set is built on every read, so changes made through this property are never kept.
         */
        private val allowedNotificationEvents: HashSet<String>
            get() {
                val allowedNotificationEvents = HashSet<String>()
                allowedNotificationEvents.add("notificationEvent.read?target=MESSAGES")
                allowedNotificationEvents.add("notificationEvent.read?target=TASKS")
                return allowedNotificationEvents
            }
    }

    override val activity: Context
        get() = this

    override fun updateState(
        url: String,
        haveMultiposition: Boolean,
        sor: String?,
        sorVersion: String?,
    ) {
        // Runs on the IO dispatcher. The user id is set on token auth before online punches are
        // initialised, and a blank URL skips the per-associate setup and the Flutter context
        // update.
        activityScope.launch(Dispatchers.IO) {
            getSessionManager().getCurrentSession()?.userID?.let { userId ->
                getSelraTorManager().tokenAuth.setUserId(userId)
            }
            getSelraTorManager()
                .initializeOnlinePunches(
                    url,
                    getSessionManager().getCurrentSession()?.associateOID ?: "",
                    haveMultiposition,
                    sor,
                    sorVersion,
                )
            if (!url.isBlank()) {
                getSelraTorManager().initializeForAoid(getSessionManager().getCurrentSession()?.associateOID)
                getFlutterFragmentManager().updateFlutterAppContext()
            }
        }
    }

    override fun setTitle(title: CharSequence) {
        Logger2.info("MainActivity", " setTitle :$title")
        val frameworkActivity = this
        // The title is applied 100 ms later through the toolbar's message queue.
        toolbar.postDelayed({ applyTitle(frameworkActivity, title) }, 100)
    }

    override fun setNavigationEnabled(shouldOpen: Boolean) {
        // When this check is false nothing is animated: a close request just hides the panel and
        // shows the root view, and an open request does nothing.
        if (!getDrawerLayout().C(GravityCompat.START)) {
            if (!shouldOpen) {
                getConstraintLayout().visibility = View.GONE
                getRootViewGroup().visibility = View.VISIBLE
            }
            return
        }
        val duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        if (shouldOpen) {
            // The visibility checks stop a second open or close from replaying the slide on views
            // already in place.
            if (getConstraintLayout().visibility != View.VISIBLE) {
                getConstraintLayout().visibility = View.VISIBLE
                var translate =
                    TranslateAnimation(getConstraintLayout().height.toFloat(), 0f, 0f, 0f)
                translate.duration = duration
                getConstraintLayout().startAnimation(translate)
                translate = TranslateAnimation(0f, (getRootViewGroup().height.toFloat()) * -1, 0f, 0f)
                translate.duration = duration
                getRootViewGroup().startAnimation(translate)
                getRootViewGroup().visibility = View.GONE
                // Sends a focus event so accessibility services move to the panel icon after it
                // opens.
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
     * Holds at most one action per web view id; a newer action replaces the older one and null
     * removes it.
     */
    override fun fetchData(webViewId: String, processActionObject: k_2?) {
        Logger2.debug("MainActivity", "setProcessActionObject() webView id = $webViewId | $processActionObject")
        if (processActionObject != null) {
            pendingActions.put(webViewId, processActionObject)
        } else {
            pendingActions.remove(webViewId)
        }
    }

    override fun trackEvent(
        url: String,
        webViewId: String?,
        newRedBoxNavigationId: String?,
        identifier: String?,
    ) {
        Logger2.debug("MainActivity", "processRedboxNavigation() url = $url | " +
                "appContainer = $webViewId | navigationId = $newRedBoxNavigationId")

        // A null or blank container id falls back to "Mobile".
        val processedAppContainer = (if (webViewId != null && !webViewId.isBlank()) webViewId else null)
            ?: "Mobile"

        currentWebViewKey = processedAppContainer
        // A null identifier stores an empty navigation id but leaves isDashboard unchanged from
        // the previous call.
        navigationId = identifier ?: ""

        if (identifier != null) {
            val navigationId = identifier.lowercase(Locale.getDefault())
            isDashboard = navigationId.contains("dashboard")
            invalidateOptionsMenu()
        }

        // Mobile events load into the DEFAULT web view when separate redbox web views are off (the
        // flag defaults to true) or when no navigation id came with the event; only the remaining
        // case marks the redbox web view active.
        if (processedAppContainer == "Mobile") {
            if (!Utils.isSeparateRedboxWebviewEnabled(sharedPreferences, true)) {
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
        getCoroutineScope().launch(Dispatchers.Main) {
            val cordovaWebView =
                getCordovaWebView(processedAppContainer)
            val webViewNavigationId =
                getSharedParams(this@MainActivity)[processedAppContainer]

            // Reload in place only when Flutter updates are disabled, a navigation id was saved
            // for this container, the new id equals it and the web view is already showing.
            if (!getFlutterFragmentManager().updateEnabled() && webViewNavigationId != null &&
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
                // Otherwise every web view is hidden first. A view with a navigation listener is
                // shown and handles the navigation and pending action itself, a view already on
                // the same URL is only shown, and any other view loads the URL.
                hideAllWebViews()
                if (cordovaWebView.hasNavigationListener()) {
                    handleWebViewNavigation(this@MainActivity, cordovaWebView)
                    checkWebViewAction(this@MainActivity, cordovaWebView)
                    cordovaWebView.view.visibility = View.VISIBLE
                } else if (cordovaWebView.url != null && cordovaWebView.url == url) {
                    cordovaWebView.view.visibility = View.VISIBLE
                } else {
                    initWebViewWithURL(processedAppContainer, url)
                }
            }
            // The saved navigation id is overwritten after every branch, even with null, so the
            // next call compares against this request rather than an older one.
            getSharedParams(this@MainActivity)[processedAppContainer] = newRedBoxNavigationId
        }
    }

    override fun onError(webView: ADPWebView, jsonObject: JSONObject) {
        Logger2.debug("MainActivity", "processAppRenderedEvent(): $jsonObject")
        Logger2.debug(
            "MainActivity", "currentWebViewID = " + currentWebViewKey + "\n webView " +
                "Tag ID = " + webView.view.tag
        )
        // Only the web view whose tag matches the current key is revealed, 200 ms later.
        if (currentWebViewKey == webView.view.tag) {
           val frameworkActivity = this
            webView.view.postDelayed({ makeWebViewVisible(frameworkActivity, webView) }, 200)
        }
    }

    override fun getTag2(): Tag? = nfcTag

    override fun onObjectResult(jsonObject: JSONObject) {
        // getJSONObject throws if ConfigureBrowserAction or View is absent, while optString
        // returns "" for missing keys, so the blank checks below also cover absent fields.
        val browserActionView = jsonObject.getJSONObject("ConfigureBrowserAction")
            .getJSONObject("View")
        val extraActionsToolBar = browserActionView.optJSONObject("extraActions")
        val extraActionsToolBarHeader =
            browserActionView.optString("extraActionsToolBarHeaderText")
        val actionSheet = browserActionView.optString("extraActionsPopoverTitle")
        val replaceRightNavButton = browserActionView.optJSONObject("replaceRightNavButton")

        // A right nav button replacement takes precedence over extra actions. On a
        // NullPointerException while finding or applying it, the default button is restored.
        if (replaceRightNavButton != null && replaceRightNavButton.has("rootJourneyIdentifier")) {
            val identifier = replaceRightNavButton.getString("rootJourneyIdentifier")
            try {
                val item =
                    controlGenerator?.findControlItem(identifier)
                item?.let {
                    runOnUiThread { replaceRightNavButton2(item, this) }
                }
            } catch (ex: NullPointerException) {
                Logger2.error("MainActivity", ex)
                restoreRightNavButton()
            }
        } else if (extraActionsToolBar != null) {
            // The extra actions menu is added only when both the header text and the popover title
            // are non-blank; every other case clears the menu binding.
            if (!extraActionsToolBarHeader.isBlank()) {
                if (!actionSheet.isBlank()) {
                    val frameworkActivity = this
                    toolbar.postDelayed(
                        { addMenuItem(frameworkActivity, extraActionsToolBarHeader, extraActionsToolBar, actionSheet) },
                        100
                    )
                } else {
                    clearOptionsMenuBinding()
                }
            } else {
                clearOptionsMenuBinding()
            }
        } else {
            clearOptionsMenuBinding()
        }

        // Scrolling is changed only when the key is present; a value that is not a boolean reads
        // as false.
        if (browserActionView.has("scrollable")) {
            val scrollable = browserActionView.optBoolean("scrollable")
            runOnUiThread { applyShouldScroll(this, scrollable) }
        }
    }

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
        // A chat that has already started is only shown again, with no new launch and no tap
        // tracking.
        if (getChatController().isStarted) {
            getChatController().showChat()
            return
        }

        var serializedChatContext: String? = null
        // Chat context is serialised only when there are extra parameters; otherwise null is
        // passed.
        if (additionalParms != null && additionalParms.isNotEmpty()) {
            serializedChatContext = gson.toJson(additionalParms)
        }
        getFlutterHelper().trackChatTappedDefaults()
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
     * False when no fragment with this tag exists.
     */
    val isFlutterFragmentVisible: Boolean
        get() = supportFragmentManager.findFragmentByTag("flutter_fragment")
            ?.isVisible ?: false

    /**
     * The dialog id must match the one used to dismiss it. There is no negative button, and
     * cancelling dismisses the view.
     */
    override fun createContinueSessionDialog2() {
        Logger2.debug("MainActivity", "createContinueSessionDialog()")
        val req = DialogRequest(
            id = "continueSessionAlertDialog",
            title = getLocalizationManager().getLocalizedString(
                "AND_adp",
                ColorIds.appName
            ),
            message = getLocalizationManager().getLocalizedString(
                "AND_4YrScrtyAppLgOutTapCont2Cont",
                ColorIds.continueSessionMessage
            ),
            positiveButtonText = getLocalizationManager().getLocalizedString(
                "AND_continue",
                ColorIds.continueText
            ),
            negativeButtonText = null,
            cancelable = true,
            callback = object : DialogCallback {
                override fun onCancel() {
                    Logger2.debug("MainActivity", "onCancel called()")
                    dismissView()
                }
            }
        )

        mADPDialogManager.showDialog(req)
    }

    override fun dismissContinueSessionDialog2() {
        Logger2.debug("MainActivity", "dismissContinueSessionDialog()")
        mADPDialogManager.dismissDialog("continueSessionAlertDialog")
    }

    /**
     * Does nothing unless Flutter updates are enabled. The anchor view is set before the dashboard
     * fragment is launched into the same container.
     */
    open fun launchNativeDashboard2() {
        Logger2.trace("MainActivity", "launchNativeDashboard()", Throwable())
        if (getFlutterFragmentManager().updateEnabled()) {
            activityScope.launch {
                setAnchorView(this@MainActivity, findViewById<View>(ViewIds.dashboardContainer))
                getFlutterFragmentManager().launchDashboardFragment(
                    supportFragmentManager,
                    ViewIds.dashboardContainer)
                invalidateOptionsMenu()
            }
        }
    }

    open fun isBottomSheetExpanded() = bottomSheetBehavior.value.u0() ==
        BottomSheetBehavior.STATE_EXPANDED
}
