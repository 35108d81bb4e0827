package com.galratra.android.selrator.model.time

import R8.c_2

/**
 * Every field defaults to null, so any may be unset. Both resourceMessages and its items can be
 * null, and both date-times stay raw strings.
 */
data class ConfirmMessage(
    @c_2("requestLink")
    val requestLink: RequestLink? = null,

    @c_2("confirmMessageID")
    val confirmMessageID: ConfirmMessageID? = null,

    @c_2("requestETag")
    val requestETag: String? = null,

    @c_2("protocolCode")
    val protocolCode: ProtocolCode? = null,

    @c_2("requestStatusCode")
    val requestStatusCode: RequestStatusCode? = null,

    @c_2("requestMethodCode")
    val requestMethodCode: RequestMethodCode? = null,

    @c_2("protocolStatusCode")
    val protocolStatusCode: ProtocolStatusCode? = null,

    @c_2("sessionID")
    val sessionID: SessionID? = null,

    @c_2("requestReceiptDateTime")
    val requestReceiptDateTime: String? = null,

    @c_2("createDateTime")
    val createDateTime: String? = null,

    @c_2("resourceMessages")
    val resourceMessages: List<ResourceMessagesItem?>? = null
)
