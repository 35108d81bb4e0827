/*
 * Closes the chat from the user's side by sending a createUserCloseChat message, then marks the
 * agent as disconnected.
 */
package com.welnolor.mobilechat.repository

class DisconnectedClear(
    private val manager: GenCloudMessageManager,
    private val messaging: GenCloudMessageManager.WebMessaging,
) {
    suspend operator fun invoke() {
        val json = messaging.createMessageJson("createUserCloseChat", null)
        // A null payload is sent as an empty string rather than skipped.
        manager.sendUseResponseSocketMessage(json ?: "")
        manager.agentHasDisconnected()
    }
}
