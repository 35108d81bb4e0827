package com.galratra.android.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import activity.callbacks.ActivityResultListener
import activity.callbacks.IntentListener
import activity.callbacks.ObjectCallback
import activity.callbacks.PageResultCallback
import com.galratra.android.ViewIds
import com.galratra.android.maffmanager.MaffManager
import java.net.MalformedURLException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import org.apache.cordova.CordovaPreferences
import org.json.JSONException
import webview.ADPWebView

/**
 * This class launches the main Activity/WebView of the application.
 *
 *
 * This class is based on the standard CordovaActivity class.
 */
@SuppressLint("Registered")
abstract class CordovaAbstractActivity : BaseActivity(), ObjectCallback, PageResultCallback,
  IntentListener, ActivityResultListener {
  /** A map of all WebViews being used by this Activity, keyed by webview key. */
  @JvmField
  val webViews: MutableMap<String, ADPWebView> = HashMap()

  /** Whether we are in fullscreen mode */
  private var fullscreen = false
  lateinit var preferences: CordovaPreferences
  private lateinit var webviewContainer: FrameLayout

  /** Whether an activity result is pending */
  private var awaitingActivityResult = false
  private var volumeStreamApplied = false

  lateinit var maffManager: MaffManager
  lateinit var webViewFactory: ADPWebView.WebViewHolder

  /** boolean representing if the lifecycle of the activity's WebViews should be handled automatically */
  private val resumeWebViews = true

  /**
   * The key of the current webview. Uniquely identifies the webview in the cache. Defaults to "DEFAULT".
   */
  protected var currentWebViewKey = "DEFAULT"

  /**
   * Registers new ActivityResultCallback.
   * Callback is invoked whenever CordovaAbstractActivity.onActivityResult is called.
   * Callback is removed through unregisterForResult().
   */
  override fun registerForResult(activityResultCallback: ActivityResultListener.ActivityResultCallback) {
    Logger2.logger.debug(TAG,"registerForActivityResultCallback() " + activityResultCallback.handlingActivity)
    activityResultCallbacks.add(activityResultCallback)
  }

  protected fun applyDefaultVolumeStream() {
    // Applied once per activity instance; onCreate resets the flag. Any setContentView overload
    // triggers it. Only "media", compared case-insensitively with Locale.ENGLISH so the device
    // locale cannot change the lowercasing, switches to STREAM_MUSIC. Any other value keeps the
    // default stream.
    if (volumeStreamApplied) {
      return
    }

    volumeStreamApplied = true
    val curVolumeStream = preferences.getString("DefaultVolumeStream", "")
    if ("media" == curVolumeStream.lowercase(Locale.ENGLISH)) {
      volumeControlStream = AudioManager.STREAM_MUSIC
    }
  }

  fun showDialog(title: String?, message: String?, button: String?, exit: Boolean) {
    // showAlertDialog builds UI, so it is posted to the UI thread. showDialog can therefore be
    // called from any thread.
    runOnUiThread { showAlertDialog(this, message, title, button, exit) }
  }

  /**
   * Fetches the location of the Maff bundle specified in "maffUrlString", then calls initWebViewWithMiniAppPath() using "query" as a parameter
   */

   open fun doMaffRequest(coroutineScope: CoroutineScope, maffUrlString: String, query: String? = null) {
    Logger2.logger.debug(TAG, "doMaffRequest  maffUrlString: $maffUrlString  query: $query")
    coroutineScope.launch(Dispatchers.Main) {
      try {
        // loadMaffFromUrl runs on the IO dispatcher and the webview is set up back on Main. Only
        // MalformedURLException is caught here; any other exception goes to coroutineScope.
        val location = withContext(Dispatchers.IO) { maffManager.loadMaffFromUrl(maffUrlString, coroutineScope) }
        initWebViewWithMiniAppPath(location, query)
      } catch (e: MalformedURLException) {
        Logger2.logger.warn(TAG, "Bad maff url: $maffUrlString", e)
      }
    }
  }

  /**
   * Returns the ADPWebView stored in the webViews map for the given key.
   * If none exists, creates a new WebView, adds its view to the webview container
   * and stores it in the webViews map.
   *
   * @param key - key to store webview map. Unique identifiers required for each webview group.
   * @return the webview for the given key
   */
  suspend fun getCordovaWebView(key: String): ADPWebView {
    Logger2.logger.debug(TAG, "getCordovaWebView called with key: $key")
    val view = webViews[key]
    if (view != null) {
      Logger2.logger.debug(TAG, "getCordovaWebView, found existing webview for key: $key")
      return view
    }
    Logger2.logger.debug(TAG, "getCordovaWebView, creating new webview with key: $key")
    // Creating the webview and adding it to webviewContainer must run on the main thread. The
    // cache lookup above runs on the caller's dispatcher.
    return withContext(Dispatchers.Main) {
      val webview = webViewFactory.webView
      webview.view.tag = key
      webViews[key] = webview
      webviewContainer.addView(webview.view)
      // Make webview initialize but invisible
      webview.view.visibility = View.INVISIBLE
      webview
    }
  }

  /**
   * Registers callbacks which will be invoked in onNewIntent() when the intent scheme matches
   */
  override fun registerIntentCallback(intentCallback: IntentListener.IntentCallback) {
    Logger2.logger.debug(TAG, "registerForOnNewIntentCallback() " + intentCallback.scheme)
    newIntentCallbacks.add(intentCallback)
  }

  protected fun hideAllWebViews() {
    for (v in webViews.values) {
      v.view.visibility = View.INVISIBLE
    }
  }

  open fun initWebViewWithMiniAppPath(maffLocation: String, query: String?) {
    var url: String
    Logger2.logger.debug(
      TAG,
      "initWebViewWithMiniAppPath() maffLocation = " + maffLocation + "  query = " + query
    )
    url = "file://$maffLocation/index.html"
    if (query != null) {
      url = String.format("%s%s", url, query)
    }
    initWebViewWithURL("DEFAULT", url)
  }

  /**
   * Hides all webviews and loads the specified url into the webview for the given key
   * @param webViewKey
   * @param urlString
   */

  open fun initWebViewWithURL(webViewKey: String, urlString: String) {
    Logger2.logger.debug(TAG, "initWebViewWithURL key: $webViewKey url = $urlString")
    coroutineScope.launch(Dispatchers.Main) {
      // Every webview, including the target, is left INVISIBLE by this method. It never sets any
      // webview to VISIBLE.
      hideAllWebViews()
      val thisView = getCordovaWebView(webViewKey)
      thisView.loadUrl(urlString)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    Logger2.logger.debug(
      TAG,
      "onActivityResult() requestCode = $requestCode resultCode = $resultCode"
    )
    var handled = false
    awaitingActivityResult = false
    // Every registered callback receives every result, whatever the requestCode. Callbacks run
    // before the current webview's plugins and stay registered until unregisterForResult, which
    // a callback may call: the loop runs over a copy.
    activityResultCallbacks.toList().forEach { activityResultCallback: ActivityResultListener.ActivityResultCallback ->
      activityResultCallback.callback.invoke(
        requestCode,
        resultCode,
        intent
      )
      Logger2.logger.debug(
        TAG,
        "onNewIntent() callback invoked for PLAID $intent"
      )
    }
    val adpWebView = webViews[currentWebViewKey]
    val cordova = adpWebView?.cordova
    if (cordova != null) {
      // Only the webview under currentWebViewKey can claim the result. Other webviews never see it
      // here.
      handled = cordova.onActivityResult(requestCode, resultCode, intent)
    }
    if (!handled) {
      when (requestCode) {
        // For these request codes, visible webviews get a MODALDISMISSED event only on RESULT_OK.
        // super is called in every unhandled case.
        529,
        530,
        531 -> {

          if (resultCode == Activity.RESULT_OK) {
            // notify the visible webviews that the modal was dismissed
            for (v in webViews.values) {
              if (v.view.visibility == View.VISIBLE) {
                v.dispatchEvent("CORDOVAPAGE", "{ \"Event\":{\"CORDOVAPAGE\": { \"actionID\": \"MODALDISMISSED\"}, \"type\": \"CORDOVAPAGE\"} } ")
              }
            }

          }
          super.onActivityResult(requestCode, resultCode, intent)
        }
        else -> super.onActivityResult(requestCode, resultCode, intent)
      }
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    val webViewIterator: Iterator<ADPWebView> =
      webViews.values.iterator()
    while (webViewIterator.hasNext()) {
      val webView = webViewIterator.next()
      webView.getPluginManager().onConfigurationChanged(newConfig)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    Logger2.logger.debug(
      TAG, "Apache Cordova native platform version 9.0.0 is starting"
    )
    Logger2.logger.debug(TAG, "CordovaActivity.onCreate()")
    // preferences must be assigned before onCreate runs, because it is read here before
    // super.onCreate. Otherwise the lateinit access throws.
    awaitingActivityResult = false
    volumeStreamApplied = false
    // need to activate preferences before super.onCreate to avoid "requestFeature() must be called before adding content" exception
    if (!preferences.getBoolean("ShowTitle", false)) {
      getWindow().requestFeature(Window.FEATURE_NO_TITLE)
    }
    if (preferences.getBoolean("SetFullscreen", false)) {
      Logger2.logger.debug(
        TAG, "The SetFullscreen configuration is deprecated in favor of Fullscreen, and will be removed in a future version."
      )
      preferences.set("Fullscreen", true)
    }
    if (preferences.getBoolean("Fullscreen", false)) {
      fullscreen = true
    } else {
      getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
      )
    }
    super.onCreate(savedInstanceState)
    // An ID passed in the intent wins. The saved-state value is used only when the intent gives
    // none or gives "DEFAULT".
    currentWebViewKey = intent.getStringExtra("currentWebViewID") ?: "DEFAULT"
    if (savedInstanceState != null) {
      for (adpWebView in webViews.values) {
        adpWebView.cordova.restoreInstanceState(savedInstanceState)
      }

      if (currentWebViewKey == "DEFAULT") {
        // Restore the ID of the current webview from the saved state.
        currentWebViewKey = savedInstanceState.getString("currentWebViewID", "DEFAULT")
      }
    }
    val parentLayout = findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
    parentLayout.viewTreeObserver
      .addOnGlobalLayoutListener {
        // Notify all visible webviews of the layout change
        for (adpWebView in webViews.values) {
          if (adpWebView.view.visibility == View.VISIBLE) {
            adpWebView.onKeyboardLayoutChanged(
              parentLayout
            )
          }
        }
      }
    // Orientation is left to the system rather than locked.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    for (cordovaWebView in webViews.values) {
      cordovaWebView.getPluginManager().postMessage("onCreateOptionsMenu", menu)
    }
    return super.onCreateOptionsMenu(menu)
  }

  override fun onDestroy() {
    Logger2.logger.debug(TAG, "CordovaActivity.onDestroy()")
    // The views are detached from the container before each webview is destroyed.
    webviewContainer.removeAllViews()
    for (adpWebView in webViews.values) {
      adpWebView.handleDestroy()
    }
    super.onDestroy()
  }

  override fun onNewIntent(intent: Intent) {
    Logger2.logger.debug(TAG, "onNewIntent() New intent received: $intent")
    val adpWebView = webViews[currentWebViewKey]
    adpWebView?.onNewIntent(intent)
    // Intent callbacks are one-shot. Matches are collected into a new list, invoked, then every
    // callback with the same scheme is removed. A callback registered for that scheme during
    // invocation is removed as well.
    newIntentCallbacks.filter { intentCallback: IntentListener.IntentCallback ->
      matchesIntentScheme(
        intent,
        intentCallback
      )
    }
      .forEach { filteredIntentCallback: IntentListener.IntentCallback ->
        @Suppress("UNCHECKED_CAST")
        (filteredIntentCallback.callback as (Intent) -> Unit).invoke(intent)
        Logger2.logger.debug(
          TAG,
          "onNewIntent() callback invoked for scheme " + intent.scheme
        )
      }
    newIntentCallbacks.removeIf { intentCallback: IntentListener.IntentCallback ->
      matchesIntentScheme(
        intent,
        intentCallback
      )
    }
    Logger2.logger.debug(TAG, "remove callback for scheme " + intent.scheme)

    super.onNewIntent(intent)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    for (cordovaWebView in webViews.values) cordovaWebView.getPluginManager()
      .postMessage("onOptionsItemSelected", item)
    // Returns true for every item, so super is never consulted.
    return true
  }

  override fun onPause() {
    super.onPause()
    Logger2.logger.debug(TAG, "Paused the activity.")
    // resumeWebViews is a constant true, so keepRunning is always true here.
    val keepRunning = resumeWebViews || awaitingActivityResult
    for (adpWebView in webViews.values) {
      adpWebView.handlePause(keepRunning)
    }
  }

  override fun onPrepareOptionsMenu(menu: Menu): Boolean {
    for (cordovaWebView in webViews.values) {
      cordovaWebView.getPluginManager().postMessage("onPrepareOptionsMenu", menu)
    }
    return true
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // A JSONException from one webview is logged, and the remaining webviews still receive the
    // result.
    for (adpWebView in webViews.values) {
      try {
        adpWebView.cordova.onRequestPermissionResult(requestCode, permissions, grantResults)
      } catch (e: JSONException) {
        Logger2.logger.error(
          TAG,
          "JSONException: Parameters fed into the method are not valid",
          e
        )
      }
    }
  }

  override fun onResume() {
    super.onResume()
    Logger2.logger.debug(TAG, "Resumed the activity.")

    // Get focus back
    getWindow().getDecorView().requestFocus()
    for (webView in webViews.values) {
      webView.handleResume(resumeWebViews)
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    for (adpWebView in webViews.values) {
      adpWebView.cordova.onSaveInstanceState(outState)
    }
    // Saved under the same "currentWebViewID" key that onCreate reads from both the intent extras
    // and the saved state.
    outState.putString("currentWebViewID", currentWebViewKey)
    super.onSaveInstanceState(outState)
  }

  override fun onStart() {
    super.onStart()
    Logger2.logger.debug(TAG, "Started the activity.")
    for (adpWebView in webViews.values) {
      adpWebView.handleStart()
    }
  }

  override fun onStop() {
    super.onStop()
    Logger2.logger.debug(TAG, "Stopped the activity.")
    for (adpWebView in webViews.values) {
      adpWebView.handleStop()
    }
  }

  // --------------------------------------------------------------------------
// LIFECYCLE METHODS
// --------------------------------------------------------------------------
  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    if (hasFocus && fullscreen) {
      // Re-enter immersive mode reset after focus lost
      this.window.decorView.systemUiVisibility = (
              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                      // Set the content to appear under the system bars so that the
                      // content doesn't resize when the system bars hide and show.
                      or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      // Hide the nav bar and status bar
                      or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                      or View.SYSTEM_UI_FLAG_FULLSCREEN
              )
    }
  }

  fun clearWebViews() {
    // The views are detached and each removed webview is destroyed before the map is emptied.
    webviewContainer.removeAllViews()
    for (adpWebView in webViews.values) {
      adpWebView.handleDestroy()
    }
    webViews.clear()
  }

  override fun setContentView(view: View) {
    super.setContentView(view)
    applyDefaultVolumeStream()
  }

  override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
    // The flag is set before launching, so onPause, which fires as the new activity starts,
    // already sees it. It is reset when the launch throws.
    awaitingActivityResult = true
    try {
      // For plugins to call activity plugins, we track the last requested code.
      val adpWebView = webViews[currentWebViewKey]
      (adpWebView?.cordova)?.setActivityResultRequestCode(requestCode)
      super.startActivityForResult(intent, requestCode, options)
    } catch (e: RuntimeException) { // E.g.: ActivityNotFoundException
      // ActivityNotFoundException is a RuntimeException. The exception is passed on to the caller,
      // since no result will arrive for this request.
      awaitingActivityResult = false
      throw e
    }
  }

  override fun unregisterForResult(handlingActivity: String) {
    Logger2.logger.debug(TAG,"unregisterActivityResultCallback() " + handlingActivity)
    activityResultCallbacks.removeIf { activityResultCallback: ActivityResultListener.ActivityResultCallback ->
      matchesHandlingActivity(
        handlingActivity,
        activityResultCallback
      )
    }
  }

  override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
    super.setContentView(view, params)
    applyDefaultVolumeStream()
  }

  override fun setContentView(layoutResID: Int) {
    super.setContentView(layoutResID)
    // webviewContainer is assigned only by this overload. getCordovaWebView, onDestroy and
    // clearWebViews all require it, so the other overloads leave the activity unable to host
    // webviews.
    webviewContainer = findViewById(ViewIds.webviewContainer)
    applyDefaultVolumeStream()
  }

  companion object {
    private const val TAG = "CordovaAbstractActivity"
    /**
     * These lists live in the companion object, so they are shared by all instances of every
     * subclass and survive activity recreation. An entry stays until it is removed explicitly.
     */
    private val newIntentCallbacks: MutableList<IntentListener.IntentCallback> =
      ArrayList()
    private val activityResultCallbacks: MutableList<ActivityResultListener.ActivityResultCallback> =
      ArrayList()
    private fun showAlertDialog(
      activity: Activity, message: String?, title: String?,
      buttonLabel: String?, exit: Boolean
    ) {
      try {
        val dlg = AlertDialog.Builder(activity)
        dlg.setMessage(message)
        dlg.setTitle(title)
        // Not cancelable, so only the button closes the dialog. It finishes the activity only when
        // exit is true.
        dlg.setCancelable(false)
        dlg.setPositiveButton(buttonLabel) { dialog: DialogInterface, which: Int ->
          dialog.dismiss()
          if (exit) {
            activity.finish()
          }
        }
        dlg.create()
        dlg.show()
      } catch (e: Exception) {
        // If building or showing the dialog fails, the activity finishes regardless of exit.
        activity.finish()
      }
    }

    private fun matchesIntentScheme(
      intent: Intent,
      intentCallback: IntentListener.IntentCallback
    ): Boolean {
      // Two null schemes compare equal, so a callback with a null scheme matches intents without a
      // scheme.
      return intentCallback.scheme == intent.scheme
    }

    private fun matchesHandlingActivity(
      handlingActivity: String,
      activityResultCallback: ActivityResultListener.ActivityResultCallback
    ): Boolean {
      return activityResultCallback.handlingActivity == handlingActivity
    }
  }
}
