/*
 * Maps a JSON confirmation object through Gson, using each @SerializedName key and nesting this
 * package's code and ID wrapper types; any key absent from the JSON leaves its property at the
 * null default.
 */
package com.galratra.android.selrator.model.time

import com.google.gson.annotations.SerializedName

/**
 * The two timestamps stay unparsed strings, and resourceMessages may be null or hold null entries,
 * so callers must check both levels.
 */
data class ConfirmMessage(
    @SerializedName("requestLink")
    val requestLink: RequestLink? = null,

    @SerializedName("confirmMessageID")
    val confirmMessageID: ConfirmMessageID? = null,

    @SerializedName("requestETag")
    val requestETag: String? = null,

    @SerializedName("protocolCode")
    val protocolCode: ProtocolCode? = null,

    @SerializedName("requestStatusCode")
    val requestStatusCode: RequestStatusCode? = null,

    @SerializedName("requestMethodCode")
    val requestMethodCode: RequestMethodCode? = null,

    @SerializedName("protocolStatusCode")
    val protocolStatusCode: ProtocolStatusCode? = null,

    @SerializedName("sessionID")
    val sessionID: SessionID? = null,

    @SerializedName("requestReceiptDateTime")
    val requestReceiptDateTime: String? = null,

    @SerializedName("createDateTime")
    val createDateTime: String? = null,

    @SerializedName("resourceMessages")
    val resourceMessages: List<ResourceMessagesItem?>? = null
)
