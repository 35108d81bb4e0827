/*
 * Builds an empty-text message with a zero delay and passes it with the shared count to
 * updateMessagesInRealtime. The count it returns becomes the new value of the shared counter.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.models.MessageType
import kotlin.jvm.internal.Ref

internal class LiveChatEmptyMessage(
    private val messageCnt: Ref.IntRef,
    private val repository: ChatRepository,
    private val isSender: Boolean,
    private val utcTime: Long,
    private val type: MessageType
) {
    suspend operator fun invoke() {
        val buildMessage = repository.buildMessage(isSender, utcTime, type, "", true, 0L)
        // Writing the result back means the next poster sharing this IntRef starts from the
        // updated count.
        messageCnt.element = repository.updateMessagesInRealtime(buildMessage, messageCnt.element)
    }
}
