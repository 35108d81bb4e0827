/*
 * Shows a Cordova web view inside a toolbar-topped Activity, set up from Intent extras: a "view"
 * JSON object for title, theme, style and toolbar hiding, plus a URL or mini-app URL to load.
 * onCreate reads the extras, sets the theme before super.onCreate, then starts a main-thread
 * coroutine that loads content and styles the action bar. The web view reports back through
 * onSuccess and onError. onSuccess sends the first mini-app action. onError hides the spinner,
 * reveals the web view and runs cleanup JavaScript. Every finish() call records RESULT_OK together
 * with the web view ID.
 */
package com.galratra.android.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.annotation.Keep
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import activity.callbacks.ArrayCallback
import com.galratra.android.R
import app.deeplink.AnimationHelper
import app.injection.AppInjector
import app.injection.DaggerActivityInjector
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import webview.ADPWebView

/**
 * CordovaViewActivity provides an Activity which should display an associated WebView to the user. A Web or File URL
 * should be passed as "URL" in the Intents extras.
 */
open class CordovaViewActivity : CordovaAbstractActivity(), ArrayCallback, ActivityVisibilityHost {
    /**
     * Assigned in onCreate and then shown or hidden by the navigation-bar callbacks, orientation
     * changes and onError.
     */
    private lateinit var mToolbar: Toolbar
    private lateinit var progressBar: ProgressBar
    private var url: String? = null
    private var miniAppUrl: String? = null
    private var resourceUri: String? = null
    /**
     * Close keeps the close menu item and hides the up arrow. Back removes the close item and
     * shows the up arrow.
     */
    private var backNavType: BackNavType = BackNavType.Close
    private var currentWebViewId: String? = null
    /**
     * When true, onConfigurationChanged leaves the toolbar alone and onError slides it away.
     */
    private var navigationBarHidden: Boolean = false
    /**
     * Work runs on the main thread. The scope is cancelled in onDestroy, which drops any coroutine
     * still pending.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    companion object {
        enum class BackNavType {
            Close, Back
        }
    }

    /**
     * Its fields match the keys that onCreate reads from the "view" JSON extra.
     */
    @Keep
    data class ViewParams(
        var title: String? = null,
        var titleToken: String? = null,
        var modal: Boolean? = null,
        val hideNavigationBar: Boolean? = null,
        val titleColor: String? = null,
        val scaleContentToFit: Boolean? = null,
        val style: String? = null
    )

