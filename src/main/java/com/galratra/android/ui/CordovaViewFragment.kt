/*
 * Hosts a Cordova-based web view inside a fragment and loads either plain URLs or mini-app
 * packages into it. Package URLs matching the .maff pattern are resolved through maffManager on an
 * IO thread, and the returned local directory's index.html is loaded as a file URL, optionally
 * with a query appended. A failed package load shows a retry dialog when the host is
 * AuthAppActivity. Lifecycle callbacks, activity and permission results, menu events and saved
 * state are forwarded to mADPWebView or cordovaInterface. Dependencies are injected in onCreate
 * before super.onCreate, and the coroutine scope is cancelled in onDestroy.
 */
package com.galratra.android.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.injection.AppInjector
import com.galratra.android.ColorIds
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.biometric.BiometricManager
import com.galratra.android.maffmanager.MaffLoadException
import com.galratra.android.maffmanager.MaffManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.session.SessionManager
import app.analytics.AnalyticsManager
import app.deeplink.PreferenceHelper
import app.injection.DaggerFragmentInjector
import app.localization.LocalizationManager
import app.prefs.SplitSharedPreferences
import webview.ADPWebView
import logging.Logger2
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import org.apache.cordova.CordovaInterfaceImpl
import org.json.JSONException
import java.util.regex.Pattern

open class CordovaViewFragment : Fragment() {
    companion object

    @Inject
    internal lateinit var maffManager: MaffManager

    @Inject
    internal lateinit var sessionManager: SessionManager
    @Inject
    internal lateinit var localizationManager: LocalizationManager
    @Inject
    internal lateinit var configManager: AnalyticsManager
    @Inject
    internal lateinit var mBiometricManager: BiometricManager
    @Inject
    internal lateinit var networkManager: NetworkManager
    @Inject
    internal lateinit var sharedPreferencesManager: SplitSharedPreferences

    /**
     * Must be assigned before onCreateView, which loads initialUrl into it and returns its view as
     * the fragment's view.
     */
    internal lateinit var mADPWebView: ADPWebView
    /**
     * Gets activity and permission results before the fragment does, and saves and restores
     * instance state; it must be set before onCreate whenever a saved state is restored.
     */
    internal lateinit var cordovaInterface: CordovaInterfaceImpl
    /**
     * True from startActivityForResult until onActivityResult; onPause passes it to handlePause as
     * part of keepRunning.
     */
    private var activityResultPending = false
    private val mafPattern: Pattern = Pattern.compile("/mini-apps/.+\\.maff")
    /**
     * Never changed in this class, so onPause and onResume always pass true to the web view.
     */
    private var shouldHandleResume = true
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Launched loads run on the main thread; the error handler logs uncaught exceptions other than
     * MaffLoadException.
     */
    private val coroutineScope: CoroutineScope = MainScope() + CoroutineName("CordovaFragScope") + CoroutineErrorHandler()
    /**
     * Every direct web view load clears it, including the package's own index load, which runs
     * just before it is set to the package URL.
     */
    protected var currentUrl = ""
    /**
     * Taken from the "url" argument in onCreate and loaded in onCreateView; a blank value loads
     * nothing.
     */
    private var initialUrl = ""

    /**
     * Initialize the WebView with given URL as a string.
     *
     * @param urlString String URL, may be an HTTP URL or a filesystem path
     */
    private fun loadUrlInWebView(urlString: String) {
        // Blank covers empty and whitespace-only strings; these are logged and skipped, leaving
        // currentUrl unchanged.
        if (!urlString.isBlank()) {
            Logger2.logger.debug("CordovaViewFragment", "initWebViewWithURL = $urlString")

            mADPWebView.loadUrl(urlString)
            currentUrl = ""
        } else {
            Logger2.logger.debug("CordovaViewFragment", "initWebViewWithURL called with null or empty string, skipping.. ")
        }
    }

