package com.galratra.android.plugins

import android.net.Uri
import androidx.annotation.Keep
import app.analytics.AnalyticsManager
import com.galratra.android.nfc.NdefHelper
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.nfc.NfcListener
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONException

/**
 * The "NFC" service: a page reads a URI from a tag ("read", args[0]: the text the NFC sheet
 * shows) or writes one to a tag ("write", args[0]: the URI, args[1]: the text), through the host
 * activity's NfcHandler; the callback gets the URI read, or how the write went.
 */
class NFCPlugin(private val analyticsManager: AnalyticsManager) : BasePlugin() {

    /** The host, when it handles NFC and the adapter is on; otherwise the page is told. */
    private fun nfcHost(callbackContext: CallbackContext): NfcHandler? {
        val host = cordova.activity as? NfcHandler
        if (host == null || !NdefHelper.isNfcEnabled(cordova.activity)) {
            callbackContext.error("NFC is not available")
            return null
        }
        return host
    }

    @Keep
    @PluginAction(action = "read")
    suspend fun read(rawArgs: JSONArray, callbackContext: CallbackContext) {
        val host = nfcHost(callbackContext) ?: return
        host.setNfcListener(object : NfcListener {
            override fun onNdefDiscovered(uri: Uri?) {
                if (uri != null) callbackContext.success(uri.toString()) else callbackContext.error("The tag holds no URI")
            }

            override fun onWriteResult(success: Boolean, error: String) = Unit
        })
        host.startNfcRead(cordova.activity, rawArgs.optString(0, null))
    }

    @Keep
    @PluginAction(action = "write")
    @Throws(JSONException::class)
    suspend fun write(rawArgs: JSONArray, callbackContext: CallbackContext) {
        val uri = rawArgs.getString(0)
        val host = nfcHost(callbackContext) ?: return
        host.setNfcListener(object : NfcListener {
            override fun onNdefDiscovered(uri: Uri?) = Unit

            override fun onWriteResult(success: Boolean, error: String) {
                if (success) callbackContext.success() else callbackContext.error(error)
            }
        })
        host.showNfcDialog(cordova.activity, uri, rawArgs.optString(1, ""))
    }
}
