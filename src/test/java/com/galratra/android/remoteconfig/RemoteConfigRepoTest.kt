/*
 * Checks that RemoteConfigRepo.config follows the remote config. It first comes from the XML
 * defaults, then, after new values are published and activated, from those values on the same repo
 * instance. The test also checks that the mobile config is cached in preferences under
 * sp_mobileConfig and can be loaded through loadMobileConfig. Finally it checks that an
 * analytics_config entry's disabledEvents keep an event from reaching Pendo through
 * AnalyticsManager. Published values are snapshotted and restored in a finally block.
 */
package com.galratra.android.remoteconfig

import android.app.Application
import android.content.Context
import androidx.core.os.bundleOf
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParams
import app.pendo.manager.PendoInitData
import app.pendo.manager.PendoManager
import com.galratra.android.R
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sdk.pendo.io.Pendo

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigRepoTest {

    @Test
    fun buildsTheConfigFromDefaultsThenFromPublishedValues() {
        val context = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(context)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(R.xml.configmap_defaults)
        val preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE)
        val pendo = PendoManager(context, false, "key", false, PendoInitData("v", "a", null, mapOf()), false)
        val analytics = AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "s"), pendo, true)

        val repo = RemoteConfigRepo(remoteConfig, Gson(), preferences, analytics)
        // Read before anything is published, so this value comes from configmap_defaults.
        assertEquals(false, repo.config.androidSettings.disableAPIGuard)

        // The remote config outlives the test: what was published before is put back at the end.
        val before = listOf("android_native_config", "analytics_config").associateWith(remoteConfig::getString)
        try {
            remoteConfig.setValue("android_native_config", """{"disableAPIGuard": true, "minForceContainerVersion": "99.0.0"}""")
            remoteConfig.setValue("analytics_config", """[{"type": "dalnolio", "disabledEvents": ["Muted"]}]""")
            remoteConfig.fetchAndActivate()

            // This is the same repo object as above; its config reflects the activation without
            // the repo being rebuilt.
            assertEquals(true, repo.config.androidSettings.disableAPIGuard)
            assertTrue(preferences.getString("sp_mobileConfig", "")!!.contains("99.0.0"))
            // The cached copy is what a later start reads first.
            assertEquals("99.0.0", RemoteConfigRepo.loadMobileConfig(preferences, Gson())!!.androidSettings.minForceContainerVersion)

            // Clears events recorded earlier, so the list holds only the two sends below.
            Pendo.trackedEvents.clear()
            analytics.send("Muted", bundleOf("Category" to "C"))
            analytics.send("Heard", bundleOf("Category" to "C"))
            // Muted is listed in disabledEvents, so only Heard is tracked.
            assertEquals(listOf("Heard"), Pendo.trackedEvents.map { it.first })
        } finally {
            // Runs even on failure, restoring the snapshotted strings and making them active
            // again.
            before.forEach(remoteConfig::setValue)
            remoteConfig.fetchAndActivate()
        }
    }
}
