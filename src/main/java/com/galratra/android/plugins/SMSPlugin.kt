/*
 * Handles the "send" action by opening an SMS composer filled in with recipients and a message
 * body, then reporting success. The argument array is converted to a string and parsed again.
 * Element 0 is an array of recipient strings and element 1 is the message. Recipients are joined
 * with commas into an smsto URI, and the intent targets the default SMS app when one is reported.
 * Success is reported once the composer activity starts, not when a message is actually sent.
 */
package com.galratra.android.plugins

import analytics2.AnalyticsTracker
import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import androidx.annotation.Keep
import logging.Logger2
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONException

class SMSPlugin(private val mobileAnalytics: AnalyticsTracker) : BasePlugin() {

    /**
     * Every element is cast to String, so a non-string recipient throws ClassCastException.
     */
    fun JSONArray.recipientsIterator() = (0 until length()).asSequence()
        .map { get(it) as String }
        .iterator()

    @Throws(JSONException::class)
    private fun sendSms(jsonString: String, callback: CallbackContext) {
        val json = JSONArray(jsonString)
        val recipients = json.getJSONArray(0)
        var message = json.getString(1)

        val recipientsStr = with(StringBuilder()) {
            recipients.recipientsIterator()
                    .forEach { append(it).append(",") }

            var recipientsList = toString()
            // drop the trailing separator
            if (recipientsList.isNotEmpty())
                // The regex removes the single trailing comma. For example, ["123","456"] builds
                // "123,456," and becomes "123,456". An empty array gives "", which skips this
                // step.
                recipientsList = recipientsList.replace(",$".toRegex(), "")

            recipientsList
        }

        val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(cordova.activity)

        val sendIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$recipientsStr"))
        sendIntent.putExtra("sms_body", message)
        // With no default package, the system picks the app that handles the smsto intent.
        if (defaultSmsPackageName != null) {
            sendIntent.setPackage(defaultSmsPackageName)
        }
        cordova.activity.startActivity(sendIntent)
        callback.success()
        mobileAnalytics.ignoreLong(recipients.length().toLong())
    }

    override fun pluginInitialize() {
        super.pluginInitialize()
        Logger2.logger.log(TAG, "SMSPlugin initialized!")
    }

    @PluginAction(action = ACTION_SEND)
    @Keep
    @Throws(JSONException::class)
    suspend fun send(rawArgs: JSONArray, callbackContext: CallbackContext) {
        val raw = rawArgs.toString()
        Logger2.logger.logLazy(TAG, { "send()" })
        sendSms(raw, callbackContext)
    }

    companion object {
        private const val TAG = "SMS"
        private const val ACTION_SEND = "send"
    }
}
