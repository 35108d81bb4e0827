/*
 * Groups the userMessage, messageTypeCode and developerMessage parts of one entry; each part is
 * nullable, so any of them may be missing on its own.
 */
package com.galratra.android.selrator.model.time

import com.google.gson.annotations.SerializedName

data class ProcessMessagesItem(
    @SerializedName("userMessage")
    val userMessage: UserMessage? = null,

    @SerializedName("messageTypeCode")
    val messageTypeCode: MessageTypeCode? = null,

    @SerializedName("developerMessage")
    val developerMessage: DeveloperMessage? = null
)
