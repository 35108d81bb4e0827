/*
 * Runs a live-agent chat against a cloud guest webchat API. It checks agent availability over
 * HTTP, creates a guest conversation, opens a WebSocket to the returned event stream and feeds
 * each incoming frame to onWebSocketMessage. That handler tracks agents in agentMemberId2Name and
 * listOfParticipantIds and turns agent events into one-entry JSON chat histories for
 * chatRepository.processLiveChatMessages. A member-join from an unknown member during an agent
 * chat starts a transfer that resets the chat core. Outgoing messages, typing pings and
 * termination go through sendGenCloudUserMessage, and the nested SendMessageTextWatcher turns
 * text-box edits and focus into a repeating typing ping. startGenCloudLiveAgentService must run
 * first, because it sets clientMemberId, genCloudJwt, the conversation id and the socket that the
 * other calls use.
 */
package com.welnolor.mobilechat.repository

import android.text.Editable
import android.text.TextWatcher
import android.util.ArraySet
import android.view.View
import android.widget.TextView
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.models.ChatConfig
import com.welnolor.mobilechat.models.Conversation
import com.welnolor.mobilechat.models.ConversationMeta
import com.welnolor.mobilechat.models.CustomFields
import com.welnolor.mobilechat.models.EventBody
import com.welnolor.mobilechat.models.GenCloudAgentMessage
import com.welnolor.mobilechat.models.GenCloudSession
import com.welnolor.mobilechat.models.MemberInfo
import com.welnolor.mobilechat.models.QueueStats
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.deserializeAvailability
import com.welnolor.mobilechat.utils.serializeChatConfig
import com.google.gson.JsonSyntaxException
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ChatWebSocketManager handles websocket communication and chat operations.
 *
 * Responsibilities:
 * - Establish and maintain WebSocket connections
 * - Send and receive chat messages
 * - Handle typing indicators
 * - Manage agent availability and chat termination
 */
