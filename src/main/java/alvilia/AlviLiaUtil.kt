/*
 * Keeps one shared, duplicate-free list of URLs recorded for a web view and uses it to decide what
 * a back action does. Callers record pages with addUrl. goBack then either restarts from the first
 * recorded URL or, with fewer than two entries, reports a cancelled login flow to the activity.
 */
package alvilia

import android.webkit.WebView
import com.welnolor.nexo.aimandroidsdk.activity.WebViewActivity
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException

abstract class AlviLiaUtil {
    companion object {
        private val history: ArrayList<String> = ArrayList<String>()

        fun getHistory(): MutableList<String> {
            return history
        }

        private fun canGoBack(): Boolean {
            return getHistory().size > 1
        }

        private fun getFirstUrl(): String {
            return getHistory().get(0)
        }

        fun addUrl(url: String) {
            if (!getHistory().contains(url)) {
                getHistory().add(url)
                "AlviLiaUtil: Url added on webView history: $url"
            } else {
                "AlviLiaUtil: Url already added on webView history: $url"
            }
        }


        /**
         * With entries [A, B, C] this loads A, not B, and empties the list, so later addUrl calls
         * start a fresh history.
         */
        fun goBack(mWebView: WebView?, webViewActivity: WebViewActivity) {
            if (canGoBack()) {
                val previousUrl = getFirstUrl()
                clearHistory()
                "AlviLiaUtil, backPageWebView, loading URL: $previousUrl"
                webViewActivity.clearWebViewData()
                mWebView?.loadUrl(previousUrl)
            } else {
                webViewActivity.handleAuthError(AuthenticationException.LoginFlowErrors.flowCancelledError())
            }
        }

        fun clearHistory() {
            getHistory().clear()
        }
    }
}
