package com.galratra.android.plugins

import androidx.appcompat.app.AppCompatActivity
import android.os.Looper
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.robolectric.Shadows.shadowOf

/**
 * A page's callback: records each result the plugin sends back, and as Cordova's bridge drops
 * those that come after a result that did not keep the callback.
 */
class RecordingCallback : CallbackContext("Plugin0", null) {
    val results = mutableListOf<PluginResult>()
    /** What execute answered: false for an action the plugin does not know. */
    var handled: Boolean? = null
    private var done = false

    @Synchronized
    override fun sendPluginResult(pluginResult: PluginResult) {
        if (done) return
        done = !pluginResult.keepCallback
        results.add(pluginResult)
    }

    /** Waits (running the main looper) until [count] results came back. */
    fun await(count: Int = 1): List<PluginResult> {
        val end = System.currentTimeMillis() + 5000
        while (synchronized(this) { results.size } < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return synchronized(this) { results.toList() }
    }
}

/** Joins [plugin] to [activity] under [service] as the Cordova plugin manager does. */
fun <T : CordovaPlugin> T.joined(activity: AppCompatActivity, service: String): T = apply {
    privateInitialize(service, CordovaInterfaceImpl(activity), null, CordovaPreferences())
}

/** Calls [action] as a page does through the bridge; returns the page's callback. */
fun CordovaPlugin.call(action: String, vararg args: Any?): RecordingCallback {
    val callback = RecordingCallback()
    callback.handled = execute(action, JSONArray(args.toList()).toString(), callback)
    return callback
}