    fun showNetworkErrorDialog(maffUrl: String) {
        if (activity is BaseActivity) {
            (activity as BaseActivity).onReady()
        }
        val noNetworkConnection = localizationManager.getResourceString(
            "AND_noNetworkConnection",
            ColorIds.noNetworkConnection
        )

        AlertDialog.Builder(activity)
            .setTitle(localizationManager.getResourceString("AND_NetworkError", ColorIds.networkError))
            .setMessage(noNetworkConnection)
            .setCancelable(false)
            .setNeutralButton(localizationManager.getResourceString("AND_retry", ColorIds.retry)) { dialog, which ->
                loadMaff(maffUrl)

                if (activity is BaseActivity) {
                    (activity as BaseActivity).setProgressVisible(false)
                }
            }
            .show()
    }

    /**
     * Loads a given MAFF URL in the present CordovaWebView.
     *
     * @param maffUrlString The HTTP URL of the MAFF file to be loaded (e.g., https://host.com/index.maff).
     */
    fun loadMaff(maffUrlString: String) {
        loadMaffWithQuery(maffUrlString, null)
    }

    /**
     * Loads a given MAFF URL, with an optional query appended to its index URL, into the present WebView.
     */
    open fun loadMaffWithQuery(maffUrlString: String, query: String?) {
        // Only the maffManager call moves to Dispatchers.IO; loading the index and setting
        // currentUrl happen back on the main thread.
        coroutineScope.launch {
            try {
                val maffPath = withContext(Dispatchers.IO) {
                    maffManager.loadMaffFromUrl(maffUrlString, coroutineScope)
                }
                Logger2.logger.debug("CordovaViewFragment", "onSuccess() maffPath = $maffPath")
                loadMaffIndex(maffPath, query)
                // Set after loadMaffIndex because loadUrlInWebView clears currentUrl.
                currentUrl = maffUrlString
            } catch (e: MaffLoadException) {
                Logger2.logger.error("CordovaViewFragment", "Problem with maff request: ", e)
                if (activity is AuthAppActivity) {
                    showNetworkErrorDialog(maffUrlString)
                }
            }
        }
    }

    /** Returns whether or not the viewer has Fed2 credentials stored for the given user ID. */
    fun isFed2User(userId: String?): Boolean {
        // Short-circuits: a null ID returns false without reading preferences, and biometric
        // credentials are checked only when fingerprint auth is enabled for that user.
        val hasCreds = userId != null && PreferenceHelper.isFingerprintAuthEnabled(userId, sharedPreferencesManager) && mBiometricManager.hasCredentials(userId, "FED2")
        return hasCreds
    }

    protected fun loadMaffIndex(maffLocation: String, query: String?) {
        Logger2.logger.debug("CordovaViewFragment", "MAFF Path = $maffLocation")
        var maffIndexUrl = "file://$maffLocation/index.html"
        if (query != null) {
            maffIndexUrl = String.format("%s%s", maffIndexUrl, query)
        }

        loadUrlInWebView(maffIndexUrl)
    }


    fun loadUrlOrMaff(url: String) {
        val mafMatcher = mafPattern.matcher(url)
        if (mafMatcher.find()) {
            loadMaff(url)
        } else {
            loadUrlInWebView(url)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger2.logger.debug("CordovaViewFragment", "onActivityResult() requestCode = $requestCode resultCode = $resultCode")

        // Cleared before dispatch, so a result Cordova consumes still ends the pending state.
        activityResultPending = false

        // Give priority to cordova
        val ret = cordovaInterface.onActivityResult(requestCode, resultCode, intent)
        // When cordovaInterface reports the result handled, nothing else runs, including super.
        if (ret) {
            return
        }

        when (requestCode) {
            // For these request codes, RESULT_OK tells the page a modal was dismissed, but only
            // while the web view is visible; super still runs for every code.
            529, 530, 531 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (mADPWebView.view.visibility == View.VISIBLE) {
                        mADPWebView.dispatchEvent(
                            "CORDOVAPAGE",
                            "{ \"Event\":{\"CORDOVAPAGE\": { \"actionID\": \"MODALDISMISSED\"}, \"type\": \"CORDOVAPAGE\"} } "
                        )
                    }
                }
                super.onActivityResult(requestCode, resultCode, intent)
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mADPWebView.pluginManager?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection needs the hosting activity and runs before super.onCreate, so the injected
        // fields are ready for the rest of the fragment lifecycle.
        activity?.let {
            DaggerFragmentInjector.newFactory().create(AppInjector.getAppComponent(it), it).injectCordovaView(this)
        }
        super.onCreate(savedInstanceState)
        Logger2.logger.debug("CordovaViewFragment", "onCreate()")
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState)
        }
        arguments?.apply {
            // A missing argument gives an empty string, which loadUrlInWebView skips.
            initialUrl = getString("url", "")
        }

