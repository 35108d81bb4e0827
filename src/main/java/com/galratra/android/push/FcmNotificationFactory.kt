/*
 * Turns the data map of a RemoteMessage into an ADPNotification or one of its actionable
 * subclasses. buildNotification tries its cases in a fixed order. The time-off actionable type is
 * picked first, then the card-holder verification type, and the plain notification is the
 * fallback. Every field is copied straight from a data key, so any key that is absent leaves its
 * field null. The flag passed in can force the plain case whatever the payload holds.
 */
package com.galratra.android.push

import com.google.firebase.messaging.RemoteMessage

class FcmNotificationFactory(private val message: RemoteMessage) {

    /**
     * Reads the deeplink from key "o"; gives null when that key is absent.
     */
    private fun extractDeeplink(it: Map<String, String>): String? {
        return it["o"]
    }

    fun buildNotification(isDisableActionableNotification: Boolean): ADPNotification {

        val notification: ADPNotification = when {
            // The match is a substring test on the map's toString, so the marker counts whether it
            // appears in a key or a value. Time-off is checked before the card-holder case, so a
            // payload holding both markers becomes a time-off notification. With
            // isDisableActionableNotification true, both branches are skipped and the result is
            // always plain.
            !isDisableActionableNotification && message.data.toString()
                    .contains("data-timeOffRequestID") ->
                ADPNotificationTimeOffActionable().apply {
                    // String?.toBoolean() is true only for "true" in any letter case. A missing
                    // "silent" key or any other value gives false.
                    silent = (message.data["silent"]).toBoolean()
                    associateOID = message.data["data-associateOID"]
                    comment = message.data["data-associateOID"]
                    timeOffRequestId = message.data["data-timeOffRequestID"]
                    action1StatusCode = message.data["data-action-01-reviewStatusCode-codeValue"]
                    action1ButtonToken = message.data["data-action-01-button-token"]
                    action2StatusCode = message.data["data-action-02-reviewStatusCode-codeValue"]
                    action2ButtonToken = message.data["data-action-02-button-token"]
                    messageId = message.data["messageId"]
                    title = message.data["title"]
                    body = message.data["body"]
                    alert = message.data["alert"]
                    category = message.data["category"]
                    deeplink = message.data["o"]
                    m = message.data["m"]
                    data = message.data["data"]
                }
            !isDisableActionableNotification && message.data.toString()
                    .contains("wisely-cardholder-verification-token") ->
                WiselyCardHolderVerificationActionable().apply {
                    wiselyCardholderVerificationToken = message.data["wisely-cardholder-verification-token"]
                    associateOID = message.data["data-associateOID"]
                    action1StatusCode = message.data["data-action-01-reviewStatusCode-codeValue"]
                    action1ButtonToken = message.data["data-action-01-button-token"]
                    action2StatusCode = message.data["data-action-02-reviewStatusCode-codeValue"]
                    action2ButtonToken = message.data["data-action-02-button-token"]
                    messageId = message.data["messageId"]
                    title = message.data["title"]
                    body = message.data["body"]
                    alert = message.data["alert"]
                    category = message.data["category"]
                    deeplink = message.data["o"]
                    m = message.data["m"]
                    data = message.data["data"]
                }
            else -> ADPNotification().apply {
                messageId = message.data["messageId"]
                title = message.data["title"]
                body = message.data["body"]
                alert = message.data["alert"]
                category = message.data["category"]
                deeplink = extractDeeplink(message.data)
                m = message.data["m"]
                data = message.data["data"]
            }
        }

        return notification
    }
}
