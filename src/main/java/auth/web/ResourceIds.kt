/*
 * Exposes the sign-in SDK's R ids as properties, in groups: three layouts, three view ids and the
 * biometric theme.
 */
package auth.web

import com.welnolor.nexo.aimandroidsdk.R

/** The sign-in SDK's layouts, views and themes. */
object LayoutIds {
    val aimSdk = R.layout.activity_aim_sdk
    val biometric = R.layout.activity_biometric
    val webView = R.layout.activity_web_view
}

object ViewIds {
    val webView = R.id.aim_web_view
    val webViewLayout = R.id.aim_web_view_layout
    val progressBar = R.id.aim_progress_bar
}

object ThemeIds {
    val biometric = R.style.AimBiometricTheme
}