        activityResultPending = false
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        mADPWebView.pluginManager.postMessage("onCreateOptionsMenu", menu)
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger2.logger.debug("CordovaViewFragment", "onCreateView()")
        activity?.let {
            // Sets the flag on the host window each time the view is created; nothing here clears
            // it.
            it.window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
            // Each layout pass of the activity's content view is forwarded to the web view; the
            // listener is kept so onDestroyView can remove it.
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                mADPWebView.onKeyboardLayoutChanged(container)
            }
            globalLayoutListener = listener
            it.findViewById<View>(android.R.id.content).viewTreeObserver.addOnGlobalLayoutListener(listener)
        }

        // Runs on every view creation, so a recreated view reloads the initial URL.
        loadUrlInWebView(initialUrl)

        return mADPWebView.view
    }

    override fun onDestroyView() {
        // Removes the listener so the content view stops calling into this fragment's web view
        // after its view is gone.
        globalLayoutListener?.let {
            activity?.findViewById<View>(android.R.id.content)?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListener = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        Logger2.logger.debug("CordovaViewFragment", "CordovaActivity.onDestroy()")
        super.onDestroy()
        // Cancelling stops pending package loads, so they cannot load into the web view after
        // handleDestroy.
        coroutineScope.cancel()
        mADPWebView.handleDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        mADPWebView.pluginManager.postMessage("onOptionsItemSelected", item)
        // Every item is reported as handled after being forwarded to the plugins.
        return true
    }

    override fun onPause() {
        super.onPause()
        Logger2.logger.debug("CordovaViewFragment", "onPause()")

        val keepRunning = shouldHandleResume || activityResultPending
        mADPWebView.handlePause(keepRunning)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        mADPWebView.pluginManager.postMessage("onPrepareOptionsMenu", menu)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults)
        } catch (e: JSONException) {
            Logger2.logger.debug("CordovaViewFragment", "JSONException: Parameters fed into the method are not valid")
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger2.logger.debug("CordovaViewFragment", "onResume()")

        activity?.window?.decorView?.requestFocus()
        mADPWebView.handleResume(shouldHandleResume)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Cordova state is written before super, so both end up in the bundle that onCreate later
        // passes to restoreInstanceState.
        cordovaInterface.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        Logger2.logger.debug("CordovaViewFragment", "onStart()")
        mADPWebView.handleStart()
    }

    override fun onStop() {
        super.onStop()
        Logger2.logger.debug("CordovaViewFragment", "onStop()")
        mADPWebView.handleStop()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Set before launching, so an onPause caused by the new activity already sees a result
        // pending.
        activityResultPending = true

        try {
            cordovaInterface.setActivityResultRequestCode(requestCode)
            super.startActivityForResult(intent, requestCode, options)
        } catch (e: RuntimeException) {
            activityResultPending = false
        }
    }

    /**
     * Installed in coroutineScope; any uncaught exception from a launched load is logged under
     * this class's tag.
     */
    class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.logger.logException("CordovaViewFragment", exception)
        }
    }
}
