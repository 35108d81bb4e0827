package com.galratra.android.plugins

import android.app.Application
import android.content.Intent
import android.util.LruCache
import androidx.appcompat.app.AppCompatActivity
import analytics2.AnalyticsTracker
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParams
import app.dalnolio.manager.DalnolioInitData
import app.dalnolio.manager.DalnolioManager
import app.memcache.EntryLruCache
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J11: a page calls the plugins' actions through the Cordova bridge and gets its callback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PluginActionsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun analytics(): AnalyticsTracker {
        val context = RuntimeEnvironment.getApplication()
        val dalnolio = DalnolioManager(context, false, "key", false, DalnolioInitData("v", "a", null, mapOf()), false)
        return AnalyticsTracker(AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "s"), dalnolio, true))
    }

    @Test
    fun smsSendOpensTheMessageToAllRecipientsThroughTheAnnotatedAction() {
        val sms = SMSPlugin(analytics()).joined(activity, "SMS")

        val results = sms.call("send", JSONArray(listOf("5551234", "5555678")), "See you at 9").await()

        assertEquals(PluginResult.Status.OK.ordinal, results.single().status)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("smsto:5551234,5555678", sent.dataString)
        assertEquals("See you at 9", sent.getStringExtra("sms_body"))
    }

    @Test
    fun memoryStoreGivesBackWhatThePagePut() {
        val store = MemoryStorePlugin(EntryLruCache(LruCache(16))).joined(activity, "MemoryStore")

        store.call("put", "profile", JSONObject(mapOf("name" to "Ann")), 60).await()
        val got = store.call("get", "profile").await()

        assertEquals("""{"name":"Ann"}""", got.single().message)
    }
}