    public override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * Injection runs before super.onCreate and before localizationManager or sessionManager
         * are read below.
         */
        DaggerActivityInjector.factory().create(AppInjector.appComponent(this), this).injectCordovaView(this)
        var title = getString(R.string.cordova_tab_bar_default_title)
        var titleToken = ""
        var modal = false
        var style = ""
        intent.getStringExtra("view")?.let {
            try {
                JSONObject(it).run {
                    // optString returns "" for a missing key, so a view object without "title"
                    // replaces the default title with an empty one.
                    title = optString("title")
                    // A missing "titleToken" yields null and falls back to "title_token". If
                    // neither key is present, the result is "".
                    titleToken = optString("titleToken", null) ?: optString("title_token")
                    modal = optBoolean("modal", false)
                    navigationBarHidden = optBoolean("hideNavigationBar", false)
                    // These two values are read and discarded.
                    optString("titleColor")// not applied
                    optBoolean("scaleContentToFit", false)// not applied
                    // The style becomes "dialog" only when a view object is present without
                    // "style". With no view extra it stays "".
                    style = optString("style", "dialog")
                }
            } catch (e: JSONException) {
                Logger.warn("CordovaViewActivity", "Exception parsing view object from extras!", e)
            }
        }
        /**
         * The theme must be set before super.onCreate and setContentView to take effect.
         */
        if (modal && resources.getBoolean(R.bool.style1)) {
            setTheme(R.style.AppTheme_NoActionBar)
        }
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cordova_view_layout)

        progressBar = findViewById<ProgressBar>(R.id.progress_circular)
            .apply { visibility = View.VISIBLE }

        mToolbar = findViewById<Toolbar>(R.id.cordovaViewActivityToolbar).also {
            setSupportActionBar(it)
        }
        val localizedTitle = localizationManager.getStringOrDefault(titleToken, title)
        supportActionBar?.title = localizedTitle

        /**
         * Any value starting with "http", including https, is kept as it is. Anything else is
         * prefixed with the API server URL, so "/page" becomes that server URL followed by
         * "/page".
         */
        url = intent.getStringExtra("URL")?.let { urlExtra ->
            val protocol = "http"
            if (urlExtra.startsWith(protocol)) {
                urlExtra
            } else {
                null
            } ?: "${sessionManager.getApiServerUrl()}$urlExtra"
        }
        miniAppUrl = intent.getStringExtra("miniAppUrl")
        resourceUri = intent.getStringExtra("resourceUri")
        currentWebViewId = intent.getStringExtra("currentWebViewID")
        intent.getStringExtra("backNavType")?.let {
            // valueOf is case-sensitive and throws IllegalArgumentException for anything other
            // than "Close" or "Back".
            if (!it.isBlank()) backNavType = BackNavType.valueOf(it)
        }
        val noCache = intent.getBooleanExtra("noCache", false)

        /**
         * finish() does not end this method. The coroutine below still launches, but with both
         * values empty neither load branch runs.
         */
        if (miniAppUrl.isNullOrEmpty() && url.isNullOrEmpty()) {
            Logger.error(
                "CordovaViewActivity",
                "URL or MiniApp URL must not be null when opening a CordovaViewActivity. Finishing ... "
            )
            finish()
        }

        /**
         * Dispatchers.Main posts this block, so it runs after onCreate returns.
         */
        scope.launch {

            if (!miniAppUrl.isNullOrEmpty()) {
                miniAppUrl?.takeIf { it.isNotEmpty() }?.let { mUrl ->
                    doMaffRequest(scope, mUrl)
                }
            } else {
                url?.let { u ->
                    Logger.debug("CordovaViewActivity", "loading url into webview = $url \n noCache = $noCache")
                    // "DEFAULT" is the same fallback ID that hideHeadingDialog uses, so both reach
                    // the same web view.
                    val webViewID = currentWebViewId ?: "DEFAULT"
                    val webView = getCordovaWebView(webViewID)
                    // The cache mode is changed before loadUrl so that the first load already
                    // skips the cache.
                    if (noCache) (webView.view as WebView).settings.cacheMode = WebSettings.LOAD_NO_CACHE
                    webView.loadUrl(u)
                }
            }
            // This replaces the title with a centred custom text view. It also forces
            // navigationBarHidden to false, so rotation toggles the toolbar again and onError no
            // longer slides it away.
            if (style.lowercase(Locale.ROOT) == "oneux") {
                navigationBarHidden = false
                val customView = AppCompatTextView(this@CordovaViewActivity).apply {
                    text = localizedTitle
                    setSingleLine()
                    textSize = 20f
                    setTextAppearance(R.style.OneUxActionBarTitle)
                }

                val layoutParams =
                    ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.CENTER
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.colorCordovaOneUx)))
                supportActionBar?.setCustomView(customView, layoutParams)
                // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags. In Back mode,
                // the up arrow is re-enabled just below.
                supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
                supportActionBar?.elevation = 0f
            }


            when (backNavType) {
                BackNavType.Back -> {
                    // This rebuilds the menu so that onCreateOptionsMenu sees Back and drops the
                    // close item.
                    invalidateOptionsMenu()
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                }

                BackNavType.Close -> supportActionBar?.setDisplayHomeAsUpEnabled(false)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_cordova_view_layout, menu)
        if (backNavType == BackNavType.Back) menu.removeItem(R.id.view_action_close)
        return true
    }

    public override fun onDestroy() {
        Logger.debug("CordovaViewActivity", "onDestroy()")
        super.onDestroy()
        // Coroutines still pending at this point, such as a releaseViews launched from onStop, are
        // cancelled.
        scope.cancel()
    }

    /**
     * This only stores the result. finish() calls it, so every way of closing returns the web view
     * ID when one was given.
     */
    fun finishWithResult() {
        val intent = Intent()
        currentWebViewId?.let { intent.putExtra("currentWebViewID", it) }
        setResult(Activity.RESULT_OK, intent)
    }

    override fun finish() {
        finishWithResult()
        super.finish()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the key-up of Back is consumed here. The key-down and all other keys take the
        // default path.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            Logger.debug("CordovaViewActivity", "onBackPressed delegating to webview if listener registered.")
            // Only visible webviews are asked to handle the back action.
            val webViews = webViews
            for (webView in webViews.values) {
                // The first visible web view whose handleBackButton returns true consumes the
                // event, and the Activity stays open.
                if (webView.view.visibility == View.VISIBLE && webView.handleBackButton()) {
                    Logger.debug("CordovaViewActivity", "A visible WebView has the Back Action Listener registered.")
                    return true
                }
            }
            onBackPressed()
            true
        } else super.dispatchKeyEvent(event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Close and home both finish the Activity, and super is still consulted for the return
        // value.
        when (item.itemId) {
            R.id.view_action_close -> finish()
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onStop() {
        // The call is posted to the main thread, so it runs after super.onStop returns.
        scope.launch { releaseViews() }
        super.onStop()
    }

    private fun releaseViews() {
        sessionManager.releaseViews()
    }

    override fun onArrayResult(args: JSONArray) {
        // Any array result, whatever its contents, is treated as a back press.
        onBackPressed()
    }

    override fun onObjectResult(jsonObject: JSONObject) {}

    override fun lockNavigationBar() = Unit

    override fun showNavigationBar() {
        mToolbar.visibility = View.VISIBLE
    }

    fun showBottomNavigation() = Unit

    override fun hideNavigationBar() {
        mToolbar.visibility = View.GONE
    }

    override fun unlockNavigationBar() = Unit

    fun hideBottomNavigation() = Unit

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Toolbar hiding requested through the view extra takes priority. Otherwise landscape
        // hides the toolbar and portrait shows it.
        if (!navigationBarHidden) {
            when (newConfig.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    mToolbar.visibility = View.GONE
                }

                Configuration.ORIENTATION_PORTRAIT -> {
                    mToolbar.visibility = View.VISIBLE
                }

                else -> {}
            }
        }
    }

    override fun onSuccess(webView: ADPWebView, jsonObject: JSONObject) {
        Logger.debug("CordovaViewActivity", "processAppReadyEvent(): $jsonObject") //Only launch after Ready
        // With no resourceUri, a fixed payload is sent right away. With one, the URI is wrapped in
        // a ServeResourceAction JSON and sent 200 ms later on the view's own handler.
        if (resourceUri.isNullOrEmpty()) {
            webView.invokeMiniAppProcessAction("{\"test\":\"test\"}")
        } else {
            resourceUri?.let {
                webView.view.postDelayed(
                    {
                        webView.invokeMiniAppProcessAction("{\"ServeResourceAction\":{\"resourceURI\":\"$resourceUri\"}}")
                    },
                    200
                )
            }
        }
    }

    override fun onError(webView: ADPWebView, jsonObject: JSONObject) {
        // This is posted to the web view so that the slide runs on its next UI pass.
        if (navigationBarHidden) webView.view.post {
            with(AnimationHelper.FadeAnimations) {
                slideUpAndHide(mToolbar)
            }
        }
        hideHeadingDialog()
        Logger.debug("CordovaViewActivity", "processAppRenderedEvent(): $jsonObject")
        // After 200 ms the spinner is hidden and the web view is made visible.
        webView.view.postDelayed(
            {
                progressBar.visibility = View.GONE
                webView.view.visibility = View.VISIBLE
            },
            200
        )
    }

    /**
     * After 100 ms this clears mainContainer's top offset and hides headingDialog. It targets the
     * web view found by currentWebViewId or "DEFAULT", which may differ from the one passed to
     * onError.
     */
    private fun hideHeadingDialog() {
        scope.launch(Dispatchers.Main) {
            delay(100)
            val js = "document.getElementById('mainContainer').style.top=''\n" +
                    "document.getElementById('headingDialog').style.display='none';"
            val webViewId = currentWebViewId ?: "DEFAULT"
            getCordovaWebView(webViewId).evaluateJavascript(js)
        }
    }
}
