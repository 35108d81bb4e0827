/*
 * Sorts (MessageType, ADPChatMessage) pairs by the message id alone and ignores the type half.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.models.MessageType
import kotlin.comparisons.compareValues

// Orders chat bot messages by their message id.
internal class ChatRepositoryChatBotMessageComparator<T> : Comparator<Pair<MessageType, ADPChatMessage>?> {
    override fun compare(a: Pair<MessageType, ADPChatMessage>?, b: Pair<MessageType, ADPChatMessage>?): Int {
        // Both pairs must be non-null. compareValues places a null id before any non-null id.
        return compareValues(a!!.second.id, b!!.second.id)
    }
}
