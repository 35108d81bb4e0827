/*
 * Reacts to the app's upgrade broadcast by injecting its dependencies, letting the upgrade manager
 * run and clearing cookies. Only for the package-replaced action does it go on to record the
 * previous and new version in preferences and analytics, migrate stored data, remove a
 * notification channel and rename cache directories. The previous version code read from
 * preferences drives the later steps, so it must be read before the new code is stored. Heavier
 * cache clearing then runs on a separate thread in clearCachesAndRestart, which shares a boolean
 * ref with onReceive and sends a local broadcast when it set that flag.
 */
package com.galratra.android.broadcastreceivers

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.CookieManager
import analytics2.AnalyticsTracker
import app.injection.DaggerComponentProvider
import app.prefs.SplitSharedPreferences
import app.secure.SecureStorageMigrator
import app.util.Utils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galratra.android.maffmanager.MaffManager
import com.galratra.android.rating.RatingPreferences
import logging.Logger
import upgrade.AppUpgradeManager
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppUpgradedReceiver : BroadcastReceiver() {
    private val TAG = "AppUpgradedReceiver"
    /**
     * These four lateinit fields are filled by the component's inject call at the start of
     * onReceive; reading any of them before that call throws.
     */
    @set:Inject lateinit var maffManager: MaffManager
    @set:Inject lateinit var mSharedPreferenceManager: SplitSharedPreferences
    @set:Inject lateinit var mAppUpgradeManager: AppUpgradeManager
    @set:Inject lateinit var mMobileAnalytics: AnalyticsTracker

    override fun onReceive(context: Context, intent: Intent) {
        (context.applicationContext as DaggerComponentProvider).component.inject(this)

        // The flag is created here and set only inside clearCachesAndRestart; wrapping it in a Ref
        // lets the background thread write to an object that both sides hold.
        val didTriggerRestart = Ref.BooleanRef()
        val currentAppVersionCode: Int
        mAppUpgradeManager.handleUpgrade()

        Logger.log(TAG, "onReceive() of AppUpgradedReceiver")

        // Clear cookies at app upgrade
        CookieManager.getInstance().removeAllCookies(null)

        // Everything above runs for any delivered action; the version bookkeeping and cleanup
        // below run only when the app's own package was replaced.
        if (intent.action != Intent.ACTION_MY_PACKAGE_REPLACED) return

        val dispatcherIO = Dispatchers.IO
        val scope = CoroutineScope(dispatcherIO)
        // The folder cleanup and asset copy run in a coroutine on the IO dispatcher, so they may
        // still be running while the rest of onReceive and the cache thread proceed.
        scope.launch {
            maffManager.cleanSharedCordovaFolder()
            maffManager.copyLocalesAssets()
        }

        // This reads the code stored by the previous run before storeInt below overwrites it. A
        // missing key yields 0, and since 0 <= 2439 the full cache clearing runs later.
        currentAppVersionCode = mSharedPreferenceManager.getInt("app_version_code", 0)
        Logger.log(TAG, "onReceive, currentAppVersion: $currentAppVersionCode")

        // The migration runs only while the preferences lack the marker key.
        if (!mSharedPreferenceManager.contains("using_sp_manager")) {
            SecureStorageMigrator.migrate(context, mSharedPreferenceManager)
        }

        val oldVersion = mAppUpgradeManager.previousVersion()
        Logger.log(
            TAG,
            "onReceive, sending 'UpdatedInstallationFrom' analytics event, " +
                "from version: $oldVersion"
        )
        mMobileAnalytics.logAppUpdatedFrom(oldVersion)

        val updatedVersion = Utils.buildVersionString(
            "25.26.0",
            12263,
            "release"
        )
        Logger.log(
            TAG,
            "onReceive, sending 'UpdatedInstallationTo' analytics event, new version: " +
                "$updatedVersion"
        )
        mMobileAnalytics.logAppUpdatedTo(updatedVersion)

        // Storing the new code and string here means the next run of this receiver reads them as
        // the previous version.
        mSharedPreferenceManager.storeInt("app_version_code", 12263)
        mSharedPreferenceManager.storeString("app_version_string", "25.26.0")

        // RatingPreferences.migrate is given the old code, not the new one, and runs only when
        // hasPatchVersion returns false for the version string.
        if (!Utils.hasPatchVersion("25.26.0")) {
            RatingPreferences.migrate(mSharedPreferenceManager, currentAppVersionCode)
        }

        // For example, upgrading from stored code 2400 gives the message "from: 2400 to 12263".
        val installationStatsMsg = String.format("from: %d to %d", currentAppVersionCode, 12263)
        Logger.log(
            TAG,
            "onReceive, sending 'UpdatedInstallation' analytics event with data: " +
                "$installationStatsMsg"
        )
        mMobileAnalytics.logAppUpdated(installationStatsMsg)

        // Notification channels exist only from Android O, so the delete is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val adpNotificationChannelId = "AdpNotificationChannel"
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.deleteNotificationChannel(adpNotificationChannelId)
        }

        val existingRootCacheDirectory = context.cacheDir

        // Each rename is tried only if the old directory exists. A failed rename returns false and
        // is ignored, while a SecurityException skips the renames after it and is logged.
        try {
            // Renames cache directories that still have their old names to the current names.
            val oldDataCache = File(existingRootCacheDirectory, "DataCache").takeIf { it.exists() }
            oldDataCache?.renameTo(File(existingRootCacheDirectory, "data_cache"))

            val oldDataCacheA = File(existingRootCacheDirectory, "DataCacheA").takeIf { it.exists() }
            oldDataCacheA?.renameTo(File(existingRootCacheDirectory, "data_cache_a"))

            val oldDataCacheS = File(existingRootCacheDirectory, "DataCacheS").takeIf { it.exists() }
            oldDataCacheS?.renameTo(File(existingRootCacheDirectory, "data_cache_s"))

            val oldDataCacheSA = File(existingRootCacheDirectory, "DataCacheSA").takeIf { it.exists() }
            oldDataCacheSA?.renameTo(File(existingRootCacheDirectory, "data_cache_sa"))

            val oldUploadDocsDir = File(existingRootCacheDirectory, "uploadDocs").takeIf { it.exists() }
            oldUploadDocsDir?.renameTo(File(existingRootCacheDirectory, "upload_docs"))
        } catch (e: SecurityException) {
            Logger.logException("Exception attempting to rename the old cache directories. ", e)
        }

        // The clearing work runs on a plain thread so that onReceive returns without waiting for
        // it.
        Thread {
            clearCachesAndRestart(currentAppVersionCode, context, didTriggerRestart)
        }.start()
    }

    /**
     * The previous version code decides both clean-ups. For 2439 or lower, such as 2400, it clears
     * the WebView cache, calls deleteAllCachedMiniApps and recopies locale assets. The flag is set
     * only if all three finish without one of the caught exceptions, and the cache directory is
     * then deleted. For 2440 and above neither block runs, and the AppUpgradeEvent broadcast goes
     * out only when the flag was set.
     */
    private fun clearCachesAndRestart(currentAppVersionCode: Int, context: Context, didTriggerRestart: Ref.BooleanRef) {
        /* Clear webview cache for upgrades from version code 2439 or lower */
        if (currentAppVersionCode <= 2439) {
            try {
                Utils.clearWebViewCache(context)

                Logger.log(TAG, "Clearing all cached Maffs")
                maffManager.deleteAllCachedMiniApps()
                maffManager.copyLocalesAssets()
                didTriggerRestart.element = true
            } catch (ioe: IOException) {
                Logger.logException("Exception trying to delete app_webview dir: ", ioe)
            } catch (ioe: NullPointerException) {
                Logger.logException("Exception trying to delete app_webview dir: ", ioe)
            } catch (ioe: SecurityException) {
                Logger.logException("Exception trying to delete app_webview dir: ", ioe)
            }
        }

        // Additional cache clean up
        if (currentAppVersionCode <= 2439) {
            // This block runs even when the first one threw, and here only IOException is caught.
            try {
                val cacheDirectory = context.cacheDir
                Utils.deleteDirectory(cacheDirectory)
            } catch (ioe: IOException) {
                Logger.logException("Exception trying to delete app_webview dir: ", ioe)
            }
        }

        if (didTriggerRestart.element) {
            Logger.log(TAG, "App upgrade triggered restart")

            // Broadcast that the upgrade is complete and a restart was triggered
            val restartIntent = Intent("AppUpgradeEvent")
            restartIntent.putExtra("action", "AppUpgradeComplete")
            LocalBroadcastManager.getInstance(context).sendBroadcast(restartIntent)
        }
    }

    companion object
}
