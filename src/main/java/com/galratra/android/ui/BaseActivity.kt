/*
 * Base activity for the app's screens. It injects shared managers in onCreate, enforces session
 * rules when the activity is created or restarted, and shows a single progress dialog and a
 * session-warning dialog. While it is resumed it listens for two local broadcasts: session
 * warnings and logouts, and 429 responses. The last user interaction time is stored in preferences
 * under "user_interaction_time", and sendUserInteractionDetectedIntent also reports it to
 * SessionService. The location-permission and permission-blocked flags live in the companion
 * object, so every instance shares them.
 */
package com.galratra.android.ui

import app.analytics.AnalyticsManager
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import activity.callbacks.NavigationListener
import com.galratra.android.FeatureManager
import com.galratra.android.R
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.networking.NetworkManager
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.session.SessionManager
import com.galratra.android.session.SessionService
import app.injection.DaggerComponentProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.localization.LocalizationManager
import app.location.LocationTracker
import logging.Logger
import app.prefs.SplitSharedPreferences
import analytics2.AnalyticsTracker
import java.util.Locale
import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity(), NavigationListener {

    /**
     * All injected fields are lateinit and are set only by the inject call at the top of onCreate,
     * so reading them earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mSharedPreferencesManager: SplitSharedPreferences

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var mADPNetworkManager: NetworkManager

    @Inject
    lateinit var mobileAnalytics: AnalyticsTracker

    @Inject
    lateinit var analyticsMngr: AnalyticsManager

    @Inject
    lateinit var mFeatureManager: FeatureManager

    @Inject
    lateinit var localizationManager: LocalizationManager

    /**
     * This one dialog is shared by setProgressVisible and onNavigate; onReady dismisses it but
     * keeps the reference.
     */
    protected var progressDialog: ProgressDialog? = null

    /**
     * SupervisorJob keeps a failing child coroutine from cancelling the scope's other children;
     * Dispatchers.Main runs them on the UI thread.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Only one callback is held: registering replaces the previous one, and passing null clears
     * it.
     */
    private var activityResultCallback: ActivityResultCallback? = null

    interface ActivityResultCallback {
        fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?)
    }

    fun registerActivityResultCallback(callback: ActivityResultCallback?) {
        activityResultCallback = callback
    }

    /**
     * super runs first, so the framework's own result dispatch happens before the registered
     * callback, which receives this activity as its context.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityResultCallback?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Holds the session-warning dialog, so a second one is not stacked and
     * dismissContinueSessionDialog can close it; null when none exists.
     */
    private var continueSessionDialog: AlertDialog? = null

    protected fun setupActivity(){}

    /**
     * Background receiver for the Intents sent by the session service: a warning that the user
     * is about to be logged out, or the notice that the user has been logged out
     **/
    private val sessionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // A missing "message" extra yields null, which matches neither branch and only logs a
        // warning. "logged_off" clears the server session before logging out.
        override fun onReceive(context: Context, intent: Intent) {
            val broadcastMessage = intent.getStringExtra("message")
            Logger.debug("BaseActivity", "Broadcast received with message: $broadcastMessage")
            if (broadcastMessage == "warn") {
                createContinueSessionDialog()
            } else if (broadcastMessage == "logged_off") {
                sessionManager.clearServerSession()
                sessionManager.logout(mADPNetworkManager, true, null)
            } else {
                Logger.warn("sessionReceiver", "WARNING: Unknown broadcast message!")
            }
        }
    }

    /**
     * Background receiver for the Intents carrying the url and the corresponding
     * headerHost of a request that received a 429 error
     **/
    private val detection429Receiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Either extra may be null; both are passed on unchanged and appear as "null" in the log
        // text.
        override fun onReceive(context: Context, intent: Intent) {
            val headerHost = intent.getStringExtra("host")
            val url = intent.getStringExtra("url")

            handle429Response(headerHost, url)
        }
    }

    /**
     * Clears the server session, records the event in analytics, then shows a dialog that cannot
     * be cancelled, so the button is the only way out. Each string is looked up by key with a
     * resource fallback. The button reopens the web view in AuthAppActivity and logs out on any
     * other screen.
     */
    private fun handle429Response(headerHost: String?, url: String?) {
        Logger.warn(
            "BaseActivity",
            "A 429 response was returned for host $headerHost"
        )
        sessionManager.clearServerSession()
        mobileAnalytics.logTooManyRequests(headerHost, "429", url)
        val title = localizationManager.getResourceString("AND_pleaseTryAgain", R.string.please_try_again)
        val message = localizationManager.getResourceString("AND_error429", R.string.error_429)
        val tryAgain = localizationManager.getResourceString("AND_tryAgain", R.string.try_again)

        AlertDialog.Builder(this).setTitle(title)
            .setMessage(message).setNeutralButton(tryAgain) { _, _ ->
                if (this is AuthAppActivity) {
                    showWebViewFragment()
                } else {
                    sessionManager.logout(mADPNetworkManager, true, null)
                }
            }.setCancelable(false).show()
    }

    /**
     * Injection runs before super.onCreate, so the fields are set before anything the superclass
     * triggers during creation can use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (application as DaggerComponentProvider).appComponent().inject(this)
        if ("".isNotBlank()) {
            LocalizationManager.applyLocale(
                Locale(""),
                resources
            )
        }

        super.onCreate(savedInstanceState)
        Logger.debug("BaseActivity", "onCreate() calling  sendUserInteractionDetectedIntent()")

        // Counts creation as an interaction: it dismisses any stale warning dialog and reports the
        // interaction to SessionService.
        sendUserInteractionDetectedIntent()
        // Phones are locked to portrait; tablets keep the default orientation.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setupActivity()
        // A non-null bundle means the activity is being recreated. The session is checked again
        // (except in SelraTorActivity), and localization is initialized again.
        if (savedInstanceState != null) {
            Logger.debug("BaseActivity", "savedInstanceState != null")
            if(this !is SelraTorActivity) {
                checkSessionStillActive()
            }

            localizationManager.initialize()
        }
        // Snapshot compared in onRestart; because it lives in the companion, the last activity to
        // write it sets the value for all.
        locationPermissionGranted =
            LocationTracker.hasLocationPermission(this)
        Logger.debug(
            "BaseActivity",
            "hasLocationPermissions set to: $locationPermissionGranted"
        )
    }

    fun getCurrentSessionId(): String {
        return SessionManager.getSessionId()
    }

    /**
     * callingActivity is set only when this activity was started for a result, so a plain
     * startActivity from the auth screen returns false.
     */
    protected fun isCalledFromAuthApp(): Boolean {
        if (this is AuthAppActivity) {
            return true
        }
        if (callingActivity != null) {
            if (callingActivity?.className == AuthAppActivity::class.java.name) {
                Logger.debug("BaseActivity", "******* THIS IS CALLED FROM AUTH APP ****** ")
                return true
            }
        }
        return false
    }

    /**
     * Checks run in a fixed order. An expired session with a logged-in user logs out and stops. A
     * logged-out CordovaAbstractActivity stops. MainActivity with the flag enabled stops.
     * Otherwise a logged-out user who was not started from the auth screen, outside
     * SelraTorActivity, is sent to auth and this activity finishes. A logged-in user on
     * AuthAppActivity is forwarded to main. Example: an expired session for a logged-out user on
     * an ordinary screen skips the first block and ends in the auth redirect.
     */
    protected open fun checkSessionStillActive() {
        Logger.debug("BaseActivity", "checkSessionStillActive()")
        if (SessionService.isSessionExpired(mSharedPreferencesManager)) {
            if (sessionManager.isLoggedIn()) {
                // Logged in user with an overdue interaction time. Log them out
                Logger.debug(
                    "BaseActivity",
                    "MainActivity resumed with user logged in and with an overdue interaction time, logging out"
                )
                sessionManager.logout(mADPNetworkManager, true, null)
                return
            }
        }
        if ((this is CordovaAbstractActivity) && !sessionManager.isLoggedIn()) {
            return
        }

        if ((this is MainActivity) && mFeatureManager.isFlutterLoginEnabled()) {
            return
        }

        if (!sessionManager.isLoggedIn()
            && !isCalledFromAuthApp()
            && this !is SelraTorActivity
        ) {
            SessionManager.launchAuthActivity(this)
            finish()
        } else {
            if (sessionManager.isLoggedIn() && this is AuthAppActivity && this !is SelraTorActivity) {
                Logger.debug(
                    "BaseActivity",
                    "checkSessionStillActive - detected active session, opening main activity"
                )
                (this as AuthAppActivity).startMainActivity(null)
            }
        }
    }

    /**
     * Returns early while a dialog is showing, so repeated "warn" broadcasts produce one dialog.
     * Cancelling it with back counts as an interaction, just like pressing continue.
     */
    open fun createContinueSessionDialog() {
        Logger.debug("BaseActivity", "createContinueSessionDialog()")
        if (continueSessionDialog != null
            && continueSessionDialog!!.isShowing
        ) {
            Logger.debug(
                "BaseActivity",
                "createContinueSessionDialog called and continueSessionAlertDialog is already showing"
            )
            return
        }
        continueSessionDialog = AlertDialog.Builder(this)
            .setTitle(
                localizationManager.getResourceString(
                    "AND_adp",
                    R.string.adp
                )
            )
            .setMessage(
                localizationManager.getResourceString(
                    "AND_4YrScrtyAppLgOutTapCont2Cont",
                    R.string.session_logout_warning
                )
            )
            .setPositiveButton(
                localizationManager.getResourceString(
                    "AND_continue",
                    R.string.continue_button
                ), dialogButtonClickListener
            )
            .setOnCancelListener {
                Logger.debug("BaseActivity", "onCancel called()")
                sendUserInteractionDetectedIntent()
            }
            .show()
    }

    /**
     * Callback for continue session dialog button clicks
     */
    private val dialogButtonClickListener = DialogInterface.OnClickListener { dialog, which ->
        when (which) {
            // Continue dismisses the dialog and reports an interaction, which also clears
            // continueSessionDialog through dismissContinueSessionDialog.
            DialogInterface.BUTTON_POSITIVE -> {
                // Stay logged in
                dialog.dismiss()
                Logger.debug(
                    "BaseActivity",
                    "dialogButtonClickListener calling  sendUserInteractionDetectedIntent()"
                )
                sendUserInteractionDetectedIntent()
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                // Logout
                dialog.dismiss()
                sessionManager.logout(mADPNetworkManager, true, null)
            }
        }
    }

    /**
     * The extras of the intent that started this activity are copied onto the target. With a null
     * argument, the target is MainActivity with a cleared task. onReady closes any progress dialog
     * before the switch.
     */
    open fun startMainActivity(intent: Intent?) {
        if (!mFeatureManager.isFlutterLoginEnabled()) {
            SessionService.startSessionService(this)
        }
        val extras = getIntent().extras
        onReady()
        val intentToStart = intent ?: createMainActivityIntent(this)
        if (extras != null) {
            intentToStart.putExtras(extras)
        }
        startActivity(intentToStart)
    }

    /**
     * Runs for every touch or key event. It only stores the time and does not notify
     * SessionService, unlike sendUserInteractionDetectedIntent.
     */
    override fun onUserInteraction() {
        mSharedPreferencesManager.storeLong(
            "user_interaction_time",
            System.currentTimeMillis()
        )
        Logger.info(
            "BaseActivity",
            "onUserInteraction time:" + System.currentTimeMillis()
        )
        super.onUserInteraction()
    }

    /**
     * Returns false when no dialog has been created or it was dismissed.
     */
    open suspend fun isContinueSessionDialogShowing(): Boolean {
        return continueSessionDialog?.isShowing ?: false
    }

    /**
     * Nulling the field after dismissing makes the next warning build a fresh dialog.
     */
    open fun dismissContinueSessionDialog() {
        Logger.debug("BaseActivity", "dismissContinueSessionDialog()")
        continueSessionDialog?.run { if (isShowing) dismiss() }
        continueSessionDialog = null
    }

    /**
     * Dismisses the warning first, so recording an interaction always ends any pending logout
     * prompt shown here.
     */
    fun sendUserInteractionDetectedIntent() {
        Logger.debug("BaseActivity", "sendUserInteractionDetectedIntent()")
        dismissContinueSessionDialog()
        mSharedPreferencesManager.storeLong(
            "user_interaction_time",
            System.currentTimeMillis()
        )
        SessionService.startServiceUserInteraction(this)
    }

    /**
     * Dialogs still showing when the activity is destroyed would leak its window, so both are
     * closed before super.
     */
    override fun onDestroy() {
        onReady()
        dismissContinueSessionDialog()
        super.onDestroy()
    }

    /**
     * Rechecks the session, then compares the stored permission snapshot with the live state; any
     * difference, granted or revoked, logs out.
     */
    override fun onRestart() {
        super.onRestart()
        checkSessionStillActive()
        // A change of the location permission setting logs the user out
        if (locationPermissionGranted != LocationTracker.hasLocationPermission(
                this
            )) {
            Logger.debug(
                "BaseActivity",
                "Detected change to LocationPermissions setting, hasLocationPermissions: $locationPermissionGranted device permission: "
                        + LocationTracker.hasLocationPermission(this))
            sessionManager.logout(mADPNetworkManager, true, null)
        }
    }

    /**
     * Every permission must allow a rationale. Example: [A, B] where B returns false sets
     * permissionsBlocked and the result is false. An empty array returns true.
     */
    fun shouldShowPermissionsRationale(permissions: Array<String>): Boolean {
        permissionsBlocked = false
        for (permission in permissions) {
            if (!shouldShowRequestPermissionRationale(permission)) permissionsBlocked = true
        }
        return !permissionsBlocked
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Requests issued from fragments carry extra bits above the low 16, so masking also
        // matches those. For example, 0x10005 masks to 0x0005.
        if (requestCode == LocationTracker.MAX_ACCURACY_LEVEL
            || (requestCode and 0xFFFF) == LocationTracker.MAX_ACCURACY_LEVEL
        ) {
            // An empty grantResults array, as when the request is interrupted, counts as denied.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermissionGranted = true
            } else {
                locationPermissionGranted = false
            }
        }
        super.onRequestPermissionsResult(
            requestCode, permissions,
            grantResults
        )
    }

    /**
     * An exception thrown while dispatching a touch is logged, and the event is reported as
     * unhandled instead of crashing the activity.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: RuntimeException) {
            Logger.logException("BaseActivity", e)
            false
        }
    }

    override fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean {
        return try {
            super.dispatchGenericMotionEvent(ev)
        } catch (e: RuntimeException) {
            Logger.logException("BaseActivity", e)
            false
        }
    }

    /**
     * runOnUiThread lets this be called from any thread; the dialog itself is always created on
     * the UI thread.
     */
    open fun setProgressVisible(cancelable: Boolean) {
        runOnUiThread { createProgressDialog(cancelable) }
    }

    override fun onNavigate(title: String, message: String, cancelable: Boolean) {
        runOnUiThread { createTitledProgressDialog(title, message, cancelable) }
    }

    override fun onReady() {
        runOnUiThread { dismissProgressDialogIfShowing() }
    }

    /**
     * The reference is kept after dismissal, so isShowing is false afterwards and the next create
     * call builds a new dialog.
     */
    private fun dismissProgressDialogIfShowing() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }

    /**
     * A dialog that is already showing is kept, unless the activity is finishing, in which case a
     * new one is shown over it. The indeterminate flag is true, with an empty title and message.
     */
    private fun createProgressDialog(cancelable: Boolean) {
        if (!isFinishing && this.progressDialog != null && this.progressDialog!!.isShowing()) {
            return
        }
        this.progressDialog = ProgressDialog.show(this, "", "", true, cancelable)
    }

    private fun createTitledProgressDialog(title: String, message: String, cancelable: Boolean) {
        if (!isFinishing && this.progressDialog != null && this.progressDialog!!.isShowing()) {
            return
        }
        this.progressDialog = ProgressDialog.show(this, title, message, true, cancelable)
    }

    /**
     * Receivers are registered only between onResume and onPause, so a broadcast sent while paused
     * is not delivered to this activity.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(detection429Receiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            sessionReceiver,
            IntentFilter("session-service-intent")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            detection429Receiver,
            IntentFilter("shape-automation-detection-429-found")
        )
        // For a logged-in user with no warning dialog and an unexpired session, resuming counts as
        // an interaction. A logged-out user is left untouched.
        coroutineScope.launch {
            val isLoggedIn = sessionManager.isLoggedIn()
            if (!isLoggedIn) {
                return@launch
            }
            if (!isContinueSessionDialogShowing() && !SessionService.isSessionExpired(
                    mSharedPreferencesManager
                )
            ) {
                sendUserInteractionDetectedIntent()
            }
        }
    }

    companion object {
        /**
         * Written by shouldShowPermissionsRationale; shared by all instances.
         */
        private var permissionsBlocked = false

        private var locationPermissionGranted = false

        /**
         * CLEAR_TASK with NEW_TASK removes every activity in the task, so back cannot return to
         * the login or earlier screens.
         */
        fun createMainActivityIntent(context: Context): Intent {
            val newIntent = Intent(
                context,
                MainActivity::class.java
            ) //Start the MainActivity with clear stack
            newIntent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            return newIntent
        }

        /**
         * ctx must be an Activity; any other Context throws ClassCastException, which is caught
         * and only logged. The keyboard is hidden only when the input method is accepting text and
         * a view has focus.
         */
        fun hideSoftKeyboard(ctx: Context) {
            try {

                val inputMethodManager = ctx.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager

                if (inputMethodManager.isAcceptingText) {
                    val windowToken = (ctx as Activity).currentFocus?.windowToken
                    if (windowToken != null) {
                        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
                    }
                }
            } catch (e: Exception) {
                Logger.error("BaseActivity", "hideSoftKeyboard :$e")
            }
        }
    }
}
