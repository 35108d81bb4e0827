/*
 * Holds the message type's codeValue string from JSON, or null when absent.
 */
package com.galratra.android.selrator.model.time

import com.google.gson.annotations.SerializedName

data class MessageTypeCode(
    @SerializedName("codeValue")
    val codeValue: String? = null
)
