/*
 * Turns a JSONObject into message text, builds the message with currentDelay, and sends it to
 * updateMessagesInRealtime with the current shared count.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.models.MessageType
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class LiveChatJsonMessageAlt(
    private val messageCnt: Ref.IntRef,
    private val repository: ChatRepository,
    private val isSender: Boolean,
    private val utcTime: Long,
    private val type: MessageType,
    private val textJson: JSONObject,
    private val currentDelay: Long
) {
    suspend operator fun invoke() {
        val text = textJson.toString()
        val buildMessage = repository.buildMessage(isSender, utcTime, type, text, true, currentDelay)
        // The count returned by the repository is stored back, so the next message sharing this
        // IntRef builds on it.
        messageCnt.element = repository.updateMessagesInRealtime(buildMessage, messageCnt.element)
    }
}
