package com.galratra.android.ui

import analytics2.AnalyticsTracker
import android.app.AlertDialog
import android.content.SharedPreferences
import android.nfc.NdefMessage
import android.nfc.Tag
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentActivity
import bottomsheet.BottomSheetComponent
import bottomsheet.ContentAttachListener
import activity.callbacks.ArrayCallback
import activity.callbacks.DeeplinkHandler
import activity.callbacks.NativeHostView
import activity.callbacks.ProfileView
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.welnolor.mobilechat.ui.ExternalChatUiMessage
import com.galratra.android.R
import com.galratra.android.auth.AuthManager2
import com.galratra.android.cache.NetworkObjectCache
import com.galratra.android.controlgenerators.SpringboardControlGenerator
import com.galratra.android.flutter.FlutterHost
import com.galratra.android.models.journey.Item
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.journey.controllers.ChatAppController
import com.galratra.android.models.journey.controllers.Controller
import com.galratra.android.models.journey.controllers.JourneyController
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.ResultCallback
import com.galratra.android.networking.websocket.WebSocketManager
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.nfc.NfcListener
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.model.ClockModel
import com.galratra.android.plugins.WebEventListener
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.rating.ActivityRatingSolicitationManager
import com.galratra.android.remoteconfig.AlternateEnvironmentConfig
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.sso.FederatedFlowInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ingo.IngoActivity
import ingo.IngoManager
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.Logger
import nav.menu.ReplacePluginRightNavButton
import nav.menu.RightNavButton
import org.json.JSONArray
import qrscan.QrScanHost
import qrscan.QrScanListener
import splash.SplashScreenManager
import app.util.Utils

