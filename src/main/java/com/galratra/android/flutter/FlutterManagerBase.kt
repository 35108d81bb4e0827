/*
 * Hosts the app's Flutter dashboard on one cached engine and answers the host API calls Dart makes
 * into native code. initFlutterEngine caches the engine, binds this object as the AppInfoApi,
 * AuthServiceApi and HttpServiceApi handler on its messenger, and opens the change service
 * (dialogHandler) that native uses to push session, context, dialog and navigation changes to
 * Dart. Handlers that wait or do I/O move onto coroutineScope with the main or IO dispatcher and
 * reply through a wrapper when done. resetFlutterState drops the engine, fragment and change
 * service, so the next buildFlutterFragment starts a new engine.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import java.io.ByteArrayOutputStream
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import activity.callbacks.NativeHostView
import analytics2.AnalyticsTracker
import app.aim.OlpMigrationManager
import app.analytics.AnalyticsManager
import app.cacheentry.StringCacheEntry
import app.pendo.manager.PendoManager
import app.pendo.manager.VoiceQualityEvaluator
import app.featureflags.FeatureFlagManager
import app.location.LocationTracker
import app.memcache.EntryLruCache
import app.deeplink.PreferenceHelper
import app.prefs.SplitSharedPreferences
import app.shortcut.DynamicShortcutManager
import app.sms.SmsSender
import app.util.Utils
import com.galratra.android.FeatureManager
import com.galratra.android.auth.AimSdkManager
import com.galratra.android.auth.AuthManager
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.biometric.BiometricEventTracker
import com.galratra.android.biometric.BiometricManager
import com.galratra.android.cache.EncryptedCacheStore
import com.galratra.android.cache.UnencryptedCacheManager2
import com.galratra.android.documents.DocumentSharer
import com.galratra.android.flutter.filemanagement.FileManagementBridge
import com.galratra.android.flutter.ui.AdpFlutterFragment
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.user.UserResponse
import com.galratra.android.networking.HttpRequestExecutor
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.ProgressStreamManager
import com.galratra.android.networking.RequestHeaders
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.ocr.OCRManager
import com.galratra.android.plugins.FileSelectorHelper
import com.galratra.android.push.ADPNotification
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.rating.ActivityRatingSolicitationManager
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.session.SessionManager
import com.galratra.android.sso.ADPNativeSSOManager
import com.galratra.android.sso.OutboundSsoManager
import com.galratra.android.ui.CordovaViewActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.bridge.FlutterFace
import com.welnolor.mobilechat.ui.ExternalChatUiMessage
import com.welnolor.mobilechat.ui.ExternalUiMessageType
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.AppInfoService
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.AuthServiceSetup
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.HttpServiceSetup
import ingo.IngoManager
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Phaser
import javax.crypto.Cipher
import javax.inject.Provider
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import plugins.PluginRegistrant
import android.net.Uri
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import core.BiometricEnrollCallback
import result.AuthSuccess
import qr.QrPluginInterface
import com.galratra.android.documents.NoAppAvailableException
import com.galratra.android.sso.AuthState
import com.galratra.android.sso.FederatedFlowInterface
import com.galratra.android.sso.SsoError
import app.dialog.DialogCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import logging.Logger2
import com.google.gson.reflect.TypeToken
import com.galratra.android.networking.ProgressType
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import app.localization.LocalizationManager
import logging.AppLogger

/**
 * Base flutter manager class: sets up the Flutter engine (the host APIs that answer Dart and the
 * calls from native to Dart), builds the Flutter fragment, and keeps Flutter's app context and
 * session in step with the app's.
 */
