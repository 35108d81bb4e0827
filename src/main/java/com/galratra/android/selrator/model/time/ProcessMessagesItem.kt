package com.galratra.android.selrator.model.time

import R8.c_2

/**
 * Any of the three parts may be null, so check each before use.
 */
data class ProcessMessagesItem(
    @c_2("userMessage")
    val userMessage: UserMessage? = null,

    @c_2("messageTypeCode")
    val messageTypeCode: MessageTypeCode? = null,

    @c_2("developerMessage")
    val developerMessage: DeveloperMessage? = null
)
