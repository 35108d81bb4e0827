package com.welnolor.mobilechat.repository

import android.util.ArraySet
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.CustomFields
import com.welnolor.mobilechat.models.CustomFieldsSerializer
import com.welnolor.mobilechat.models.EventBody
import com.welnolor.mobilechat.models.QueueStats
import com.welnolor.mobilechat.utils.ChatLog
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

// Manages the Genesys Cloud socket session: heartbeats, agent member lookups, transfers and chat messages.
internal class GenCloudMessageManager(private val chatRepository: ChatRepository) {

    private var agentMemberName: String = ""
    private var agentMemberId2Name = hashMapOf<String,String>()
    private var listOfParticipantIds = ArraySet<String>()
    private val chatConfiguration: ADPChat.Configuration = chatRepository.chatConfiguration
    internal val interactionHandler: ADPChat.ChatInteractionHandler = chatRepository.interactionHandler
    private var clientMemberId: String? = null
    private var webMessaging: WebMessaging? = null
    private var sendMessageTextWatcher: SendMessageTextWatcher? = null
    internal var targetQueueName: String? = null
    private var heartBeatJob: Job? = null
    private var heartbeatStarted: Boolean = false
    private var shouldCancelHeartbeat: Boolean = false
    private val socketScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    internal val chatSession: ADPChatSession = chatRepository.chatSession
    internal var webSocketConnection: ADPChat.WebSocketConnection? = null
    private var genCloudJwt: String? = null
    private var heartbeatLapseMilliseconds: Long = 30000

    internal lateinit var gsonNonNull: Gson

    init {
        gsonNonNull = GsonBuilder().let {
            // Every CustomFields value is written through CustomFieldsSerializer.
            it.registerTypeAdapter(CustomFields::class.java, CustomFieldsSerializer())
            it
        }.create()
    }

    /***
     * Agent has or will disconnect.
     */
    internal fun agentHasDisconnected() {
        ChatLog.d(TAG, "agentHasDisconnected()")
        if (!isWebMessagingEnabled()) {
            // Web messaging keeps its socket open here. Otherwise a disconnected bridge closes
            // with the engage-transfer code instead of the general one.
            val closeCode = if (waitBridge.isDisconnected()) CLOSE_WEB_ENGAGE_TRANSFER else CLOSE_WS_GENERAL
            closeAndCleanUp(closeCode, "Server Agent")
        }
        sendMessageTextWatcher?.forceUserAction(false)
        chatRepository.sendChatEndedMessageAction(false)
    }

    /***
     * The chat has or will be terminated from agent side; the connection is closed.
     */
    private fun agentHasTerminated() {
        closeAndCleanUp(CLOSE_WS_GENERAL, "Server Agent")
        sendMessageTextWatcher?.forceUserAction(false)
    }

    private fun closeAndCleanUp(code: Int, reason: String): Boolean {
        ChatLog.d(TAG, "closeAndCleanUp   code = $code  reason = $reason ")
        // Flags are set before closing the socket so the polling, echo and heartbeat loops stop
        // instead of running against a closed connection.
        shouldCancelHeartbeat = true
        webMessaging?.cancelSessionPolling = true
        webMessaging?.shouldCancelEcho = true
        webSocketConnection?.close(code, reason)
        heartBeatJob?.cancel()
        webMessaging?.pingJob?.cancel()
        webMessaging?.sessionJob?.cancel()
        // Returns true only when this call ended the chat: a general close, no cloud-to-engage
        // handoff, and the bridge still in its original state.
        if (code == CLOSE_WS_GENERAL && !chatRepository.isCloudToEngage() &&
            waitBridge.isInOriginalState()
        ) {
            chatRepository.chatViewModel.endChat()
            return true
        }
        return false
    }

    private suspend fun fetchAgentMemberName(memberId: String?, conversationId: String?): String {
        ChatLog.d(
            TAG,
            "fetchAgentMemberName() conversationId $conversationId memberId $memberId"
        )
        //first look up memberId in hashMap
        agentMemberId2Name.get(memberId)?.let {
            return it
        }
        // agentMemberName holds the last resolved agent, so calls with missing ids return that
        // name, or "Agent" if none was resolved yet.
        if (agentMemberName.isEmpty()) agentMemberName = "Agent"
        if (conversationId == null || memberId == null) return this.agentMemberName //Can't do anything with no ID
        val memberInfo = getConversationMember(memberId, conversationId) ?: return this.agentMemberName

        chatSession.genCloudSession?.memberInfo = memberInfo
        agentMemberName = memberInfo.displayName ?: "Agent"
        // Cached only after a successful lookup, so a failed lookup is retried on the next call.
        agentMemberId2Name[memberId] = agentMemberName
        return agentMemberName
    }

