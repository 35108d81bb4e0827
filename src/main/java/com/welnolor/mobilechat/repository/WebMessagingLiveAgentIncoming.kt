/*
 * Streams incoming socket messages into the web messaging handler, logging each under that
 * handler's own tag.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.utils.ChatLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect

internal suspend fun CoroutineScope.webMessagingLiveAgentIncoming(
    webSocketConnection: ADPChat.WebSocketConnection,
    webMessaging: GenCloudMessageManager.WebMessaging,
) {
    // Suspends until the incoming flow ends; each message is logged and dispatched before the next
    // is collected.
    webSocketConnection.getIncoming(this).collect {
        ChatLog.i(webMessaging.TAG, "onMessage() $it ")
        webMessaging.onPureCloudWebMessage(it.toString())
    }
}
