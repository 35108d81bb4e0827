/*
 * Runs under StartApplication, so the app component and its settings exist, then sends the app two
 * system broadcasts and waits with Start.waitFor until each receiver's effect appears. The upgrade
 * test seeds an older stored version code, waits for the local AppUpgradeComplete event and checks
 * the stored code afterwards. The locale test publishes a channel list in remote config, copies
 * the locale bundles and waits for the channel's name to change. The remote config value is
 * restored in a finally block because it outlasts the test.
 */
package com.galratra.android.broadcastreceivers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galratra.android.GalraTraApplication
import com.galratra.android.Start.waitFor
import com.galratra.android.StartApplication
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J18: the manifest's app-upgrade and locale-changed receivers, as the system delivers them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class UpgradeReceiversTest {
    /**
     * The cast holds because the config names StartApplication, which extends GalraTraApplication.
     */
    private val app = RuntimeEnvironment.getApplication() as GalraTraApplication

    @Test
    fun anUpgradeFromAnOldVersionStoresTheNewOneAndClearsTheCaches() {
        // Counted down once by the receiver below; waitFor polls its count.
        val restarted = CountDownLatch(1)
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Other AppUpgradeEvent broadcasts, with any other action extra, are ignored.
                if (intent.getStringExtra("action") == "AppUpgradeComplete") restarted.countDown()
            }
        }, IntentFilter("AppUpgradeEvent"))
        // A stored code of 2000 differs from the one expected afterwards, so the receiver has an
        // upgrade to act on.
        app.appComponent.localStore.storeInt("app_version_code", 2000)

        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        // The caches are cleared on a thread of their own, which announces the restart on the main looper.
        waitFor { restarted.count == 0L }

        // The receiver must have replaced the seeded 2000 with 12263.
        assertEquals(12263, app.appComponent.localStore.getInt("app_version_code", 0))
    }

    @Test
    fun aLocaleChangeRenamesTheConfiguredNotificationChannels() {
        val notifications = app.getSystemService(NotificationManager::class.java)
        // Created under a name the rename must change; its id matches the configured channel
        // below.
        notifications.createNotificationChannel(NotificationChannel("pay", "Old name", NotificationManager.IMPORTANCE_DEFAULT))
        // The remote config outlives the test: what was published before is put back at the end.
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Saves the current value of each key the test overwrites.
        val before = listOf("android_notifications").associateWith(remoteConfig::getString)
        try {
            // The assertion expects Welcome, not this entry's Payroll, for channel pay.
            remoteConfig.setValue("android_notifications",
                """{"channels": [{"id": "pay", "token": "AND_Welcome", "name": "Payroll", "categories": [], "icon": "", "action": "", "importance": 3}]}""")
            remoteConfig.fetchAndActivate()

            // The locale bundles that the sign-in copies from the app's assets.
            app.appComponent.maffManager.copyLocalesAssets()

            app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
            // Waits, for up to 10 seconds, only until the name differs from the old one; the next
            // line checks which name it became.
            waitFor { notifications.getNotificationChannel("pay").name != "Old name" }
            assertEquals("Welcome", notifications.getNotificationChannel("pay").name)
        } finally {
            // Runs even when an assertion fails, putting each saved value back and activating it.
            before.forEach(remoteConfig::setValue)
            remoteConfig.fetchAndActivate()
        }
    }
}
