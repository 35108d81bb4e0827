/*
 * Opens the user's SMS app with the recipients and message prefilled through an ACTION_SENDTO
 * smsto intent. The intent is pinned to the default SMS package when one exists, and any failure
 * is only logged.
 */
package app.sms

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import logging.Logger2

class SmsSender(private val activity: Activity) {

    fun sendSms(recipients: List<String>, message: String) {
        try {
            val defaultSmsAppPackage = Telephony.Sms.getDefaultSmsPackage(activity)

            val intent = if (recipients.size == 1) {
                val uri = Uri.parse("smsto:${recipients[0]}")
                Intent(Intent.ACTION_SENDTO, uri)
                    .apply { putExtra("sms_body", message) }
            } else {
                Intent(Intent.ACTION_SENDTO)
                    .apply {
                        // Several recipients go in one semicolon-separated URI, so ["123", "456"]
                        // becomes smsto:123;456.
                        data = Uri.parse("smsto:${recipients.joinToString(";")}")
                        putExtra("sms_body", message)
                    }
            }
            // Without a default package, the system resolves the intent.
            defaultSmsAppPackage?.let { intent.setPackage(it) }
            activity.startActivity(intent)
        } catch (ex: Exception) {
            Logger2.logE(TAG) { "Error launching SMS intent" }
        }
    }

    companion object {
        private const val TAG = "SMSManager"
    }
}
