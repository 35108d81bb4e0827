/*
 * Polls the session endpoint for this client session until polling is cancelled or the chat ends.
 * It feeds the parsed session into the messaging state and the queue-position display. The first
 * successful response initializes the session. Later responses update the target queue name and
 * the queue position. When a position is known the interval between polls is 30 seconds, and when
 * it is not it is 3 seconds. Failed requests, empty responses and parse errors are logged and
 * retried after the current delay.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.models.WebMessageSession
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.deserializeWebMessageSession
import java.util.HashMap
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class GetSessionInfoAsync(
    private val manager: GenCloudMessageManager,
    private val messaging: GenCloudMessageManager.WebMessaging,
) {
    suspend operator fun invoke() = coroutineScope {
        // No separator is added before the path segment, so any slash between them has to come
        // from chatAPIBaseUrl.
        val sessionURL = manager.chatSession.chatAPIBaseUrl +
            "pure-cloud/v2/session/" +
            messaging.CLIENT_SESSION_ID
        ChatLog.d(messaging.TAG,
            "getSessionInfoAsync()  url $sessionURL ")
        // Counts 204 (no content) responses seen during polling.
        var counter = 0
        while (isActive) {
            // Cancelling the scope makes the isActive check fail on the next pass, which ends
            // polling.
            if (messaging.cancelSessionPolling) {
                cancel()
            }
            if (!manager.chatSession.chatEnded) {
                ChatLog.d(messaging.TAG,
                    "startSessionPolling() shouldCancelPolling=" +
                                "${messaging.cancelSessionPolling} " +
                                "url = $sessionURL ")

                // Headers are rebuilt on every pass, so the current token and site name are read
                // each time.
                val headers: HashMap<String, String> = HashMap()
                val authHeader = manager.getGenCloudHeaders(
                    headers,
                    manager.chatSession.chatConfig?.genesysCloudSiteName,
                    manager.chatSession.token.toString()
                )
                var sessionResponse: WebMessageSession? = null
                when (val response =
                    manager.interactionHandler.handleRequest(sessionURL, authHeader, ADPChat.HTTPMethod.GET)) {
                    is ADPChat.NetworkRequestResult.Success -> {
                        ChatLog.d(messaging.TAG,
                            "startSessionPolling()  " +
                                        "result.code ${response.code} ")
                        ChatLog.d(messaging.TAG,
                            "startSessionPolling() " +
                                        "result:  ${response.resultString} ")
                        // A 204 leaves sessionResponse null, so this pass only waits and polls
                        // again.
                        if (response.code == 204) {
                            counter++
                        } else if (response.code == 200) {
                            try {
                                sessionResponse = deserializeWebMessageSession(
                                    manager.gsonNonNull, response.resultString)
                                messaging.webMessageSession = sessionResponse
                                ChatLog.d(messaging.TAG,
                                    "startSessionPolling() " +
                                            "webMessageSession $sessionResponse ")
                                // initializeSession runs only for the first successfully parsed
                                // session. Later responses only replace webMessageSession.
                                if (!messaging.isSessionInitialized) {
                                    messaging.initializeSession(sessionResponse)
                                }
                            } catch (e: Exception) {
                                // A parse or initialization failure is treated like having no
                                // session, so the loop waits and retries.
                                sessionResponse = null
                                ChatLog.e(messaging.TAG, "Error() response = $e")
                            }
                        }
                    }
                    is ADPChat.NetworkRequestResult.Error -> {
                        ChatLog.e(messaging.TAG, "Error()  = ${response.message}")
                    }
                }
                // This wait uses whatever interval the last successful pass set, or the starting
                // value if no pass has set one yet.
                if (sessionResponse == null) {
                    delay(messaging.sessionDelayMilliseconds)
                } else {
                    try {
                        val queueName = messaging.webMessageSession?.TARGET_QUEUE
                        manager.targetQueueName = queueName
                        sessionResponse.position?.let { position ->
                            if (position != manager.chatSession.queueStats?.position) {
                                ChatLog.d(
                                    messaging.TAG,
                                    "startSessionPolling() " +
                                            "chatSession.queueStats:  ${manager.chatSession.queueStats} "
                                )
                                messaging.sessionUpdate(position)
                            }
                            val isPosition1 = position == 1
                            manager.chatRepository.updateQueueMessage(isPosition1,
                                position.toString())
                            messaging.sessionDelayMilliseconds = 30000L
                        } ?: kotlin.run {
                            // With no position reported, the session is updated without one and
                            // polled again after 3 seconds.
                            messaging.sessionUpdate()
                            messaging.sessionDelayMilliseconds = 3000L
                        }
                    } catch (e: Exception) {
                        // An update failure is logged and the loop still waits before the next
                        // poll.
                        ChatLog.e(messaging.TAG, "Error() response = $e")
                    }
                    delay(messaging.sessionDelayMilliseconds)
                }
            } else {
                // Once the chat has ended, polling stops by cancelling the scope.
                cancel()
            }
        }
    }
}
