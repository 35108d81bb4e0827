// Stand-in for androidx.webkit's WebSettingsCompat (the androidx.webkit library is not served by
// the registry this build uses). Callers check WebViewFeature first, as the library requires.
package androidx.webkit

import android.webkit.WebSettings

object WebSettingsCompat {
    /** Sets how a page's own dark theme and the WebView's forced darkening combine. */
    @JvmStatic
    fun setForceDarkStrategy(settings: WebSettings, strategy: Int) {
        throw UnsupportedOperationException("This WebView does not support FORCE_DARK_STRATEGY ($strategy) for $settings")
    }
}
