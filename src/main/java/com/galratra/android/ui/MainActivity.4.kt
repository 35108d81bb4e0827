package com.galratra.android.ui

import app.analytics.AnalyticsParam
import app.analytics.BundleUtils
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import appcontext.AppContextProvider
import activity.callbacks.ArrayCallback
import activity.callbacks.DeeplinkHandler
import activity.callbacks.NativeHostView
import activity.callbacks.ProfileView
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.galratra.android.R
import com.galratra.android.auth.AuthManager
import com.galratra.android.controlgenerators.SpringboardControlGenerator
import com.galratra.android.exception.SpringboardBuildException
import com.galratra.android.flutter.FlutterHost
import com.galratra.android.models.journey.controllers.ActionController
import com.galratra.android.models.journey.controllers.ChatAppController
import com.galratra.android.models.journey.controllers.DashboardMiniAppWebpageController
import com.galratra.android.models.journey.controllers.JourneyController
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.plugins.WebEventListener
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.session.SessionService
import com.galratra.android.sso.FederatedFlowInterface
import com.galratra.android.widget.NotificationWidgetUtils
import com.google.android.material.navigation.NavigationView
import com.google.firebase.perf.metrics.Trace
import content.ContentAttachListener
import app.deeplink.DeepLinkUtils
import app.dialog.SessionDialogManager
import ingo.IngoActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger2
import nav.menu.ReplacePluginRightNavButton
import scan.ScanResultHandler
import app.util.Utils

