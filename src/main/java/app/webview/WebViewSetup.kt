package app.webview

import android.annotation.SuppressLint
import android.webkit.CookieManager
import android.webkit.WebView

/** Settings that the sign-in SDK's login pages need: scripts, storage and the broker's cookies. */
object WebViewSetup {
    @SuppressLint("SetJavaScriptEnabled")
    fun setup(webView: WebView?) {
        webView ?: return
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    fun configure(webView: WebView?) = setup(webView)
}
