package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.SessionResponse
import com.welnolor.mobilechat.models.StructuredMessage
import com.welnolor.mobilechat.models.WebMessageSession
import com.welnolor.mobilechat.utils.ChatLog
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class GenCloudMessageManager {

    /**
     * Must be initialized before startLiveAgentService or startSessionPolling, or the lateinit
     * access throws.
     */
    private lateinit var socketScope: CoroutineScope

    private var webSocketConnection: ADPChat.WebSocketConnection? = null

    private lateinit var chatSession: ADPChatSession

    private lateinit var interactionHandler: ADPChat.ChatInteractionHandler

    private lateinit var chatRepository: ChatRepository
    /**
     * Both JSON parsers depend on this being set beforehand.
     */
    private lateinit var gsonNonNull: Gson

    companion object {
        private const val TAG = "GenCloudMessageManager"
    }

    fun getChatRepository(): ChatRepository {
        return chatRepository
    }

    inner class WebMessaging {
        var webMessageSession: WebMessageSession? = null

        lateinit var messageId: String;

        var isSessionStarted = false

        var sessionJob: Job? = null

        var pingJob: Job? = null

        var isSessionInitialized = false

        var cancelSessionPolling = false

        var sessionDelayMilliseconds = 3_000L

        var sessionPollingStarted = false

        var echoPollingStarted = false

        private lateinit var TAG: String

        var agentJoined = false

        var shouldCancelEcho = false

        /**
         * On any parse failure this logs and returns an empty SessionResponse, so callers never
         * see an exception or null and must treat default fields as nothing parsed.
         */
        fun getSessionResponseFromJson(jsonObject: JSONObject): SessionResponse {
            try {
                return gsonNonNull.fromJson(jsonObject.toString(), SessionResponse::class.java)
            } catch (e: Exception) {
                ChatLog.e(TAG, "getSessionFromJson() Exception  = " + e.message + " \n" + jsonObject)
            }
            return SessionResponse()
        }

        /**
         * Same contract as the session parser: a malformed frame yields an empty StructuredMessage
         * rather than throwing.
         */
        fun getStructuredMessageFromJson(jsonObject: JSONObject): StructuredMessage {
            try {
                return gsonNonNull.fromJson(jsonObject.toString(), StructuredMessage::class.java)
            } catch (e: Exception) {
                ChatLog.e(TAG, "getSessionFromJson() Exception  = " + e.message + " \n" + jsonObject)
            }
            return StructuredMessage()
        }

        suspend fun makeAdditionalAPICalls(body: String, suffix: String) {
            ChatLog.i(TAG, "makeAdditionalAPICalls   $suffix -  body = $body")
            // String templates turn a null conversationId or sessionId into the text "null" inside
            // the URL.
            val url = chatSession.chatAPIBaseUrl + "pure-cloud/v2/webchat/guest/conversations/${webMessageSession?.conversationId}/" +
                    "members/${webMessageSession?.sessionId}/$suffix "
            val response = interactionHandler.handleRequest(
                url,
                getGenCloudHeaders(HashMap(), chatSession.chatConfig?.genesysCloudSiteName),
                ADPChat.HTTPMethod.POST,
                body
            )
            // A failed call is only logged, and nothing is reported back to the caller.
            when (response) {
                is ADPChat.NetworkRequestResult.Success -> ChatLog.d(
                    TAG, "Success() makeAdditionalAPICalls = " + response.resultString
                )
                is ADPChat.NetworkRequestResult.Error -> ChatLog.e(
                    TAG, "Error() makeAdditionalAPICalls = " + response.message
                )
            }
        }

        /**
         * Any frame whose code is not 200 counts as an error, including unlisted classes. optInt
         * gives 0 when "code" is absent, so such frames also return true. Only 409 additionally
         * reports onChatError, and a decoding exception returns false.
         */
        fun messageError(jsonMessage: JSONObject): Boolean {
            try {
                val code = jsonMessage.optInt("code")
                if (code != 200) {
                    val messageClass = jsonMessage.optString("class")
                    when (messageClass) {
                        "GenerateUrlError" -> {
                            val baseBodyMessage = getBaseBodyMessageFromJson(jsonMessage)
                            ChatLog.e(
                                TAG,
                                "Something went wrong: " + baseBodyMessage.body?.errorCode + ", " + (baseBodyMessage.body?.errorMessage
                                    ?: null)
                            )
                        }
                        "ErrorMessage" -> {
                            val baseBodyMessage = getBaseBodyMessageFromJson(jsonMessage)
                            ChatLog.e(
                                TAG,
                                "Something went wrong: " + baseBodyMessage.body?.errorCode + ", " + (baseBodyMessage.body?.errorMessage
                                    ?: null)
                            )
                        }
                        "TooManyRequestsErrorMessage" -> {
                            val baseBodyMessage = getBaseBodyMessageFromJson(jsonMessage)
                            ChatLog.e(
                                TAG,
                                "Something went wrong: " + baseBodyMessage.body?.errorCode + ", " + (baseBodyMessage.body?.errorMessage
                                    ?: null)
                            )
                        }
                        "string" -> {
                            val baseBodyMessage = getBaseMessageFromJson(jsonMessage)
                            ChatLog.e(
                                TAG,
                                "Web Messaging Protocol Error " + baseBodyMessage.code
                            )
                        }
                    }
                    if (code == 409) {
                        getChatRepository().messageHandler.onChatError()
                    }
                    return true
                }
            } catch (e: Exception) {
                ChatLog.e(TAG, "Web Messaging messageError  $e")
            }
            return false
        }

        /**
         * Only code 200 frames whose body text starts with "Notice" are consumed. What remains
         * after removing "Notice:" must be a JSON object, or the catch logs it and false is
         * returned. For example, "Notice: {"cloud2engage":"ENGAGE_Q"}" gives queue ENGAGE_Q and
         * starts a transfer.
         */
        fun noticeMessage(jsonMessage: JSONObject): Boolean {
            var noticeHandled = false
            try {
                val code = jsonMessage.optInt("code")
                if (code == 200) {
                    val message = jsonMessage.optJSONObject("body")
                    if (message != null) {
                        val messageText = message.optString("text")
                        if (messageText.startsWith("Notice")) {
                            ChatLog.d(
                                TAG, "onPureCloudWebMessage() noticeMessage   " + jsonMessage
                            )
                            // The notice text carries a JSON payload after the "Notice:" prefix
                            val noticeJson = JSONObject(
                                messageText.replace("Notice:", "").trim().toString()
                            )
                            val cloudToEngage = noticeJson.optString("cloud2engage")
                            val cloudToEngageQueue = cloudToEngage.trim().toString()
                            // The match is case-sensitive. A notice without ENGAGE is still
                            // reported as handled, so the caller does not process it further.
                            if (cloudToEngageQueue.contains("ENGAGE")) {
                                ChatLog.d(
                                    TAG, "onPureCloudWebMessage() cloudToEngage   " + cloudToEngageQueue
                                )
                                cloudToEngageTransfer(true, cloudToEngageQueue)
                            }
                            noticeHandled = true
                        }
                    }
                }
            } catch (e: Exception) {
                ChatLog.e(TAG, "Web Messaging noticeMessage  $e")
            }
            ChatLog.d(TAG, "onPureCloudWebMessage() noticeMessage  noticeHandled = " + noticeHandled)
            return noticeHandled
        }

        /**
         * The flag allows one echo job per WebMessaging. Nothing here resets it, so later calls do
         * nothing.
         */
        fun pingPolling() {
            ChatLog.d(TAG, "pingPolling() ")
            if (!echoPollingStarted) {
                echoPollingStarted = true
                pingJob = echoPingAsync()
            }
        }

        /**
         * Availability is refreshed before queue stats are pushed. A null position keeps the
         * previous value. If queueStats is null, the position is dropped.
         */
        suspend fun sessionUpdate(position: Int?) {
            chatSession.chatConfig?.let {
                getChatRepository().checkAvailability(it)
            }
            position?.let {
                chatSession.queueStats?.position = position
            }
            chatSession.queueStats?.let {
                updateAvailability(it)
            }
        }

        /**
         * Returns true only when a socket was created. Without a webMessagingUrl the connection
         * stays null, yet transferToAgent is still set.
         */
        fun startLiveAgentService(): Boolean {
            ChatLog.d(TAG, "WebMessaging startLiveAgentService()")
            try {
                ChatLog.d("GenCloudMessageManager", "startLiveAgentService availability  = " + chatSession.availability)
                webSocketConnection =
                    chatSession.availability?.webMessagingUrl?.let { connectGenCloudWebSocketService(it) }
                chatSession.transferToAgent = true
                webSocketConnection?.let { wsc ->
                    socketScope.launch {
                        receiveLiveAgentMessages(wsc, this@WebMessaging)
                    }
                }
            } catch (e: Exception) {
                ChatLog.e(TAG, "Error startLiveAgentService() response $e")
            }
            return webSocketConnection != null
        }

        /**
         * The flag makes repeated calls no-ops. The two logs bracket a launch that returns
         * immediately, so their gap does not measure polling time.
         */
        internal fun startSessionPolling() {
            if (!sessionPollingStarted) {
                sessionPollingStarted = true
                ChatLog.d(TAG, "startSessionPolling socketScope A ${System.currentTimeMillis()}")
                socketScope.launch {
                    runSessionPolling(this@WebMessaging)
                }
                ChatLog.d(TAG, "startSessionPolling socketScope B ${System.currentTimeMillis()}")
            }
        }
    }
}