    /**
     * Runs in its own Dispatchers.IO scope, not socketScope, so cancelling socketScope does not
     * stop it; it stops through waitHeartbeatLapse or by cancelling the returned Deferred.
     */
    private suspend fun forwardHeartbeatAsync(url: String): Deferred<Unit?> {
        return CoroutineScope(Dispatchers.IO).async {
            while (waitHeartbeatLapse()) {
                val headers = hashMapOf<String, String>()
                // Headers are rebuilt on every beat so the current session token and site name are
                // used.
                val genCloudHeaders = getGenCloudHeaders(headers, chatSession.chatConfig?.genesysCloudSiteName, chatSession.token)
                val apiPutRes = interactionHandler.handleRequest(
                        url,
                        genCloudHeaders,
                        ADPChat.HTTPMethod.PUT
                )
                when(apiPutRes){
                    is ADPChat.NetworkRequestResult.Success-> ChatLog.d(TAG, "forwardHeartbeat() success")
                    is ADPChat.NetworkRequestResult.Error ->  ChatLog.d(TAG, "forwardHeartbeat()  FAIL ${apiPutRes.message}")
                }
            }
        }
    }

    /**
     * Returns true only after a full heartbeatLapseMilliseconds wait (30000 ms, so 30 s), which
     * means the first heartbeat PUT goes out 30 s after start, not at once. When
     * shouldCancelHeartbeat is set, cancel() does not break the loop; the following delay() then
     * throws CancellationException, which ends the caller's while loop.
     */
    private suspend fun CoroutineScope.waitHeartbeatLapse(): Boolean {
        while (isActive) {
            if (shouldCancelHeartbeat) {
                cancel()
            }
            if (chatSession.chatEnded) {
                cancel()
                break
            } else {
                delay(heartbeatLapseMilliseconds)
                return true
            }

        }
        return false
    }

    private fun generateCustomNoticeAdpChatMessage(
        messageTxt: String,
        agentType: String,
        memberId: String? = null
    ) {
        ChatLog.d(TAG, "generateCustomNoticeAdpChatMessage() ")
        // Falls back to the last resolved agent name when memberId is null or not yet cached.
        val memberName = memberId?.let {
            agentMemberId2Name[it]
        } ?: this.agentMemberName
        val newArray = JSONArray()
        val adpchatNoticeMessage = JSONObject()
        adpchatNoticeMessage.put("text", messageTxt)
        adpchatNoticeMessage.put("type", "CustomNotice")
        adpchatNoticeMessage.put("from", JSONObject().also {
            it.put("participantId", 0)
            it.put("nickname", memberName)
            it.put("type", agentType)
        })
        adpchatNoticeMessage.put("utcTime", System.currentTimeMillis())
        newArray.put(adpchatNoticeMessage) //adding it to an array because processLiveChatMessages() only accepts arrays
        chatRepository.processLiveChatMessages(newArray)
    }

    private val waitBridge = WaitBridge()

    private fun initiateAgentTransfer(_eventBody: EventBody) {
        // Set before the async lookup so bridge checks made meanwhile already see the bridged
        // state.
        waitBridge.waitBridgedState = true
        ChatLog.i(TAG, "Bridge from genCloud initiated and waitBridge is true")
        _eventBody.sender?.id?.also { eMemberId ->
            _eventBody.conversation?.id?.also { conversationId ->
                socketScope.launch {
                    getConversationMember(eMemberId, conversationId)
                    // Checks the member info held on the session: only an ACD member whose display
                    // name contains "ENGAGE" triggers the Engage transfer.
                    if (chatSession.genCloudSession?.memberInfo?.role == "ACD" && chatSession.genCloudSession?.memberInfo?.displayName?.contains("ENGAGE") == true){
                        cloudToEngageTransfer(false, chatSession.genCloudSession?.memberInfo?.displayName)
                    }
                }
            }
        }
    }

    private fun updateAvailability(qs: QueueStats) {
        chatRepository.convertQueueStatsToAvailability(qs)
        ChatLog.d(TAG, "updateAvailability availability  = ${chatSession.availability}")
        // The view model is told only when availability is non-null after the conversion.
        chatSession.availability?.also {
            chatRepository.chatViewModel.liveAgentChatAvailable(it)
        }
    }

    companion object {
        /**
         * 1000 is the WebSocket normal-closure code.
         */
        internal const val CLOSE_WS_GENERAL = 1000
        internal const val CLOSE_PCLOUD_ENG_TRANSFER = 1001
        internal const val CLOSE_WEB_ENGAGE_TRANSFER = 1002
        private const val TAG = "GenCloudMessageManager"
        internal const val GEN_USER_MESSAGE = 1
        internal const val GEN_USER_TYPING = 2
        internal const val GEN_USER_TERMINATE = 3

        internal const val CLOUD_SITE_HEADER = "Genesys-Cloud-Site"
        internal const val classKey = "class"
        internal const val typeKey = "type"
        internal const val typeResponseValue = "response"
        internal const val classSessionResponse = "SessionResponse"
        internal const val typeMessageValue = "message"
        internal const val classStructuredMessage = "StructuredMessage"
        internal const val classConnectionClosedEvent = "ConnectionClosedEvent"
        internal const val createUserMessageText = "createUserMessageText"
        internal const val createEcho = "createEcho"
        internal const val createUserJoined = "userJoined"
        internal const val createUserCloseChat = "createUserCloseChat"
        internal const val createUserTyping = "createUserTyping"
        internal const val createConfigureStart = "configureStart"
        internal const val codeKey = "code"
    }
}