class ChatWebSocketManager(
    val chatRepository: ChatRepository
) {
    // Core dependencies
    val chatSession = chatRepository.chatSession
    val chatConfiguration = chatRepository.chatConfiguration
    val interactionHandler = chatRepository.interactionHandler
    val gson = chatRepository.gson
    /**
     * Set by startGenCloudLiveAgentService and reConnectGenCloudWebSocketService, and closed by
     * closeChatSocket and closePureChat; it stays null when no event stream URI was returned.
     */
    var webSocketConnection: ADPChat.WebSocketConnection? = null
    /**
     * Member id to display name. ALERTING adds the agent's display name or the translated "Agent",
     * senders of non-empty messages that are not yet known get "System", and DISCONNECTED removes
     * entries. A size of two or more is what enables transfer detection.
     */
    var agentMemberId2Name = HashMap<String, String>()
    /**
     * Ids of known members that reached CONNECTED. While it is non-empty an agent counts as
     * connected, and agentQueueStats stops polling.
     */
    var listOfParticipantIds = ArraySet<String>()
    /**
     * Used as the nickname in every generated UI message, so it always shows the most recently
     * alerted agent.
     */
    var agentMemberName = ""
    var agentMemberId = ""
    /**
     * The customer's own member id from conversation creation. It is part of every client-member
     * URL, and frames sent by this id are not shown.
     */
    var clientMemberId: String? = null
    /**
     * Bearer token for sendGenCloudUserMessage. It is only replaced when a new conversation
     * returns a non-blank JWT.
     */
    var genCloudJwt: String? = null
    /**
     * The SupervisorJob keeps one failed child, such as the socket collector, from cancelling the
     * other coroutines launched in this scope.
     */
    val defaultscope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Filled in by the SendMessageTextWatcher constructor. CONNECTED and DISCONNECTED events use
     * it to switch typing tracking on and off.
     */
    var sendMessageTextWatcher: SendMessageTextWatcher? = null

    /**
     * Set from a notice body of the form "TARGET_QUEUE:<name>". While it is null, agentQueueStats
     * sends no request.
     */
    var targetQueueName: String? = null

    /**
     * Volatile so that a value written by waitBridging on one thread is seen by the socket
     * collector running on Dispatchers.Default.
     */
    @Volatile
    internal var isWaitBridging: Boolean = false

    companion object {
        private const val TAG = "ChatWebSocketRepository"
        const val CLOUD_SITE_HEADER = "Genesys-Cloud-Site"
        /**
         * Action codes for sendGenCloudUserMessage. Each one selects a URL suffix, and the
         * terminate code also switches the HTTP method to DELETE.
         */
        const val GEN_USER_MESSGAGE = 1
        const val GEN_USER_TYPING = 2
        const val GEN_USER_TERMINATE = 3
    }

    /**
     * Initiates an agent transfer. The member that joined is looked up; when it is an ACD member
     * whose display name contains "ENGAGE", the text after that word selects the new
     * chatProfile / chatLabel and the chat core is reset with it.
     */
    private fun initiateAgentTransfer(body: EventBody) {
        // Set before the member lookup so the view-model shows the transfer wait, and so later
        // member-join frames skip the transfer while the flag stays true.
        waitBridging(true)
        ChatLog.i(TAG, "Bridge from genCloud initiated and waitBridge is true")

        val memberId = body.sender?.id
        val convId = body.conversation?.id

        if (memberId != null && convId != null) {
            // getConversationMember already stores its result in the session. This assignment
            // writes the same value, or null when the request failed.
            chatSession.genCloudSession?.memberInfo = getConversationMember(memberId, convId)

            val memberInfo = chatSession.genCloudSession?.memberInfo
            val engageToken = "ENGAGE"
            // Transfers only for an ACD member whose name contains the word. For example, "Desk
            // ENGAGE Payroll US main" qualifies. A name containing only "ENGAGED" also passes this
            // check, but no token then matches exactly in parseCloudTransferText, so profile and
            // label keep their previous values.
            if (memberInfo != null && "ACD" == memberInfo.role && memberInfo.displayName?.contains(engageToken) == true) {
                chatSession.textInputEnabled = false
                // Removes the customer from the current conversation, and closes the socket if
                // that succeeds, before the core restarts with the new profile.
                closePureChat()

                // Hand off to the view-model
                chatRepository.chatViewModel.resetCore(
                    parseCloudTransferText(engageToken, memberInfo.displayName ?: ""),
                    true
                )

                // If the name ends too early, for example "Desk ENGAGE Payroll", the label is ""
                // and the wait state is cleared again.
                if (chatRepository.chatConfiguration.chatProfile.isEmpty() || chatRepository.chatConfiguration.chatLabel.isEmpty()) {
                    waitBridging(false)
                    ChatLog.i(TAG, "Bridge from genCloud parsing failed, profile or label missing")
                }
            }
        }
    }

    /**
     * Extracts post-fix strings from conversation data. The specific word (keyFirstText) identifies
     * where in the string to start splitting. The first string after this word is then used as chatProfile (Contact Group),
     * and the second string as chatLabel (label)(if it exists).
     *
     * @param keyFirstText The specific word to match in the string (should be an exact match).
     * @param transferText The string to analyze (from the API response or conversation data).
     * @return The third string after the matched word, or an empty string if not found.
     */
    fun parseCloudTransferText(keyFirstText: String, transferText: String): String {
        // Splits on single spaces, so a double space produces an empty token that still takes up a
        // position when counting the tokens after the word.
        val regexQueueString = transferText.split(" ")
        val parsedText = ArrayList<String>(regexQueueString)
        var foundAt: Int = 0
        var chatUserQueueText: String = ""

        // Only the first token that equals the word exactly is used, because of the break. With no
        // match, configuration is left unchanged and "" is returned.
        for ((index, part) in parsedText.withIndex()) {
            if (keyFirstText == part) {
                foundAt = index
                chatRepository.chatConfiguration.chatProfile = parsedText.getOrNull(foundAt + 1) ?: ""
                chatRepository.chatConfiguration.chatLabel = parsedText.getOrNull(foundAt + 2) ?: ""
                chatUserQueueText = parsedText.getOrNull(foundAt + 3) ?: ""
                break
            }
        }
        return chatUserQueueText
    }

    /**
     * Handles incoming WebSocket messages from Genesys Cloud
     * Processes different event types and triggers appropriate UI updates
     */
    suspend fun onWebSocketMessage(webSocketMsg: String) {
        ChatLog.d(TAG, "onWebSocketMessage() with text: [" + webSocketMsg + "]")
        // A frame that is not valid JSON becomes a default GenCloudAgentMessage, so handling
        // carries on instead of throwing out of the collector.
        val genyMsg = try {
            gson.fromJson(webSocketMsg, GenCloudAgentMessage::class.java)
        } catch (e: JsonSyntaxException) {
            ChatLog.e(TAG, "onWebSocketMessage() JsonSyntaxException  = ${e.message} \n$webSocketMsg")
            GenCloudAgentMessage() // provide default instance
        }
        // Each heartbeat frame polls queue statistics and then answers with the client's own
        // heartbeat. The metadata block below still runs for the same frame.
        genyMsg.eventBody?.message?.let { msg ->
            if(msg == "WebSocket Heartbeat") {
                ChatLog.d(TAG, "onWebSocketMessage() Heartbeat = $msg")
                agentQueueStats()
                forwardHeartbeat()
            }
        }

        genyMsg.metadata?.let {metadata ->
            val eventBody = genyMsg.eventBody
            ChatLog.d(TAG, "onWebSocketMessage() eventBody $eventBody")
            try {
                // Use early return if metadata type is null
                val msgType = metadata.type ?: run {
                    ChatLog.d(TAG, "could not parse message type")
                    return@let
                }
                when (msgType) {
                    "message" -> {
                        if (eventBody != null) {
                            val msgBody = eventBody.body
                            // Message events with an empty body are membership notices. For
                            // example, with a bot and one agent in the map, a member-join from a
                            // third id counts as a transfer.
                            if (msgBody.isNullOrEmpty()) {
                                if (agentMemberId2Name.size >= 2){
                                    // A member joined that is not a known agent: the chat is being transferred
                                    val senderId = eventBody.sender?.id
                                    // Only process if sender is not a known agent and we haven't started bridging
                                    val isActiveAgent = agentMemberId2Name.containsKey(senderId)
                                    val isMemberJoin = eventBody.bodyType == "member-join"

                                    // Requires all three conditions: a sender not in the map, a
                                    // member-join body type, and no transfer already waiting.
                                    if (!isActiveAgent && isMemberJoin && !isWaitBridging) {
                                        initiateAgentTransfer(eventBody)
                                    }
                                }
                            } else if (!eventBody.sender?.id.equals(clientMemberId)) { //we ignore the messages sent by this client
                                // Registering unknown senders as "System" lets their later typing
                                // indicators show, and it also grows the map toward the transfer
                                // threshold.
                                if (!agentMemberId2Name.containsKey(eventBody.sender?.id)) {
                                    eventBody.sender?.id?.let {
                                        agentMemberId2Name[it] = "System"
                                    }
                                }
                                // Standard messages are shown locally first, then posted back to
                                // the chat API with the sender's display name.
                                if ("standard" == eventBody.bodyType) {
                                    generateMessageAdpchatmessage(msgBody)
                                    eventBody.sender?.id?.let {
                                        forwardAgentMessage(it, msgBody)
                                    }
                                } else if ("notice" == eventBody.bodyType) {
                                    ChatLog.d(TAG, "onWebSocketMessage() notice " + msgBody)
                                    // "TARGET_QUEUE:Payroll" sets targetQueueName to "Payroll".
                                    // "TARGET_QUEUE:a:b" splits into three parts and is ignored,
                                    // as is an empty name.
                                    val eventData = msgBody.split(":")
                                    if (eventData.size == 2 && "TARGET_QUEUE" == eventData[0] && eventData[1].isNotEmpty()) {
                                        targetQueueName = eventData[1]
                                    }
                                    // The notice shown in the UI comes from eventBody.message, not
                                    // from the body that was parsed for the queue name.
                                    eventBody.message?.let {
                                        generateCustomnoticeAdpchatmessage(
                                            it,
                                            chatSession.genCloudSession?.memberInfo?.role ?: ""
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Agent Typing Indicator Handling
                    "typing-indicator" -> {
                            // Only members in the map trigger the indicator, and this path only
                            // ever produces TypingStarted.
                            val senderId = eventBody?.sender?.id
                            if (agentMemberId2Name.containsKey(senderId)) {
                                generateTypingAdpchatmessage(true)
                            }
                    }
                    "member-change" -> {
                        ChatLog.d(
                            TAG,
                            "onWebSocketMessage() member-change " + eventBody + ".member.state"
                        )
                        // member-change events with another state, or with no member, fall through
                        // and do nothing.
                        when (eventBody?.member?.state) {
                            "ALERTING" -> {
                                ChatLog.d(TAG, "onWebSocketMessage() member-change ALERTING")
                                val conversationId = eventBody.conversation?.id
                                val memberId = eventBody.member?.id
                                // ALERTING registers the member before it connects, and CONNECTED
                                // below only acts on ids registered this way or as "System".
                                if (memberId != null && conversationId != null) {
                                    // At this point, memberId and conversationId are not null
                                    chatSession.genCloudSession?.memberInfo =
                                        getConversationMember(memberId, conversationId)

                                    // Check if memberInfo is not null and retrieve properties safely
                                    val memberInfo = chatSession.genCloudSession?.memberInfo

                                    if (memberInfo != null) {
                                        val messageMemberId = memberInfo.id

                                        if (messageMemberId != null) {
                                            // Retrieve displayName safely
                                            val displayName =
                                                chatSession.genCloudSession?.memberInfo?.displayName

                                            // agentMemberId changes only when a display name is
                                            // present. Without one, only the map entry and
                                            // agentMemberName are set, the latter to the
                                            // translated "Agent".
                                            if (displayName != null) {
                                                val memberDisplayName =
                                                    chatSession.genCloudSession?.memberInfo?.displayName
                                                if (memberDisplayName != null) {
                                                    agentMemberName = memberDisplayName
                                                    agentMemberId = messageMemberId

                                                    // Remember the agent's display name by member id
                                                    agentMemberId2Name[messageMemberId] =
                                                        memberDisplayName
                                                }
                                            } else {
                                                agentMemberName =
                                                    interactionHandler.translate("", "Agent")
                                                agentMemberId2Name[messageMemberId] =
                                                    agentMemberName
                                            }
                                        }
                                    }
                                }
                            }

                            "CONNECTED" -> {
                                ChatLog.d(TAG, "onWebSocketMessage() CONNECTED")
                                // Records the participant, keeps the event as connectedAgent,
                                // shows the join and turns on typing tracking for the text box.
                                if (agentMemberId2Name.containsKey(eventBody.member?.id)) {
                                    eventBody.member?.id?.let { listOfParticipantIds.add(it) }
                                    ChatLog.d(TAG, "onWebSocketMessage() CONNECTED, have member.id")
                                    chatSession.genCloudSession?.connectedAgent = eventBody
                                    generateParticipantjoinedAdpchatmessage(
                                        eventBody.message,
                                        chatSession.genCloudSession?.memberInfo?.role
                                    )
                                    sendMessageTextWatcher?.forceUserAction(true)
                                }
                            }

                            "DISCONNECTED" -> {
                                // A known agent that never reached CONNECTED is not in
                                // listOfParticipantIds and gets no left message. Its map entry
                                // also stays.
                                if (agentMemberId2Name.containsKey(eventBody.member?.id) || eventBody.member?.id == clientMemberId) {
                                    eventBody.member?.id?.let {
                                        // Compares the id with the literal "System", which is the
                                        // value stored in the map for unknown senders rather than
                                        // a key.
                                        if (it != "System" && listOfParticipantIds.contains(it)) {
                                            chatSession.genCloudSession?.connectedAgent = null

                                            generateParticipantleftAdpchatmessage(
                                                eventBody.message ?: "",
                                                chatSession.genCloudSession?.memberInfo?.role ?: ""
                                            )
                                            agentMemberId2Name.remove(it)
                                            listOfParticipantIds.remove(it)
                                            sendMessageTextWatcher?.forceUserAction(false)
                                        } else if (it == clientMemberId) {
                                            // When the customer's own member leaves, the socket is
                                            // closed with the reason "Server Agent Disconnected".
                                            closeChatSocket("Server Agent")
                                            sendMessageTextWatcher?.forceUserAction(false)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    else -> {
                        ChatLog.d(TAG, "could not parse message type")
                    }
                }
            } catch (e: Exception) {
                ChatLog.e(TAG, "onWebSocketMessage() error = ${e.message}")
            }
        }
    }

    /**
     * Initiates connection with a live agent through Genesys Cloud
     * This involves:
     * 1. Creating a conversation
     * 2. Setting up necessary headers and custom fields
     * 3. Establishing a WebSocket connection for real-time communication
     */
    fun startGenCloudLiveAgentService(subject: ChatConfig): Boolean {
        // Posts a new guest conversation. The response provides the member id, the JWT and the
        // event stream URI used by everything else.
        val chatAPIUrl = chatSession.chatAPIBaseUrl + "pure-cloud/v2/webchat/guest/conversations"
        val headerMap = getGenCloudHeaders(HashMap(), subject.genesysCloudSiteName)
        // optString returns "" for a missing key, so the ChatConfig subject is used only when no
        // bot context configuration exists at all.
        val chatSubject = chatSession.chatBotContextConfiguration?.optString("subject") ?: subject.subject
        // Each attachData value is "" when its key is missing and null when there is no attachData
        // object.
        val productType = chatSession.chatBotContext?.optJSONObject("attachData")?.optString("productType")
        val orgoid = chatSession.chatBotContext?.optJSONObject("attachData")?.optString("orgoid")
        val srNumber = chatSession.chatBotContext?.optJSONObject("attachData")?.optString("srNumber")
        val crmAccountRowId = chatSession.chatBotContext?.optJSONObject("attachData")?.optString("crmAccountRowId")
        val crmContactRowId = chatSession.chatBotContext?.optJSONObject("attachData")?.optString("crmContactRowId")
        val customFieldsData = CustomFields(
            "",
            "",
            chatConfiguration.chatProfile,
            chatConfiguration.chatLabel,
            chatConfiguration.langLocale,
            chatSession.chatbotConversationId ?: "",
            subject.workspaceName,
            subject.chatName,
            chatSubject,
            crmContactRowId,
            crmAccountRowId,
            srNumber,
            orgoid,
            productType,
            subject.subject
        )
        // The conversation is created for a CUSTOMER member whose custom fields carry the routing
        // profile, label, locale and CRM ids.
        val memberInfoData = MemberInfo("", "CUSTOMER", customFieldsData)
        // depId falls back to "" when availability has not been loaded yet.
        val depId = chatSession.availability?.depId ?: ""
        val conversationData = Conversation("", "", depId, memberInfoData)
        val body = gson.toJson(conversationData)
        val result = interactionHandler.handleRequest(chatAPIUrl, headerMap, ADPChat.HTTPMethod.POST, body)
        return when (result) {
            is ADPChat.NetworkRequestResult.Success -> {
                ChatLog.d(TAG, "Success() conversation created")
                // An unparseable success body still produces a session from a default
                // ConversationMeta. The later fields are then null and no socket opens.
                val conversationMeta = try {
                    gson.fromJson(result.resultString, ConversationMeta::class.java)
                } catch (e: JsonSyntaxException) {
                    ChatLog.e(
                        TAG,
                        "startGenCloudLiveAgentService() OK Response JsonSyntaxException  = ${e.message} \n${result.resultString}"
                    )
                    ConversationMeta() // provide default instance
                }
                // Replaces any previous session, so memberInfo and connectedAgent from an earlier
                // chat are dropped.
                chatSession.genCloudSession = GenCloudSession(conversationMeta)
                chatSession.chatbotConversationId = conversationMeta.id
                clientMemberId = conversationMeta.member?.id

                // A blank JWT leaves the previous genCloudJwt in place.
                if (conversationMeta.jwt != null && !conversationMeta.jwt.isNullOrBlank()) {
                    genCloudJwt = conversationMeta.jwt
                }

                webSocketConnection = chatSession.genCloudSession?.conversationMeta?.eventStreamUri?.let {
                    connectGenCloudWebSocketService(it)
                }

                // Frames are collected in one coroutine, so onWebSocketMessage handles them one at
                // a time in arrival order.
                webSocketConnection?.let { wsConn ->
                    defaultscope.launch {
                        wsConn.getIncoming(this).collect { msg ->
                            ChatLog.i(TAG, "onMessage() $msg ")
                            onWebSocketMessage(msg)
                        }
                    }
                }

                // Returns false when no socket was opened, even though the conversation may
                // already exist on the server.
                webSocketConnection != null
            }
            is ADPChat.NetworkRequestResult.Error -> {
                ChatLog.e(TAG, "Error() response = " + result.message)
                false
            }
        }
    }

    /**
     * Updates the transfer waiting state in the view model and in this manager
     */
    fun waitBridging(isWaitBridging: Boolean) {
        // Keeps the view-model flag and the local flag in step. initiateAgentTransfer and the
        // member-join check both read the local flag.
        chatRepository.chatViewModel.updateTransferWaiting(isWaitBridging)
        this.isWaitBridging = isWaitBridging
    }

    /**
     * Establishes WebSocket connection for real-time message updates
     */
    fun connectGenCloudWebSocketService(eventStreamUrl: String): ADPChat.WebSocketConnection? {
        ChatLog.d(TAG, "connectGenCloudWebSocketService() eventStreamUrl " + eventStreamUrl)
        // Headers come from getGenCloudHeaders with chatConfiguration.token. This manager is
        // passed to the connection as well.
        return interactionHandler.createWebSocketConnection(eventStreamUrl, getGenCloudHeaders(HashMap(), chatSession.chatConfig?.genesysCloudSiteName), this)
    }

    /**
     * Forwards an agent message, together with the agent's display name, to the chat API
     */
    fun forwardAgentMessage(agentMemberId: String, msg: String): Boolean {
        // The URL addresses the agent member, for example
        // ".../conversations/c1/members/a7/agentmessages".
        val chatAPIUrl = chatSession.chatAPIBaseUrl +
                "pure-cloud/v2/webchat/guest/conversations/" +
                "${chatSession.chatbotConversationId}/members/${agentMemberId}/agentmessages"
        val headerMap = HashMap<String, String>()
        // Authenticates with chatSession.token rather than the conversation JWT.
        headerMap["Authorization"] = "Bearer " + chatSession.token
        headerMap["Content-Type"] = "application/json"
        chatSession.chatConfig?.genesysCloudSiteName?.let{
            headerMap["Genesys-Cloud-Site"] = it
        }
        // org.json's put removes a key whose value is null, so the displayName field is left out
        // when the agent id is not in the map.
        val chatMessageData = JSONObject().put("body", msg).put(
            "displayName", agentMemberId2Name[agentMemberId]
        ).toString()
        val result = interactionHandler.handleRequest(chatAPIUrl, headerMap, ADPChat.HTTPMethod.POST, chatMessageData)
        return when (result) {
            is ADPChat.NetworkRequestResult.Success -> {
                true
            }
            is ADPChat.NetworkRequestResult.Error -> {
                false
            }
        }
    }

    /**
     * Sends a heartbeat for the client member to the chat API
     */
    fun forwardHeartbeat(): Boolean {
        // A PUT with no body for the client member, sent each time a heartbeat frame arrives.
        val chatAPIUrl = chatSession.chatAPIBaseUrl + "pure-cloud/v2/webchat/guest/conversations/" + "${chatSession.chatbotConversationId}/members/${clientMemberId}/heartbeat"
        val headerMap = HashMap<String, String>()
        headerMap["Authorization"] = "Bearer " + chatSession.token
        headerMap["Content-Type"] = "application/json"
        chatSession.chatConfig?.genesysCloudSiteName?.let{
            headerMap["Genesys-Cloud-Site"] = it
        }

        val result = interactionHandler.handleRequest(chatAPIUrl, headerMap, ADPChat.HTTPMethod.PUT)
        return when (result) {
            is ADPChat.NetworkRequestResult.Success -> {
                ChatLog.d(TAG, "forwardHeartbeat() success")
                true
            }
            is ADPChat.NetworkRequestResult.Error -> {
                ChatLog.d(TAG, "forwardHeartbeat()  FAIL ${result.message}")
                false
            }
        }
    }

    /**
     * Requests the statistics of the target queue and converts them to agent availability
     */
    fun agentQueueStats(): Boolean {
        ChatLog.d(TAG, "agentQueueStats() targetQueueName = $targetQueueName")
        // If there are agent participants, agent is already connected
        if (listOfParticipantIds.isNotEmpty()) {
            return false
        }
        // If targetQueueName is null, no target queue notice has been received yet
        if (targetQueueName == null) { return false }
        // For example, profile "Payroll", chat "hr" and queue "Q1" give
        // ".../agent-queuestats/Payroll/hr/Q1".
        val chatAPIUrl = chatSession.chatAPIBaseUrl +
                "pure-cloud/v2/agent-queuestats/" +
                "${chatConfiguration.chatProfile}/${chatSession.chatName}/${targetQueueName}"
        val headerMap = HashMap<String, String>()
        headerMap["Authorization"] = "Bearer " + chatSession.genCloudSession?.conversationMeta?.jwt
        headerMap["Content-Type"] = "application/json"
        chatSession.chatConfig?.genesysCloudSiteName?.let{
            headerMap["Genesys-Cloud-Site"] = it
        }
        // The body is the serialized chatConfig, or "" when there is no chatConfig or
        // serialization returns null.
        val body = if (chatSession.chatConfig == null) "" else
            serializeChatConfig(gson,
                chatSession.chatConfig!!
            ) ?: ""
        interactionHandler.handleRequest(chatAPIUrl, headerMap, ADPChat.HTTPMethod.POST, body).let { result ->
            when (result) {
                is ADPChat.NetworkRequestResult.Success -> {
                    ChatLog.d(TAG, "Success() agentQueueStats result = " + result.resultString)
                    // A malformed body is stored as a default QueueStats, which is then still
                    // converted to availability.
                    val queueStats: QueueStats? = try {
                        gson.fromJson(result.resultString, QueueStats::class.java)
                    } catch (e: JsonSyntaxException) {
                        ChatLog.e(TAG, "agentQueueStats() OK Response JsonSyntaxException  = ${e.message} \n${result.resultString}")
                        QueueStats() // provide default instance
                    }
                    chatSession.queueStats = queueStats
                    // The cached stats are later reused by checkGenCloudAvailability without a new
                    // request.
                    return chatSession.queueStats?.let { chatRepository.convertQueueStatsToAvailability(it) } ?: false
                }
                is ADPChat.NetworkRequestResult.Error -> {
                    ChatLog.e(TAG, "agentQueueStats Error() response = ${result.message}")
                }
            }
        }
        return false

    }

    /**
     * Checks availability of live agents before attempting to start a chat
     * Ensures customers are only connected when agents are available
     */
    fun checkGenCloudAvailability(subject: ChatConfig): Boolean {
        ChatLog.d(TAG, "checkGenCloudAvailability() subject $subject")
        // Once queue stats have been cached by a heartbeat poll, availability is computed from
        // them and no request is sent.
        chatSession.queueStats?.let { stats ->
            return chatRepository.convertQueueStatsToAvailability(stats)
        }
        // The chat name comes from chatConfig when present, otherwise from the session.
        val chatConfigUrl = "${chatSession.chatAPIBaseUrl}pure-cloud/v2/hoo/${chatConfiguration.chatProfile}/${chatSession.chatConfig?.chatName ?: chatSession.chatName}"

        ChatLog.d(TAG, "checkGenCloudAvailability() checkCallCenterCloudUrl $chatConfigUrl")
        // Under the gen cloud specs the session's own chatConfig is changed in place to the
        // "purecloud" API version before serializing, and the body is "" without a chatConfig.
        val body = if (chatRepository.useGenCloudSpecs) {
            chatSession.chatConfig?.let { genChatConfig ->
                genChatConfig.chatAPIVersion = "purecloud"
                serializeChatConfig(gson, genChatConfig)
            } ?: ""
        } else {
            serializeChatConfig(gson, subject)
        }
        ChatLog.d(TAG, "checkGenCloudAvailability() body $body")
        val headers = HashMap<String, String>()
        val genCloudHeaders = getGenCloudHeaders(headers,chatSession.chatConfig?.genesysCloudSiteName)
        ChatLog.d(TAG, "checkGenCloudAvailability() headers ${genCloudHeaders.keys}")
        val result = interactionHandler.handleRequest(chatConfigUrl, genCloudHeaders, ADPChat.HTTPMethod.POST, body)
        return when (result) {
            is ADPChat.NetworkRequestResult.Success -> {
                ChatLog.d(TAG, "Success() result = " + result.resultString)
                // Any exception while deserializing or processing makes the method return false
                // directly.
                val availability = try {
                    chatRepository.processAvailability(deserializeAvailability(gson, result.resultString))
                } catch (e: Exception) {
                    ChatLog.e(TAG, "Error() JSON response = " + result.resultString)
                    return false
                }
                availability?.open ?: false
            }
            is ADPChat.NetworkRequestResult.Error -> {
                ChatLog.e(TAG, "Error() response = " + result.message)
                false
            }
        }
    }

    /**
     * Closes the WebSocket connection
     * Called when agent ends chat or connection needs to be terminated
     */
    fun closeChatSocket(
        disconnectedBy: String
    ) {
        ChatLog.d(TAG, "onWebSocketMessage() closeChatSocket")
        // Code 1000 is the normal-closure status, and the reason becomes, for example, "User
        // closePureChat Disconnected".
        webSocketConnection?.close(1000, "$disconnectedBy Disconnected")
    }

    /**
     * Removes the client member from the Genesys Cloud conversation
     * and closes the WebSocket connection on success
     */
    fun closePureChat(): Boolean {
        ChatLog.d(TAG, "closeChat() ")
        val chatAPIUrl = chatSession.chatAPIBaseUrl +
                "pure-cloud/v2/webchat/guest/conversations/" +
                "${chatSession.chatbotConversationId}/members/${clientMemberId}"
        val headerMap = HashMap<String, String>()
        headerMap["Authorization"] = "Bearer " + chatSession.genCloudSession?.conversationMeta?.jwt
        headerMap["Content-Type"] = "application/json"
        chatSession.chatConfig?.genesysCloudSiteName?.let{
            headerMap["Genesys-Cloud-Site"] = it
        }

        // DELETE on the client member ends the customer's participation, authenticated with the
        // conversation JWT.
        val result = interactionHandler.handleRequest(chatAPIUrl, headerMap, ADPChat.HTTPMethod.DELETE)
        return when (result) {
            is ADPChat.NetworkRequestResult.Success -> {
                // The socket is closed only after the server accepted the removal.
                webSocketConnection?.close(1000, "Agent G-E Transfer CLOSE")
                true
            }
            is ADPChat.NetworkRequestResult.Error -> {
                ChatLog.e(TAG, "Error() response = ${result.message}")
                // On an IOException the server may be unreachable, so the socket is closed locally
                // anyway. Other errors leave it open.
                if (result.cause is IOException) {
                    closeChatSocket("User closePureChat")
                }
                false
            }
        }
    }

    /**
     * Sends a user action to Genesys Cloud: a message, a typing notification
     * or the termination of the conversation
     */
    suspend fun sendGenCloudUserMessage(
        mainMsg: String,
        genUserAction: Int
    ): Boolean {
        // Only send the message if the Genesys Cloud specs are used
        if (!chatRepository.useGenCloudSpecs) {
            return false
        }

        ChatLog.d(TAG, " sendGenCloudUserMessage() messageBody $mainMsg")

        // Determine the URL suffix
        val chatUrlSuffix: String? = when (genUserAction) {
            // For example, typing posts to ".../members/m1/typing" and terminate addresses
            // ".../members/m1" itself.
            GEN_USER_MESSGAGE -> "/messages"
            GEN_USER_TYPING -> "/typing"
            GEN_USER_TERMINATE -> ""
            else -> null
        }

        val chatUrl = StringBuilder(chatSession.chatAPIBaseUrl)
            .append("pure-cloud/v2/webchat/guest/conversations/${chatSession.chatbotConversationId}/members/${clientMemberId}")
            .append(chatUrlSuffix)
            .toString()
            .replace(Regex("(?<!:)//"), "/")

        ChatLog.d(TAG, "sendGenCloudUserMessage() url $chatUrl")

        // Build the message body
        val chatJsonPayload: String = if (genUserAction == GEN_USER_MESSGAGE) {
            JSONObject().put("body", mainMsg).toString()
        } else ""

        ChatLog.d(TAG, "sendGenCloudUserMessage() bodyString $chatJsonPayload")

        // Configure HTTP request components
        val httpMethod: ADPChat.HTTPMethod =
            if (genUserAction == GEN_USER_TERMINATE) ADPChat.HTTPMethod.DELETE else ADPChat.HTTPMethod.POST

        val requestHeaders = HashMap<String, String>().apply {
            put("Authorization", "Bearer $genCloudJwt")
            put("Content-Type", "application/json")
            chatSession.chatConfig?.genesysCloudSiteName?.let {
                put(CLOUD_SITE_HEADER, it)
            }
        }

        // The request runs on the IO dispatcher, so callers on the main thread are not blocked.
        // The suspending call returns its outcome as a Boolean.
        return withContext(Dispatchers.IO) {
            val result =
                interactionHandler.handleRequest(chatUrl, requestHeaders, httpMethod, chatJsonPayload)
            when (result) {
                is ADPChat.NetworkRequestResult.Success -> true
                is ADPChat.NetworkRequestResult.Error -> {
                    ChatLog.e(TAG, "Error() response = ${result.message}")
                    false
                }
            }
        }
    }

    /**
     * Tracks the message box and keeps a typing ping running while the customer types to a
     * connected agent. It registers itself with the manager so socket events can enable or disable
     * it.
     */
    class SendMessageTextWatcher(val chatWebSocketManager: ChatWebSocketManager) :
        TextWatcher,
        View.OnFocusChangeListener {

        /**
         * userTypingPing keeps the ping loop alive, and textChangeStarted marks that a typing
         * burst has already started a job.
         */
        var userTypingPing: Boolean = false
        var textChangeStarted: Boolean = false
        var userConnectedToAgent: Boolean = false
        var sendTypingStateJob: Job? = null

        init {
            chatWebSocketManager.sendMessageTextWatcher = this
        }

        override fun beforeTextChanged(tv: CharSequence?, arg: Int, after: Int, length: Int) {
        }

        override fun afterTextChanged(tv: Editable?) {
            // When not connected to an agent, we don't need to track typing
            if (!userConnectedToAgent) {
                return
            }

            // When the text box is cleared while active, reset the typing indicators
            if (tv?.length == 0 && textChangeStarted) {
                textChangeStarted = false
                userTypingPing = false
                sendTypingStateJob?.cancel()
            }
        }

        /**
         * Called with true on CONNECTED and false on DISCONNECTED. False also stops any running
         * ping loop.
         */
        fun forceUserAction(userConnectedToAgent: Boolean) {
            this.userConnectedToAgent = userConnectedToAgent

            // If we lose connection with the agent, stop the typing indicators
            if (!userConnectedToAgent) {
                userTypingPing = false
                sendTypingStateJob?.cancel()
                textChangeStarted = false
            }
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // When not connected to an agent, we don't need to track focus
            if (!userConnectedToAgent) {
                return
            }

            ChatLog.i(TAG, "SendMessageTextWatcher onFocusChange hasFocus: $hasFocus")
            // Views that are not TextViews never count as empty.
            val isEmpty = (v is TextView) && (v.text.length == 0)

            // Losing focus stops pings, but a non-empty box keeps textChangeStarted, so the next
            // keystroke does not start a new job.
            if (!hasFocus) {
                // When the focus moves away, stop typing indicators
                userTypingPing = false
                sendTypingStateJob?.cancel()

                // If the text box was active but is now empty, reset state
                if (textChangeStarted && isEmpty) {
                    textChangeStarted = false
                }
            } else {
                // Focus arriving but text box is empty, clear state
                if (isEmpty) {
                    userTypingPing = false
                    sendTypingStateJob?.cancel()
                    textChangeStarted = false
                } else {
                    // Focus with text to send, enable typing indicators
                    userTypingPing = true
                    textChangeStarted = true
                    startTypingStateJob()
                }
            }
        }

        override fun onTextChanged(tv: CharSequence?, arg: Int, before: Int, count: Int) {
            // When not connected to an agent, we don't need to track changes
            if (!userConnectedToAgent) {
                return
            }

            // Any text change means the user is typing
            userTypingPing = true

            // If this is the start of typing, begin the typing indicator job
            if (!textChangeStarted) {
                ChatLog.i(TAG, "SendMessageTextWatcher onTextChanged !textChangeStarted :$tv")
                startTypingStateJob()
                textChangeStarted = true
            }
        }

        fun startTypingStateJob() {
            // A new job starts only when none exists or the last one was cancelled, which stops
            // parallel ping loops.
            if (sendTypingStateJob == null || sendTypingStateJob?.isCancelled == true) {
                // Uses its own IO scope rather than the manager's defaultscope, so cancelling this
                // job does not affect the socket collector.
                sendTypingStateJob = CoroutineScope(Dispatchers.IO).launch {
                    // Send a typing notification as long as the user keeps typing
                    while (userTypingPing) {
                        val userTyping = chatWebSocketManager.sendGenCloudUserMessage("",
                            GEN_USER_TYPING
                        )
                        ChatLog.i(TAG, "sendTypingState Success userTyping: $userTyping")

                        delay(3000) // Wait for 3 seconds then re-check
                    }
                }
            }
        }
    }

    /**
     * Retrieves detailed information about a conversation member
     * Used to get agent information for display in the chat UI
     */
    fun getConversationMember(agentMemberId: String, conversationId: String): MemberInfo? {
        ChatLog.d(TAG, "getConversationMember() agentMemberId " + agentMemberId)
        var memberInfo: MemberInfo? = null
        // Collapses "//" in the relative path, so an empty conversation id gives
        // "conversations/members/<id>" rather than a double slash.
        var chatAPIUrl = "pure-cloud/v2/webchat/guest/conversations/$conversationId/members/$agentMemberId".replace("//", "/")
        chatAPIUrl = "${chatSession.chatAPIBaseUrl}$chatAPIUrl"
        val headerMap = HashMap<String, String>()
        headerMap["Authorization"] = "Bearer " + chatSession.genCloudSession?.conversationMeta?.jwt
        headerMap["Content-Type"] = "application/json"
        chatSession.chatConfig?.genesysCloudSiteName?.let{
            headerMap["Genesys-Cloud-Site"] = it
        }
        val result = interactionHandler.handleRequest(chatAPIUrl, headerMap, ADPChat.HTTPMethod.GET)
        return when (result) {
            is ADPChat.NetworkRequestResult.Success -> {
                try {
                    // A parse failure leaves memberInfo null, and that null is then stored in the
                    // session.
                    memberInfo = gson.fromJson(result.resultString, MemberInfo::class.java)
                } catch (e: JsonSyntaxException) {
                    ChatLog.e(TAG, "getConversationMember() OK Response JsonSyntaxException  = ${e.message} \n${result.resultString}")
                    // memberInfo remains null
                }
                // Stored in the session as a side effect. The error branch leaves the session
                // value unchanged.
                chatSession.genCloudSession?.memberInfo = memberInfo
                ChatLog.d(TAG, "getConversationMember() memberInfo $memberInfo")
                memberInfo
            }
            is ADPChat.NetworkRequestResult.Error -> {
                ChatLog.e(TAG, "getConversationMember Error() response = ${result.message}")
                null
            }
        }
    }

    /**
     * Prepares an agent message for display in the chat UI
     */
    fun generateMessageAdpchatmessage(messageTxt: String) {
        // Builds a one-entry history array in the shape processLiveChatMessages consumes:
        // participantId 0, the current agentMemberName as nickname and epoch milliseconds as
        // utcTime.
        val chatHist = JSONArray()
        val chatMsg = JSONObject()
        chatMsg.put("type", "Message")
        chatMsg.put("text", messageTxt)
        val agentFrom = JSONObject()
        agentFrom.put("participantId", 0)
        agentFrom.put("nickname", agentMemberName)
        chatMsg.put("from", agentFrom)
        chatMsg.put("utcTime", System.currentTimeMillis())
        chatHist.put(chatMsg)
        chatRepository.processLiveChatMessages(chatHist)
    }

    /**
     * Creates and processes a CustomNotice type message for display in the chat UI
     * Used for notices that don't fit other categories
     */
    fun generateCustomnoticeAdpchatmessage(messageTxt: String, agentType: String) {
        // Like the message builder, but typed CustomNotice and tagged with the member's role so
        // the UI can style it.
        val chatHist = JSONArray()
        val chatMsg = JSONObject()
        chatMsg.put("text", messageTxt)
        chatMsg.put("type", "CustomNotice")
        val agentFrom = JSONObject()
        agentFrom.put("participantId", 0)
        agentFrom.put("nickname", agentMemberName)
        agentFrom.put("type", agentType)
        chatMsg.put("from", agentFrom)
        chatMsg.put("utcTime", System.currentTimeMillis())
        chatHist.put(chatMsg)
        chatRepository.processLiveChatMessages(chatHist)
    }

    /**
     * Emits TypingStarted or TypingStopped for the current agent nickname. The socket handler only
     * ever passes true.
     */
    fun generateTypingAdpchatmessage(isTyping: Boolean) {
        val chatHist = JSONArray()
        val chatMsg = JSONObject()
        chatMsg.put("type", if (isTyping) "TypingStarted" else "TypingStopped")
        val agentFrom = JSONObject()
        agentFrom.put("participantId", 0)
        agentFrom.put("nickname", agentMemberName)
        chatMsg.put("from", agentFrom)
        chatMsg.put("utcTime", System.currentTimeMillis())
        chatHist.put(chatMsg)
        chatRepository.processLiveChatMessages(chatHist)
    }

    /**
     * Creates and processes a ParticipantJoined message for display in the chat UI
     * Handles notifications when agents join the conversation
     */
    fun generateParticipantjoinedAdpchatmessage(messageTxt: String?, agentType: String?) {
        // The text is the event's message or "", and the role from memberInfo becomes the sender
        // type.
        ChatLog.d(TAG, "generateParticipantjoinedAdpchatmessage() ")
        val chatHist = JSONArray()
        val chatMsg = JSONObject()
        chatMsg.put("text", messageTxt ?: "")
        chatMsg.put("type", "ParticipantJoined")
        val agentFrom = JSONObject()
        agentFrom.put("participantId", 0)
        agentFrom.put("nickname", agentMemberName)
        agentFrom.put("type", agentType ?: "")
        chatMsg.put("from", agentFrom)
        chatMsg.put("utcTime", System.currentTimeMillis())
        chatHist.put(chatMsg)
        chatRepository.processLiveChatMessages(chatHist)
    }

    /**
     * Creates and processes a ParticipantLeft message for display in the chat UI
     * Handles notifications when agents leave the conversation
     */
    fun generateParticipantleftAdpchatmessage(messageTxt: String, agentType: String) {
        // Same entry shape as the join message, but typed ParticipantLeft.
        val chatHist = JSONArray()
        val chatMsg = JSONObject()
        chatMsg.put("text", messageTxt)
        chatMsg.put("type", "ParticipantLeft")
        val agentFrom = JSONObject()
        agentFrom.put("participantId", 0)
        agentFrom.put("nickname", agentMemberName)
        agentFrom.put("type", agentType)
        chatMsg.put("from", agentFrom)
        chatMsg.put("utcTime", System.currentTimeMillis())
        chatHist.put(chatMsg)
        chatRepository.processLiveChatMessages(chatHist)
    }

    /**
     * Adds the authorization, content type and cloud site headers
     */
    fun getGenCloudHeaders(headerMap: HashMap<String, String>, chatSite: String?): HashMap<String, String> {
        // Writes into and returns the map it is given, using chatConfiguration.token. The site
        // header is added only when a site name is known.
        headerMap["Authorization"] = "Bearer " + chatConfiguration.token
        headerMap["Content-Type"] = "application/json"
        chatSite?.let {
            headerMap[CLOUD_SITE_HEADER] = it
        }
        return headerMap
    }

    fun reConnectGenCloudWebSocketService() {
        // Replaces the stored connection with whatever the handler returns, possibly null, and
        // later close calls act on this new value.
        webSocketConnection = interactionHandler.reConnectWebSocketConnection()
    }
}
