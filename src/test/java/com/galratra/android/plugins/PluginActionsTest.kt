package com.galratra.android.plugins

import android.content.Intent
import android.os.Looper
import com.galratra.android.StartApplication
import com.galratra.android.ui.CordovaViewActivity
import org.apache.cordova.CordovaPlugin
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

/**
 * J11: a page calls the plugins' actions through the Cordova bridge and gets its callback; the
 * plugins are the ones that WebViewModule registers in the web page's view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class PluginActionsTest {
    private val activity = Robolectric.buildActivity(CordovaViewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CordovaViewActivity::class.java).putExtra("URL", "http://localhost/page.html"))
        .setup().get()

    /** The plugin registered under [service] in the page's view, once the screen has made it. */
    private fun plugin(service: String): CordovaPlugin {
        for (i in 0 until 500) {
            if (activity.webViews.containsKey("DEFAULT")) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return activity.webViews.getValue("DEFAULT").pluginManager.getPlugin(service)
    }

    @Test
    fun smsSendOpensTheMessageToAllRecipientsThroughTheAnnotatedAction() {
        val results = plugin("SMS").call("send", JSONArray(listOf("5551234", "5555678")), "See you at 9").await()

        assertEquals(PluginResult.Status.OK.ordinal, results.single().status)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("smsto:5551234,5555678", sent.dataString)
        assertEquals("See you at 9", sent.getStringExtra("sms_body"))
    }

    @Test
    fun memoryStoreGivesBackWhatThePagePut() {
        val store = plugin("MemoryStore")

        store.call("put", "profile", JSONObject(mapOf("name" to "Ann")), 60).await()
        val got = store.call("get", "profile").await()

        assertEquals("""{"name":"Ann"}""", got.single().message)
    }
}
