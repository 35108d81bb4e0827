package app.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import core.TrackingEvent
import com.welnolor.nexo.aimandroidsdk.activity.AimSdkActivity
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException

/**
 * Opens URLs in a Custom Tabs capable browser when one is available,
 * and falls back to the default browser otherwise.
 */
object CustomTabLauncher {

    /**
     * Only assigned inside resolveCustomTabPackage; once non-null, later installs or removals of
     * browsers are not seen.
     */
    private var cachedPackageName: String? = null

    /**
     * Finds a browser that supports Custom Tabs, preferring the default browser.
     * A found package is cached.
     */
    fun resolveCustomTabPackage(context: Context): String? {
        // A null result is not kept, so the package queries run again on the next call.
        cachedPackageName?.let { return it }

        val packageManager = context.packageManager

        // Only a probe to list apps that handle http VIEW intents; it is never opened.
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        val resolvedDefaultActivity = packageManager.resolveActivity(webIntent, 0)
        val defaultViewHandlerPackageName = resolvedDefaultActivity?.activityInfo?.packageName

        val resolvedActivityList = packageManager.queryIntentActivities(webIntent, 0)
        val packagesSupportingCustomTabs = ArrayList<String>()

        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            // A browser exposing a service for this action supports Custom Tabs.
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)

            if (packageManager.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }

        // None supporting Custom Tabs gives null. The default handler wins only if it supports
        // Custom Tabs and hasWebIntentHandler is false. Otherwise the first match in query order
        // is used.
        cachedPackageName = when {
            packagesSupportingCustomTabs.isEmpty() -> null
            !defaultViewHandlerPackageName.isNullOrEmpty()
                && !hasWebIntentHandler(context, webIntent)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName) -> defaultViewHandlerPackageName
            else -> packagesSupportingCustomTabs[0]
        }

        return cachedPackageName
    }

    /**
     * True when an activity handling the intent declares specific data authorities and paths.
     */
    private fun hasWebIntentHandler(context: Context, intent: Intent): Boolean {
        try {
            val pm = context.packageManager
            val resolvedActivityList = pm.queryIntentActivities(
                intent, PackageManager.GET_RESOLVED_FILTER
            )
            // No resolved activities means no handler.
            if (resolvedActivityList.size == 0) return false

            for (info in resolvedActivityList) {
                val filter = info.filter ?: continue
                // A filter counts only when it declares both data authorities and data paths.
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue
                if (info.activityInfo == null) continue
                return true
            }
        } catch (e: RuntimeException) {
            return false
        }
        return false
    }

    /**
     * Opens URL in the default system browser.
     * Used when custom tabs are unavailable or fail to open.
     */
    fun openInDefaultBrowser(activity: Activity, uri: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity.startActivity(intent)
        } catch (e: Exception) {
            // Any launch failure, such as no app handling the URI, is reported as no browser found
            // instead of being thrown.
            AimSdkActivity.notifyError(AuthenticationException.ConnectivityErrors.noBrowserFoundError())
        }
    }

    /**
     * Returns true when a safe custom-tab-capable browser is unavailable.
     */
    fun shouldUseDefaultBrowser(context: Context): Boolean {
        val packageName = resolveCustomTabPackage(context)
        // Firefox packages go to the default browser even when they support Custom Tabs.
        return packageName == null || isFirefoxPackage(packageName)
    }

    fun isFirefoxPackage(packageName: String): Boolean {
        // Substring match, so any package name containing this text counts.
        return packageName.contains("mozilla.firefox")
    }

    /**
     * Opens the given URL in a Custom Tab when supported, otherwise falls back
     * to the default browser. Tracks which package was used for analytics.
     */
    fun openUrlInCustomTab(aimSdkActivity: AimSdkActivity, targetUri: Uri) {
        val customTabsPackageName = resolveCustomTabPackage(aimSdkActivity)
        // Tracked before the launch path is chosen, so the fallback cases are recorded too.
        TrackingEvent.Events.browserPackage(customTabsPackageName ?: "browser.package.unknown").track()

        if (customTabsPackageName == null || isFirefoxPackage(customTabsPackageName)) {
            openInDefaultBrowser(aimSdkActivity, targetUri)
            return
        }

        try {
            val customTabsIntent = CustomTabsIntent.Builder()
                .setShowTitle(true)
                .build()
            // Pins the tab to the chosen package so no other browser handles it.
            customTabsIntent.intent.setPackage(customTabsPackageName)
            // setFlags replaces any flags the builder already set instead of adding to them.
            customTabsIntent.intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )

            customTabsIntent.launchUrl(aimSdkActivity, targetUri)
        } catch (e: Exception) {
            // The fallback reports its own failure, so nothing escapes this method.
            openInDefaultBrowser(aimSdkActivity, targetUri)
        }
    }
}
