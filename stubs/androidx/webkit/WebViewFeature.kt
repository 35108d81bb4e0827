// Stand-in for androidx.webkit's WebViewFeature (the androidx.webkit library is not served by the
// registry this build uses). It asks the platform WebView which optional features it offers; the
// JVM's WebView (Robolectric) offers none of the features that need a WebView provider.
package androidx.webkit

object WebViewFeature {
    const val FORCE_DARK_STRATEGY = "FORCE_DARK_STRATEGY"

    /** True when the installed WebView provider supports [feature]; the JVM has no provider. */
    @JvmStatic
    fun isFeatureSupported(feature: String): Boolean = false
}
