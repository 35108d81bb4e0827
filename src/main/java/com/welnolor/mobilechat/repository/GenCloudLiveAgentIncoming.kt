/*
 * Streams incoming socket messages into the cloud message manager, logging each one before handing
 * it over as a string.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.utils.ChatLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect

internal suspend fun CoroutineScope.genCloudLiveAgentIncoming(
    webSocketConnection: ADPChat.WebSocketConnection,
    genCloudMessageManager: GenCloudMessageManager,
) {
    // Collecting suspends this coroutine until the incoming flow completes, and messages are
    // processed one at a time in arrival order.
    webSocketConnection.getIncoming(this).collect {
        ChatLog.i("GenCloudMessageManager", "onMessage() $it ")
        genCloudMessageManager.onPureCloudMessage(it.toString())
    }
}
