package com.galratra.android.plugins

import activity.callbacks.PageResultCallback
import androidx.annotation.Keep
import com.galratra.android.AdpLifecycleHandler
import com.galratra.android.CallbackHolder
import com.galratra.android.networking.NetworkChangeListener
import com.galratra.android.networking.NetworkConnectivity
import com.galratra.android.networking.NetworkConnectivityManager
import com.google.gson.Gson
import javax.inject.Provider
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import webview.ADPWebView

/**
 * The "Event" service: a page subscribes once and is then told, on that same callback, when the
 * app goes to the background or comes back ("pause", "resume") and when the network changes
 * ("networkChange", with the network status).
 */
class EventPlugin(
    private val connectivityManager: NetworkConnectivityManager,
    private val appContextProvider: Provider<*>,
    private val lifecycleHandler: AdpLifecycleHandler,
    private val gson: Gson
) : BasePlugin() {

    /** The subscribed callbacks, by callback id. */
    private val subscriptions = HashMap<String, CallbackContext>()

    /** The page's listeners for the app's own events, by event type. */
    private val listeners = HashMap<String, CallbackContext>()

    private fun networkStatus() = JSONObject(gson.toJson(connectivityManager.getNetworkStatus()))

    private fun send(callbackContext: CallbackContext, event: JSONObject) {
        callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK, event).apply { keepCallback = true })
    }

    @Keep
    @PluginAction(action = "subscribe")
    suspend fun subscribe(rawArgs: JSONArray, callbackContext: CallbackContext) {
        val key = callbackContext.callbackId
        subscriptions[key] = callbackContext
        // Event types named in the arguments (NAVIGATION, BACKBUTTONACTION …) go to this callback.
        for (i in 0 until rawArgs.length()) rawArgs.optString(i).takeIf { it.isNotEmpty() }?.let { listeners[it] = callbackContext }
        // The lifecycle handler calls back with 1 on resume and 0 on pause.
        lifecycleHandler.registerCallback(key, CallbackHolder { state ->
            send(callbackContext, JSONObject().put("event", if (state == 1) "resume" else "pause"))
        })
        connectivityManager.register(key, object : NetworkChangeListener {
            override fun onNetworkChange(connectivity: NetworkConnectivity) {
                send(callbackContext, JSONObject().put("event", "networkChange").put("status", networkStatus()))
            }
        })
        callbackContext.sendPluginResult(PluginResult(PluginResult.Status.NO_RESULT).apply { keepCallback = true })
    }

    @Keep
    @PluginAction(action = "unsubscribe")
    suspend fun unsubscribe(rawArgs: JSONArray, callbackContext: CallbackContext) {
        unsubscribeAll()
        callbackContext.success()
    }

    @Keep
    @PluginAction(action = "getNetworkStatus")
    suspend fun getNetworkStatus(rawArgs: JSONArray, callbackContext: CallbackContext) {
        callbackContext.success(networkStatus())
    }

    @Keep
    @PluginAction(action = "getAppContext")
    suspend fun getAppContext(rawArgs: JSONArray, callbackContext: CallbackContext) {
        callbackContext.success(JSONObject(gson.toJson(appContextProvider.get())))
    }

    /** Whether the page listens to this event type. */
    fun hasListener(eventType: String): Boolean = listeners.containsKey(eventType)

    /** Sends an event ({"Event":{"type":…}}) to the page's listener for its type; false when none. */
    fun dispatchEventJson(eventType: String, json: String?): Boolean {
        val listener = listeners[eventType] ?: return false
        send(listener, JSONObject(json ?: "{}"))
        return true
    }

    fun dispatchEvent(eventType: String, event: JSONObject): Boolean = dispatchEventJson(eventType, event.toString())

    private fun unsubscribeAll() {
        subscriptions.keys.forEach {
            lifecycleHandler.unregisterCallback(it)
            connectivityManager.unregister(it)
        }
        subscriptions.clear()
        listeners.clear()
    }

    /** Cordova's message that the page has loaded: its host screen (a PageResultCallback) is told that it has rendered. */
    override fun onMessage(id: String, data: Any?): Any? {
        if (id == "onPageFinished") (cordova.activity as? PageResultCallback)?.onError(webView as ADPWebView, buildEvent("AppRenderedEvent", "AppRenderedEvent", JSONObject().put("url", data)))
        return super.onMessage(id, data)
    }

    override fun onDestroy() {
        unsubscribeAll()
        super.onDestroy()
    }

    companion object {
        /** {"Event":{"type":type, key:data}}, the shape the pages read. */
        fun buildEvent(type: String, key: String, data: JSONObject): JSONObject =
            JSONObject().put("Event", JSONObject().put("type", type).put(key, data))
    }
}