class MainActivity : CordovaAbstractActivity(), ArrayCallback, DeeplinkHandler, ProfileView,
    NativeHostView, ActivityVisibilityHost, ContentAttachListener, WebEventListener, NfcHandler,
    QrScanHost, ReplacePluginRightNavButton, AccessibilityManager.AccessibilityStateChangeListener,
    ChatParentActivityInterface, FlutterHost, FederatedFlowInterface, IngoActivity {

    lateinit var mPunchManager: PunchManager
    lateinit var mNetworkConnectivityManager: NetworkConnectivityManager
    lateinit var mRatingsSolicitationManager: ActivityRatingSolicitationManager
    lateinit var mSharedPreferences: SharedPreferences
    lateinit var mNotificationRepository: NotificationRepository
    lateinit var mWebsocketManager: WebSocketManager
    lateinit var mIngoManager: IngoManager
    lateinit var notificationCoordinator: ADPNotificationCoordinator
    lateinit var mMobileAnalytics: AnalyticsTracker
    lateinit var mRemoteConfigManager: RemoteConfigManager
    lateinit var mNetworkObjectCache: NetworkObjectCache
    lateinit var mSplashScreenManager: SplashScreenManager

    /**
     * `MainScope()` runs on the main dispatcher with a supervisor job, so one failed child does
     * not cancel the others.
     */
    private val mainScope: CoroutineScope = MainScope()
    private var activityJob: Job? = null
    private var initialPageId: String? = null
    private var displayName: String? = null
    private var chatAppController: ChatAppController? = null
    private var currentController: Controller? = null
    private var journeyController: JourneyController? = null
    private var readerMode: RightNavButton? = null
    override var controlGenerator: SpringboardControlGenerator? = null
    override var nfcListener: NfcListener? = null
    private var pendingNdefMessage: NdefMessage? = null
    private var nfcTag: Tag? = null
    var nfcEnabled = false
        private set
    override var pendingUri: String? = null
    override var chatLabel: String = ""
    var pendingCallback: QrScanListener? = null
        private set
    var sessionIds = HashSet<String>()
        private set

    /**
     * This returns `isVisible` at once. The view change runs later on the main thread, and nothing
     * happens if the logo view is missing.
     */
    fun setLogoVisible(isVisible: Boolean): Boolean {
        mainScope.launch(Dispatchers.Main) {
            val view: ImageView? = findViewById(R.id.toolbar_logo)
            if (view != null) {
                flutterFragmentManager.updateLogoVisibility(isVisible, false)
                // INVISIBLE keeps the logo's layout space, so the toolbar does not shift.
                view.visibility = if (!isVisible) View.INVISIBLE else View.VISIBLE
                view.invalidate()
            }
        }
        return isVisible
    }

    override fun setNavigationBarHidden(enabled: Boolean) {
        if (enabled) {
            hideNavigationBar()
        } else {
            showNavigationBar()
        }
    }

    override fun getBottomSheetBehavior(): BottomSheetBehavior<*> = sheetBehavior

    /**
     * Returns immediately when no job is pending. Otherwise it suspends until that job completes.
     */
    suspend fun joinPendingJob() {
        activityJob?.join()
    }

    override fun showDialog(token: String, chatProfile: String, chatLabel: String) {
        Logger.debug("MainActivity", "invokeChatFromPlugin() called")
        chatAppController?.invoke(this, token)
    }

    override fun replaceRightNavButton(rnb: RightNavButton) {
        readerMode = rnb
        invalidateOptionsMenu()
    }

    override suspend fun isContinueSessionDialogShowing(): Any? {
        return adpDialogManager.isDialogShowing("continueSessionAlertDialog")
    }

    override fun onArrayResult(args: JSONArray?) {
        Logger.debug("MainActivity", "backButtonPressed()")

        var miniAppHandled = false
        var arrayHasHandled = false

        // `?:` binds tighter than `>`, so this reads `(length ?: 0) > 0`. A null array counts as
        // empty and skips the parse.
        if (args?.length() ?: 0 > 0) {
            Logger.info("MainActivity", "backButtonPressed() miniapp: ${args.toString()}")
            args?.optJSONObject(0)?.let { obj ->
                arrayHasHandled = obj.has("miniappHandled")
                miniAppHandled = obj.optBoolean("miniappHandled") == true
            }
        }

        // Returning here also skips `showNavigationBar()`. The bar stays as the mini app left it.
        if (miniAppHandled) {
            Logger.info("MainActivity", "backButtonPressed() miniapp handled it, container not doing anything")
            return // miniapp handled back button press - nothing to do here
        }

        // This runs on every path that gets past the mini app check, before chat, drawer or
        // Flutter handling.
        showNavigationBar()

        // if chat is visible, hide it
        if (chatController.isVisible) {
            chatController.hideChat()
            return
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            Logger.info(
                "MainActivity",
                "onBackbackButtonPressed() Pressed navigation drawer is open"
            )
            drawerLayout.closeDrawer(GravityCompat.START)
        } else if (arrayHasHandled) {
            showFlutterView(arrayHasHandled)
        }
    }

    override fun showMessage(identifier: String, url: String?, deepLinkURL: String?, navTitle: String?) {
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

    override fun onClockPunch(url: String, clockModel: ClockModel?) {
        mPunchManager.submitPunch(url, clockModel)
    }

    override fun expandBottomSheet() {
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun federatedAuthenticationSucceeded(serverSession: ServerSession, refreshBlob: String?) {
        Logger.debug("MainActivity", "Federated: federatedAuthenticationSucceeded")
        // Both the auth manager and the Flutter side hold the new session before `onReady()` runs.
        authManager.setServerSession(serverSession)
        flutterFragmentManager.updateServerSession(serverSession)

        onReady()
    }

    override fun openItem(listItem: Item) {
        // App shortcuts need API 25. On older devices this method does nothing.
        if (Build.VERSION.SDK_INT >= 25) {
            val pressTouch = listItem.pressTouch ?: ""
            val pressTouchURI = listItem.pressTouchURI ?: ""
            // Shortcuts are skipped when `pressTouch` is "disable" or the target URI is blank.
            if (pressTouch == "disable" || pressTouchURI.isNullOrBlank()) return

            val title = listItem.title
            var subtitle: String? = listItem.subtitle
            // A null or blank subtitle falls back to the title.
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

    override fun enableHidingToolbar() {
        Logger.warn("MainActivity", "Method enableHidingToolbar() not implemented for MainActivity")
    }

    override fun setTag2(tag: Tag?) { nfcTag = tag }

    override fun getRequestCode(): Int = 44334

    override fun initSelraTor() {
        Logger.debug("MainActivity", "initSelraTor")
        // Without a server session or associate OID, the punch manager stays uninitialized.
        sessionManager.serverSession?.associateOID?.let { aoid -> mPunchManager.initialize(aoid) }
    }

    override fun initializeIngo(): Boolean {
        return mIngoManager.initialize()
    }

    override fun closeFlutterFragment(): Boolean {
        Logger.debug("MainActivity", "closeFlutterFragment()")
        val fragmentManager = (getActivity() as FragmentActivity).supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag("flutter_fragment")
        // A fragment found by tag but not added is left alone, and the method reports false.
        if (fragment != null && fragment.isAdded) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            // `commit()` only schedules the removal, so this returns true before the fragment is
            // actually gone.
            fragmentTransaction.remove(fragment).commit()
            return true
        }
        return false
    }

    fun showOlpMigrationAlertIfNeeded() {
        if (olpMigrationManager.isMigrationPending() && !olpMigrationManager.isAlertAcknowledged()) {
            AlertDialog.Builder(this)
                .setTitle(localizationManager.getLocalizedString("WZD_OLPMigrationAlert_Title", R.string.olp_migration_alert_title))
                .setMessage(localizationManager.getLocalizedString("WZD_OLPMigrationAlert_Body", R.string.olp_migration_alert_body))
                .setPositiveButton(localizationManager.getLocalizedString("WZD_Alert_OK_Button", R.string.alert_ok_button)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun setLastJourneyController(controller: JourneyController?) {
        Logger.debug("MainActivity", "setLastJourneyController")
        journeyController = controller
    }

    override fun enableHidingToolbarAnimation() {
        Logger.warn("MainActivity", "Method enableHidingToolbarAnimation() not implemented for MainActivity")
    }

    override fun handleRequest(initialPageId: String?, initialMessage: String?, displayName: String?, additionalParams: Map<*, *>?, liveChatInfo: Map<*, *>?): Boolean {
        Logger.debug("MainActivity", "openChat() initialPageId = $initialPageId | initialMessage = $initialMessage | displayName = $displayName")
        // Null arguments keep the previously stored values instead of clearing them.
        displayName?.let { this@MainActivity.displayName = it }
        initialPageId?.let { this@MainActivity.initialPageId = it }
        additionalParams?.let {
            chatAppController?.additionalParams = it
        }
        liveChatInfo?.let {
            chatAppController?.liveChatInfo = it
        }

        // Returns false when no chat app controller exists. The params and live chat info above
        // are then dropped as well.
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

    override fun canRetry(): Boolean {
        Logger.debug("MainActivity", "showFlutterFragmentIfHidden()")
        val fragmentManager = (getActivity() as FragmentActivity).supportFragmentManager

        currentFragment?.let { fragment ->
            if (fragmentManager.isStateSaved) {
                fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
            } else {
                fragmentManager.beginTransaction().show(fragment).commit()
            }
            // This returns true when a show was committed. It returns false only when
            // `currentFragment` is null.
            return true
        } ?: run {
            return false
        }
    }

    override fun setController(controller: Controller?) {
        Logger.debug("MainActivity", "Setting current controller to: ${controller?.identifier}")
        currentController = controller
    }

    override fun openScreen(uri: String?) {
        uri?.let {
            // `uri` is appended to `baseUrl` as is, with no separator added. A null `uri` sends
            // nothing.
            val url: String = baseUrl + it
            networkManager.sendRequest(url, object : ResultCallback {
                override fun success(result: Any?) = clearCacheSuccess(result as String)
                override fun onError(error: Any?) = logError(error as String)

                fun clearCacheSuccess(response: String) {
                    Logger.debug("MainActivity", "clearCache call OK")
                    // If directory cleanup fails, the error is only logged. Logout below still
                    // runs.
                    try {
                        Utils.cleanDirectory(cacheDir)
                        Utils.cleanDirectory(filesDir)
                    } catch (e: IOException) {
                        Logger.exception("MainActivity", "Error Deleting Cache:", e)
                    }
                    // Logout follows the cache and files wipe, so the session ends even after a
                    // partial cleanup.
                    sessionManager.logout(networkManager, true)
                }

                fun logError(error: String) {
                    Logger.error("MainActivity", "VolleyError: ", error)
                }
            })
        }
    }

    override fun launch(customerId: String, sdkAuthorizationToken: String,
                        onSuccess: () -> Unit,
                        onFailure: () -> Unit) {
        mIngoManager.launch(customerId, sdkAuthorizationToken, onSuccess, onFailure)
    }

    override fun postExternalChatMessage(message: ExternalChatUiMessage) {
        chatController.postChatMessage(message)
    }

    override fun showBottomSheetContent(content: BottomSheetComponent) {
        modalBottomSheet.setContent(content)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back is acted on only at ACTION_UP, and that event never reaches `super`. ACTION_DOWN
        // and all other keys still pass through.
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
            // When an alternate environment is already active, a new access code is ignored and no
            // dialog appears.
            if (AuthManager2.isAlternateEnvironmentActive(sharedPreferencesManager)) {
                return
            }
            showUatAccessDialog(accessCode)
        } else {
            showRemoveUatDialog()
        }
    }

}
