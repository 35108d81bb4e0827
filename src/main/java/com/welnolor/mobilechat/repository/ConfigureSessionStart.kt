/*
 * Sends a single configureStart message over the given socket connection, logging the connection
 * first.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.utils.ChatLog

class ConfigureSessionStart(
    private val messaging: GenCloudMessageManager.WebMessaging,
    private val connection: ADPChat.WebSocketConnection,
) {
    suspend operator fun invoke() {
        ChatLog.i(
            messaging.TAG,
            "configureSession $connection ",
        )
        val json = messaging.createMessageJson("configureStart", null)
        connection.send(json)
    }
}
