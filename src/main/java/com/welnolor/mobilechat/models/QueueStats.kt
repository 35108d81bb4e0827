/*
 * Holds the queue state the server returns, read through the Gson field names given in the
 * annotations, and turns it into an Availability so both can be shown the same way.
 * CHAT_TARGET_QUEUE has no annotation, so Gson matches it by that exact name; position is mutable
 * and starts at 1.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

//QueueStats represents the text before a user is sent to an agent
//Like an availability this can be translated to look multiple ways

data class QueueStats (
    @SerializedName("open") val open: Boolean = false,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("publishingMessages") val publishingMessages: List<String>? = null,
    @SerializedName("closedMessage") val closedMessage: String? = null,
    @SerializedName("queueMessage") val queueMessage: String? = null,
    @SerializedName("waitTimeMessage") val waitTimeMessage: String? = null,
    @SerializedName("welcomeMessage") val welcomeMessage: String? = null,
    @SerializedName("depId") val depId: String? = null,
    val CHAT_TARGET_QUEUE : String? = null,
    @SerializedName("Success") val success: Boolean? = null,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("webMessagingUrl") val webMessagingUrl: String? = null,
    var position : Int = 1,
)
{
    /**
     * Builds a new Availability field for field from this object. It sets whileYouWaitMessage and
     * transferMessage to null, since QueueStats has no such fields, and turns a null success into
     * false. It does not carry over position or CHAT_TARGET_QUEUE.
     */
    fun convertToAvailability(): Availability {
        return Availability(
            open = this.open,
            reason = this.reason?.toString(),
            publishingMessages = this.publishingMessages,
            closedMessage = this.closedMessage,
            queueMessage = this.queueMessage,
            waitTimeMessage = this.waitTimeMessage,
            welcomeMessage = this.welcomeMessage,
            whileYouWaitMessage = null,
            transferMessage = null,
            success = this.success ?: false,
            message = this.message,
            depId = this.depId,
            webMessagingUrl = this.webMessagingUrl

        )
    }
}
