/*
 * Runs the sign-in screen. It shows either a wizard of slide fragments or one web view fragment in
 * the frame container. onCreate injects dependencies and picks the registration wizard or the
 * login wizard depending on whether federated login is active. It then registers target handlers,
 * checks connectivity and shows either the web view or a slide, and last handles any deeplink or
 * federated redirect in the intent. The web view's page events decide when its fragment is
 * actually attached. When a session arrives, the session file is saved, then the post-login wizard
 * (terms, fingerprint offer) runs, then completeLogin, with mWizardFlow, currentFragment and
 * viewState as the state these paths share.
 */
package com.galratra.android.auth.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.models.AppEndpoints
import com.galratra.android.cache.CacheControl
import com.galratra.android.cache.CacheEntry
import com.galratra.android.cache.CacheNames
import com.galratra.android.cache.SessionEncryptedCacheManager
import com.galratra.android.cache.SessionUnencryptedCacheManager
import com.galratra.android.database.AdpDatabase
import com.galratra.android.exception.WizardInitializationException
import com.galratra.android.exception.WizardSlideFailureException
import app.injection.AppInjector
import app.auth.di.DaggerAuthComponent
import app.secure.KeyStoreManager as AdpKeyStoreManager
import com.galratra.android.networking.NetworkCallback
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.notificationcenter.models.NotificationTarget
import com.galratra.android.selrator.model.SelraTorException
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.ui.SelraTorActivity
import logging.Logger2
import utils.DeviceUtils
import app.deeplink.PreferenceHelper
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.auth.AuthManagerBase.LoginUserType
import com.galratra.android.models.config.MobileConfig
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.wizard.Slide
import com.galratra.android.models.wizard.Target
import com.galratra.android.models.wizard.targets.ActionPlugin
import com.galratra.android.models.wizard.targets.AlertView
import webview.ADPWebView
import com.galratra.android.push.PushBackendRegistration
import com.galratra.android.push.PushNotificationManager
import app.deeplink.GsonProvider
import notificationstore.NotificationTargetStore
import wizard.WizardFactory
import wizard.WizardFlow
import wizard.WizardTargetHandler
import wizard.WizardType
import wizard.Wizardry
import com.galratra.android.session.SessionManager
import com.galratra.android.session.SessionService
import com.galratra.android.sso.ADPNativeSSOManager
import com.galratra.android.sso.FederatedFlowInterface
import com.galratra.android.sso.SsoError
import com.galratra.android.sso.AuthState

import java.io.File
import java.net.URISyntaxException
import java.nio.charset.StandardCharsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import me.leolin.shortcutbadger.ShortcutBadgeException
import me.leolin.shortcutbadger.ShortcutBadger

import org.apache.commons.lang3.StringUtils
import app.util.Utils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import com.galratra.android.auth.ui.AuthAppActivity.Companion.ViewState
import com.galratra.android.ui.BaseActivity
import com.galratra.android.ui.WizardFragment
import org.apache.cordova.CallbackContext
import analytics2.AnalyticsTracker
import app.aim.OlpMigrationManager
import app.prefs.SplitSharedPreferences
import com.galratra.android.auth.AimSdkManager
import com.galratra.android.auth.AuthManager
import com.galratra.android.auth.LoginPresenter
import com.galratra.android.auth.IAuthNotifier
import activity.callbacks.PageResultCallback
import com.galratra.android.models.user.UserResponse
import com.galratra.android.biometric.BiometricManager
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import core.BiometricEnrollCallback
import result.AuthSuccess
import wizard.slides.AlertViewBuilder
import javax.crypto.Cipher

/**
 * The activity is the callback target for the wizard, the federated flow, the auth notifier and
 * the web view's page results, so most overrides below are entry points called from other
 * components rather than from this class.
 */
class AuthAppActivity : BaseActivity(), FederatedFlowInterface, CoroutineScope, Wizardry, IAuthNotifier, PageResultCallback {

    /**
     * Every plain launch below runs on the main thread under coroutineJob, so all of them stop
     * when onDestroy cancels that job; launch(Dispatchers.IO) only swaps the dispatcher and keeps
     * the same job.
     */
    override val coroutineContext get() = Dispatchers.Main + coroutineJob

    // Filled by DaggerAuthComponent through AuthAppActivityInjector.
    lateinit var authManager: AuthManager
    lateinit var presenter: LoginPresenter
    lateinit var nativeSSOManager: ADPNativeSSOManager
    lateinit var adpAimSdkManager: AimSdkManager
    lateinit var aimSdkHelper: OlpMigrationManager
    lateinit var appEndpoints: AppEndpoints
    lateinit var biometricManager: BiometricManager
    lateinit var cipher: Cipher
    lateinit var ioScope: CoroutineScope
    lateinit var mobileAnalytics2: AnalyticsTracker
    lateinit var punchManager: PunchManager
    lateinit var sharedPreferences: SplitSharedPreferences
    lateinit var wizardFlowFactory: WizardFlow.WizardFlowFactory

    lateinit var mAdpKeyStoreManager: AdpKeyStoreManager
    lateinit var sessionEncryptedCacheManager: SessionEncryptedCacheManager
    lateinit var sessionUnencryptedCacheManager: SessionUnencryptedCacheManager
    lateinit var mNetworkConnectivityManager: NetworkConnectivityManager
    lateinit var adpDatabase: AdpDatabase

    /**
     * Parent job of every coroutine in this scope. Once onDestroy cancels it, later launch calls
     * start coroutines that are already cancelled and never run their bodies.
     */
    private var coroutineJob = Job()

    private var firstLaunch = true

    /**
     * Set to WebView by showWebView and to Wizard by showSlide and navigateToSlideInternal;
     * attachWebViewFragment resets it to NONE. navigateToSlideInternal sets Wizard and then calls
     * attachWebViewFragment, so it ends as NONE. onAppRenderedEvent attaches the web view only
     * while this is WebView.
     */
    private var viewState = ViewState.NONE

    /**
     * Read once from the launching intent in onCreate. It suppresses the analytics default
     * parameters and is passed to the new web view fragment.
     */
    private var fromLogout: Boolean = false
    /**
     * Single web view fragment, replaced in onCreate and in reloadWebViewFragment and always
     * registered under the tag "webview_fragment"; the target handlers and onActivityResult reach
     * the page through its mADPWebView.
     */
    private lateinit var webViewFragment: AuthAppFragment

    private val jsonParser get() = GsonProvider.gson
    /**
     * Set by startWizard and replaced by the terms-and-conditions wizard in startPostLoginWizard;
     * back presses, target execution and slide navigation all go through whichever instance is
     * current.
     */
    private lateinit var mWizardFlow: WizardFlow
    /**
     * Slide fragment that navigateToSlideInternal last attached or added; it is compared by
     * identity to skip re-showing the same slide, and it is removed when another slide takes its
     * place.
     */
    private var currentFragment: Fragment? = null
    private var selraTorReceiver: BroadcastReceiver? = null
    /**
     * Set when SelraTorActivity is launched, so later non-forced requests (hideSelraTorDialog, the
     * offline deeplink, the connectivity check) skip it; only the network dialog's offline button
     * clears it again.
     */
    private var selraTorDialogShown: Boolean = false
    /**
     * Set just before the browser login opens in startFederatedLogin and cleared when a VIEW
     * intent with data (the redirect) arrives in handleIntent. If it is still true when onResume
     * runs, the login is recorded as failed or cancelled.
     */
    private var federatedLoginPending: Boolean = false
    /**
     * Punch count snapshot taken in onResume; a cancelled 531 result reloads the page only when
     * the current count differs from it.
     */
    private var lastPunchCount: Long = 0
    /**
     * Kept so showForceUpgradeDialog can see a dialog that is still showing and does not stack a
     * second one on each resume.
     */
    private var forceUpgradeDialog: AlertDialog? = null