class MainActivity : CordovaAbstractActivity(), ArrayCallback, DeeplinkHandler, ProfileView,
    NativeHostView, ActivityVisibilityHost, ContentAttachListener, WebEventListener, NfcHandler,
    ScanResultHandler, ReplacePluginRightNavButton, AccessibilityManager.AccessibilityStateChangeListener,
    ChatParentActivityInterface, FlutterHost, FederatedFlowInterface, IngoActivity {

    lateinit var cacheManager: AppContextProvider
    lateinit var authManager: AuthManager
    lateinit var pushManager: ADPNotificationCoordinator
    lateinit var adpDialogManager: SessionDialogManager

    private var drawerToggle: ActionBarDrawerToggle? = null

    private var initialized: Boolean = false
    private var redBoxPreloaded: Boolean = false

    private var chatAppController: ChatAppController? = null

    private val startupTrace: Trace? = null

    private var controlGenerator: SpringboardControlGenerator? = null
    private var journeyController: JourneyController? = null

    private val backButton: ImageButton by lazy { ImageButton(this, null, 0) }

    private val activityScope: CoroutineScope = MainScope()

    /**
     * Each guard returns silently, so a disabled setting or a repeat call leaves no trace.
     */
    private suspend fun preloadRedBoxUrl(redBoxPreloadUrl: String) {
        if (!Utils.isRedBoxPreloadEnabled(sharedPreferences, true)) {
            return
        }
        // Only preload once
        if (redBoxPreloaded) {
            return
        }
        // The flag is set before loading, so a second call never creates another WebView, even if
        // this load later fails.
        redBoxPreloaded = true
        val webView = createWebView("Mobile")
        webView.loadUrl(redBoxPreloadUrl)
        // The view is made invisible with an almost transparent white background (alpha 1 of 255),
        // so it loads without being seen.
        webView.view.visibility = View.INVISIBLE
        webView.view.setBackgroundColor(Color.argb(1, 255, 255, 255))
    }

    private fun showWelcomeScreen(onComplete: () -> Unit) {
        this.showOlpMigrationAlert()
        val welcomeScreen = findViewById<View>(R.id.welcome_screen)

        val isDisabled = this.remoteConfigManager.getSettings()?.disableWelcomeScreen ?: false

        if (isDisabled.not()) {
            welcomeScreen.visibility = View.VISIBLE
            this.isLoggedIn()

            findViewById<View>(R.id.welcome_title).visibility = View.GONE
            findViewById<View>(R.id.welcome_message).visibility = View.GONE
            findViewById<View>(R.id.welcome_footer).visibility = View.GONE
            try {
                // A remote welcomeScreenTimeMS always wins. Otherwise the time is 2500 ms when
                // both updateEnabled and the feature flag are on, 3250 ms with only updateEnabled,
                // and 4000 ms otherwise.
                val totalDuration = this.remoteConfigManager.getSettings()?.welcomeScreenTimeMS
                    ?: if (flutterFragmentManager.updateEnabled())
                        if (featureManager.isEnabled()) {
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

                    // The frames share the total time minus 500 ms, rounded up. For example, 2500
                    // ms over 40 frames gives ceil(2000 / 40) = 50 ms each, so the one-shot
                    // animation ends about half a second before the timer hides the screen.
                    val msPerFrame =
                        Math.ceil((totalDuration - 500).toDouble() / frameAnimation.numberOfFrames).toInt()
                    val startFadeTime = Math.ceil(totalDuration.toDouble() / 2)

                    Logger2.logger.debug("MainActivity", "Welcome screen total time = $totalDuration | # frames = ${frameAnimation.numberOfFrames} | frame duration = $msPerFrame ")

                    // The frames are copied into a new one-shot sequence so the computed per-frame
                    // time replaces the drawable's own timing.
                    val seq: AnimationDrawable = AnimationDrawable()
                    seq.isOneShot = true

                    for (i in 0 until frameAnimation.numberOfFrames) {
                        seq.addFrame(frameAnimation.getFrame(i), msPerFrame)
                    }
                    (findViewById<View>(R.id.welcome_animation) as ImageView).background = seq
                    seq.start()
                }

                // TimerTask runs on the timer's own thread, so the view change and onComplete are
                // posted back to the UI thread. Each call starts a new non-daemon Timer thread.
                Timer("welcomeScreenTimer", false).schedule(object : TimerTask() {
                    override fun run() {
                        Logger2.logger.debug("MainActivity", "welcomeScreenTimer made it!")
                        runOnUiThread {
                            welcomeScreen.visibility = View.GONE
                            onComplete()
                        }
                    }
                }, totalDuration.toLong())
            } catch (e: OutOfMemoryError) {
                Logger2.logger.debug("MainActivity", "welcomeScreenTimer out of memory!")
                Logger2.logger.error("MainActivity", e)
                welcomeScreen.visibility = View.GONE
                onComplete()
            }
        } else {
            Logger2.logger.debug("MainActivity", "welcomeScreenTimer not enabled")
            // Even with the welcome screen disabled, onComplete runs only after a 500 ms delay.
            getCoroutineScope().launch(Dispatchers.Main) {
                delay(500)
                onComplete.invoke()
            }
        }
    }

    private fun setupDrawerAndHeader() {
        // Without an intent, neither the toolbar nor the drawer is set up.
        if (intent == null) return
        setSupportActionBar(toolbar)
        if (titleTextView != null) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
            titleTextView?.text = getString(R.string.app_name)
        } else {
            toolbar.title = getString(R.string.app_name)
        }
        val currentJourney = sessionManager.getSpringboardJourney()
        val springboardController = currentJourney?.springboardController
        try {
            val ctrl = SpringboardControlGenerator(
                this,
                this,
                rootViewGroup,
                analyticsManager,
                localizationManager
            )
            // The build is queued on the main dispatcher, so controlGenerator is assigned before
            // buildSpringboard has run.
            activityScope.launch(Dispatchers.Main) {
                springboardController?.let {
                    ctrl.buildSpringboard(this@MainActivity, it)
                }
            }
            controlGenerator = ctrl
        } catch (e: SpringboardBuildException) {
            Logger2.logger.error("MainActivity", e)
        }
        val fullscreen = springboardController?.fullScreen ?: false
        // Fullscreen springboards hide the toolbar and lock the drawer.
        if (fullscreen) hideToolbarAndLockDrawer()
        drawerToggle =
            object : ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            ) {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    super.onDrawerSlide(drawerView, slideOffset)
                    // While sliding, the drawer is raised above its siblings and a layout pass is
                    // requested, so it draws on top.
                    drawerLayout.bringChildToFront(drawerView)
                    drawerLayout.requestLayout()
                }

                override fun onDrawerStateChanged(newState: Int) {
                    // In fullscreen, dragging the drawer cancels any refresh in progress.
                    if (fullscreen && newState == DrawerLayout.STATE_DRAGGING) {
                        setRefreshing(false)
                    }
                }
            }
        drawerLayout.addDrawerListener(drawerToggle!!)
        // With the feature flag on, the hamburger indicator is hidden while the toggle still
        // listens for drawer events.
        if (this.featureManager.isEnabled()) {
            drawerToggle?.isDrawerIndicatorEnabled = false
        }
        val backView = constraintLayout.findViewById<ImageView>(R.id.back_button)
        backView.setOnClickListener { setNavigationEnabled(false) }
        backView.contentDescription =
            localizationManager.getLocalizedString("TB_back_to_main_menu", R.string.back_to_main_menu)
        val headerView = (findViewById<View>(R.id.nav_view) as NavigationView).getHeaderView(0)
        val dateTextView = headerView.findViewById<TextView>(R.id.header_date)
        val greetingTextView = headerView.findViewById<TextView>(R.id.header_greeting)
        val date = Date()
        // The header date follows the device locale.
        dateTextView.text =
            SimpleDateFormat("EE, MMMM d, yyyy", Locale.getDefault()).format(date)
        greetingTextView.text = localizationManager.getGreeting(date)
    }

    private fun isNotificationCenterDeeplink(): Boolean =
        intent?.getStringExtra("Deeplink")?.contains("notifications/notificationCenter") == true

    private fun observeNotificationCenter() {
        notificationRepository.observeNotifications(sessionManager.getServerSession()?.userID).observe(
            this,
            Observer { updatedNotifications ->
                if (updatedNotifications.isNotEmpty()) {
                    // An empty update leaves the options menu untouched.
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
            analyticsManager.trackEvent("SystemEvent", eventDataFromDeepLink)

            val adpAppScheme = stripAdpAppScheme(it)
            val deeplinkKey = extractPathBeforeQuery(adpAppScheme)

            // The full string is looked up first. Only if that misses does the lookup fall back to
            // the part before "?", such as "/time/off".
            var bestKey: List<String>? = sessionManager.getDeeplinkMap()?.get(adpAppScheme)
            if (bestKey == null && deeplinkKey != null) {
                bestKey = sessionManager.getDeeplinkMap()?.get(deeplinkKey)
            }
            // For manager time links, MYTEAM is replaced by TEAMPTO in place, but only when
            // updateEnabled is on. Both substring checks ignore case.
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
            // Returning true means the deeplink was taken over by a controller. False means the
            // caller must handle it.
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
                analyticsManager.trackEvent(
                    "UserInteraction",
                    eventDataFromOnDeepLinkRequested
                )
                // With Flutter on, the DASHBOARDS item opens the native dashboard and never
                // invokes the web controller.
                if (this.isFlutterEnabled() && controller is DashboardMiniAppWebpageController) {
                    if (controller.identifier == "DASHBOARDS") {
                        showDashboard()
                        return true
                    }
                }
                if (controller is ChatAppController) {
                    chatController.setLaunchURL(Uri.parse(it))
                    // Invocation is posted 200 ms later on the main looper instead of being run
                    // directly.
                    Handler(Looper.getMainLooper()).postDelayed({
                        controller.invoke(this)
                    }, 200)
                    return true
                } else if (controller is ActionController) {
                    // An ActionController never falls through to the generic invoke below. When
                    // shouldDeeplinkInvoke is false, the deeplink is reported as not handled.
                    return if (controller.shouldDeeplinkInvoke()) {
                        startupTrace?.putAttribute("identifier", springboardItem.identifier)
                        Handler(Looper.getMainLooper()).postDelayed({
                            controller.invoke(this)
                        }, 200)
                        // The loading indicator is shown right away, before the delayed invoke
                        // runs.
                        showLoadingIndicator()
                        true
                    } else {
                        false
                    }
                }
                // All other controller types are invoked after the same 200 ms delay.
                Logger2.logger.debug("MainActivity", "invokeControlBarWithDeeplink() - Calling controller invoke on deeplink")
                startupTrace?.putAttribute("identifier", springboardItem.identifier)
                Handler(Looper.getMainLooper()).postDelayed({
                    controller.invoke(this)
                }, 200)
                return true
            }
        }
        // False is returned for a null URL, for no map entry, or when no springboard item matches
        // the key.
        return false
    }

    private fun flutterLoginOnCreate() {
        SessionService.start(this)

        // The progress bar is hidden before the Flutter fragment is built.
        this.progressBar.visibility = View.GONE
        Logger2.logger.debug("MainActivity", "flutterLoginOnCreate()")
        activityScope.launch {
            // The session change is sent only after the fragment has been built, inside the same
            // coroutine. The two calls that follow run without waiting for either.
            this@MainActivity.flutterFragmentManager.buildFlutterFragment()
            this@MainActivity.flutterFragmentManager.notifyUserSessionChanged()
        }
        launchNativeDashboard()
        handleRegistrationUniversalLink()
    }

    private fun stripAdpAppScheme(deepLinkURL: String): String {
        var url = deepLinkURL
        // The prefix is "adpapp:/" with a single slash, so any remaining slashes stay in the key.
        val schemePrefix = String.format("%s:/", SCHEME)
        if (url.startsWith(schemePrefix)) {
            url = url.substring(schemePrefix.length)
        }
        return url
    }

    // Returns the part before the query string, or null when there is no query string
    private fun extractPathBeforeQuery(bestKey: String): String? =
        bestKey.indexOf("?").takeIf { it != -1 }?.let { bestKey.substring(0, it) }

    private fun showLoadingIndicator() {
        // The loading text is announced for accessibility services, because a visible spinner
        // alone gives no spoken feedback.
        progressBar.announceForAccessibility(
            localizationManager.getLocalizedString(
                "AND_loading",
                R.string.loading
            )
        )
        progressBar.visibility = View.VISIBLE
    }

    companion object {
        private const val SCHEME = "adpapp"

        private fun isTabletLayout(
            mainActivity: MainActivity
        ): Boolean = Utils.hasPhoneService(
            mainActivity,
            mainActivity.resources.getBoolean(R.bool.tabletLayout)
        )

        private fun onStopChatClicked(mainActivity: MainActivity, view: View) {
            mainActivity.chatController.stopChat(true)
        }
    }
}
