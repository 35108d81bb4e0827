/*
 * Converts a JSON payload to a string and builds a delayed message from it. It then updates the
 * realtime messages, threading the shared counter through.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.models.MessageType
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class LiveChatJsonMessageLate(
    private val messageCnt: Ref.IntRef,
    private val repository: ChatRepository,
    private val isSender: Boolean,
    private val utcTime: Long,
    private val type: MessageType,
    private val textJson: JSONObject,
    private val currentDelay: Long
) {
    suspend operator fun invoke() {
        // Uses compact serialisation with no indentation, and key order follows JSONObject's
        // internal map.
        val text = textJson.toString()
        val buildMessage = repository.buildMessage(isSender, utcTime, type, text, true, currentDelay)
        // The shared counter is replaced with whatever count updateMessagesInRealtime returns.
        messageCnt.element = repository.updateMessagesInRealtime(buildMessage, messageCnt.element)
    }
}
