/*
 * Provides read and write actions as PluginAction-annotated suspend functions that drive the host
 * activity when it implements QrPluginInterface, and records analytics for both. A read first
 * passes through validatePermission for the camera, which hands the argument string to startScan.
 * The scan listener then answers the caller with the scanned text or a cancellation error, and
 * logs the elapsed seconds. A write takes a value from the first argument and asks the activity to
 * display it. The analytics field is created in pluginInitialize, so both actions depend on
 * initialization having run first.
 */
package com.galratra.android.plugins

import app.analytics.AnalyticsManager
import android.Manifest
import androidx.annotation.Keep
import logging.Logger2
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import qr.QrPluginInterface
import qr.QrScanListener
import app.analytics.qr.PluginQrScanAnalytics
import app.analytics.qr.QrScanAnalytics
import java.util.concurrent.TimeUnit

/**
 * Plugin that allows communication to [QrPluginInterface] to either display a QR code for scanning or
 * read and parse QR codes. Plugin expects json string created following this template:
 *
 * ```
 * {"value": "foo"} // QR display
 * [
 *  {
 *      "displayText": "bar"
 *  }
 * ] // QR Scan
 * ```
 */
class QrPlugin(private val mAnalyticsManager: AnalyticsManager) : BasePlugin() {

    /**
     * Starts a QR scan showing the display text from the first argument
     */
    private fun startScan(jsonString: String, callbackContext: CallbackContext) {
        // This stays 0 until just before scanQr runs, so the duration is measured from the start
        // of the scan. For example, a start at 10000 ms and a success at 13500 ms gives 3500 ms,
        // which toSeconds truncates to 3.
        var startTime: Long = 0
        val json = JSONArray(jsonString)
        val obj = json.get(0) as JSONObject
        val txt = obj.get("displayText") as String

        val cb = object : QrScanListener {
            // Replies with an object of the form {"value": text} and records the time since
            // startTime in whole seconds.
            override fun onScanSuccess(text: String): Boolean {
                val responseArgs = JSONObject()
                responseArgs.put("value", text)
                callbackContext.success(responseArgs)
                mQrPluginAnalytics.qrScanSuccessful(QrScanAnalytics.Companion.TrackingCategory.Time, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime))
                return true
            }

            // A cancelled scan answers the caller with the error string "Cancelled".
            override fun onScanCancelled() = callbackContext.error("Cancelled")
        }

        // When the activity does not implement QrPluginInterface, no scan starts and the callback
        // context gets no answer.
        if (cordova.activity is QrPluginInterface) {
            (cordova.activity as QrPluginInterface).run {
                startTime = System.currentTimeMillis()
                scanQr(cordova.activity, txt, cb)
                mQrPluginAnalytics.qrScanStart(QrScanAnalytics.Companion.TrackingCategory.Time)
            }
        }

        Logger2.logger.log(TAG, "args: $jsonString")
    }

    override fun pluginInitialize() {
        super.pluginInitialize()
        Logger2.logger.log(QrPlugin::class.java.simpleName, "QrPlugin initialized!")
        mQrPluginAnalytics = PluginQrScanAnalytics(mAnalyticsManager)
    }

    @PluginAction(action = ACTION_READ)
    @Keep
    suspend fun readQr(rawArgs: JSONArray, callbackContext: CallbackContext) {
        try {
            // A camera permission check comes first; the lambda receives the string form of
            // rawArgs, which startScan parses again as a JSON array.
            validatePermission(arrayOf(Manifest.permission.CAMERA), rawArgs.toString(), callbackContext, { data, callback -> startScan(data, callback) }, null)
        } catch (e: JSONException) {
            Logger2.logger.logException(TAG, "JSON parse exception in readQr", e)
            callbackContext.error("JSON parse error")
        }
    }

    @PluginAction(action = ACTION_WRITE)
    @Keep
    suspend fun writeQr(rawArgs: JSONArray, callbackContext: CallbackContext) {
        try {
            // The first element must be an object with a string "value". A wrong type raises
            // ClassCastException, and a missing key raises JSONException; each is caught below
            // with its own message.
            val json = rawArgs.get(0) as JSONObject
            val value = json.get("value") as String
            // On success no result is sent to the caller; only parse failures answer through
            // callbackContext.
            if (cordova.activity is QrPluginInterface) {
                (cordova.activity as QrPluginInterface).run {
                    displayQr(cordova.activity, value)
                    mQrPluginAnalytics.qrDisplayed(QrScanAnalytics.Companion.TrackingCategory.Plugin)
                }
            }
        } catch (jsonE: JSONException) {
            Logger2.logger.logException(TAG, "JSON parse exception in readQr", jsonE)
            callbackContext.error("JSON parse error")
        } catch (castE: ClassCastException) {
            Logger2.logger.logException(TAG, "JSON parse exception in readQr", castE)
            callbackContext.error("JSON parse error casting to string")
        }
    }

    /**
     * Assigned in pluginInitialize; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mQrPluginAnalytics: PluginQrScanAnalytics

    companion object {
        private const val TAG = "QrPlugin"
        private const val ACTION_READ = "read"
        private const val ACTION_WRITE = "write"
    }
}
