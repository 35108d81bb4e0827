/*
 * Keeps the web socket alive by sending a createEcho message every echoPingingMilliseconds until
 * echo pinging is cancelled or the chat ends. Each round waits first and then sends. The message
 * goes out only if the manager has a socket connection at that moment. A missing connection skips
 * that round without stopping the loop.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.utils.ChatLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class EchoPingAsync(
    private val messaging: GenCloudMessageManager.WebMessaging,
    private val manager: GenCloudMessageManager,
) {
    suspend operator fun invoke() = coroutineScope {
        ChatLog.d(messaging.TAG, "echoPing() ")
        while (waitForEcho()) {
            manager.webSocketConnection?.let {
                ChatLog.d(messaging.TAG, "echoPing $it ")
                val json = messaging.createMessageJson("createEcho", null)
                it.send(json)
            }
        }
    }

    // Waits one echo interval; returns false once the scope is no longer active.
    private suspend fun CoroutineScope.waitForEcho(): Boolean {
        while (isActive) {
            if (messaging.shouldCancelEcho) {
                cancel()
            }
            // Cancelling makes the isActive check fail on the next pass, so waitForEcho returns
            // false and the send loop stops.
            if (manager.chatSession.chatEnded) {
                cancel()
            } else {
                delay(messaging.echoPingingMilliseconds)
                return true
            }
        }
        return false
    }
}
