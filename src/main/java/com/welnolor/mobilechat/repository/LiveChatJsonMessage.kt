/*
 * Serialises a JSON payload to text, builds a message from it using currentDelay, and pushes it
 * through updateMessagesInRealtime. The shared IntRef carries the message count from one posting
 * to the next.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.models.MessageType
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class LiveChatJsonMessage(
    private val messageCnt: Ref.IntRef,
    private val repository: ChatRepository,
    private val isSender: Boolean,
    private val utcTime: Long,
    private val type: MessageType,
    private val textJson: JSONObject,
    private val currentDelay: Long
) {
    suspend operator fun invoke() {
        // JSONObject.toString gives compact JSON text, and key order is not guaranteed.
        val text = textJson.toString()
        val buildMessage = repository.buildMessage(isSender, utcTime, type, text, true, currentDelay)
        // The counter is read before the call and overwritten with its result.
        messageCnt.element = repository.updateMessagesInRealtime(buildMessage, messageCnt.element)
    }
}
