/*
 * Builds an empty-text message that carries currentDelay, then hands it to
 * updateMessagesInRealtime together with the shared count.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.models.MessageType
import kotlin.jvm.internal.Ref

internal class LiveChatEmptyMessageDelayed(
    private val messageCnt: Ref.IntRef,
    private val repository: ChatRepository,
    private val isSender: Boolean,
    private val utcTime: Long,
    private val type: MessageType,
    private val currentDelay: Long
) {
    suspend operator fun invoke() {
        val buildMessage = repository.buildMessage(isSender, utcTime, type, "", true, currentDelay)
        // The returned count replaces the shared value, so later postings through the same IntRef
        // continue from it.
        messageCnt.element = repository.updateMessagesInRealtime(buildMessage, messageCnt.element)
    }
}
