/*
 * WebView client for the login page: URLs whose scheme starts with customScheme are kept from
 * loading and handed to OlpAuthManager. A returned cookie goes, with the region RegionResolver
 * derives from its name, to the redirect listener in LoadingState before the activity closes;
 * otherwise the activity shows the error. Page starts and finishes toggle LoadingState's loading
 * flag.
 */
package app.webview

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import alvilia.AlviLiaUtil
import com.welnolor.nexo.aimandroidsdk.activity.WebViewActivity
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import geography.RegionResolver
import login.olp.OlpAuthManager
import result.AuthSuccess
import state.LoadingState

/**
 * The login WebView's client: it keeps the page history, and takes over a redirect to the app's
 * [customScheme], fetches the session it names and hands the result to the login's listener.
 */
class WebViewUrlClient(private val customScheme: String, private val activity: WebViewActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url ?: return false
        return handle(uri)
    }

    /**
     * Older API entry point; a null url is left for the WebView to load.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = url != null && handle(Uri.parse(url))

    private fun handle(uri: Uri): Boolean {
        // Prefix match: with customScheme "myapp", both "myapp" and "myapp-auth" are intercepted;
        // a null scheme is not.
        if (uri.scheme?.startsWith(customScheme) != true) return false
        OlpAuthManager().handleLoginUri(uri) { result, error ->
            val cookie = result?.cookie()
            val listener = LoadingState.getRedirectListener()
            if (cookie != null) {
                // Cleared before onSuccess so a repeated redirect cannot notify the same listener
                // twice.
                LoadingState.setRedirectListener(null)
                listener?.onSuccess(AuthSuccess(cookie, RegionResolver.geographyForCookie(cookie.name)))
                activity.finish()
            } else {
                activity.handleAuthError(error ?: AuthenticationException.LoginFlowErrors.noCookieFoundError())
            }
        }
        return true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        LoadingState.setLoading(true)
        url?.let { AlviLiaUtil.addUrl(it) }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        LoadingState.setLoading(false)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Subresource failures are ignored; only a failing main page ends the login with an error.
        if (request?.isForMainFrame == true) activity.handleAuthError(AuthenticationException.WebViewErrors.failedToLoadError())
    }
}
