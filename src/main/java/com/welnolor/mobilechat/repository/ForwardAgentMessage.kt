/*
 * Relays an agent message event to the message manager under the given id.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.models.EventBody
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.forwardAgentMessageFromEvent(
    webMessageManager: GenCloudMessageManager,
    id: String,
    eventBody: EventBody,
) {
    // Only the event's body is forwarded; the rest of eventBody is not passed on.
    webMessageManager.forwardAgentMessage(id, eventBody.body)
}
