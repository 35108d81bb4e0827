package com.galratra.android.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import bridge.BridgeHost
import cache.CacheManager
import callbacks.ActivityCallbacks
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.galratra.android.R
import com.galratra.android.auth.AuthManager
import com.galratra.android.controlgenerators.ControlGenerator
import com.galratra.android.flutter.FlutterHost
import com.galratra.android.models.journey.SpringboardControl
import com.galratra.android.models.journey.SpringboardItem
import com.galratra.android.models.journey.controllers.NavigationJourney
import com.galratra.android.nfc.NfcHost
import com.galratra.android.plugins.EventPlugin
import com.galratra.android.plugins.PluginHost
import com.galratra.android.push.registerForPushNotifications
import com.galratra.android.sso.SsoHost
import com.google.firebase.perf.metrics.Trace
import com.google.gson.JsonObject
import dialogs.DialogManager
import journey.JourneyUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import nav.menu.RightNavButton
import navbutton.RightNavButtonHost
import navigation.ControllerHost
import navigation.DeepLinkHandler
import navigation.JourneyNavigator
import navigation.WebViewHost
import org.json.JSONException
import org.json.JSONObject
import prompts.PromptHost
import webview.JourneyWebView
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.CountDownLatch
import javax.inject.Inject

class MainActivity : CordovaAbstractActivity(), ControllerHost, DeepLinkHandler, JourneyNavigator, WebViewHost,
    ActivityVisibilityHost, BridgeHost, PluginHost, NfcHost, PromptHost, RightNavButtonHost,
    AccessibilityManager.AccessibilityStateChangeListener, ChatParentActivityInterface, FlutterHost, SsoHost,
    ActivityCallbacks {

    companion object {
        private val deepLinkWhitelist = HashSet<String>()
    }

    private var readyLatch: CountDownLatch? = null
    private var currentWebViewTag: String? = null
    private var activityJob: Job? = null

    @Inject
    lateinit var cacheManager: CacheManager

    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var dialogManager: DialogManager

    private val activityScope = CoroutineScope(Dispatchers.Main)

    private var isResumed = false

    /**
     * The [ProgressBar], lazy loaded.
     */
    private val progressBar: ProgressBar by lazy { findViewById(R.id.progress_bar) }

    /**
     * The [ConstraintLayout], lazy loaded.
     */
    private val constraintLayoutLazy: Lazy<ConstraintLayout> = lazy { findViewById(R.id.main_layout) }

    /**
     * Pending actions for web views, keyed by web view tag.
     */
    private var pendingActions = HashMap<Any, JsonObject>()
    private var eventObjectMap = HashMap<String, JsonObject>()
    private var pendingNavIdentifiers = HashSet<String>()

    private val booleanFlagLazy: Lazy<Boolean> = lazy { false }

    /**
     * Navigation journeys by identifier.
     */
    private val navigationJourneys = HashMap<String, NavigationJourney>()

    private val startupTrace: Trace? = null

    private var dialogClickListener: DialogInterface.OnClickListener? = null

    private fun makeWebViewVisible(webView: JourneyWebView) {
        // hide the known web views unless this web view is one of them
        webViews.takeUnless {
            it.containsKey(webView.getView().tag.toString())
        }?.forEach { (_, value) ->
            value.getView().visibility = View.INVISIBLE
        }

        webView.getView().visibility = View.VISIBLE

        Logger.debug("MainActivity", "Setting webview to visible with tag: " + webView.getView().tag)
        onWebViewVisible()
        startupTrace?.stop()
        appRatingManager.onAppReady(activityScope)
        readyLatch?.countDown()
    }

    private fun handleWebViewEvent(webView: JourneyWebView): Boolean {
        Logger.debug("MainActivity", "processEvent() processEventObjectMap = $eventObjectMap")
        currentWebViewTag = webView.getView().tag.toString()
        eventObjectMap[currentWebViewTag]?.let { webviewActionJson ->
            webviewActionJson.getAsJsonObject("Event")?.get("type")?.asString?.let { eventType ->
                val plugin = webView.getPluginManager().getPlugin("Event")
                if (plugin is EventPlugin && plugin.s(eventType)) {
                    Logger.debug(
                        "MainActivity",
                        "EventType = " + eventType + " has a listener! "
                    )
                    webView.dispatchEvent(webviewActionJson.toString())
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
        // go offline
        offlineManager.setOffline(true)
        dialog.dismiss()
    }

    private fun processNavJourney2(identifier: String, navigationJourney: NavigationJourney) {
        Logger.debug("MainActivity", "processNavJourney() : $identifier")
        pendingNavIdentifiers.remove(identifier)
        navigationJourneys[identifier] = navigationJourney
        if (flutterManager.isRunning() && !flutterManager.addControllerToList(navigationJourney.navigationController)) {
            Logger.warn("MainActivity", "Unable to add controller to flutter list!")
        }

        val jsonString = gson.toJson(navigationJourney)!!
        loadNavigationJourney(jsonString)

        if (identifier == "MYSELF") {
            JourneyUtils.getUserName(jsonString)?.apply {
                preferenceStore.putString("user_name", this)
            }
        }
        navigationJourney.navigationController.controlsToDisplay?.let {
            JourneyUtils.saveControls(it, appSettings, sharedPreferences)
        }
    }

    private val navButton: ImageButton by lazy { findViewById(R.id.nav_button) }

    private fun replaceRightNavButton2(item: SpringboardControl.Item) {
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

    private val rootViewLazy: Lazy<ViewGroup> = lazy { findViewById(R.id.root_view) }
    private fun getRootViewGroup(): ViewGroup = rootViewLazy.value

    private fun registerPushNotifications() {
        if (!"galratraGoogle".startsWith("galratraChina", true)) {
            registerForPushNotifications(
                this,
                activityScope,
                sessionManager,
                networkManager,
                preferenceStore,
                analyticsManager,
                gson
            )
        }
    }

    private fun invokeSpringboardItem(item: SpringboardItem) {
        (item.controllerToInvoke.controller)?.let { controller ->
            controller.identifier = item.identifier
            controller.invoke(this)
        }
        ControlGenerator.resetControls(getRootViewGroup())
    }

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

    private fun getUserDisplayName(): String {
        val session = sessionManager.getServerSession()
        return session?.formattedName?.ifEmpty { null }
            ?: preferenceStore.getString("user_name", null) ?: ""
    }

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

    private fun saveManifestUrl() {
        sessionManager.getServerSession()?.apply {
            mobileManifestURL?.let {
                sharedPreferences.edit().putString("manifestUrl", it).apply()
            }
        }
    }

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
                    view.sendEvent("EXTRA_ACTION", action)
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
        act.setScrollEnabled(shouldScroll)
    }

    private val titleTextView: TextView? by lazy { findViewById<TextView?>(R.id.toolbar_title) }

    private fun sendProcessActionToPage2(webView: JourneyWebView): Boolean {
        var sentFromUI = false
        val webViewId = webView.getView().tag
        var action = pendingActions.remove(webViewId)
        if (action != null) {
            sentFromUI = true
        } else {
            action = JsonObject()
        }
        Logger.debug("MainActivity", "sendProcessActionToPage() webView id = $webViewId action = $action")
        webView.processAction(action.toString())
        return sentFromUI
    }

    private fun handleDeeplinkIntent(it: Intent?): Boolean {
        it?.getStringExtra("Deeplink")?.let { deeplinkExtra ->
            Logger.debug("MainActivity", "deeplink = $deeplinkExtra")
            it.removeExtra("Deeplink")
            return if (flutterManager.isRunning()) {
                flutterManager.navigateToDeepLink(deeplinkExtra)
                true
            } else {
                handleDeepLink(deeplinkExtra)
            }
        }
        return false
    }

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

        requestedOrientation = if (manager?.isEnabled != true) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        resources.configuration.let { applyOrientationLayout(it) }
    }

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
                    drawerLayout.closeDrawer(Gravity.START, false)
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                }

                Configuration.ORIENTATION_PORTRAIT -> {
                    if (isResumed) {
                        toolbar.visibility = View.VISIBLE
                    }
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                }
            }
        }
    }

    private fun onQuickClockLaunched(success: Boolean, quickClockUri: String?) {
        Logger.debug("MainActivity", "launch quick clock success: $success")
        if (!success && quickClockUri != null) {
            uiScope.launch(Dispatchers.Main) {
                loadQuickClock(quickClockUri)
            }
        }
    }

    private fun applyTitle(title: CharSequence) {
        titleTextView?.let {
            it.text = title
        } ?: toolbar.apply {
            this.title = title
        }
    }

    private fun dismissOfflineDialog() {
        dialogManager.dismissDialog("mOfflineAlertDialog")
    }

    private fun applyTitleColor(color: Int) {
        titleTextView?.let {
            it.setTextColor(color)
        } ?: setToolbarTitleColor(color)
    }

    private fun initJourneyItems2() {
        Logger.debug("MainActivity", "initJourneyItems()")
        navigationJourneysCoroutine()
    }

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

                if (useFlutterNavigation()) {
                    flutterManager.resetToController("ROOT")
                }

                if (itemList != null) {
                    itemList.forEach {
                        launch(Dispatchers.IO) {
                            loadSpringboardItem(it)
                        }
                    }

                    if (useFlutterNavigation()) {
                        Logger.debug("MainActivity", "initJourneyItems(), adding controller to flutterManager")
                        (journey?.springboardController)?.let { controller ->
                            Logger.debug("MainActivity", "Calling addControllerToList with identifier: ${controller.identifier}")
                            if (!flutterManager.addControllerToList(controller)) {
                                Logger.warn("MainActivity", "Unable to add controller to flutter list!")
                            }
                        }
                    }

                    updateSpringboardItems(itemList)
                }

            } catch (e: NullPointerException) {
                Logger.error("MainActivity", "NullPointerException thrown when initializing from journey!", e)
            }
        }
    }
}
