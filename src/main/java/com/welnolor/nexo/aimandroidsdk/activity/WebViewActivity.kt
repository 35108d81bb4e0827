/*
 * Shows the login page in a WebView. onCreate either reuses a WebView already loaded and held by
 * AuthClient.shared, or loads the intent's "uri" extra into the layout's own WebView. It also
 * registers this activity with AuthClient.shared and wires up progress and back navigation.
 * resetWebView clears cookies and storage, destroys the WebView, resets the shared loading state
 * and finishes the activity. Errors go to one redirect listener kept in LoadingState, which is
 * cleared after it is notified once.
 */
package com.welnolor.nexo.aimandroidsdk.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.webview.WebViewSetup
import app.webview.WebViewUrlClient
import state.LoadingState
import auth.web.AuthClient
import auth.web.LayoutIds
import auth.web.ViewIds
import core.BiometricEnrollCallback
import core.DeviceUtils
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import alvilia.AlviLiaUtil

class WebViewActivity : AppCompatActivity() {
    /**
     * Null until onCreate adopts the layout's WebView; setWebView can replace it, and resetWebView
     * destroys it and sets it back to null.
     */
    private var webView: WebView? = null
    private lateinit var webViewLayout: View
    private lateinit var progressBar: ProgressBar
    private lateinit var customScheme: String
    private var url = ""
    /**
     * Holds the activity so the back callback and the home button both pass it to
     * AlviLiaUtil.goBack.
     */
    private var self = this

    /** Navigates back in the WebView when the ActionBar home button is pressed */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            AlviLiaUtil.goBack(webView, self)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun setRedirectListener(newListener: BiometricEnrollCallback) {
            LoadingState.setRedirectListener(newListener)
        }

        /**
         * Reaches the listener at most once: after onFailure it is cleared, so a later call does
         * nothing unless a new listener is registered first.
         */
        fun notifyRedirectListener(e: AuthenticationException?) {
            LoadingState.getRedirectListener()?.let {
                it.onFailure(e)
            }

            LoadingState.setRedirectListener(null)
        }
    }

    fun handleAuthError(exception: AuthenticationException) {
        // Error code 24003 passes retryPreloadWebView = true through to
        // AuthClient.shared.resetWebView; any other code resets without it. In both cases the
        // listener is notified after the reset.
        if (exception.errorCode == 24003) {
            resetWebView(retryPreloadWebView = true)
        } else {
            resetWebView()
        }

        notifyRedirectListener(exception)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the shared AuthClient reach this activity, for example to call resetWebView or
        // setReloadPending.
        AuthClient.shared.webViewActivity = this

        // Set custom layout
        setContentView(LayoutIds.webView)

        val toolbar = supportActionBar
        if (toolbar != null) {
            toolbar.title = ""
            toolbar.setDisplayHomeAsUpEnabled(true)
        }

        // Initialize WebView
        val myIntent = intent
        // Without a "uri" extra, the page falls back to a fixed default address.
        url = myIntent.getStringExtra("uri") ?: "https://www.google.com"

        // Get references to views
        val intentWebView = findViewById<WebView>(ViewIds.webView)
        webViewLayout = findViewById(ViewIds.webViewLayout)
        progressBar = findViewById(ViewIds.progressBar)
        customScheme = DeviceUtils.getCustomScheme(this)

        // Configure WebView
        webViewLayout.visibility = View.VISIBLE

        // Only set the WebView and its client if it isn't already set
        if (webView == null) {
            // On a fresh instance webView is still null, so the layout's WebView is adopted and
            // gets a WebViewUrlClient bound to the app's custom scheme.
            this.webView = intentWebView

            WebViewUrlClient(customScheme, this).also { webViewClient ->
                webView?.webViewClient = webViewClient
            }
        }

        WebViewSetup.configure(this.webView)

        // Update WebChromeClient to handle progress properly
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar.apply {
                    visibility = View.VISIBLE
                    progress = newProgress
                    // At 100 the bar hides at once; the chrome client on the reused WebView below
                    // waits 100 ms before hiding it.
                    if (newProgress == 100) {
                        progressBar.visibility = View.GONE
                    }
                }
            }
        }


        this.onBackPressedDispatcher.addCallback(this) {
            AlviLiaUtil.goBack(this@WebViewActivity.webView, self)
        }

        // check for a previously loaded WebView
        val webView = AuthClient.shared.webView

        // The preloaded WebView is first removed from its old parent, because Android will not add
        // a view that already has a parent to another ViewGroup. It is then nested inside the
        // layout's WebView and only reloads when reloadPending is set; otherwise the page it
        // already loaded is kept.
        if (webView != null) {
            val parent = webView.parent as? ViewGroup
            parent?.removeView(webView)

            // Update the web chrome client before adding to the layout
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    progressBar.apply {
                        visibility = View.VISIBLE
                        progress = newProgress
                        if (newProgress == 100) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                progressBar.visibility = View.GONE
                            }, 100)
                        }
                    }
                }

            }

            intentWebView.addView(webView)
            if (reloadPending) webView.loadUrl(url)
        } else {
            intentWebView.loadUrl(url)
        }

        // While LoadingState reports loading, the bar is hidden here, but later progress callbacks
        // can show it again.
        if (LoadingState.isLoading()) {
            // Hide the progress bar while the loading state is set
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Data is cleared while the WebView still exists, then it is destroyed and its reference is
     * dropped. webViewLaunched only goes back to false 250 ms later, after finish() has been
     * called.
     */
    fun resetWebView(retryPreloadWebView: Boolean = false) {
        webView?.visibility = View.GONE

        // Clear all data
        clearCookies()
        WebStorage.getInstance().deleteAllData()
        webView?.clearFormData()
        webView?.clearHistory()
        webView?.clearSslPreferences()
        webView?.clearMatches()

        // Reset any custom settings
        webView?.isFocusable = true
        webView?.removeAllViews()

        // Destroy the WebView
        webView?.destroy()

        // Clear the reference
        webView = null

        // Reset any other related state
        LoadingState.setLoading(false)

        AuthClient.shared.resetWebView(retryPreloadWebView)

        Handler(Looper.getMainLooper()).postDelayed({
            AuthClient.shared.webViewLaunched = false
        }, 250)

        // Finish the activity
        finish()
    }

    fun clearCookies() {
        CookieManager.getInstance()?.apply {
            // Passing null means no callback runs when removal completes; flush then writes the
            // emptied cookie store to storage.
            removeAllCookies(null)
            flush()
        }
    }

    /**
     * Clears the same data as resetWebView, but keeps the WebView alive and the activity open.
     */
    fun clearWebViewData() {
        clearCookies()
        WebStorage.getInstance().deleteAllData()
        webView?.clearFormData()
        webView?.clearHistory()
        webView?.clearSslPreferences()
        webView?.clearMatches()

        // Reset any custom settings
        webView?.isFocusable = true
        webView?.removeAllViews()
    }

    fun setWebView(webView: WebView?) {
        this.webView = webView
    }

    /** Set when the login URL changed after the pre-fetch began: the page reloads on open. */
    private var reloadPending = false

    fun setReloadPending(pending: Boolean) {
        reloadPending = pending
    }

    fun resetLoadState() {
        LoadingState.setLoading(false)
    }
}