@Suppress("TooGenericExceptionCaught", "TooManyFunctions", "LongParameterList")
open class FlutterManagerBase(
    val coroutineScope: CoroutineScope,
    val activity: Activity,
    val nativeDashboardConfig: FlutterToggleState,
    val adpNetworkManager: NetworkManager,
    val mCacheManager: UnencryptedCacheManager2,
    val appContextProvider: Provider<*>,
    val localizationManager: LocalizationManager,
    val adpDynamicShortcuts: DynamicShortcutManager,
    val adpFileManager: FileManagementBridge,
    val sessionManager: SessionManager,
    val notificationRepository: NotificationRepository,
    val gson: Gson,
    val analyticsManager: AnalyticsManager,
    val mobileAnalytics: AnalyticsTracker,
    val adpOutboundSSOManager: OutboundSsoManager,
    val mADPAuthManager: AuthManager,
    val cacheHelper: EncryptedCacheStore,
    val biometricManager: BiometricManager,
    val ratingsSolicitationManager: ActivityRatingSolicitationManager,
    val settingsManager: PreferencesHelper,
    val cipher: Cipher,
    val sharedPreferencesManager: SplitSharedPreferences,
    val fileSelectorHelper: FileSelectorHelper,
    val nativeSSOManager: ADPNativeSSOManager,
    val featureManager: FeatureManager,
    val documentManager: DocumentSharer,
    val adpNetworkProgressManager: ProgressStreamManager,
    val aimSdkHelper: OlpMigrationManager,
    val remoteConfigManager: RemoteConfigManager,
    val ingoManager: IngoManager,
    val mADPNotificationCoordinator: ADPNotificationCoordinator,
    val ocrManager: OCRManager,
    val mSmsManager: SmsSender,
    val mADPMemoryStoreManager: EntryLruCache,
    val dynatraceManager: Any?,
    val mADPLocationManager: LocationTracker,
    val mAimSdkManager: AimSdkManager,
    val mFeatureFlagManager: FeatureFlagManager,
    val mNetworkHeaders: RequestHeaders,
    val mPendoManager: PendoManager,
) : FlutterFace, NativeApi.AppInfoApi, NativeApi.AuthServiceApi, NativeApi.HttpServiceApi {
    // The names the handlers use for the dependencies above.
    val scope get() = coroutineScope
    val preferences get() = sharedPreferencesManager
    val secureStorage get() = sharedPreferencesManager
    val securePreferencesStore get() = sharedPreferencesManager
    val preferencesStore get() = mPendoManager
    val sessionStore get() = sessionManager
    val sessionInfo get() = this
    // The cast runs on every read, so reading appHelper throws ClassCastException when the
    // activity does not implement FlutterHost.
    val appHelper: FlutterHost get() = activity as FlutterHost
    val stringProvider get() = localizationManager
    val ssoManager get() = nativeSSOManager
    // Created once with the manager; every event goes to mobileAnalytics with the fixed arguments
    // "flutter_manager" and "Flutter".
    val tracker = Tracker()
    // Built from analyticsManager when the manager is constructed, not per call.
    val biometricAuthManager = BiometricEventTracker(analyticsManager)

    /** The native-to-Dart calls; null until the engine is set up. */
    var dialogHandler: NativeApi.NativeChangeService? = null
    // Set by initFlutterEngine and also handed to adpNetworkProgressManager; isRunning needs both
    // this field and the cache entry.
    var flutterEngine: FlutterEngine? = null
    // Built once by buildFlutterFragment and reused until resetFlutterState sets it to null; the
    // lifecycle forwards below do nothing while it is null.
    var flutterFragment: AdpFlutterFragment? = null
    // Holds the current sign-in job from signIn; deliverMethodResponse and
    // deliverMethodResponseAfterJob set it back to null after joining it.
    var pendingJob: Job? = null

    /** Completes once the engine is set up and Dart says its change service is ready. */
    val initLatch = CompletableDeferred<Unit>()
    // Completed together with initLatch in nativeChangeServiceReady; navigateBack runs
    // NavigationAwaitLambda before sending its message. Completing a CompletableDeferred a second
    // time has no effect.
    val navigationStack = CompletableDeferred<Unit>()
    // A count of one; awaitRegistration blocks the calling thread, not just a coroutine, until the
    // count reaches zero.
    val registrationDeferred = CountDownLatch(1)

    /** One party a journey that prefetches features; getAppFeatures waits for them all. */
    val phaser = Phaser(1)
    // Synchronized because incrementFeaturePrefetchItems adds to it while getAppFeatures reads it
    // on the IO dispatcher; the LinkedHashSet keeps first-insertion order and stores a repeated
    // identifier once, though each call still registers its own phaser party.
    val featureNames: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    // Controllers added through addControllerToList; repeats are kept, and resetToController and
    // resetFlutterState empty it.
    private val controllers = mutableListOf<Any>()
    private val dialogResults = HashMap<String, NativeApi.Reply>()
    // Sent as "logoVisible" in the app context map; starts true and changes only through
    // updateLogoVisibility.
    private var logoVisible = true
    private val stateDispatcher = StateDispatcher()

    /** Records the sign-in and feature-loading outcomes as analytics events. */
    inner class Tracker {
        // Each method fixes the action and label; recordEvent("open") logs action "Flutter" with
        // label "open" and no detail bundle.
        fun recordEvent(name: String) = record("Flutter", name)

        // The label is "success" or "failure" and authMode, when not null, becomes the detail, so
        // trackLogin(false, "biometric") logs action "Login", label "failure" and detail
        // "biometric".
        fun trackLogin(success: Boolean, authMode: String?) = record("Login", if (success) "success" else "failure", authMode)

        fun recordError(message: String?) = record("Error", message)

        fun recordCancel(message: String?) = record("Cancel", message)

        // A Bundle is built only when detail is not null; otherwise null is passed as the last
        // argument.
        private fun record(action: String, label: String?, detail: String? = null) {
            mobileAnalytics.logCustomEventBundle("flutter_manager", "Flutter", action, label, null, null, detail?.let { Bundle().apply { putString("detail", it) } })
        }
    }

    /** Hands the app's initial sign-in state on to Flutter as a session change. */
    inner class StateDispatcher {
        /**
         * Readable by any caller but set only through dispatch; getAppContextMap sends it as
         * "initialState", and it is null until the first dispatch.
         */
        var state: Any? = null
            private set

        /**
         * The session message sent by notifyUserSessionChanged carries only the login flag and
         * session type, so Dart sees the stored state only in the next app context it reads.
         */
        fun dispatch(state: Any?) {
            this.state = state
            notifyUserSessionChanged()
        }
    }

    // Returns the one dispatcher created with the manager, so every caller shares its state.
    fun getStateDispatcher() = stateDispatcher

    /** Flutter is used where the build allows it and the beta switch or remote config turn it on. */
    open fun updateEnabled(): Boolean = sessionManager.isNativeDashboardEnabled

    // A second name for updateEnabled, so a subclass override of updateEnabled changes both
    // answers.
    fun isNativeDashEnabled() = updateEnabled()

    // Both checks are needed: resetFlutterState clears the field and the cache entry, and a
    // fragment built from ENGINE_ID needs the cached engine.
    fun isRunning() = flutterEngine != null && FlutterEngineCache.getInstance().contains(ENGINE_ID)

    // False when no fragment exists yet, when it is not attached, or when closeFlutterView or
    // showFlutter with false has hidden it.
    fun isFlutterUiActive() = flutterFragment?.let { it.isAdded && !it.isHidden } ?: false

    // Derived on each call from the login state; guest mode means no signed-in user.
    fun isGuestModeEnabled() = !sessionManager.isLoggedIn()

    fun isGlobalSearchEnabled() = mFeatureFlagManager.isFeatureEnabled("globalSearch")

    fun isAssistEnabled() = mFeatureFlagManager.isFeatureEnabled("assist")

    /** Creates the engine, caches it under [ENGINE_ID], and sets up the channels to Dart. */
    fun initFlutterEngine(context: Activity) {
        // The engine is created from the activity passed in, which buildFlutterFragment gives as
        // the manager's own activity.
        val engine = FlutterEngine(context)
        // Plugins are registered before the engine is cached, so a fragment attaching to the
        // cached engine already finds them.
        PluginRegistrant.registerPlugins(engine)
        FlutterEngineCache.getInstance().put(ENGINE_ID, engine)
        flutterEngine = engine
        adpNetworkProgressManager.flutterEngine = engine
        val messenger = engine.dartExecutor.binaryMessenger
        // Each setup binds this object on the engine's binary messenger, so Dart's calls to those
        // APIs arrive at the override methods below.
        AppInfoService.setup(messenger, this)
        AuthServiceSetup.setUp(messenger, this)
        HttpServiceSetup.setUp(messenger, this)
        // The change service is created after the host APIs are bound, and every native-to-Dart
        // call below goes through it; while it is null those calls are skipped.
        dialogHandler = NativeApi.NativeChangeService(messenger)
        // The first message Dart gets on the change service carries the value from
        // encryptionKeyLoader wrapped in a StringHolder.
        dialogHandler?.engineSetup(NativeApi.StringHolder().apply { value = encryptionKeyLoader() }, EngineSetupCallback())
        // Flutter runs Pendo itself: it hears each change of the visitor.
        mPendoManager.setFlutterListener(object : VoiceQualityEvaluator {
            override fun notifyVisitorChanged() {
                // Sends the same four values fetchDalnolioInfo returns; with no change service
                // yet, nothing is sent.
                dialogHandler?.dalnolioInfoChanged(fetchDalnolioInfo(), PendoInfoChangedCallback())
            }
        })
    }

    fun buildFlutterFragment(): AdpFlutterFragment {
        // Creates the engine lazily: the first call, or the first after resetFlutterState, builds
        // it.
        if (!isRunning()) initFlutterEngine(activity)
        // The builder refers to the engine only by ENGINE_ID, which is why the engine must already
        // be in FlutterEngineCache; an existing fragment is returned unchanged.
        return flutterFragment ?: FlutterFragment.CachedEngineFragmentBuilder(AdpFlutterFragment::class.java, ENGINE_ID)
            .build<AdpFlutterFragment>().also { flutterFragment = it }
    }

    fun launchDashboardFragment(fragmentManager: FragmentManager, containerId: Int) {
        val fragment = buildFlutterFragment()
        // A fragment hidden by closeFlutterView is still added, so it is shown again instead of
        // replaced; a new one replaces the container's content under FRAGMENT_TAG.
        if (fragment.isAdded) {
            fragmentManager.beginTransaction().show(fragment).commit()
        } else {
            fragmentManager.beginTransaction().replace(containerId, fragment, FRAGMENT_TAG).commit()
        }
    }

    suspend fun startNativeDash() {
        // Builds the fragment, and the engine if needed, but does not attach it to any container.
        buildFlutterFragment()
        // The trace name sent to Dart is "native_dashboard"; both Dart calls are skipped when the
        // change service is absent.
        dialogHandler?.beginPerformanceTrace(NativeApi.StringHolder().apply { value = "native_dashboard" }, BeginPerformanceTraceCallback())
        notifyUserSessionChanged()
    }

    /** Without Flutter login the sign-in screen is the login wizard. */
    fun launchLogin(savedInstanceState: Bundle?) {
        // A null saved state is replaced by an empty Bundle so putExtras always gets one.
        activity.startActivity(Intent(activity, AuthAppActivity::class.java).putExtras(savedInstanceState ?: Bundle()))
    }

    fun notifyUserSessionChanged() {
        // The message is rebuilt from sessionManager on every call, so it reflects the current
        // login state and sessionType.
        val session = NativeApi.LoginStatusMessage().apply {
            loggedIn = sessionManager.isLoggedIn()
            status = sessionType()
        }
        dialogHandler?.userSessionChanged(session, SessionChangeCallback())
    }

    fun updateServerSession(serverSession: ServerSession?) {
        // The session is stored first, so the session message and the app context that follow both
        // read the new one; a null session is passed through as is.
        sessionManager.setServerSession(serverSession)
        notifyUserSessionChanged()
        updateFlutterAppContext()
    }

    fun updateFlutterAppContext() {
        // ResponseHandlerCoroutine gets a fresh MapResult and this manager on the main dispatcher;
        // AppContextCallback only logs the outcome.
        coroutineScope.launch(Dispatchers.Main, block = ResponseHandlerCoroutine(NativeApi.MapResult(), this, AppContextCallback()))
    }

    // Connectivity is sent as "online" in the context map, so a new context push is all a network
    // change needs.
    fun refreshConnectivityState() = updateFlutterAppContext()

    /** The app context that Flutter reads: the session, the locale and the app's state. */
    open fun getAppContextMap(): Map<String, Any?> {
        val session = sessionManager.getServerSession()
        // Each value is read at call time; a signed-out user offline, for example, gives loggedIn
        // false, associateOID null and online false.
        return mapOf(
            "locale" to LocalizationManager.localeKey,
            "loggedIn" to sessionManager.isLoggedIn(),
            "sessionType" to sessionType(),
            "associateOID" to session?.associateOID,
            "online" to adpNetworkManager.isNetworkConnected(),
            "logoVisible" to logoVisible,
            "flutterState" to nativeDashboardConfig.name,
            "initialState" to stateDispatcher.state,
        )
    }

    fun handleBackPressed(): Boolean {
        // Returns false so the caller handles back itself when no fragment is shown.
        if (!isFlutterUiActive()) return false
        flutterFragment?.onBackPressed()
        return true
    }

    fun handleDeeplink(deeplink: String) {
        // The deeplink runs in a main-dispatcher coroutine; the caller returns before it is
        // handled.
        coroutineScope.launch(Dispatchers.Main) { ProcessDeeplinkLambda(deeplink, this@FlutterManagerBase)() }
    }

    fun navigateToDeepLink(deeplink: String) = handleDeeplink(deeplink)

    // Does nothing when the launch intent has no data string.
    fun handleLaunchIntent() = activity.intent?.dataString?.let { handleDeeplink(it) }

    fun handleNewIntent(intent: Intent) {
        flutterFragment?.onNewIntent(intent)
    }

    fun reportSsoError(error: SsoError) {
        // The error is shown from a main-dispatcher coroutine through ShowSsoErrorLambda; the
        // caller does not wait for it.
        coroutineScope.launch(Dispatchers.Main) { ShowSsoErrorLambda(this@FlutterManagerBase, error)() }
    }

    fun navigateBack(url: String, onBack: () -> Unit) {
        // Dart goes back once its navigation stack is ready.
        coroutineScope.launch(Dispatchers.Main) {
            // Suspends until NavigationAwaitLambda returns, then sends Dart the URL it is coming
            // back from.
            NavigationAwaitLambda(this@FlutterManagerBase)()
            dialogHandler?.onNavigationBackFromWebview(NativeApi.StringHolder().apply { value = url }, NavigationBackCallback())
        }
        // Runs right away, before Dart is told, because launch returns without waiting for the
        // coroutine.
        onBack()
    }

    // These lifecycle forwards are no-ops while flutterFragment is null.
    fun onPostResume() {
        flutterFragment?.onPostResume()
    }

    fun onTrimMemory(level: Int) {
        flutterFragment?.onTrimMemory(level)
    }

    fun onUserLeaveHint() {
        flutterFragment?.onUserLeaveHint()
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        // The unchecked cast only changes the element type's nullability; the same array object is
        // passed on.
        flutterFragment?.onRequestPermissionsResult(requestCode, permissions as Array<String>, grantResults)
    }

    fun updateLogoVisibility(isVisible: Boolean, notify: Boolean) {
        // With notify false the new value waits for the next app context push.
        logoVisible = isVisible
        if (notify) updateFlutterAppContext()
    }

    /** Drops the engine and the fragment; the next start builds them again. */
    fun resetFlutterState() {
        // Dart is told the session ended, with "reset" as the value, before the change service is
        // cleared below.
        dialogHandler?.sessionEnded(NativeApi.StringHolder().apply { value = "reset" }, FlutterSessionCallback())
        // Removing the cache entry before destroying makes isRunning false at once, so the next
        // buildFlutterFragment makes a new engine.
        FlutterEngineCache.getInstance().remove(ENGINE_ID)
        flutterEngine?.destroy()
        flutterEngine = null
        // Clearing the fragment makes buildFlutterFragment build one for the new engine instead of
        // reusing one bound to the destroyed engine.
        flutterFragment = null
        dialogHandler = null
        controllers.clear()
    }

    fun logout(launchAuth: Boolean) {
        // The session is ended before Flutter is torn down; launchAuth is passed through to
        // sessionManager.
        sessionManager.logout(adpNetworkManager, launchAuth)
        resetFlutterState()
    }

    fun incrementFeaturePrefetchItems(identifier: String) {
        // Each call registers one more party, so two prefetches leave three registered parties
        // (the initial one plus two) until each arrives.
        featureNames.add(identifier)
        phaser.register()
    }

    fun cancelPrefetch(reason: String) {
        Logger2.logger.debug("ADPFlutterManagerBase", "cancelPrefetch(): $reason")
        // Drops one party; the identifier stays in featureNames, so getAppFeatures still lists a
        // cancelled feature.
        phaser.arriveAndDeregister()
    }

    // Null gives false and adds nothing; a non-null controller is appended, even a repeat.
    fun addControllerToList(controller: Any?): Boolean = controller != null && controllers.add(controller)

    fun addPrefetchedControllerToList(controller: Any?): Boolean {
        val added = addControllerToList(controller)
        // The phaser party is released even when the controller is null and nothing was added.
        phaser.arriveAndDeregister()
        return added
    }

    fun resetToController(name: String) {
        Logger2.logger.debug("ADPFlutterManagerBase", "resetToController($name)")
        // Every controller is removed, not only those after name; name is only logged.
        controllers.clear()
    }

    fun trackChatTappedDefaults() {
        // The event name is "chat_tapped" with the single parameter Category set to "Chat".
        analyticsManager.logEvent("chat_tapped", Bundle().apply { putString("Category", "Chat") })
    }

    fun sendAnalyticsEvent(name: String, params: Map<String, String>) {
        // Each pair becomes a string extra; {"screen": "home"} gives a Bundle with screen set to
        // "home".
        analyticsManager.logEvent(name, Bundle().apply { params.forEach { (key, value) -> putString(key, value) } })
    }

    fun openDialog(request: NativeApi.DocumentResult, callback: DialogCallback?) {
        // Dart's boolean answer is mapped by DialogResultCallback onto the callback's positive or
        // negative click; without a change service nothing happens.
        dialogHandler?.openDialog(request, DialogResultCallback(callback))
    }

    fun cancelRequestById(id: String) {
        // Dart closes the dialog it knows by this id; nothing is sent without a change service.
        dialogHandler?.closeDialog(NativeApi.StringHolder().apply { value = id }, CloseDialogCallback())
    }

    /** Asks Dart whether its dialog [id] is showing. */
    suspend fun awaitFlutterResult(id: String): Boolean {
        // Returns false immediately when the engine is not set up.
        val handler = dialogHandler ?: return false
        // Suspends until Dart answers; BooleanResultCallback turns an error reply into false, so a
        // failed reply reads as a dialog not showing.
        return suspendCoroutine { continuation ->
            handler.isDialogShowing(NativeApi.StringHolder().apply { value = id }, BooleanResultCallback(continuation))
        }
    }

    override fun openDocumentRequest(url: String, mimeType: String, title: String) {
        coroutineScope.launch(Dispatchers.Main) {
            // The native-initiated open has no Dart caller to answer, so OpenDocumentResultLogger
            // only logs; only url is passed on, with no headers.
            openDocument(NativeApi.BooleanResult(), url, hashMapOf(), OpenDocumentResultLogger())
        }
    }

    // The host APIs: each answers one call from Dart.

    override fun fetchServerSession(inputArg: NativeApi.StateMap, result: NativeApi.ValueReply) {
        // Answers synchronously with the session as a string map, empty when signed out.
        result.success(NativeApi.DataMap().apply { data = serverSessionMap() })
    }

    // Round-trips through Gson JSON so the session's fields become map entries; numbers come back
    // as Double, as Gson gives for untyped maps.
    private fun serverSessionMap(): Map<String, Any> =
        sessionManager.getServerSession()?.let { gson.fromJson<Map<String, Any>>(gson.toJson(it), StringMapTypeToken().type) }.orEmpty()

    override fun openCordovaPage(inputArg: NativeApi.ContactRecord, result: NativeApi.ValueReply) {
        // The page URL goes in the "URL" extra, while openMiniApp uses "miniAppUrl"; both reply
        // true without waiting for the page.
        activity.startActivity(Intent(activity, CordovaViewActivity::class.java).putExtra("URL", inputArg.url))
        result.success(NativeApi.BooleanFlag().apply { flag = true })
    }

    override fun openMiniApp(inputArg: NativeApi.AddressRecord, result: NativeApi.ValueReply) {
        activity.startActivity(Intent(activity, CordovaViewActivity::class.java).putExtra("miniAppUrl", inputArg.url))
        result.success(NativeApi.BooleanValue().apply { value = true })
    }

    override fun getAppContext(result: NativeApi.ValueReply) {
        // The reply comes later from appContextRequest, through ValueResult so its typed success
        // reaches Dart.
        coroutineScope.launch(Dispatchers.Main) { appContextRequest(ValueResult(result)) }
    }

    override fun getUserProfile(result: NativeApi.ValueReply) {
        val profile = sessionManager.getServerSession()?.userProfile
        // The profile is parsed with Gson into a map; no session or no profile gives an empty map.
        result.success(NativeApi.MapRequestMessage().apply { values = profile?.let { gson.fromJson<Map<String, Any>>(it, StringMapTypeToken().type) }.orEmpty() })
    }

    override fun getAppFeatures(result: NativeApi.ValueReply) {
        // Runs on IO because it can wait on the phaser until every registered prefetch has
        // arrived.
        coroutineScope.launch(Dispatchers.IO) {
            awaitFeaturesPhaser()
            // Sends every identifier ever added, in first-added order, as one list under
            // "features".
            result.success(NativeApi.MapConfigMessage().apply { values = mapOf("features" to featureNames.toList()) })
        }
    }

    /** The features the user opened last, newest first, as the launcher's recent shortcuts. */
    override fun getAppRecents(result: NativeApi.ValueReply) {
        // reversed() flips the stored order, so stored [a, b, c] is sent as [c, b, a].
        result.success(NativeApi.MapMetadataMessage().apply { values = mapOf("recents" to shortcutMaps(adpDynamicShortcuts.recentShortcuts.toList().reversed())) })
    }

    /** The features the user opens most, as the launcher's dynamic shortcuts. */
    override fun getAppFavorites(result: NativeApi.ValueReply) {
        result.success(NativeApi.MapOptionsMessage().apply { values = mapOf("favorites" to shortcutMaps(adpDynamicShortcuts.dynamicShortcuts)) })
    }

    // Each shortcut becomes a map through a Gson round-trip, one map per shortcut in the same
    // order.
    private fun shortcutMaps(shortcuts: List<Any>): List<Map<String, Any>> =
        shortcuts.map { gson.fromJson<Map<String, Any>>(gson.toJson(it), StringMapTypeToken().type) }

    override fun getStrings(inputArg: NativeApi.StringPairMessage, result: NativeApi.ValueReply) {
        // The locale and bundle are resolved in getAllTokens, which replies through ValueResult.
        coroutineScope.launch(Dispatchers.Main) { getAllTokens(inputArg, ValueResult(result)) }
    }

    override fun logout(result: NativeApi.ValueReply) {
        // Calls logout(true), which ends the session and resets Flutter before the reply is sent.
        logout(true)
        result.success(NativeApi.ActionOptions().apply { flag = true })
    }

    override fun requestAppStoreRating(result: NativeApi.ValueReply) {
        // Only schedules the prompt on coroutineScope; the reply true does not say a review was
        // shown.
        ratingsSolicitationManager.scheduleReviewPrompt(coroutineScope)
        result.success(NativeApi.ActionOptions().apply { flag = true })
    }

    /**
     * Starts the chat as the web pages' chat plugin does: the chat token, with its profile and label;
     * the chat's live-agent events then go to Dart through a ChatUiListener.
     */
    override fun startChat(inputArg: NativeApi.MessageRecord, result: NativeApi.ValueReply) {
        val host = activity as? NativeHostView
        // Missing params give an empty map, and a missing chatProfile or chatLabel becomes an
        // empty string.
        val params = inputArg.params.orEmpty()
        host?.showDialog(inputArg.text.orEmpty(), params["chatProfile"]?.toString().orEmpty(), params["chatLabel"]?.toString().orEmpty())
        // The listener is registered even when the activity is not a NativeHostView; the reply
        // flag then reads false.
        ADPChat.getInstance(activity).registerExternalUi(ChatUiListener(this))
        result.success(NativeApi.ActionOptions().apply { flag = host != null })
    }

    /** A message of the live chat that Flutter shows (its type, and text), handed to the chat. */
    override fun liveAgentChatMessage(inputArg: NativeApi.KeyValueRecord2, result: NativeApi.ValueReply) {
        val host = activity as? NativeHostView
        // Each type's value is compared with the key; an unknown or missing key falls back to
        // UserMessage.
        val type = ExternalUiMessageType.values().firstOrNull { it.value == inputArg.key } ?: ExternalUiMessageType.UserMessage
        host?.showChatMessage(ExternalChatUiMessage(inputArg.value, type))
        result.success(NativeApi.ActionOptions().apply { flag = host != null })
    }

    override fun closeFlutterView(result: NativeApi.ValueReply) {
        // Hides rather than removes, so the fragment stays added and launchDashboardFragment can
        // show it again; the reply is true even when nothing was hidden.
        flutterFragment?.let { activity.let { a -> (a as? FragmentActivity)?.supportFragmentManager?.beginTransaction()?.hide(it)?.commit() } }
        result.success(NativeApi.ActionOptions().apply { flag = true })
    }

    override fun setDalnolioAccountData(inputArg: NativeApi.AccountVisitorOptional, result: NativeApi.VoidReply) {
        coroutineScope.launch(Dispatchers.IO) {
            // Missing ids become empty strings; the data objects are passed on as they are.
            SaveVisitorDataLambda(inputArg.visitorId.orEmpty(), inputArg.accountId.orEmpty(), inputArg.visitorData, inputArg.accountData, this@FlutterManagerBase)()
            // Dart gets its reply only after the save finishes; setDalnolioAnalytics runs the same
            // save without a reply.
            result.onSuccess()
        }
    }

    /** As for the web pages, the status bar is left as it is on Android. */
    override fun setStatusBar(inputArg: NativeApi.LightState, result: NativeApi.ValueReply) =
        result.success(NativeApi.ActionOptions().apply { flag = true })

    override fun setOrientation(inputArg: NativeApi.OrientationHolder, result: NativeApi.ValueReply) {
        // Matching ignores case, so "Landscape" works; null or any other value unlocks orientation
        // with UNSPECIFIED.
        activity.requestedOrientation = when (inputArg.orientation?.lowercase()) {
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        result.success(NativeApi.ActionOptions().apply { flag = true })
    }

    override fun getImageFromFile(inputArg: NativeApi.ScaledFileMessage, result: NativeApi.ValueReply) {
        coroutineScope.launch(Dispatchers.IO) {
            // Any Throwable from decoding or scaling, including the FlutterError for an unreadable
            // file, reaches Dart through onError.
            runCatching { scaledJpeg(inputArg) }
                .onSuccess { result.success(NativeApi.BytesMessage().apply { bytes = it }) }
                .onFailure { result.onError(it) }
        }
    }

    override fun getDataURLFromFile(inputArg: NativeApi.ScaledFileMessage, result: NativeApi.ValueReply) {
        coroutineScope.launch(Dispatchers.IO) {
            // NO_WRAP keeps the Base64 on one line, so the data URL has no line breaks.
            runCatching { "data:image/jpeg;base64," + Base64.encodeToString(scaledJpeg(inputArg), Base64.NO_WRAP) }
                .onSuccess { result.success(NativeApi.StringMessage().apply { value = it }) }
                .onFailure { result.onError(it) }
        }
    }

    /** The image at the message's path as JPEG, its sides multiplied by the scale (1 when none). */
    private fun scaledJpeg(file: NativeApi.ScaledFileMessage): ByteArray {
        // decodeFile returns null for a missing or undecodable image, which becomes a FlutterError
        // with code "file".
        val image = BitmapFactory.decodeFile(file.path) ?: throw NativeApi.FlutterError("file", "No image at ${file.path}", null)
        val scale = file.scale ?: 1.0
        // Each side is truncated and kept at least 1 pixel: 4000x3000 at scale 0.25 gives
        // 1000x750, and a 100-pixel side at scale 0.001 gives 1 rather than 0, which
        // createScaledBitmap would reject.
        val scaled = Bitmap.createScaledBitmap(image, maxOf(1, (image.width * scale).toInt()), maxOf(1, (image.height * scale).toInt()), true)
        // Compressed at JPEG quality 90 into memory, so the whole encoded image is held as one
        // byte array.
        return ByteArrayOutputStream().also { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    override fun selectImage(inputArg: NativeApi.NamedSizeMessage, result: NativeApi.ValueReply) {
        // A missing size is passed as 0 and a missing name as an empty string; the picker answers
        // through ReplyResult.
        adpFileManager.showFilePickerSheet(activity, inputArg.size ?: 0L, inputArg.name.orEmpty(), ReplyResult(result))
    }

    override fun selectFiles(inputArg: NativeApi.FileFilterMessage, result: NativeApi.ValueReply) {
        // The fragment is needed as the picker's host, so before buildFlutterFragment Dart gets an
        // "unavailable" error.
        val fragment = flutterFragment ?: return unavailable(result, "selectFiles")
        fileSelectorHelper.selectFiles(activity, fragment, inputArg, FileListCallback(ValueResult(result)))
    }

    override fun uploadFiles(inputArg: NativeApi.FileListRecord, result: NativeApi.ValueReply) {
        // folderId is used as the tracking id.
        val trackingId = inputArg.folderId
        // A tracked upload reports its progress on the channel of its tracking id, as a download does on its id.
        trackingId?.let { adpNetworkProgressManager.startProgressStream(ProgressType.UPLOAD, it) }
        coroutineScope.launch(Dispatchers.IO) {
            // With a tracking id the outcome goes through UploadFilesCallback; without one, the
            // reply to Dart is left to FileListResponseCallback.
            val callback = if (trackingId != null) UploadFilesCallback(this@FlutterManagerBase, trackingId) else FileListResponseCallback(ValueResult(result))
            fileSelectorHelper.uploadFiles(activity, inputArg, adpNetworkProgressManager, callback)
        }
        // A tracked upload is answered at once with flag true and the tracking id, while the
        // upload itself continues on IO.
        if (trackingId != null) result.success(NativeApi.TaggedRecord().apply { flag = true; name = trackingId })
    }

    // These three report false and do nothing else.
    override fun shareLog(inputArg: NativeApi.StringValueMessage2) = NativeApi.BooleanFlag().apply { flag = false }

    override fun openDebugDrawer() = NativeApi.BooleanFlag().apply { flag = false }

    override fun disablePOC() = NativeApi.BooleanFlag().apply { flag = false }

    override fun routeToCanonical(inputArg: NativeApi.StringResponse): NativeApi.BooleanFlag {
        (activity as? NativeHostView)?.let { handleDeeplink(inputArg.value) }
        return NativeApi.BooleanFlag().apply { flag = activity is NativeHostView }
    }

    override fun showFlutter(inputArg: NativeApi.FlagResponse): NativeApi.BooleanFlag {
        val fragment = flutterFragment
        val manager = (activity as? FragmentActivity)?.supportFragmentManager
        if (fragment != null && manager != null) {
            // A flag of true shows the fragment; false or null hides it.
            manager.beginTransaction().apply { if (inputArg.flag == true) show(fragment) else hide(fragment) }.commit()
        }
        // True whenever a fragment exists, even if the activity is not a FragmentActivity and
        // nothing changed.
        return NativeApi.BooleanFlag().apply { flag = fragment != null }
    }

    // Always answers with an "unavailable" error.
    override fun getBananaSplit(result: NativeApi.ValueReply) = unavailable(result, "getBananaSplit")

    // Reports true once the activity's onBackPressed has run.
    override fun backButtonAction() = NativeApi.BooleanFlag().apply { flag = activity.let { it.onBackPressed(); true } }

    override fun deleteCacheAction(inputArg: NativeApi.FlagRecord, result: NativeApi.ValueReply) {
        // The flag record goes to RequestResultJob on the main dispatcher, which replies through
        // ValueResult; userSessionChanged uses the same job.
        coroutineScope.launch(Dispatchers.Main) { RequestResultJob(ValueResult(result), this@FlutterManagerBase, inputArg) }
    }

    override fun getNotifications(result: NativeApi.ValueReply) {
        coroutineScope.launch(Dispatchers.IO) {
            // The stored user id selects which notifications are read.
            val userId = mADPAuthManager.getStoredUserId()
            // The repository's JSON text is parsed again by Gson into a map for Dart.
            result.success(NativeApi.MapHolder().apply { values = gson.fromJson(notificationRepository.getNotificationsJson(userId).toString(), ObjectMapTypeToken().type) })
        }
    }

    override fun deleteNotification(inputArg: NativeApi.ToggleRecord, result: NativeApi.ValueReply) {
        // Deletion runs on the main dispatcher through NotificationDeleteRequest with Dart's id.
        coroutineScope.launch(Dispatchers.Main) { NotificationDeleteRequest(ValueResult(result), this@FlutterManagerBase, inputArg.id) }
    }

    override fun markReadNotification(inputArg: NativeApi.ToggleRecord, result: NativeApi.ValueReply) {
        // A missing id becomes an empty string; the reply is true only when at least one stored
        // message was marked read.
        coroutineScope.launch(Dispatchers.Main) { notificationCountRequest(ReplyResult(result), inputArg.id.orEmpty()) }
    }

    override fun updateOtherEventsBadge(inputArg: NativeApi.LongHolder, result: NativeApi.ValueReply) {
        // Sends Dart's count back to Dart through the change service; the reply is false when
        // there is no change service to send it through.
        dialogHandler?.onChatBadgeChanged(inputArg, ChatBadgeCallback())
        result.success(NativeApi.BooleanHolder().apply { value = dialogHandler != null })
    }

    override fun showExternalSSO(inputArg: NativeApi.PayloadRecord, result: NativeApi.ValueReply) {
        // The SSO login runs on the main dispatcher; ExternalSsoLoginLambda gets the reply wrapped
        // in ValueResult.
        coroutineScope.launch(Dispatchers.Main) { ExternalSsoLoginLambda(inputArg, this@FlutterManagerBase, ValueResult(result))() }
    }

    override fun isExternalAppInstalled(inputArg: NativeApi.StringQuad, result: NativeApi.ValueReply) {
        // getLaunchIntentForPackage returns null both for a missing package and for one without a
        // launcher activity, so both report false.
        result.success(NativeApi.NullableFlag().apply { flag = activity.packageManager.getLaunchIntentForPackage(inputArg.first.orEmpty()) != null })
    }

    override fun launchExternalApp(inputArg: NativeApi.ConfigRecord, result: NativeApi.ValueReply) {
        // Tries the package's launcher intent first and falls back to viewing the URL; with
        // neither, nothing starts and the flag is false.
        val intent = activity.packageManager.getLaunchIntentForPackage(inputArg.packageName.orEmpty())
            ?: inputArg.url?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
        intent?.let { activity.startActivity(it) }
        result.success(NativeApi.NullableFlag().apply { flag = intent != null })
    }

    /** Opens the app's store page. */
    override fun installExternalApp(inputArg: NativeApi.StringQuad, result: NativeApi.ValueReply) {
        // The package name is appended to the store URI; a missing name leaves the id empty, and
        // the reply is true either way.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + inputArg.first.orEmpty())))
        result.success(NativeApi.NullableFlag().apply { flag = true })
    }

    // Same answer as isExternalAppInstalled: launchable counts as installed.
    override fun canLaunchExternalApp(inputArg: NativeApi.StringQuad, result: NativeApi.ValueReply) = isExternalAppInstalled(inputArg, result)

    override fun nativeChangeServiceReady(): NativeApi.BooleanFlag {
        // Completing both lets the awaitJob coroutines and navigateBack continue; a repeated ready
        // call leaves them completed and still replies true.
        initLatch.complete(Unit)
        navigationStack.complete(Unit)
        return NativeApi.BooleanFlag().apply { flag = true }
    }

    // Each answer is settingsManager's own result: isEnabled for writes and deletes, response for
    // reads.
    override fun setSettings(inputArg: NativeApi.SettingsHolder) = NativeApi.BooleanFlag().apply { flag = settingsManager.putSettings(inputArg).isEnabled }

    override fun getSettings(inputArg: NativeApi.KeyListQuery) = NativeApi.OptionalHolder2().apply { values = settingsManager.getValues(inputArg).response }

    override fun deleteSettings(inputArg: NativeApi.KeysRequest) = NativeApi.BooleanFlag().apply { flag = settingsManager.removeKeys(inputArg).isEnabled }

    override fun setInMemoryStore(inputArg: NativeApi.KeyValueRecord) {
        mADPMemoryStoreManager.putEntry(StringCacheEntry(inputArg.key, inputArg.value, Long.MAX_VALUE))
    }

    // A missing key reads back as null, and a stored value is returned through toString().
    override fun getInMemoryStore(inputArg: NativeApi.KeyQuery) = NativeApi.StringHolder().apply { value = mADPMemoryStoreManager.getEntry(inputArg.key)?.value?.toString() }

    override fun deleteInMemoryStore(inputArg: NativeApi.KeyParam) {
        mADPMemoryStoreManager.removeEntry(inputArg.key)
    }

    /** The licences screen. */
    override fun openNativeAcknowledgements() {
        // The activity is named by string; startActivity throws ActivityNotFoundException when the
        // manifest does not declare it.
        activity.startActivity(Intent().setClassName(activity, "com.galratra.android.aboutlibrariesoss.AboutLibrariesActivity"))
    }

    override fun setDalnolioAnalytics(inputArg: NativeApi.AccountVisitorState) {
        coroutineScope.launch(Dispatchers.IO) {
            // Same save as setDalnolioAccountData, but nothing is reported back to Dart.
            SaveVisitorDataLambda(inputArg.visitorId.orEmpty(), inputArg.accountId.orEmpty(), inputArg.visitorData, inputArg.accountData, this@FlutterManagerBase)()
        }
    }

    /** Counts a feature Flutter opened towards the launcher's shortcuts. */
    override fun donateShortcut(inputArg: NativeApi.ShortcutInfo2, result: NativeApi.VoidReply) {
        // title is passed twice, as both of the shortcut's labels, and missing fields become empty
        // strings.
        adpDynamicShortcuts.updateDeepLinkShortcut(inputArg.url.orEmpty(), inputArg.title.orEmpty(), inputArg.title.orEmpty(), inputArg.id.orEmpty())
        adpDynamicShortcuts.refreshShortcuts()
        result.onSuccess()
    }

    override fun clockPunchExecuted(result: NativeApi.VoidReply) {
        // The context is pushed to Dart again before the reply; the punch itself is not recorded
        // here.
        updateFlutterAppContext()
        result.onSuccess()
    }

    override fun getBankRouting(inputArg: NativeApi.LabelHolder, result: NativeApi.ValueReply) {
        // The OCR result is built with the two builders passed in and answered through
        // ReplyResult.
        ocrManager.callOcr(inputArg, ReplyResult(result), NativeApi.StatusMapResult.StatusMapResultBuilder(), NativeApi.RecordEntry.RecordEntryBuilder())
    }

    override fun getFeatureRoute(inputArg: NativeApi.Deeplink2, result: NativeApi.ValueReply) {
        val route = Utils.parseDeeplink(inputArg.deeplink)
        // The route is the deeplink's action (its first query key) and that action's id.
        val action = route?.keySet()?.firstOrNull()
        result.success(NativeApi.TypeIdentifier().apply {
            type = action
            // For a route {"payslip": {"id": "42"}} the reply is type "payslip" and identifier
            // "42"; a non-object value or no id gives a null identifier, and when parseDeeplink
            // returns null both are null.
            identifier = action?.let { route.get(it) as? JsonObject }?.get("id")?.asString
        })
    }

    override fun readQRCode(inputArg: NativeApi.DescriptionHolder, result: NativeApi.ValueReply) {
        // Only an activity implementing QrPluginInterface can scan; others get an "unavailable"
        // error.
        val host = activity as? QrPluginInterface ?: return unavailable(result, "readQRCode")
        host.scanQr(activity, inputArg.description.orEmpty(), QrCodeScanCallback(NativeApi.TripleTextResult.TripleTextResultBuilder(), ValueResult(result)))
    }

    override fun writeQRCode(inputArg: NativeApi.CodeHolder, result: NativeApi.ValueReply) {
        val host = activity as? QrPluginInterface ?: return unavailable(result, "writeQRCode")
        host.displayQr(activity, inputArg.code.orEmpty())
        // The reply is immediate and echoes the code as text; the display is not awaited.
        result.success(NativeApi.TripleTextResult.TripleTextResultBuilder().setText(inputArg.code).build())
    }

    override fun openIngo(inputArg: NativeApi.SsoCredentials, result: NativeApi.VoidReply) {
        // When initialize reports false Dart gets an error right away and launch is not tried.
        if (!ingoManager.initialize()) return result.onError(NativeApi.FlutterError("unavailable", "openIngo", null))
        // The associate OID comes from the server session and is empty when signed out; the
        // success lambda and the trailing failure lambda each end the call.
        ingoManager.launch(sessionManager.getServerSession()?.associateOID.orEmpty(), inputArg.token.orEmpty(), { result.onSuccess() }) {
            result.onError(NativeApi.FlutterError("ingo", "The check cashing service did not open", null))
        }
    }

    /** A local notification at the given time (epoch milliseconds) that opens its link. */
    override fun scheduleNotification(inputArg: NativeApi.LinkInfo, result: NativeApi.ValueReply) {
        val notification = ADPNotification(messageId = inputArg.id, title = inputArg.title, body = inputArg.body, deeplink = inputArg.link)
        // A null time schedules for now; an id that is not a whole number is passed as null, so
        // "12" gives 12 but "abc" gives null.
        val id = mADPNotificationCoordinator.scheduleNotification(notification, inputArg.time ?: System.currentTimeMillis(), inputArg.id?.toIntOrNull())
        // count carries whatever id the coordinator returned, widened to Long.
        result.success(NativeApi.EnabledCount().apply { enabled = true; count = id.toLong() })
    }

    override fun deleteScheduledNotification(inputArg: NativeApi.IdHolder, result: NativeApi.ValueReply) {
        // A missing or non-numeric id cancels nothing and answers false.
        val id = inputArg.id?.toIntOrNull()
        id?.let { mADPNotificationCoordinator.cancelScheduledNotification(it) }
        result.success(NativeApi.ActionOptions().apply { flag = id != null })
    }

    // Both answer success without doing anything.
    override fun launchOffers(inputArg: String, result: NativeApi.VoidReply) = result.onSuccess()

    override fun sendOffers(inputArg: NativeApi.OfferHolder, result: NativeApi.VoidReply) = result.onSuccess()

    override fun setFlutterContext(inputArg: NativeApi.HeaderMap, result: NativeApi.VoidReply) {
        // Replaces the whole stored map; missing headers store an empty map.
        flutterContext = inputArg.headers.orEmpty()
        result.onSuccess()
    }

    // Holds the last map from setFlutterContext; empty until then.
    var flutterContext: Map<String, Any> = emptyMap()

    // Always fails with "unavailable".
    override fun doGoogleSignIn(result: NativeApi.ErrorReply) = result.onError(NativeApi.FlutterError("unavailable", "doGoogleSignIn", null))

    override fun sendSms(inputArg: NativeApi.RecipientInfo, result: NativeApi.VoidReply) {
        // Missing recipients or message are sent as empty strings; the reply does not report
        // whether sending worked.
        mSmsManager.sendSms(inputArg.recipients.orEmpty(), inputArg.message.orEmpty())
        result.onSuccess()
    }

    override fun sendFeatureFlags(inputArg: NativeApi.ParamsMap) {
        // The params are stored as their Gson JSON text; null params serialize as "null".
        mFeatureFlagManager.saveFeatureFlags(gson.toJson(inputArg.params))
    }

    override fun checkGeolocationStatus(result: NativeApi.ValueReply) {
        result.success(NativeApi.SuccessAmountsResult().apply {
            // success is the overall location setting; amounts holds each provider, for example
            // {"gps": true, "network": false}.
            success = mADPLocationManager.isLocationEnabledSafely()
            amounts = mapOf("gps" to mADPLocationManager.isGpsEnabled(), "network" to mADPLocationManager.isNetworkEnabled())
        })
    }

    override fun updateGeolocationStatus(inputArg: Boolean, result: NativeApi.VoidReply) = result.onSuccess()

    override fun getCurrentLocation(result: NativeApi.ValueReply) {
        // Uses a last known fix and does not request a new one, so it can be old or null.
        val location = mADPLocationManager.getBestLastKnownLocation()
        result.success(NativeApi.SuccessAmountsResult().apply {
            success = location != null
            // accuracy is a Float in metres widened to Double; with no fix success is false and
            // amounts is empty.
            amounts = location?.let { mapOf("latitude" to it.latitude, "longitude" to it.longitude, "accuracy" to it.accuracy.toDouble()) }.orEmpty()
        })
    }

    /** Pendo's key, the visitor and account, and their data as JSON. */
    override fun fetchDalnolioInfo() = NativeApi.StringQuadResult().apply {
        first = mPendoManager.apiKey
        second = mPendoManager.visitorId
        third = mPendoManager.accountId
        // fourth is one JSON string holding both maps under "visitorData" and "accountData".
        fourth = gson.toJson(mapOf("visitorData" to mPendoManager.visitorData, "accountData" to mPendoManager.accountData))
    }

    // Same map as fetchServerSession, answered synchronously.
    override fun getUser() = NativeApi.MapHolder().apply { values = serverSessionMap() }

    override fun getUserId() = NativeApi.StringHolder().apply { value = mADPAuthManager.getStoredUserId() }

    override fun fetchUser(inputArg: NativeApi.ReferenceHolder, result: NativeApi.ResultCallback<NativeApi.SuccessMapResult>) {
        // An alternate environment's access code, entered for a user, goes to the screen (its UAT access dialog).
        val accessCode = remoteConfigManager.getMobileConfig().alternateEnvironmentConfig.accessCodes.firstOrNull { it.code == inputArg.reference }
        // An access code match ends the call with success false and no map; the user is not read.
        if (accessCode != null) {
            accessCodeDispatcher(accessCode)
            return result.success(NativeApi.SuccessMapResult().apply { success = false })
        }
        // success reflects only whether a server session exists; map is that session as a string
        // map.
        result.success(NativeApi.SuccessMapResult().apply { success = sessionManager.getServerSession() != null; map = getUser().values })
    }

    /** Keeps Dart's user as the session's, and Dart hears the session again. */
    @Suppress("UNCHECKED_CAST")
    override fun setUser(inputArg: NativeApi.MapHolder) = NativeApi.BooleanHolder().apply {
        // The unchecked cast lets UserResponse.fromMap read Dart's map; a null values map becomes
        // empty.
        val user = UserResponse.fromMap(inputArg.values.orEmpty() as Map<Any, Any>, gson)
        user?.let { sessionManager.setUserResponse(it); refreshSessionAction() }
        // False when fromMap returns null, and then neither the session nor Dart is updated.
        value = user != null
    }

    override fun saveUserId(inputArg: NativeApi.StringHolder) = NativeApi.BooleanHolder().apply {
        // Reports true without checking the save.
        PreferenceHelper.saveUserId(sharedPreferencesManager, inputArg.value)
        value = true
    }

    override fun deleteUserId() = NativeApi.BooleanHolder().apply {
        mADPAuthManager.clearUserId()
        value = true
    }

    override fun setServerSession(inputArg: NativeApi.MapValueMessage) = NativeApi.BooleanHolder().apply {
        // A Gson round-trip turns Dart's map into a ServerSession; null values serialize as
        // "null", which parses to null and gives false.
        val session = gson.fromJson(gson.toJson(inputArg.values), ServerSession::class.java)
        // The session goes to mADPAuthManager rather than sessionManager, and no session message
        // is sent to Dart from here.
        mADPAuthManager.setServerSession(session)
        value = session != null
    }

    // The second argument is true for a password login and false for a biometric one; both run
    // through signIn.
    override fun loginWithUserPassword(inputArg: NativeApi.UserInteractionMessage, result: NativeApi.ResultCallback<NativeApi.ResultWithFlagMessage>) =
        signIn(result) { mAimSdkManager.login(it, true) }

    override fun loginWithBiometric(inputArg: NativeApi.UserInteractionMessage, result: NativeApi.ResultCallback<NativeApi.ResultWithFlagMessage>) =
        signIn(result) { mAimSdkManager.login(it, false) }

    // The sign-up itself starts in another coroutine; signIn's job waits only until the callback
    // resumes it.
    override fun signUp(inputArg: NativeApi.SsrUrlMessage, result: NativeApi.ResultCallback<NativeApi.ResultWithFlagMessage>) =
        signIn(result) { coroutineScope.launch { mAimSdkManager.signUp(Uri.parse(inputArg.url.orEmpty()), it) } }

    /**
     * Runs one sign-in of the sign-in SDK as the pending job; Dart gets its outcome (flag true on
     * success, else the error's message) once the job is done.
     */
    private fun signIn(result: NativeApi.ResultCallback<NativeApi.ResultWithFlagMessage>, start: (BiometricEnrollCallback) -> Unit) {
        // Written by initJob and read by the delivering coroutine only after join, so the reader
        // sees the final value.
        var response: NativeApi.ResultWithFlagMessage? = null
        val initJob = coroutineScope.launch(Dispatchers.Main) {
            // Suspends until the SDK calls back; success gives flag true, failure flag false with
            // the exception's message.
            response = suspendCoroutine { continuation ->
                start(object : BiometricEnrollCallback {
                    override fun onSuccess(success: AuthSuccess?) =
                        continuation.resume(NativeApi.ResultWithFlagMessage().apply { flag = true })

                    override fun onFailure(exception: AuthenticationException?) =
                        continuation.resume(NativeApi.ResultWithFlagMessage().apply { flag = false; message = exception?.message })
                })
            }
            // Dart hears the new session only after a successful sign-in.
            if (response?.flag == true) notifyUserSessionChanged()
        }
        // A later sign-in replaces this reference.
        pendingJob = initJob
        // A second coroutine joins initJob before reading response; if initJob is cancelled before
        // a callback, response stays null and Dart gets no reply.
        coroutineScope.launch(Dispatchers.Main) { deliverMethodResponseAfterJob(initJob, { response }, ReplyResult(result)) }
    }

    override fun getBiometricStatus(inputArg: NativeApi.TokenMessage) = NativeApi.BooleanHolder().apply {
        // A missing token is checked as an empty string.
        value = biometricManager.hasStoredCredentials(inputArg.token.orEmpty())
    }

    /** Enrols the sign-in SDK's biometric login, or turns it off. */
    override fun saveBiometricPreference(inputArg: NativeApi.NameEnabledMessage, result: NativeApi.VoidResultCallback) {
        // Only an explicit true enables; false or null disables and replies success at once.
        if (inputArg.enabled == true) {
            // SsoAuthCallback reports the enrolment's outcome through this VoidResult back to
            // Dart.
            mAimSdkManager.enableBiometric(SsoAuthCallback(object : NativeApi.VoidResult {
                override fun success() = result.success()

                override fun error(error: Throwable) = result.error(error)
            }))
        } else {
            mAimSdkManager.disableBiometric()
            result.success()
        }
    }

    override fun resetBiometricCache(inputArg: NativeApi.StringValueMessage) = NativeApi.BooleanHolder().apply {
        // Answers true whatever the removal did.
        biometricManager.removeFedPreference(inputArg.value.orEmpty())
        value = true
    }

    override fun getCache(inputArg: NativeApi.LabelEnabledMessage) = NativeApi.StringHolder().apply {
        // The flag is passed as true only when Dart sent exactly true; a missing entry reads back
        // as null.
        value = cacheHelper.getOrEvict(inputArg.label.orEmpty(), inputArg.enabled == true)?.toString()
    }

    override fun putCache(inputArg: NativeApi.KeyValueFlagTimestampMessage) = NativeApi.BooleanHolder().apply {
        // A null value stores an empty JSON object, invalid JSON throws JSONException out of the
        // call, and timestamp goes through Long.toInt, which keeps only the low 32 bits.
        value = cacheHelper.put(inputArg.key.orEmpty(), JSONObject(inputArg.value ?: "{}"), inputArg.flag == true, (inputArg.timestamp ?: 0L).toInt()) != null
    }

    override fun deleteCache(inputArg: NativeApi.TitleVisibleMessage) = NativeApi.BooleanHolder().apply {
        // Answers true when getIfValid finds no valid entry for the title.
        value = cacheHelper.getIfValid(inputArg.title.orEmpty(), inputArg.visible == true) == null
    }

    // Always answers false.
    override fun setFindMeClient(inputArg: NativeApi.FlagAndTextsMessage) = NativeApi.BooleanHolder().apply { value = false }

    override fun getUserSession(result: NativeApi.ResultCallback<NativeApi.LoginStatusMessage>) {
        // The same two fields notifyUserSessionChanged pushes, here pulled by Dart.
        result.success(NativeApi.LoginStatusMessage().apply {
            loggedIn = sessionManager.isLoggedIn()
            status = sessionType()
        })
    }

    override fun userSessionChanged(inputArg: NativeApi.LoginStatusMessage, result: NativeApi.ResultCallback<NativeApi.ActionOptions>) {
        // Dart's login flag and status map onto a FlagRecord with verified false, which then takes
        // the deleteCacheAction path.
        val flag = NativeApi.FlagRecord().apply { active = inputArg.loggedIn; verified = false; name = inputArg.status }
        coroutineScope.launch(Dispatchers.Main) { RequestResultJob(result, this@FlutterManagerBase, flag) }
    }

    // Does nothing.
    override fun launchQuickClock(inputArg: NativeApi.RequestedOnAppLaunchMessage) {}

    override fun httpRequest(inputArg: NativeApi.HttpResult, result: NativeApi.ResultCallback<NativeApi.HttpResponse>) {
        // sendHttpRequest resolves and sends the request from the main dispatcher and moves the
        // network call itself to IO.
        coroutineScope.launch(Dispatchers.Main) { sendHttpRequest(inputArg, result) }
    }

    override fun authHttpRequest(inputArg: NativeApi.HttpRequest, result: NativeApi.ResultCallback<NativeApi.HttpResponse>) {
        // AuthHttpRequestCoroutine handles the request with this manager and result on the main
        // dispatcher.
        coroutineScope.launch(Dispatchers.Main, block = AuthHttpRequestCoroutine(inputArg, this, result))
    }

    /** Sends a sign-in request as it is. */
    suspend fun sendAuthHttpRequest(request: NativeApi.HttpRequest, result: NativeApi.ResultCallback<NativeApi.HttpResponse>) {
        // runCatching wraps the IO call, so a thrown exception reaches Dart through result.error
        // instead of escaping the coroutine.
        val response = runCatching {
            withContext(Dispatchers.IO) {
                // The URL is used as given, GET is the default method, the body is sent as UTF-8
                // bytes (Kotlin's default) and the headers are copied into a mutable map.
                getHttpClient().performRequest(request.url.orEmpty(), request.method ?: "GET", request.body?.toByteArray(), request.headers.orEmpty().toMutableMap())
            }
        }
        // toHttpResponse keys headers by name, so with two headers of the same name the later
        // value wins.
        response.onSuccess { result.success(it.toHttpResponse()) }.onFailure { result.error(it) }
    }

    override fun openDocument(inputArg: NativeApi.SetupEnvelope, result: NativeApi.ResultCallback<NativeApi.BooleanResult>) {
        coroutineScope.launch(Dispatchers.Main) {
            // Headers are copied into a HashMap, the type openDocument takes; ReplyResult answers
            // Dart.
            openDocument(NativeApi.BooleanResult(), inputArg.url, HashMap(inputArg.headers.orEmpty()), ReplyResult(result))
        }
    }

    override fun checkHttpRequestCache(inputArg: NativeApi.HttpResult, result: NativeApi.ResultCallback<NativeApi.MessageInfo>) {
        // The entry is read with the flag false; cached tells Dart whether one was found and
        // message is its text.
        val cached = cacheHelper.getOrEvict(inputArg.id.orEmpty(), false)
        result.success(NativeApi.MessageInfo().apply { this.cached = cached != null; message = cached?.toString() })
    }

    // The whole header object is sent as its toString() text.
    override fun getInfo() = NativeApi.MapHolder().apply { values = mapOf("headers" to mNetworkHeaders.toString()) }

    override fun cancelHttpRequest(inputArg: String) = NativeApi.BooleanHolder().apply {
        // Answers true whether or not a stream with that id was running.
        adpNetworkProgressManager.cancelProgressStream(inputArg)
        value = true
    }

    // Every "unavailable" error shares this code; the message names the method.
    private fun unavailable(result: NativeApi.ValueReply, method: String) =
        result.onError(NativeApi.FlutterError("unavailable", "$method is not available on this device", null))

    fun getNetworkManager() = adpNetworkProgressManager

    // A new executor is built on each call.
    fun getHttpClient() = HttpRequestExecutor(adpNetworkManager)

    /** A federated (SSO) sign-in, or a direct one. */
    fun sessionType() = if (mADPAuthManager.isSsoLogin()) "FEDERATED" else "DIRECT"

    /** The servers of the signed-in session; Flutter's relative paths resolve against them. */
    inner class AppConfig {
        /**
         * Empty when there is no session, so a relative path then stays relative.
         */
        val baseUrl get() = sessionManager.getServerSession()?.apiServerURL.orEmpty()
        /**
         * Falls back to baseUrl when the session has no rdbx server URL.
         */
        val altBaseUrl get() = sessionManager.getServerSession()?.rdbxAPIServerURL ?: baseUrl
    }

    val appConfig = AppConfig()

    fun checkSession(url: String?) {
        // Only logs; the request still goes ahead with whatever URL was built.
        if (url != null && sessionManager.getServerSession() == null) {
            Logger2.logger.debug("ADPFlutterManagerBase", "checkSession(): no server session for $url")
        }
    }

    // Loads one bundle for one locale; getAllTokens calls it twice to merge two locales.
    fun getLocaleData(bundleName: String, locale: String): Map<String, String> = localizationManager.loadBundleMap(bundleName, locale)

    // The unchecked cast lets parseHeaders take the list; a null list is passed on as null.
    @Suppress("UNCHECKED_CAST")
    fun toHeaderMap(headers: List<Any?>?): MutableMap<String, String> = FileSelectorHelper.parseHeaders(headers as List<Any>?)

    /** A host API reply that takes one typed value. */
    class ValueResult<T>(private val reply: NativeApi.ValueReply) : NativeApi.ResultCallback<T>, NativeApi.FlutterResult<T> {
        // Adapts a raw ValueReply to the typed callback interfaces; errors go to onError.
        override fun success(result: T) = reply.success(result)

        override fun error(error: Throwable) = reply.onError(error)
    }

    class ReplyResult(private val reply: Any) : NativeApi.Reply, NativeApi.Result {
        override fun success(result: Any?) {
            // Dispatches on the wrapped reply's type; a reply of any other type drops both success
            // and error silently.
            when (reply) {
                is NativeApi.ValueReply -> reply.success(result)
                is NativeApi.ResultCallback<*> -> (reply as NativeApi.ResultCallback<Any?>).success(result)
            }
        }

        override fun error(error: Throwable) {
            when (reply) {
                is NativeApi.ValueReply -> reply.onError(error)
                is NativeApi.ResultCallback<*> -> reply.error(error)
            }
        }
    }

    companion object {
        const val ENGINE_ID = "adp_engine_id"
        const val FRAGMENT_TAG = "flutter_fragment"

        /**
         * The beta switch decides when set; on AUTO the build (manifest flag) and remote config
         * decide.
         */
        fun isNativeDashboardAllowed(
            sessionManager: SessionManager,
            remoteConfigManager: RemoteConfigManager,
            toggleState: FlutterToggleState,
            hasManifestEntry: Boolean,
        ): Boolean = when (toggleState) {
            // ENABLED and DISABLE win over the manifest flag and remote config.
            FlutterToggleState.ENABLED -> true
            FlutterToggleState.DISABLE -> false
            // A null setting counts as not disabled, so AUTO with the manifest flag present and
            // disableMevoExperience null gives true, while AUTO without the flag gives false.
            FlutterToggleState.AUTO -> hasManifestEntry && remoteConfigManager.getSettings().disableMevoExperience != true
        }
    }
    // The response is read only after initJob has finished, since that job may still set it.
    suspend fun deliverMethodResponseAfterJob(
        initJob: Job,
        methodResponse: () -> NativeApi.ResultWithFlagMessage?,
        result: NativeApi.Reply
    ) {
        // Joining first means the job has either set the response or ended.
        initJob.join()

        // A successful sign-in begun in the LOGIN auth state clears that state; a failure leaves
        // it for the next attempt.
        if (ssoManager.getAuthMethod() == AuthState.LOGIN) {
            if (methodResponse()?.flag == true) {
                ssoManager.setAuthMethod(null)
            }
        }

        // pendingJob is cleared before the reply is sent.
        pendingJob = null

        // A null response sends no reply at all.
        methodResponse()?.let {
            result.success(it)
        }
    }

    // The response is read only after initJob has finished, since that job may still set it.
    suspend fun deliverMethodResponse(
        initJob: Job,
        methodResponse: () -> NativeApi.ResultWithFlagMessage?,
        result: NativeApi.Reply
    ) {
        // Same as deliverMethodResponseAfterJob without touching the SSO auth state.
        initJob.join()

        pendingJob = null

        methodResponse()?.let {
            result.success(it)
        }
    }

    // Does nothing when the activity is not a FederatedFlowInterface; reportSsoErrorToActivity
    // below does the same.
    suspend fun showSsoErrorOnActivity(error: SsoError) {
        (activity as? FederatedFlowInterface)?.onError(error)
    }

    suspend fun reportSsoErrorToActivity(error: SsoError) {
        (activity as? FederatedFlowInterface)?.onError(error)
    }

    suspend fun notificationCountRequest(result: NativeApi.Reply, messageId: String) {
        val booleanHolder = NativeApi.BooleanHolder()

        // The update runs on IO; the number of rows marked read becomes the boolean, so 1 gives
        // true and 0 false.
        booleanHolder.value = withContext(Dispatchers.IO) {
            notificationRepository.markReadByMessageId(messageId) > 0
        }

        result.success(booleanHolder)
    }

    suspend fun awaitJobAndCloseCoroutine() =
        runCatching {
            // Waits for nativeChangeServiceReady, then pushes the app context; runCatching returns
            // any failure, cancellation included, as a failed Result.
            initLatch.await()
            updateFlutterAppContext()
        }

    // This and awaitJobAndCompleteCoroutine only wait for the ready signal.
    suspend fun awaitJobCoroutine() =
        runCatching {
            initLatch.await()
        }

    suspend fun awaitJobAndCompleteCoroutine() =
        runCatching {
            initLatch.await()
        }

    suspend fun openDocumentCoroutine(
        url: String?,
        headerMap: HashMap<String, String>,
        result: NativeApi.Reply,
        response: NativeApi.BooleanResult
    ) =
        try {
            // Runs on IO from openDocument; only NoAppAvailableException is caught, so other
            // exceptions leave through openDocument's caller.
            documentManager.shareDocument(
                url.orEmpty(),
                HashMap<String?, String?>(headerMap)
            )
            Logger2.logger.debug("ADPFlutterManagerBase", "openDocument() success")
            // On success the reply carries the BooleanResult object passed in, and true is
            // returned.
            result.success(response)
            true
        } catch (e: NoAppAvailableException) {
            Logger2.logger.error("ADPFlutterManagerBase", "openDocument() error", e)
            result.error(e)
            false
        }

    suspend fun openDocument(
        response: NativeApi.BooleanResult,
        url: String?,
        headerMap: HashMap<String, String>,
        result: NativeApi.Reply
    ) {
        // The outcome of openDocumentCoroutine is stored in the response's value.
        response.value =
            withContext(Dispatchers.IO) {
                openDocumentCoroutine(url, headerMap, result, response)
            }
    }

    // Only success is logged; errors are ignored.
    private class AppContextCallback : NativeApi.ReplyCallback {
        override fun onSuccess() {
            Logger2.logger.debug("ADPFlutterManagerBase", "updateFlutterAppContext() callback")
        }

        override fun onError(error: Throwable) {
        }
    }

    private class FlutterSessionCallback : NativeApi.SessionEndedCallback {
        override fun onSessionEnded() {
            Logger2.logger.debug("ADPFlutterManagerBase", "notifyFlutterSessionEnded() - in callback!")
        }

        override fun onError(error: Throwable) {
        }
    }

    private class DialogResultCallback(private val dialog: DialogCallback?) :
        NativeApi.Reply {
        override fun success(result: Any?) {
            // Dart's result must be a Boolean; any other type fails the cast with
            // ClassCastException.
            onDialogResult(result as Boolean)
        }

        fun onDialogResult(value: Boolean) {
            Logger2.logger.debug("ADPFlutterManagerBase", "openDialog")
            // True means positive and false negative; a null dialog callback makes both no-ops,
            // and an error reply calls neither.
            if (value) {
                dialog?.onPositiveClick()
            } else {
                dialog?.onNegativeClick()
            }
        }

        override fun error(error: Throwable) {
        }
    }

    class OpenDocumentResultLogger : NativeApi.Reply {
        override fun success(result: Any?) {
            // The result must be a BooleanResult for the cast to succeed.
            logOpenDocumentResult(result as NativeApi.BooleanResult)
        }

        fun logOpenDocumentResult(result: NativeApi.BooleanResult) {
            Logger2.logger.debug("ADPFlutterManagerBase", "openDocumentRequest $result")
        }

        override fun error(error: Throwable) {
            Logger2.logger.debug("ADPFlutterManagerBase", "openDocumentRequest $error")
        }
    }


    // Blocks the calling thread until registrationDeferred counts down; an interrupt becomes a
    // failed Result.
    fun awaitRegistration(): Result<Unit> = runCatching {
        registrationDeferred.await()
    }

    suspend fun getAllTokens(
        req: NativeApi.StringPairMessage,
        result: NativeApi.FlutterResult<NativeApi.MapStringMessage>
    ) {
        val tokensMap = NativeApi.MapStringMessage()
        // A null or blank bundle name falls back to "container".
        val bundleName = req.second.takeUnless { it.isNullOrBlank() } ?: "container"
        // "en_US" becomes "en-US"; with no locale the current localeKey is used.
        val languageLocale = req.first?.replace("_", "-") ?: LocalizationManager.localeKey
        val containerLocaleMap = withContext(Dispatchers.IO) {
            // The fallback map is the current app locale's, or defaultLocale's when that key is
            // blank.
            val defaultLocalMap =
                getLocaleData(bundleName, LocalizationManager.localeKey.ifBlank { LocalizationManager.defaultLocale })
                    .toMutableMap()
            val localeMap = getLocaleData(bundleName, languageLocale).toMutableMap()

            // Tokens missing in the requested locale fall back to the default locale
            defaultLocalMap.forEach { (token, tokenValue) ->
                if (!localeMap.containsKey(token)) {
                    // For requested {a: "A-fr"} and fallback {a: "A", b: "B"} the result is {a:
                    // "A-fr", b: "B"}; requested values are never overwritten.
                    localeMap[token] = tokenValue
                }
            }
            localeMap
        }
        // Logs every token's text.
        AppLogger.debug("ADPFlutterManagerBase", "All Tokens: $containerLocaleMap")
        // The unchecked cast only relabels the map's type.
        tokensMap.extras = containerLocaleMap as Map<Any, Any>
        result.success(tokensMap)
    }

    class RegistrationCallback : NativeApi.RegistrationListener {
        override fun error(error: Throwable) {
        }

        override fun onSuccess() {
            AppLogger.debug("ADPFlutterManagerBase", "launchRegistration returned on Native")
        }
    }

    suspend fun sendHttpRequest(
        httpRequest: NativeApi.HttpResult,
        result: NativeApi.ResultCallback<NativeApi.HttpResponse>
    ) {
        // Headers come from the request's errors list through toHeaderMap.
        val headers = toHeaderMap(httpRequest.errors)

        val input = httpRequest.id
        // The request's id holds the URL: "/myadp_prefix/x" becomes baseUrl plus that path;
        // "/v1/x" goes to altBaseUrl when consumerappoid is set and not "RDBX", else to baseUrl;
        // anything starting with "http" is used as is.
        val url: String? = when {
            input == null -> null
            input.startsWith("/myadp_prefix") -> appConfig.baseUrl + input
            !input.startsWith("http") -> {
                if (headers["consumerappoid"] != null && headers["consumerappoid"] != "RDBX") {
                    appConfig.altBaseUrl + input
                } else {
                    appConfig.baseUrl + input
                }
            }
            else -> input
        }
        checkSession(url)

        // A missing URL or method is reported as an error before anything is sent.
        if (url == null) {
            result.error(Exception("URL is null!"))
            return
        }
        if (httpRequest.path == null) {
            result.error(Exception("HTTP Request Method is null!"))
            return
        }

        // errorCode carries the download id; its presence switches to the streamed download path.
        val downloadId = httpRequest.errorCode

        if (downloadId != null) {
            // The progress stream for this id is opened before the reply and the download.
            getNetworkManager().startProgressStream(ProgressType.DOWNLOAD, downloadId)
            val response = NativeApi.HttpResponse.HttpResponseBuilder()
                .withStatus(200L)
                .withData(ByteArray(0))
                .build()
            // Dart is answered at once with status 200 and an empty body; the download then runs
            // through performRequestAndNotify with the id and the progress manager.
            result.success(response)

            // This call is not wrapped in runCatching, so an exception from the download leaves
            // sendHttpRequest after Dart has already had its reply.
            withContext(Dispatchers.IO) {
                getHttpClient().performRequestAndNotify(
                    url,
                    httpRequest.path!!,
                    httpRequest.data,
                    headers,
                    downloadId,
                    getNetworkManager()
                )
            }
        } else {
            AppLogger.debug("ADPFlutterManagerBase", "httpRequest() httpRequest = $url")
            // Failures are caught so Dart gets either the mapped response or the exception.
            val response = runCatching {
                withContext(Dispatchers.IO) {
                    getHttpClient().performRequest(url, httpRequest.path!!, httpRequest.data, headers)
                }
            }
            if (response.isSuccess) {
                result.success(response.getOrNull()!!.toHttpResponse())
            } else {
                AppLogger.error("ADPFlutterManagerBase", "httpRequest: IOException thrown: ", response.exceptionOrNull())
                result.error(response.exceptionOrNull()!!)
            }
        }
    }

    // Subclassing TypeToken keeps the generic map type available to Gson at runtime.
    class StringMapTypeToken : TypeToken<Map<String, Any?>>()

    class ObjectMapTypeToken : TypeToken<Map<Any, Any>>()

    class BooleanResultCallback(private val continuation: Continuation<Boolean>) : NativeApi.FlutterResult<Boolean>, NativeApi.ResultCallback<Boolean> {
        override fun success(value: Boolean) {
            // Resumes awaitFlutterResult with Dart's answer; an error resumes it with false
            // instead of throwing.
            continuation.resume(value)
        }

        override fun error(error: Throwable) {
            continuation.resume(false)
        }
    }
}

/** Flutter's HTTP response from the executor's: the status, the body and the headers by name. */
fun NativeApi.NativeResponse.toHttpResponse(): NativeApi.HttpResponse = NativeApi.HttpResponse.HttpResponseBuilder()
    .withStatus(status)
    .withData(data)
    .withHeaders(headers.orEmpty().associate { (it["name"] ?: "") to (it["value"] ?: "") })
    .withDuration(duration)
    .build()
