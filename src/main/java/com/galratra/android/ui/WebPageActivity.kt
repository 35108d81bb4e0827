/*
 * Shows a web page in a WebView and reports back to the launching activity through a JSON string
 * in the "did-finish" result extra. onCreate reads the URL, title, headers, orientation and
 * fullscreen flag from the intent, and installs a WebViewClient that records each page's load
 * state in urlHistory. Back and the toolbar's up arrow both go through onBackPressed, which can
 * first run a JavaScript hook and wait before calling close. A URL containing the
 * registration-success path ends the activity at once with a redirectUrl result instead of the
 * history.
 */
package com.galratra.android.ui

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar

import com.galratra.android.ColorIds
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import logging.Logger

import org.json.JSONArray
import org.json.JSONObject

class WebPageActivity : BaseActivity() {
    private lateinit var webView: WebView
    /**
     * Maps each URL to false when its load starts and true when it finishes, so a page that never
     * finished stays false; a reloaded URL keeps its first position in the map's insertion order.
     */
    private val urlHistory = mutableMapOf<String, Boolean>()

    override fun onBackPressed() {
        val jsOnClose = intent.getStringExtra("callJsOnClose")

        if (jsOnClose.isNullOrEmpty()) {
            close()
        } else {
            // Milliseconds to wait after the hook before closing; defaults to 2000 when the extra
            // is absent.
            val jsTimeout = intent.getLongExtra("jsTimeout", 2000)

            // Runs on the main dispatcher because WebView calls must happen on the UI thread; the
            // delay gives the page's script time to run before finish.
            coroutineScope.launch(Dispatchers.Main) {
                val message = "function called prior to web page dismissal: $jsOnClose with delay: $jsTimeout"
                Logger.debug(LOGTAG, message)
                webView.evaluateJavascript(jsOnClose, null)
                // JSONObject.quote wraps the message in quotes and escapes it, so it is a valid
                // JavaScript string literal.
                webView.evaluateJavascript("console.log('ADP Mobile', ${JSONObject.quote(message)});", null)
                delay(jsTimeout)
                close()
            }
        }
    }

    // Returns the visited URLs and their load state to the calling activity, if there is one.
    private fun close() {
        if (callingActivity != null) {

            val result = JSONObject()
            // Each entry becomes a one-key object, e.g. {"a": false, "b": true} gives
            // [{"a":false},{"b":true}].
            val urlHistory = JSONArray()
            this.urlHistory.entries.forEach {
                urlHistory.put(JSONObject().put(it.key, it.value))
            }
            result.put("urlHistory", urlHistory)

            Logger.debug(LOGTAG, result.toString(4))
            intent.putExtra("did-finish", result.toString())
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // With no caller waiting for a result, falls back to the default back behaviour.
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.debug(LOGTAG, "onConfigurationChanged")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any value other than "portrait" or "landscape", including a missing extra, lets the
        // sensor choose freely.
        requestedOrientation = when (intent.getStringExtra("orientation") ?: "any") {
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
        setContentView(LayoutIds.webPage)

        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        val fullScreen = intent.getBooleanExtra("fullscreen", false)
        // The cast expects the extra to be a HashMap and throws if it is another type.
        val headers: Map<String, String> = if (intent.hasExtra("headers")) {
            @Suppress("UNCHECKED_CAST")
            intent.getSerializableExtra("headers") as HashMap<String, String>
        } else {
            emptyMap()
        }

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        if (fullScreen) {
            toolbar.visibility = View.GONE

            window.apply {
                val attrs = attributes
                // Adds fullscreen and keep-screen-on to the existing window flags without clearing
                // them.
                attrs.flags =
                        attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                setAttributes(attrs)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }

        } else {
            setSupportActionBar(toolbar)
            supportActionBar?.title =
                    if (title.isNullOrBlank()) getString(ColorIds.defaultTitle) else title
            supportActionBar?.displayOptions = ActionBar.DISPLAY_SHOW_TITLE
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }

        webView = findViewById(ViewIds.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.debug(LOGTAG, "onPageFinished() url = $url")
                url?.let {
                    urlHistory[url] = true
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Logger.debug(LOGTAG, "onPageStarted() url = $url")
                url?.let {
                    urlHistory[url] = false
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                webResourceRequest: WebResourceRequest?
            ): Boolean {
                Logger.debug(LOGTAG, "shouldOverrideUrlLoading() webResourceRequest = ${webResourceRequest?.url}")
                // Matches on a substring of the whole URL, so query text containing the path also
                // matches.
                if ("${webResourceRequest?.url}".contains("/ewa/registration/success")) {
                    val json = JSONObject()
                    json.put("redirectUrl", "${webResourceRequest?.url}")

                    Logger.debug(LOGTAG, json.toString(4))
                    intent.putExtra("did-finish", json.toString())
                    setResult(RESULT_OK, intent)
                    finish()
                }
                // Returning false lets the WebView load the URL itself, even when the success path
                // has already called finish.
                return false
            }
        }
        webView.settings.domStorageEnabled = true
        Logger.debug(LOGTAG, "onCreate() about to open url = $url")
        // Without a URL there is nothing to show, so the activity ends without setting a result.
        if (url != null) {
            webView.loadUrl(url, headers)
        } else {
            Logger.warn(LOGTAG, "Url was null! Finishing ...")
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routes the up arrow through onBackPressed so the JavaScript close hook and result
        // reporting also run.
        onBackPressed()

        return true
    }

    companion object {
        private val LOGTAG = WebPageActivity::class.java.simpleName
    }
}