    companion object {
        const val TAG = "AuthAppActivity"

        enum class ViewState {
            NONE,
            WebView,
            Wizard
        }
    }

    /**
     * Handler for the "FederatedLoginPage" target, also reached through executeTarget from
     * BiometricsLogin and onFederatedLoginRequested. A target URL, when present, becomes the
     * federated client URL before the login opens.
     */
    private var federatedLoginAction = object : WizardTargetHandler.TargetHandler {
        override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
            analyticsMngr.trackFederatedStart(wizardFlow.wizardName())
            Logger2.debug(TAG, "Federated url = ${target?.url}")
            startFederatedLogin(target?.url)
        }
    }

    /**
     * Maps wizard target names to actions in this activity. startWizard adds it to every wizard it
     * creates, after targetRegistry; the terms wizard made in startPostLoginWizard gets
     * targetRegistry and its own accept/decline registry but not these.
     */
    private var targetHandlers = WizardTargetHandler()
        .addHandler("AlertView", object : WizardTargetHandler.TargetHandler {
            override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                showAlertView(target as AlertView)
            }
        })
        .addHandler("FederatedLoginPage", federatedLoginAction)
        .addHandler("FingerprintAuthDialog", object : WizardTargetHandler.TargetHandler {
            override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                // The fingerprint prompt runs in this activity's main-thread scope, so it is
                // abandoned if the activity is destroyed.
                launch { nativeSSOManager.authenticateWithFingerprint(source = "SignIn") }
            }
        })
        .addTarget("BiometricsLogin", object : WizardTargetHandler.TargetHandler {
            override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                // The id saved in preferences wins, with an empty string treated as absent;
                // otherwise the server session's userID is used. Example: a saved "" becomes null,
                // and the session's id is checked instead. Both can be missing, leaving null.
                val userId = PreferenceHelper.getUserId(sharedPreferences).ifEmpty { null } ?: sessionManager.getServerSession()?.userID
                // Without fingerprint login for this user, the "no thanks" choice is recorded and
                // the federated login page target runs instead; either way the biometric login is
                // tracked below.
                if (!nativeSSOManager.isFingerprintEnabled(userId)) {
                    nativeSSOManager.markFingerprintNoThanks()
                    mWizardFlow.executeTarget(
                        this@AuthAppActivity,
                        "FederatedLoginPage"
                    )
                } else {
                    launch { nativeSSOManager.authenticateWithFingerprint(source = "SignIn") }
                }
                analyticsMngr.trackBiometricLogin(wizardFlow.wizardName())
            }
        })
        .addTarget("AccessClock", object : WizardTargetHandler.TargetHandler {
            override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                // Forced, so the offline punch screen opens even if it was shown before in this
                // activity.
                showSelraTorDialog(true)
                analyticsMngr.trackAccessClock(wizardFlow.wizardName())
            }
        })
        .addHandler("ActionPlugin", object : WizardTargetHandler.TargetHandler {
            override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                try {
                    // The target's command is re-serialized and parsed into an org.json object,
                    // then passed as a one-element argument array to the Action plugin's
                    // "processAction", with a callback context named "wizard_target" bound to the
                    // fragment's web view.
                    val jsonObject = (target as ActionPlugin).command
                    Logger2.debug(TAG, "Action Plugin Target Handler jsonObject = $jsonObject")

                    /*  get our plugin manager instance which contains our implementation of the ActionPlugin  */
                    val pluginManager = webViewFragment.mADPWebView.pluginManager

                    /* invoke the plugin  */
                    val actionPlugin = pluginManager?.getPlugin("Action") as com.galratra.android.plugins.ActionPlugin

                    // A malformed command string throws JSONException here and is only logged by
                    // the catch below; no target result reaches the wizard.
                    val json = JSONObject(jsonObject.toString())
                    actionPlugin.execute("processAction", JSONArray().put(json), CallbackContext("wizard_target", webViewFragment.mADPWebView))

                } catch (ex: JSONException) {
                    Logger2.debug(TAG, "ActionPlugin exception!", ex)
                } catch (ex: URISyntaxException) {
                    Logger2.debug(TAG, "ActionPlugin exception!", ex)
                }

            }
        })
        .addTarget("ResetWizard", object : WizardTargetHandler.TargetHandler {
            override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                // User data is cleared before the logout call, so the logout runs with
                // preferences, key store entries and session already reset.
                clearUserData()
                analyticsMngr.trackReset(wizardFlow.wizardName())
                sessionManager.logout(mADPNetworkManager, true)
            }
        })
        .addTarget("back", object : WizardTargetHandler.TargetHandler {
            override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                // Behaves exactly like the system back key, including the wizard and web view
                // cases in onBackPressed.
                onBackPressed()
            }
        })


    /**
     * Passed to wizardFlowFactory.create, so each wizard reports through it. A shown slide becomes
     * a fragment, an id with no slide is run as a target, and a preloaded slide becomes a detached
     * fragment.
     */
    private var wizardActionListener = object : WizardFlow.WizardActionListener {
        override fun onSlideShown(wizardFlow: WizardFlow, slide: Slide) {
            Logger2.debug(TAG, "WizardActionListener nextView called")
            // Forward navigation, so the slide-in-left animations are used.
            navigateToSlideInternal(slide.id, false)
        }

        override fun onSlideNotFound(wizardFlow: WizardFlow, targetId: String) {
            // An id the wizard has no slide for is treated as a target name and dispatched to the
            // registered handlers.
            mWizardFlow.executeTarget(this@AuthAppActivity, targetId)
            Logger2.debug(TAG, "WizardActionListener loadExternalTarget called with targetId: $targetId")
        }

        override fun onSlidePreload(slide: Slide) {
            // The slide id doubles as the fragment tag, which navigateToSlideInternal later looks
            // up to attach the preloaded fragment.
            addPreloadFragment(slide.id)
        }
    }

    /**
     * Holds the fingerprint choice targets. registerWizardHandlers fills it after startWizard has
     * already added it to the wizard, and adds it again; startPostLoginWizard adds it to the terms
     * wizard as well.
     */
    private var targetRegistry = WizardTargetHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger2.debug(TAG, "onCreate: ${System.identityHashCode(this)}")

        // Must come first: every lateinit field used below is set by this injection, and reading
        // one earlier throws UninitializedPropertyAccessException.
        DaggerAuthComponent.factory().create(AppInjector.appComponent(this), this).inject(this)

        // When the launcher starts a second copy on top of an existing task (not the task root,
        // LAUNCHER category, MAIN action), this copy finishes at once so the existing task comes
        // forward instead.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            val action = intent.action
            if ((action != null) && (action == Intent.ACTION_MAIN)) {
                finish()
                return
            }
        }

        // All calls in this class pass false; the overlay stays until onReady is called by a shown
        // slide, the web view's page events or a dialog.
        showProgress(false)

        fromLogout = intent.getBooleanExtra("fromLogout", false)
        if(!fromLogout) {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // A null versionName is sent as "", and the long version code is narrowed to Int.
            analyticsMngr.setDefaultEventParameters(packageInfo.versionName.orEmpty(), packageInfo.longVersionCode.toInt(), sessionManager.getEnvironment().envName)
        }
        launch {
            // Expired entries of both session caches are purged without blocking the rest of
            // onCreate; the coroutine is tied to this activity's job.
            sessionEncryptedCacheManager.removeOldExpiredEntries()
            sessionUnencryptedCacheManager.removeOldExpiredEntries()
        }

        val launchSlide = intent.getStringExtra("launchSlide")

        // A fragment restored under the web view tag (for example after recreation) is removed, so
        // only the instance created below uses that tag.
        val oldFragment = supportFragmentManager.findFragmentByTag("webview_fragment")
        if (oldFragment != null) {
            supportFragmentManager.beginTransaction().remove(oldFragment).commit()
        }
        webViewFragment = AuthAppFragment.newInstance(fromLogout)

        federatedLoginPending = false

        var wizardType = WizardType.RegistrationWizard
        // A federated last login for this environment, or a buildable federated client URL,
        // selects the login wizard and sets the SSO manager to the biometric method.
        if (isFederatedLoginActive()) {
            wizardType = WizardType.WizardLogin
            nativeSSOManager.setAuthMethod(AuthState.BIOMETRIC)
            Logger2.debug(TAG, "Setting wizardType to WizardLogin (LandingPage)")
        }

        // Order matters: registerWizardHandlers adds targetRegistry to mWizardFlow, which
        // startWizard must create first, and the layout must exist before fragments are placed in
        // R.id.frame.
        startWizard(wizardType)
        registerWizardHandlers()
        setContentView(R.layout.activity_auth_wizard)

        initSelraTorReceiver()
        // Offline, this may open SelraTorActivity or the network dialog before the first content
        // is chosen; online, it starts the mobile config fetch.
        checkConnectivityAndRoute()

        // Without a launchSlide extra, the web view is registered when the wizard's conditions
        // pass and the start slide is shown otherwise. A launchSlide set by showSlide's reload
        // intent opens that slide. showSlideByName commits its own transactions, so trans only
        // carries the web view steps.
        val trans = supportFragmentManager.beginTransaction()
        if (launchSlide.isNullOrBlank()) {
            if (mWizardFlow.checkConditions()) {
                showWebView(trans)
            } else {
                showSlideByName("")
            }
        } else {
            showSlideByName(launchSlide)
        }

        trans.commit()

        val isPlayServicesAvailable = DeviceUtils.isPlayServicesAvailable(this)
        Logger2.info(TAG, "isPlayServicesAvailable :$isPlayServicesAvailable")
        // Push registration runs only with Play Services on API 26 or higher, and only when it has
        // not registered before.
        if (isPlayServicesAvailable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PushNotificationManager.isRegistered(this)) {
                PushNotificationManager.register(this)
            }
        }

        // The launching intent gets the same deeplink and redirect handling that onNewIntent gives
        // later intents.
        handleIntent(intent)

        launch(Dispatchers.IO) {
            // The connectivity check for analytics runs on the IO dispatcher but is still
            // cancelled with the activity.
            val isConnected = mNetworkConnectivityManager.createActiveNetworkState(this@AuthAppActivity).isConnected
            analyticsMngr.trackConnectivity(isConnected)
        }
    }

    @SuppressLint("InflateParams")
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
    }

    /**
     * Later intents delivered to this running instance, such as the federated redirect, go through
     * the same handleIntent; getIntent() is not replaced.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)

        Logger2.debug(TAG, "onNewIntent: ${System.identityHashCode(this)}")

        handleIntent(newIntent)
    }

    /**
     * A "Deeplink" extra takes precedence. Otherwise a VIEW intent with data is treated as the
     * federated redirect, which clears federatedLoginPending so onResume does not count the login
     * as cancelled.
     */
    private fun handleIntent(intent: Intent) {
        val action = intent.action
        val data = intent.data

        Logger2.debug(TAG, "handleIntent() action = $action | data = $data")

        if (intent.hasExtra("Deeplink")) {
            val deeplink = intent.getStringExtra("Deeplink")
            // A null extra becomes "", which matches neither case in handleDeeplink and is only
            // written back onto the intent.
            handleDeeplink(deeplink ?: "")
        } else if (action == Intent.ACTION_VIEW && data != null) {
            federatedLoginPending = false
            nativeSSOManager.handleFederatedIntent(data)
        }
    }

    /**
     * True when the stored last login type for the current environment is FEDERATED, or when a
     * non-empty federated client URL can be built. It picks the wizard type in onCreate and gates
     * the force-upgrade dialog in onResume and after the config fetch.
     */
    fun isFederatedLoginActive(): Boolean {
        val lastLoginType = AuthManagerBase.getLoginUserType(sharedPreferences, sessionManager.getEnvironment().envName)
        val federatedClientUrl = nativeSSOManager.buildFederatedClientUrl()
        Logger2.debug(TAG, "federatedClientURL: ${StringUtils.defaultString(federatedClientUrl)}")
        Logger2.debug(TAG, "lastUserLoginType: ${StringUtils.defaultString(lastLoginType.toString())}")
        return (lastLoginType == LoginUserType.FEDERATED || StringUtils.isNotEmpty(federatedClientUrl))
    }

    /**
     * Offline, this opens SelraTorActivity unless it was already shown; hideSelraTorDialog
     * calls showSelraTorDialog(false). Otherwise the network error dialog is shown, and its
     * Retry button re-enters this method.
     */
    private fun checkConnectivityAndRoute() {
        val status = mNetworkConnectivityManager.createActiveNetworkState(this)
        if (!status.isConnected) {
            // Offline punch is used only once per activity unless reset: the first offline check
            // opens it, and a later Retry while still offline shows the network dialog again.
            if (punchManager.isSelraTorAvailable() && !selraTorDialogShown) {
                hideSelraTorDialog()
                analyticsMngr.trackSelraTor(true)
            } else {
                showNetworkErrorDialog()
            }
        } else if ("google" != "wfnotg") {
            // the mobile config is not fetched for "wfnotg"
            fetchMobileConfig()
        }
    }

    /**
     * The mobile config arrives as a JSON string parsed with Gson. Off the main thread, a config
     * without notifications gets them from the bundled native-config.json asset, stored under the
     * key "native", before the config is saved.
     */
    private fun fetchMobileConfig() {
        mADPNetworkManager.getMobileConfig(appEndpoints, object: NetworkCallback<String> {
            override fun onSuccess(response: String) {
                // Gson returns null for an empty body; the null check below then skips the asset
                // fallback.
                val mobileConfig = jsonParser.fromJson(response, MobileConfig::class.java)
                launch(Dispatchers.IO) {
                    if (mobileConfig != null && mobileConfig.notifications == null) {
                        val json = DeviceUtils.readStream(assets.open("native-config.json"), StandardCharsets.UTF_8.name())
                        val config = jsonParser.fromJson(json, NotificationTarget::class.java)
                        mobileConfig.notifications = config
                        mobileConfig.notifications?.let { NotificationTargetStore.storeTargets(adpDatabase, jsonParser, mapOf("native" to it)) }
                    }
                    UserLoginPrefs.saveMobileConfig(this@AuthAppActivity, jsonParser, mobileConfig)
                }
                // The force-upgrade check runs immediately in the callback and does not wait for
                // the IO save above.
                if (isFederatedLoginActive()) { showForceUpgradeDialog() }
            }

            // Failure is only logged: the fetch is not retried and the screen carries on without a
            // new config.
            override fun onError(error: String) {
                Logger2.error(TAG, "Error fetching mobile config")
            }
        })
    }

    /**
     * The custom tab service is unbound and all coroutines are cancelled before the superclass
     * tears the activity down.
     */
    override fun onDestroy() {
        nativeSSOManager.unbindCustomTabService()
        coroutineJob.cancel()

        super.onDestroy()
    }

    /**
     * Registers a WizardFragment for a slide the wizard preloads. Any existing fragment with the
     * same tag is removed first, in its own commit, so the tag stays unique. The new one is added
     * and detached in one transaction, so it exists without a view until navigateToSlideInternal
     * finds it by tag and attaches it.
     */
    private fun addPreloadFragment(tag: String) {
        try {
            val f = WizardFragment()
            val bundle = Bundle()
            bundle.putString("preloadSlide", tag)
            f.arguments = bundle

            val result = supportFragmentManager.findFragmentByTag(tag)
            if (result != null) {
                val fragTransaction = supportFragmentManager.beginTransaction()
                fragTransaction.remove(result)
                Logger2.debug(TAG, "Removing in preload fragment with name: $tag")
                fragTransaction.commit()
            }

            val fragTransaction = supportFragmentManager.beginTransaction()
            Logger2.debug(TAG, "Adding preload fragment with name: $tag")
            fragTransaction.add(R.id.frame, f, tag)
            fragTransaction.detach(f)
            fragTransaction.commit()
        } catch (wsfre: WizardSlideFailureException) {
            // On a slide failure a fresh instance of this activity is started; this one is not
            // finished here.
            Logger2.debug(TAG, wsfre)
            val reloadMainActivity = Intent(this@AuthAppActivity, AuthAppActivity::class.java)
            startActivity(reloadMainActivity)
        }

    }

    /**
     * Replaces the web view fragment with a new one that is not from logout; the old one is
     * removed by tag, and the new instance is only stored in the field, to be added by the next
     * showWebView.
     */
    fun reloadWebViewFragment() {
        val f = supportFragmentManager.findFragmentByTag("webview_fragment")
        if (f != null) {
            supportFragmentManager.beginTransaction().remove(f).commit()
        }

        showProgress(false)

        val webViewFragment = AuthAppFragment.newInstance(false)
        supportFragmentManager.beginTransaction().detach(webViewFragment).commit()
        this.webViewFragment = webViewFragment
    }

    /** Shows the web view fragment (the Auth plugin's realm switch). */
    fun showWebViewFragment() {
        val trans = supportFragmentManager.beginTransaction()
        showWebView(trans)
        trans.commit()
    }

    /**
     * The web view uses pan mode for the soft keyboard, while slides use resize mode. viewState is
     * set after attachWebViewFragment because that call resets it to NONE.
     */
    private fun showWebView(trans: FragmentTransaction) {
        attachWebViewFragment(trans, false)
        runOnUiThread {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        viewState = ViewState.WebView
    }

    /**
     * Only detaches the current slide fragment and the web view fragment and resets viewState to
     * NONE. The web view is actually added later, in onAppRenderedEvent; a new web view fragment
     * is registered under its tag first (added and detached, as addPreloadFragment does), so that
     * it is created and loads the login page.
     */
    private fun attachWebViewFragment(trans: FragmentTransaction, attachToFrame: Boolean) {
        if (currentFragment != null) {
            trans.detach(currentFragment!!)
        }
        // Only a brand-new instance (neither added nor detached) is added under the tag; an
        // instance already registered is just detached again.
        if (!webViewFragment.isAdded && !webViewFragment.isDetached) trans.add(R.id.frame, webViewFragment, "webview_fragment")
        trans.detach(webViewFragment)
        viewState = ViewState.NONE
    }

    /**
     * An empty name means the wizard's start slide and marks the navigation as coming from launch.
     * onReady is called first, so the progress overlay is hidden before navigation.
     */
    fun showSlide(slideName: String, userInitiated: Boolean) {
        onReady()

        viewState = ViewState.Wizard

        var modifiedSlideName = slideName
        var fromLaunch = false

        if (StringUtils.isEmpty(slideName)) {
            modifiedSlideName = mWizardFlow.getWizard().startSlide.id
            fromLaunch = true
        }

        // While the activity is finishing or destroyed, a new instance is started instead, with
        // the slide in the "launchSlide" extra that onCreate reads.
        if (!isFinishing && !isDestroyed) {
            var f: Fragment? = null
            // The lookup uses the name as given, so an empty name never finds a fragment here.
            if (StringUtils.isNotEmpty(slideName)) {
                f = supportFragmentManager.findFragmentByTag(slideName)
            }

            // When the slide already has a fragment that is not current, the current slide is
            // removed and the web view detached in one transaction.
            if (f != null && f != currentFragment) {
                val transaction = supportFragmentManager.beginTransaction()
                currentFragment?.let {
                    transaction.remove(it)
                }

                attachWebViewFragment(transaction, true)
                transaction.commit()
            }

            // Navigation is handed to mWizardFlow; fragments are placed by
            // navigateToSlideInternal, which wizardActionListener.onSlideShown calls.
            mWizardFlow.navigateTo(modifiedSlideName, true, fromLaunch)
            return
        }

        val reloadMainActivity = Intent(this@AuthAppActivity, AuthAppActivity::class.java)
        reloadMainActivity.putExtra("launchSlide", modifiedSlideName)
        startActivity(reloadMainActivity)
    }

    /**
     * Forward navigation with the slide-in-left animations; an empty name creates a fragment for
     * the wizard's current slide.
     */
    fun showSlideByName(slideName: String) {
        navigateToSlideInternal(slideName, false)
    }

    /**
     * Shows a slide's fragment in R.id.frame. An existing fragment tagged with the name (for
     * example a preloaded one) is attached and the wizard is told to navigate to it; otherwise a
     * new WizardFragment is added under that tag. goBack only picks the animation pair.
     */
    private fun navigateToSlideInternal(name: String, goBack: Boolean) {
        var f: Fragment? = null

        // Back navigation and the start slide pass an empty name, which never matches, so they
        // always add a new WizardFragment tagged "".
        if (StringUtils.isNotEmpty(name)) {
            f = supportFragmentManager.findFragmentByTag(name)
        }

        // Re-showing the slide that is already current does nothing, not even analytics.
        if (f != null && currentFragment == f) {
            return
        }

        runOnUiThread {
            if (StringUtils.isEmpty(name)) {
                // With no name, the wizard's current slide id is tracked instead.
                analyticsMngr.trackSlideShown(mWizardFlow.getCurrentSlide()!!.id)
            } else {
                analyticsMngr.trackSlideShown(name)
            }
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        viewState = ViewState.Wizard

        try {
            // Back uses slide_in_right/slide_out_left, forward uses slide_in_left/slide_out_right.
            var trans = if (goBack) {
                supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_right,
                        R.animator.slide_out_left)
            } else {
                supportFragmentManager
                     .beginTransaction()
                     .setCustomAnimations(R.animator.slide_in_left,
                         R.animator.slide_out_right)
            }

            attachWebViewFragment(trans, true)

            val ourCurrentFragment = currentFragment

            // The old slide's removal is committed on its own and a new transaction without custom
            // animations continues, so the removal and the add or attach are two commits.
            if (ourCurrentFragment != null && currentFragment != f) {
                Logger2.debug(TAG, "Removing fragment with name: $name")
                trans.remove(ourCurrentFragment)


                trans.commit()
                trans = supportFragmentManager.beginTransaction()
            }

            if (f == null) {
                f = WizardFragment()
                Logger2.debug(TAG, "Adding new fragment with name: $name")
                trans.add(R.id.frame, f, name)
                currentFragment = f
            } else {
                trans.attach(f)
                currentFragment = f
                mWizardFlow.navigateTo(name)
            }

            trans.commit()
            // Running the pending commits synchronously means the fragment is in place before
            // onReady hides the progress overlay.
            supportFragmentManager.executePendingTransactions()
            onReady()
        } catch (wsfre: WizardSlideFailureException) {
            Logger2.debug(TAG, wsfre)
            val reloadMainActivity = Intent(this@AuthAppActivity, AuthAppActivity::class.java)
            startActivity(reloadMainActivity)
        }

    }

    /**
     * Matching is by substring. "punch.create" adds a punch, and "clockOffline.punch" opens the
     * offline punch screen without forcing it, so it is skipped once shown. The deeplink is then
     * written onto getIntent(), which is still the launching intent.
     */
    private fun handleDeeplink(deeplink: String) {
        if (deeplink.contains("punch.create")) {
            addPunchFromDeeplink(deeplink)
        } else if (deeplink.contains("clockOffline.punch")) {
            hideSelraTorDialog()
            analyticsMngr.trackSelraTor(false)
        }
        intent.putExtra("Deeplink", deeplink)
    }

    private fun addPunchFromDeeplink(deeplink: String) {
        launch {
            try {
                // The deeplink text itself is not read: a punch is built with the argument 0 and
                // added only if buildPunch returns one.
                val punch = punchManager.buildPunch(0)

                punch?.let { punchManager.addPunch(it) }
            } catch (ex: SelraTorException) {
                Logger2.error("Error adding a punch through a deeplink!", ex)
            }
        }

    }

    /**
     * Returning from another activity, such as the browser login, hides the progress overlay.
     */
    override fun onRestart() {
        super.onRestart()
        onReady()
    }

    override fun onPause() {
        super.onPause()

        Logger2.debug(TAG, "onPause: ${System.identityHashCode(this)}")

        // Unregisters the receiver that onResume registers, so broadcasts arrive only while the
        // activity is in the foreground.
        selraTorReceiver?.let{LocalBroadcastManager.getInstance(this).unregisterReceiver(it)}

        if (punchManager.isAddPunchAvailable()) {
            try {
                // The launcher badge shows the stored offline punch count while the app is in the
                // background; the Long count is narrowed to Int.
                ShortcutBadger.applyCount(this, punchManager.getPunchCount().toInt())
            } catch (se: ShortcutBadgeException) {
                Logger2.warn(TAG, "ShortcutBadeException - user most likely does not have any offline punches.")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        Logger2.debug(TAG, "onResume: ${System.identityHashCode(this)}")

        // Runs on every resume, so a force-upgrade dialog the user dismissed by opening the store
        // is shown again on return.
        if (isFederatedLoginActive()) {
            showForceUpgradeDialog()
        }

        SessionService.resumeSessionExpiry(this)

        // Android delivers onNewIntent before onResume, so a real redirect has already cleared
        // this flag. A flag still set means the user came back without one and the login is
        // tracked as failed.
        if (federatedLoginPending) {
            Logger2.debug(TAG, "Federated login failed or cancelled")
            analyticsMngr.trackFederatedLogin(false, false)
            federatedLoginPending = false
        }

        selraTorReceiver?.let {
            LocalBroadcastManager.getInstance(this).registerReceiver(it, IntentFilter("offline-punch-broadcast-event")) }

        // The badge is cleared while the app is in the foreground, and the punch count snapshot
        // for onActivityResult is taken.
        if (punchManager.isSelraTorAvailable()) {
            try {
                ShortcutBadger.removeCount(this)
            } catch (se: ShortcutBadgeException) {
                Logger2.warn(TAG, "ShortcutBadeException - user most likely does not have any offline punches.")
            }
        }
        lastPunchCount = punchManager.getPunchCount()
    }

    /**
     * Without an active session or a server session nothing happens. A session that passes
     * presenter.isSessionValid goes to the post-login wizard, and one that fails the check opens
     * the main activity.
     */
    fun checkSessionActive() {
        if (sessionManager.isSessionActive()) {
            if (presenter.isSessionValid(sessionManager.getServerSession() ?: return)) {
                startPostLoginWizard()
            } else {
                Logger2.debug(TAG, "checkSessionStillActive - detected active session, opening main activity")
                startMainActivity(null)
            }
        }
    }

    override fun onCreateThumbnail(outBitmap: Bitmap, canvas: Canvas): Boolean {
        // The recents thumbnail is painted solid black, and returning true tells the framework it
        // was drawn.
        canvas.drawColor(Color.BLACK)
        return true
    }

    override fun onBackPressed() {
        Logger2.debug(TAG, "onBackPressed()")

        var handlerName: String

        // Three cases: a wizard that can go back shows its previous slide with the back animation,
        // a web view with a navigation listener gets nothing more from here, and otherwise the
        // default back runs. Example: on the start slide with no listener, the default back runs.
        if (mWizardFlow.canGoBack()) {
            val slide = mWizardFlow.getCurrentSlide()!!
            analyticsMngr.trackSlideBack(slide.id)
            navigateToSlideInternal("", true)
            handlerName = "wizard"
        } else if (webViewFragment.mADPWebView.hasNavigationListener()) {
            handlerName = "webViewListener"
        } else {
            handlerName = "default"
            super.onBackPressed()
        }

        analyticsMngr.trackBackPress(this::class.java.simpleName, handlerName)
    }

    /**
     * A miniapp reply of [{"miniappHandled":true}] stops here. A null or empty array, a first
     * element that is not an object, or a false flag falls through to the superclass back
     * handling, which skips this class's wizard logic.
     */
    fun handleMiniappBackPress(miniappResponse: JSONArray?) {
        if (miniappResponse != null) {

            Logger2.info(TAG, "onBackPressed miniapp $miniappResponse")


            val miniappHandled = if (miniappResponse.length() > 0) {
                val successObject = miniappResponse.optJSONObject(0)
                if (successObject != null) {
                    successObject.optBoolean("miniappHandled")
                } else false
            } else false

            if (miniappHandled) {

                Logger2.info(
                    "AuthAppActivity", "onBackPressed miniapp handled it, container not doing anything"
                )
                return
            }
        }

        super.onBackPressed()
    }

    private fun showNetworkErrorDialog() {

        // Not cancelable, so the user must pick Retry, which runs the connectivity check again, or
        // the offline option added below.
        val alertDialogBuilder = AlertDialog.Builder(this)
            .setTitle(localizationManager.getResourceString("AND_networkError", R.string.Network_Error))
            .setMessage(localizationManager.getResourceString("AND_noValidNetworkConnection", R.string.no_valid_network_connection))
            .setCancelable(false)
            .setNeutralButton(localizationManager.getResourceString("AND_retry", R.string.Retry)) { _, _ -> checkConnectivityAndRoute() }

        if (punchManager.isSelraTorAvailable()) {
            alertDialogBuilder.setNegativeButton(localizationManager.getResourceString("AND_offline_punch_message_dialog_title", R.string.offline_punch_message_dialog_title)) { _, _ ->
                selraTorDialogShown = false
                hideSelraTorDialog()
                analyticsMngr.trackSelraTor(false)
            }

        }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()

        analyticsMngr.trackEvent("Alert",
            "Network Error!",
            "You do not have a valid network connection. Acme Portal requires a valid network connection to work. Please connect to a mobile or wifi network and try again.")

        // The progress overlay is hidden so the dialog is not covered by it.
        onReady()
    }

    /** The page's events as its web view reports them (PageResultCallback): ready, and rendered. */
    override fun onSuccess(env: ADPWebView, Result: JSONObject) = onSuccessfulCordovaEvent(env, Result)

    /**
     * A reported page error is handled as the rendered event, so the web view is still revealed or
     * the progress hidden.
     */
    override fun onError(env: ADPWebView, Error: JSONObject) = onAppRenderedEvent(env, Error)

    fun onSuccessfulCordovaEvent(
        cordovaWebView: ADPWebView,
        jsonObject: JSONObject
    ) {
        Logger2.debug(TAG, "in processAppReadyEvent() - nothing to do in the AuthApp")
        // The ready event gets an empty JSON object as its reply to the miniapp.
        cordovaWebView.invokeMiniAppProcessEvent("{ }")
    }

    /**
     * The fragment is added and attached in one faded transaction, only when the web view was
     * requested and is not already visible; the page, which the fragment's view holds hidden until
     * then, is shown. reportFullyDrawn marks the end of startup.
     */
    fun onAppRenderedEvent(
        webView: ADPWebView,
        jsonObject: JSONObject
    ) {
        Logger2.debug(TAG, "processAppRenderedEvent()")
        val f = supportFragmentManager.findFragmentByTag("webview_fragment")
        val isWebViewVisible = f?.isVisible ?: false
        if (viewState == ViewState.WebView && !isWebViewVisible) {

            Logger2.debug(TAG, "processAppRenderedEvent() - showing the WebView")
            val trans = supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in,
                    android.R.animator.fade_out)
                .add(R.id.frame, webViewFragment, "webview_fragment")
                .attach(webViewFragment)
            // commitNow makes the fragment's view exist before its web view content is made
            // visible on the next line.
            trans.commitNow()
            // Reverses the INVISIBLE set in AuthAppFragment.onCreateView, so the page appears only
            // once it has rendered.
            webView.view.visibility = View.VISIBLE
            onReady()
            reportFullyDrawn()
        } else {
            onReady()
        }
    }

    /**
     * 530 is the request code used by showSelraTorDialog, so returning from
     * SelraTorActivity finishes this activity. For 531 with RESULT_OK and stored punches, a
     * MODALDISMISSED event goes to a visible web view and the page is reloaded when
     * "offlineReload" is set. On cancel, the page is reloaded only if the punch count changed
     * since the last snapshot.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger2.debug(TAG, "onActivityResult")
        if (requestCode == 530) {
            finish()
        } else if (requestCode == 531) {
            if (resultCode == Activity.RESULT_OK && punchManager.getPunchCount() > 0) {
                // The modal-dismissed event is sent only when the web view exists and is visible.
                if (webViewFragment.mADPWebView.view != null && webViewFragment.mADPWebView.view!!.visibility == View.VISIBLE) {
                    val jsonObject = "{ \"Event\":{\"CORDOVAPAGE\": { \"actionID\": \"MODALDISMISSED\"}, \"type\": \"CORDOVAPAGE\"} } "
                    webViewFragment.mADPWebView.dispatchEvent("CORDOVAPAGE", jsonObject)
                }
                if (data != null && data.getBooleanExtra("offlineReload", false)) {
                    if (webViewFragment.mADPWebView.url != null) {
                        webViewFragment.mADPWebView.loadUrl(webViewFragment.mADPWebView.url)
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED && lastPunchCount != punchManager.getPunchCount()) {
                lastPunchCount = punchManager.getPunchCount()
                if (webViewFragment.mADPWebView.url != null) {
                    webViewFragment.mADPWebView.loadUrl(webViewFragment.mADPWebView.url)
                }
            }
        }
        // super is always called, so results started from a fragment can still be routed to that
        // fragment's own onActivityResult.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Written encrypted with the session's encKey into the session cache of the user's AOID.
     */
    private fun saveSessionFile(serverSession: ServerSession) {
        val aoid = serverSession.associateOID
        // The cache must be set up with the session's name and key before the entry is written and
        // before its directory is read below.
        sessionEncryptedCacheManager.setup(CacheNames.sessionCacheName(aoid), aoid, serverSession.encKey, null)
        // The whole session is stored as JSON text under the key "serverSession", with an empty
        // header map.
        sessionEncryptedCacheManager.setEntry(CacheEntry.createFromText("serverSession",
            CacheControl.forDataType(CacheControl.CacheDataType.kCCDTText), jsonParser.toJson(serverSession), HashMap()))
        // The encrypted request queue (journeys) starts once the session's key is known.
        mADPNetworkManager.initializeEncryptedCache(File(sessionEncryptedCacheManager.cacheDirectory, "requests"), serverSession.encKey)
    }

    /**
     * The lowercased realm id is used as a preference key and set to false, for example "ABC"
     * becomes "abc". The session is saved and login completes directly, without the post-login
     * wizard.
     */
    fun onSessionReceived(serverSession: ServerSession) {
        val userRealm = sessionManager.getCurrentRealmId().orEmpty().lowercase()
        GalraTraApplication.setPreference(this, userRealm, false)
        saveSessionFile(serverSession)
        completeLogin()
    }

    private fun startPostLoginWizard() {
        // Without a server session nothing happens. The refresh blob is read before the wizard
        // changes so it can be passed on to onTermsAccepted.
        val serverSession = sessionManager.getServerSession() ?: return
        val refreshBlob = sessionManager.sessionLabel

        try {
            // Replaces the current wizard with the terms-and-conditions one; only targetRegistry
            // and, below, the terms registry are added to it.
            mWizardFlow = wizardFlowFactory.create(WizardType.TermsAndConditionsWizard, wizardActionListener)

            mWizardFlow.addTargetHandler(targetRegistry)
        } catch (wfie: WizardInitializationException) {
            Logger2.debug(TAG, wfie)
            finish()
        }

        // Accepting sets tncAccepted and goes through onTermsAccepted, which saves the session and
        // calls this method again, this time taking the fingerprint branch. Declining logs the
        // user out.
        if (!serverSession.tncAccepted) {
            val tncRegistry = WizardTargetHandler()
            tncRegistry.addTarget("AcceptTerms", object : WizardTargetHandler.TargetHandler {
                override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                    showProgress(false)
                    authManager.acceptTerms()

                    serverSession.tncAccepted = true
                    onTermsAccepted(serverSession, refreshBlob)

                    analyticsMngr.trackTermsAccepted(true)
                }
            })

            tncRegistry.addTarget("DeclineTerms", object : WizardTargetHandler.TargetHandler {
                override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                    analyticsMngr.trackTermsAccepted(false)
                    sessionManager.logout(mADPNetworkManager, true)
                }
            })
            mWizardFlow.addTargetHandler(tncRegistry)

            // An empty slide name opens the terms wizard's start slide.
            runOnUiThread {
                showSlide("", true)
            }
        } else {

            // Fingerprint already enabled: federated fingerprint authentication is set up.
            // Otherwise the fingerprint slide is offered when shouldPromptFingerprint allows it,
            // and if not, login completes at once.
            val isFingerprintEnabled = nativeSSOManager.isFingerprintEnabled(serverSession.userID)

            if (isFingerprintEnabled) {
                showProgress(false)
                nativeSSOManager.enableFederatedFingerprintAuthentication()
                analyticsMngr.trackFingerprintChoice(true, "ENABLE FINGERPRINT")
            } else {
                if (nativeSSOManager.shouldPromptFingerprint(serverSession.userID)) {
                    // The slide is posted to the main looper, so it is shown after the current
                    // call returns.
                    Handler(Looper.getMainLooper()).post {
                        Logger2.debug(TAG, "showing Fingerprint slide: ${System.identityHashCode(this)}")
                        showSlide("FingerPrintSlide", true)
                    }
                } else {
                    completeLogin()
                }
            }
        }
    }

    /**
     * Used for accepted terms and for sessions handed over by the federated flow and the login
     * page. The "isi" preference is set, the session is saved and stored with its refresh blob,
     * and then the post-login wizard decides what comes next.
     */
    fun onTermsAccepted(serverSession: ServerSession, refreshBlob: String) {
        GalraTraApplication.setPreference(this, "isi", true)
        saveSessionFile(serverSession)

        sessionManager.setServerSession(serverSession)
        sessionManager.sessionLabel = refreshBlob

        startPostLoginWizard()
    }

    /**
     * Finishes sign-in. It records the login type (the user id only for federated logins) and
     * tracks the realm, swallowing any exception. It then starts push registration and the
     * background init, clears the REST memory cache, closes a slide that is still attached, and
     * reloads the web view page.
     */
    fun completeLogin() {
        val authScheme = sessionManager.getAuthMode()
        val federated = authManager.isSsoLogin()
        if (federated) {
            PreferenceHelper.saveLastLoginUserType(sharedPreferences, LoginUserType.FEDERATED)
            PreferenceHelper.saveUserId(sharedPreferences, sessionManager.getServerSession()?.userID)
            UserLoginPrefs.setFederatedLogin(this, true)
        } else {
            PreferenceHelper.saveLastLoginUserType(sharedPreferences, LoginUserType.DIRECT)
        }

        Logger2.debug(TAG, "authScheme = $authScheme")

        try {
            val realm = sessionManager.getCurrentRealmId().orEmpty()

            analyticsMngr.trackEvent("RealmID", "Changed", realm)
        } catch (ex: Exception) {
            Logger2.debug(TAG, "Error tracking user RealmID", ex)
        }

        // Push registration runs in this activity's scope, so it stops if the activity is
        // destroyed first.
        launch {
            PushBackendRegistration.registerForPushNotifications(
                this@AuthAppActivity,
                this@AuthAppActivity,
                sessionManager,
                mADPNetworkManager,
                sharedPreferences,
                analyticsMngr,
                GsonProvider.gson
            )
        }

        // The background set-up again, now with the signed-in session (its translations).
        launch(Dispatchers.IO) { authManager.startBackgroundInit() }

        val appComponent = AppInjector.appComponent(this)
        appComponent.restMemoryCache.clearCache()

        // A slide still up (the terms, the fingerprint offer) closes: the refreshed page shows.
        if (currentFragment?.isDetached == false) showWebViewFragment()
        webViewFragment.refresh()
    }

    /** The federated sign-in has nothing more to offer (fingerprint declined or set up): finish the login. */
    override fun onNoThanks() {
        completeLogin()
    }

    /** The federated flow reports from its background calls: the dialog is shown on the main thread. */
    override fun onError(ssoError: SsoError) = runOnUiThread {
        Logger2.warn(TAG, "Federated sign-in failed: $ssoError")
        onReady()
        AlertDialog.Builder(this)
            .setTitle(authManager.getErrorTitle())
            .setMessage(authManager.getErrorMessage())
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun setLoading(isLoading: Boolean) {
        // true shows the non-cancelable progress overlay; false hides it through onReady.
        if (isLoading) showProgress(false) else onReady()
    }

    /** A federated session with its refresh blob: saved like an accepted session, then the post-login wizard. */
    override fun onSessionReady(serverSession: ServerSession, refreshBlob: String?) = runOnUiThread {
        onTermsAccepted(serverSession, refreshBlob.orEmpty())
    }

    fun onUnauthorized() {
        // clearActionBarState only shows the progress overlay, and here it runs on the main
        // thread.
        runOnUiThread {
            clearActionBarState()
        }
    }

    /**
     * cancelable is passed through to BaseActivity's setProgressVisible; every caller in this
     * class passes false.
     */
    fun showProgress(cancelable: Boolean) {
        setProgressVisible(cancelable)
    }

    private fun clearActionBarState() {
        showProgress(false)
    }

    /**
     * The receiver is built once in onCreate and registered only between onResume and onPause, for
     * "offline-punch-broadcast-event". It reacts only when the "action" extra is the
     * availability-changed value, and a missing "isAvailable" extra counts as false.
     */
    private fun initSelraTorReceiver() {
        Logger2.debug(TAG, "initSelraTor")

        selraTorReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.getStringExtra("action") == "offline-punch-event-type-availability-changed") {
                    val isSelraTorAvailable = intent.getBooleanExtra("isAvailable", false)
                    onSelraTorAvailabilityChanged(isSelraTorAvailable)
                }
            }
        }
    }

    /**
     * Availability changes are only logged; no screen state changes.
     */
    fun onSelraTorAvailabilityChanged(selraTorAvailable: Boolean) {
        Logger2.debug(TAG, "selraTorAvailabilityDidChange: $selraTorAvailable")
    }

    /**
     * Not forced, so this only opens the offline punch screen if it has not been shown yet.
     */
    private fun hideSelraTorDialog() {
        showSelraTorDialog(false)
    }

    /**
     * Does nothing when offline punch is unavailable. The shown flag is set before the launch, so
     * a later non-forced call is skipped. REORDER_TO_FRONT brings an existing SelraTorActivity
     * forward instead of stacking another.
     */
    /** Opens the offline punch screen when the Action plugin asks for it. */
    fun showSelraTor() = showSelraTorDialog(true)

    private fun showSelraTorDialog(force: Boolean) {
        Logger2.debug(TAG, "showSelraTorDialog")

        if (!punchManager.isSelraTorAvailable()) {
            Logger2.debug(TAG, "Offline punch is not available.")
            return
        }

        // Example: force false with the flag already true skips the launch; force true always
        // launches.
        if (force || !selraTorDialogShown) {
            selraTorDialogShown = true

            runOnUiThread {
                val intent = Intent(this@AuthAppActivity, SelraTorActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                // Request code 530 makes onActivityResult finish this activity when
                // SelraTorActivity returns.
                this@AuthAppActivity.startActivityForResult(intent, 530)
            }
        }
    }

    override fun getWizardFlow(): WizardFlow = mWizardFlow

    /** The login page's user, saved for the next start and held by the session; null clears it. */
    override fun saveUser(user: UserResponse?) {
        user?.let { presenter.saveUser(it) }
        sessionManager.setUserResponse(user)
    }

    /** The login page's session, when it names its user and carries its keys, is accepted as the sign-in's. */
    override fun saveSession(session: ServerSession): Boolean =
        presenter.isSessionValid(session).also { if (it) onTermsAccepted(session, sessionManager.sessionLabel) }

    override fun clearSession() = presenter.clearSession()

    override fun isSessionActive(): Boolean = presenter.isSessionActive()

    override fun isLoggedIn(): Boolean = sessionManager.isLoggedIn()

    /** A user id is remembered on this device. */
    override fun isSignedIn(): Boolean = !presenter.getUserId().isNullOrEmpty()

    override fun getUser(accessToken: String): UserResponse? = presenter.getUser(accessToken)

    /**
     * null never matches; otherwise equality with the user response held by the session manager
     * decides.
     */
    override fun isSameUser(userResponse: UserResponse?): Boolean =
        userResponse != null && userResponse == sessionManager.getUserResponse()

    /** Saves the user, and tells whether its realm is served from another endpoint than the current one. */
    override fun updateUserIfChanged(userResponse: UserResponse?): Boolean {
        if (userResponse == null) return false
        // The realm check runs before saveUser stores the new user; the user is saved whether or
        // not a switch is needed.
        val realmSwitch = sessionManager.isRealmSwitchRequired(userResponse.user?.realmID, sessionManager.getCurrentRealmId())
        saveUser(userResponse)
        return realmSwitch
    }

    override fun getSessionStore(): LoginPresenter = presenter

    override fun getLoginUserId(): String? = presenter.getUserId()

    override fun saveUsername(userId: String) = presenter.saveUsername(userId)

    override fun setBiometricEnabled(enabled: Boolean) = presenter.setBiometricEnabled(enabled)

    /**
     * Fingerprint login state is kept per userFlag: the enabled flag in preferences, and stored
     * credentials in the biometric manager.
     */
    override fun isUserActive(userFlag: String): Boolean = PreferenceHelper.isFingerprintAuthEnabled(userFlag, sharedPreferences)

    override fun isUserSaved(userFlag: String): Boolean = biometricManager.hasStoredCredentials(userFlag)

    override fun removeUser(userFlag: String) {
        // The key store credentials are deleted first, then the preference flag is turned off for
        // the same userFlag.
        mAdpKeyStoreManager.deleteUserCredentials(userFlag)
        PreferenceHelper.setFingerprintAuthEnabled(sharedPreferences, userFlag, false)
    }

    override fun setUserEnabled(userFlag: String, enabled: Boolean) =
        PreferenceHelper.setFingerprintAuthEnabled(sharedPreferences, userFlag, enabled)

    override fun clearAll() = clearUserData()

    override fun setClientInfo(clientVersion: String, clientUri: String, clientId: String) =
        nativeSSOManager.setFederatedConfig(clientVersion, clientUri, clientId)

    override fun setLoginUserType(loginUserType: LoginUserType) =
        PreferenceHelper.saveLastLoginUserType(sharedPreferences, loginUserType)

    override fun mayLaunchUrl(uri: Uri): Boolean = nativeSSOManager.handleRedirectUri(uri)

    /**
     * The wizard is created with wizardActionListener, then targetRegistry and then targetHandlers
     * are added to it.
     */
    fun startWizard(wizardType: WizardType) {
        try {
            mWizardFlow = wizardFlowFactory.create(wizardType, wizardActionListener)
            mWizardFlow.addTargetHandler(targetRegistry)
        } catch (wfie: WizardInitializationException) {
            Logger2.debug(TAG, wfie)
        }
        mWizardFlow.addTargetHandler(targetHandlers)
    }

    private fun showAlertView(alertView: AlertView) {
        val builder = AlertDialog.Builder(this)
        val alertViewBuilder = AlertViewBuilder()
        // AlertViewBuilder builds the dialog's content from the target's fields.
        builder.setView(alertViewBuilder.createAlertView(this, alertView))

        val dialog = builder.create()

        // The listener is attached after the dialog exists because its buttons cancel that dialog.
        alertViewBuilder.setListener(AlertButtonListener(dialog, alertView, this))

        dialog.show()
    }

    fun startFederatedLogin(federatedUrl: String?) {
        // The SSO manager is switched to the login method before either path below starts.
        nativeSSOManager.setAuthMethod(AuthState.LOGIN)
        // With one login on there is no federated client URL: the sign-in SDK signs the user in,
        // and its session cookie opens the server session, which goes on as a federated one's.
        if (aimSdkHelper.isOlpEnabled()) {
            presenter.loginWithCredentials(object : BiometricEnrollCallback {
                override fun onSuccess(success: AuthSuccess?) = nativeSSOManager.performServerSessionCall(null, null)

                override fun onFailure(exception: AuthenticationException?) = showOneLoginError(exception)
            }, false)
            return
        }
        // The flag is set before the browser opens, so onResume can tell a return without a
        // redirect. A given URL overrides the federated client URL.
        federatedLoginPending = true
        federatedUrl?.let { nativeSSOManager.setFederatedClientUrl(it) }
        nativeSSOManager.openOAuthLoginChrome(this)
    }

    fun onFederatedLoginRequested() {
        // Runs the "FederatedLoginPage" target through the wizard, which reaches
        // federatedLoginAction.
        mWizardFlow.executeTarget(this, "FederatedLoginPage")
    }

    fun onEmptyEvent() {
        // no-op
    }

    /**
     * Clears the offline punches, then preferences outside the whitelist, then all key store
     * entries, and finally the session, in that order.
     */
    fun clearUserData() {
        punchManager.clearUserData()
        // The settings outside the whitelist go from both the plain and the secure store.
        Logger2.debug(TAG, "calling sharedPreferences.clearExcept()")
        sharedPreferences.clearExcept()
        Logger2.debug(TAG, "calling deleteAllEntries")
        mAdpKeyStoreManager.deleteAllEntries(this, false)
        sessionManager.resetSession()
    }

    private fun showForceUpgradeDialog() {
        // A dialog that is still showing is kept; after it is dismissed, the next call builds a
        // new one.
        if (forceUpgradeDialog?.isShowing == true) { return }

        // Shown only when remote config reports that the forced container version is met. It
        // cannot be cancelled; its one button opens the store listing and dismisses it.
        if (AppInjector.appComponent(this).getRemoteConfig().isForceContainerVersionMet()) {
            val alertMessage = localizationManager.getResourceString("WZD_forceUpgradeText", R.string.wizard_force_upgrade_message)
            val upgradeButton = localizationManager.getResourceString("WZD_forceUpgradeButtons", R.string.wizard_force_upgrade_now_button)

            val builder = AlertDialog.Builder(this)
            builder.setMessage(alertMessage)
            builder.setCancelable(false)
            builder.setPositiveButton(upgradeButton) { dialog, _ ->
                Utils.openPlayStore(this, "com.example.acmeportal")
                dialog.dismiss()
            }

            forceUpgradeDialog = builder.create()
            forceUpgradeDialog!!.show()
        }
    }

    /**
     * Fingerprint choice targets. Enable sets up federated fingerprint authentication, Later
     * completes login at once, and No Thanks only records the choice and analytics here.
     */
    private fun registerWizardHandlers() {
        targetRegistry.addTarget("FingerprintEnable", object : WizardTargetHandler.TargetHandler {
            override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                showProgress(false)
                nativeSSOManager.enableFederatedFingerprintAuthentication()
                analyticsMngr.trackFingerprintChoice(true, "ENABLE FINGERPRINT")
            }
        })

        targetRegistry.addTarget("FingerprintLater", object : WizardTargetHandler.TargetHandler {
            override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                completeLogin()
                analyticsMngr.trackFingerprintChoice(false, "REMIND ME LATER")
            }
        })

        targetRegistry.addTarget("FingerprintNoThanks", object : WizardTargetHandler.TargetHandler {
            override fun handle(context: Context?, wizardFlow: WizardFlow, target: Target) {
                nativeSSOManager.setFingerprintNoThanks()
                analyticsMngr.trackFingerprintChoice(false, "No Thanks")
            }
        })

        mWizardFlow.addTargetHandler(targetRegistry)
    }

    /** The one-login (sign-in SDK) error, shown as the federated sign-in's errors are. */
    fun showOneLoginError(e: AuthenticationException?) {
        // A null exception is shown as SsoError.biometricFailed.
        onError(e?.let { SsoError.fromException(it) } ?: SsoError.biometricFailed)
    }

    /** The sign-in is done here: the login screen closes. */
    fun finishActivity() {
        finish()
    }

    /** The wizard that alert buttons navigate in. */
    val navigationController: WizardFlow
        get() = mWizardFlow

    /**
     * Returns the same wizard as getWizardFlow and navigationController.
     */
    fun getActiveWizardFlow(): WizardFlow {
        return mWizardFlow
    }

    /**
     * Same call as setClientInfo.
     */
    fun configureSso(version: String, clientUrl: String, clientId: String) {
        nativeSSOManager.setFederatedConfig(version, clientUrl, clientId)
    }

    fun handleSsoUri(uri: Uri): Boolean {
        return nativeSSOManager.handleRedirectUri(uri)
    }

    /**
     * Handles the result of enabling biometrics
     */
    internal class BiometricEnableCallback constructor(private val activity: AuthAppActivity) : BiometricEnrollCallback {

        /**
         * On failure the progress is hidden, the SSO manager is stopped and the error dialog is
         * shown.
         */
        override fun onFailure(e: AuthenticationException?) {
            Logger2.info(TAG, "enable Biometrics target failed=" + e?.error)
            activity.onReady()
            activity.nativeSSOManager.stop()
            activity.showOneLoginError(e)
        }

        /**
         * On success the SSO manager is started again and the login activity finishes.
         */
        override fun onSuccess(authSuccess: AuthSuccess?) {
            Logger2.info(TAG, "enable Biometrics target success=" + authSuccess?.sessionCookie)
            activity.nativeSSOManager.start()
            activity.onReady()
            activity.finishActivity()
        }
    }

    /**
     * Handles the buttons of an alert dialog built from an AlertView
     */
    internal class AlertButtonListener(
        private val dialog: AlertDialog,
        private val view: AlertView,
        private val activity: AuthAppActivity
    ) : AlertViewBuilder.AlertListener {
        override fun cancel() {
            dialog.cancel()
        }

        /**
         * The dialog is cancelled first. A non-empty buttonDest navigates the wizard. Analytics
         * then records the button title (localized from its token, with the plain title as
         * fallback) and whether navigation happened; an empty buttonDest gives false.
         */
        override fun close() {
            var navigated = false

            dialog.cancel()

            val buttonDest = view.buttonDest!!
            if (buttonDest.isNotEmpty()) {
                activity.navigationController.navigateTo(buttonDest)
                navigated = true
            }

            val title = activity.localizationManager.getStringOrDefault(
                view.buttonTitleToken,
                view.buttonTitle
            )

            activity.mobileAnalytics2.ignoreTargetId(view.id, title, navigated)
        }
    }
}
