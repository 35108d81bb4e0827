/*
 * Builds RemoteConfigManager against a real database and a RemoteConfigRepo after publishing two
 * remote config values: a native config with a minimum forced container version, and a
 * notifications config with one target, a nested group and two categories. It then reads the rows
 * back through the DAOs to check the target, group and category tree, and calls the forced-version
 * check. The published values are snapshotted first and restored in a finally block.
 */
package com.galratra.android.remoteconfig

import android.app.Application
import android.content.Context
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParams
import app.pendo.manager.PendoInitData
import app.pendo.manager.PendoManager
import com.galratra.android.R
import com.galratra.android.database.DatabaseModule
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J13: the remote config's notification targets go into the app's notification database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigManagerTest {

    @Test
    fun storesTheNotificationTargetsOnceAndChecksTheForcedVersion() {
        val context = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(context)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Defaults come from the app's XML resource, so getString falls back to them for keys that
        // have not been published.
        remoteConfig.setDefaultsAsync(R.xml.configmap_defaults)
        // The remote config outlives the test: what was published before is put back at the end.
        val before = listOf("android_native_config", "android_notifications").associateWith(remoteConfig::getString)
        try {
            remoteConfig.setValue("android_native_config", """{"minForceContainerVersion": "99.0.0"}""")
            // One target, pay, whose payroll group (order 2, with paystub capped at 5 items) holds
            // a nested tax group with a w2 category; the assertions below trace exactly this tree.
            remoteConfig.setValue("android_notifications", """{"channels": [], "targets": {"pay": {"groups": [
                {"group": "payroll", "title": "Pay", "order": 2, "categories": [{"category": "paystub", "maxItems": 5}],
                 "groups": [{"group": "tax", "categories": [{"category": "w2"}]}]}]}}}""")
            // Activated before the repo and manager are built, so both are created with these
            // values already active.
            remoteConfig.fetchAndActivate()
            val pendo = PendoManager(context, false, "key", false, PendoInitData("v", "a", null, mapOf()), false)
            val repo = RemoteConfigRepo(remoteConfig, Gson(), context.getSharedPreferences("config", Context.MODE_PRIVATE),
                AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "s"), pendo, true))
            // The manifest's startup provider, which the system creates before the app, sets up WorkManager.
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.galratra.android.androidx-startup")
            val db = DatabaseModule().provideDatabase(context)

            val manager = RemoteConfigManager(Gson(), db, repo)
            // A second manager on the same database and repo. The single() calls below throw if
            // the tree was stored twice.
            RemoteConfigManager(Gson(), db, repo)

            // The DAO calls run on an IO thread, off the main thread.
            runBlocking(Dispatchers.IO) {
                val target = db.getTargetDao().getTargetByName("pay")!!
                val groups = db.getGroupDao().getGroupsForTargetID(target.id!!)
                // Groups come back parent first, and the nested tax group points at payroll
                // through its groupId.
                assertEquals(listOf("payroll", "tax"), groups.map { it.name })
                assertEquals(groups[0].id, groups[1].groupId)
                assertEquals(5, db.getCategoryDao().fetchCategoryByName("paystub").single().maxItems)
                assertEquals(groups[1].id, db.getCategoryDao().fetchCategoryByName("w2").single().groupId)
            }
            assertTrue(manager.isForceContainerVersionMet())
        } finally {
            // Runs even when an assertion fails. setValue puts each snapshotted string back, and
            // fetchAndActivate makes those values active again.
            before.forEach(remoteConfig::setValue)
            remoteConfig.fetchAndActivate()
        }
    }
}
