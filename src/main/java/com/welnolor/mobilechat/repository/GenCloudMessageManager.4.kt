package com.welnolor.mobilechat.repository

import android.util.ArraySet
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.GenCloudAgentMessage
import com.welnolor.mobilechat.utils.ChatLog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GenCloudMessageManager(
    private val chatSession: ADPChatSession, private val chatRepository: ChatRepository,
    private val chatConfiguration: ADPChat.Configuration, private val interactionHandler: ADPChat.ChatInteractionHandler
) {

    companion object {
        private const val TAG = "GenCloudMessageManager"
    }

    // A HashMap is built that stores agent member ids with their corresponding names
    private var agentMemberId2Name: HashMap<String, String> = HashMap()

    // This keeps track of ids of connected participants
    private var listOfParticipantIds: ArraySet<String> = ArraySet()

    private var clientMemberId: String? = null

    private var targetQueueName: String? = null

    private var webSocketConnection: ADPChat.WebSocketConnection? = null

    private val socketScope = CoroutineScope(Dispatchers.IO)

    private val waitBridge = WaitBridge()

    private var sendMessageTextWatcher: SendMessageTextWatcher? = null

    private var webMessaging: WebMessaging? = null

    /**
     * Must be assigned before onPureCloudMessage runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gsonNonNull: Gson

    /**
     * Parses one socket frame. Malformed JSON is logged and replaced by an empty message, so a bad
     * frame never throws out of this method.
     */
    suspend fun onPureCloudMessage(text: String?) {
        ChatLog.d(TAG, "onPureCloudMessage() with text: [$text]")
        val socketMsg = try {
            gsonNonNull.fromJson(text, GenCloudAgentMessage::class.java)
        } catch (e: JsonSyntaxException) {
            ChatLog.e(
                TAG, "onPureCloudMessage() JsonSyntaxException  = " + e.message + " \n"
                        + text
            )
            GenCloudAgentMessage()
        }
        val eventBody = socketMsg.eventBody
        if (eventBody != null && eventBody.message != null) {
            // A heartbeat frame triggers both the queue-stats request and the member heartbeat.
            // targetQueueName is only set by a TARGET_QUEUE notice.
            if (eventBody.message == "WebSocket Heartbeat") {
                ChatLog.d(TAG, "onPureCloudMessage() Heartbeat = " + eventBody.message)

                val agentQueStatUrl =
                    "${chatSession.chatAPIBaseUrl}pure-cloud/v2/agent-queuestats/${chatConfiguration.chatProfile}/${chatSession.chatName}/$targetQueueName"
                agentQueueStats(agentQueStatUrl)

                val heartbeat =
                    "${chatSession.chatAPIBaseUrl}pure-cloud/v2/webchat/guest/conversations/${chatSession.chatbotConversationId}/members/${clientMemberId}/heartbeat"
                heartbeatPolling(heartbeat)
            }
        }
        // A heartbeat still reaches the type dispatch below when it carries metadata.
        val metadata = socketMsg.metadata ?: return
        val eventBodyNonNull = socketMsg.eventBody ?: return
        ChatLog.d(TAG, "onPureCloudMessage() eventBody $eventBodyNonNull")
        try {
            when (metadata.type) {
                "typing-indicator" -> if (agentMemberId2Name.containsKey(eventBodyNonNull.sender?.id)) {
                    generateTypingAdpChatMessage(true)
                }

                "member-change" -> {
                    ChatLog.d(
                        TAG,
                        "onPureCloudMessage() member-change $eventBodyNonNull.member.state"
                    )
                    when (eventBodyNonNull.member?.state) {
                        "CONNECTED" -> {
                            ChatLog.d(
                                TAG,
                                "onPureCloudMessage() CONNECTED"
                            )
                            fetchAgentMemberName(
                                eventBodyNonNull.member?.id,
                                eventBodyNonNull.conversation?.id
                            )

                            // add some to participant list with id
                            eventBodyNonNull.member?.id?.let {
                                // The DISCONNECTED branch checks this set, so a member that was
                                // only ALERTING is never treated as having left.
                                listOfParticipantIds.add(it)
                            }

                            ChatLog.d(
                                TAG,
                                "onPureCloudMessage() CONNECTED, have member.id"
                            )
                            chatSession.genCloudSession?.connectedAgent = eventBodyNonNull
                            // The user stops waiting once any member connects, and the send
                            // options are enabled below.
                            chatRepository.chatViewModel.updateUserWaiting(false)

                            // notify 3rd party external that agent has joined chat
                            generateParticipantJoinedAdpChatMessage(
                                eventBodyNonNull.message,
                                chatSession.genCloudSession?.memberInfo?.role,
                                eventBodyNonNull.member?.id,
                            )

                            // enable send button and other send related options
                            sendMessageTextWatcher?.forceUserAction(true)
                        }

                        "DISCONNECTED" -> {

                            // remove agent from member map
                            if (agentMemberId2Name[eventBodyNonNull.member?.id] != null) {
                                eventBodyNonNull.member?.id?.let {

                                    // Removal happens only when the id is in both the name map and
                                    // the participant set, and the two are then cleared together
                                    // so they stay in step.
                                    if (it != "System" && listOfParticipantIds.contains(it)) {
                                        // the Agent Id last name is not "System" and therefore could
                                        // be a real agent and not the bot

                                        chatSession.genCloudSession?.connectedAgent = null

                                        // update external one agent has left chat
                                        generateParticipantLeftAdpChatMessage(
                                            eventBodyNonNull.message ?: "",
                                            chatSession.genCloudSession?.memberInfo?.role
                                                ?: "",
                                            it
                                        )

                                        // remove both participant id and member name map value
                                        agentMemberId2Name.remove(it)
                                        listOfParticipantIds.remove(it)

                                        // disable send button and other send related options
                                        sendMessageTextWatcher?.forceUserAction(false)
                                    }
                                }
                            }
                            // The client's own disconnect counts as the end of the conversation
                            // only if the client was never recorded as a connected participant.
                            if (eventBodyNonNull.member?.id == clientMemberId) {
                                // the client member left without having joined as a participant
                                if (!listOfParticipantIds.contains(eventBodyNonNull.member?.id)) {
                                    // The wait state is cleared before the disconnect is reported.
                                    waitBridge.setWaitBridgedState(false)

                                    agentHasDisconnected()
                                }
                            }
                        }

                        "ALERTING" -> {
                            ChatLog.d(
                                TAG,
                                "onPureCloudMessage() member-change ALERTING"
                            )
                            // fetch the agent's name
                            fetchAgentMemberName(
                                eventBodyNonNull.member?.id,
                                eventBodyNonNull.conversation?.id,
                            )
                            ChatLog.d(
                                TAG,
                                "onPureCloudMessage() member-change ALERTING, memberInfo: ${chatSession.genCloudSession?.memberInfo}"
                            )
                        }
                    }
                }

                "message" -> {

                    socketMsg.eventBody

                    if (!eventBodyNonNull.body.isNullOrEmpty()) {
                        // Echoes of the client's own messages are skipped.
                        if (eventBodyNonNull.sender?.id != clientMemberId) {
                            // unknown senders are registered as "System"
                            if (!agentMemberId2Name.containsKey(eventBodyNonNull.sender?.id)) {
                                eventBodyNonNull.sender?.id?.let {
                                    // Registering unknown senders lets their later typing
                                    // indicators through and counts them in the member-join check
                                    // below.
                                    agentMemberId2Name[it] = "System"
                                }
                            }
                            when (eventBodyNonNull.bodyType) {
                                "standard" -> {

                                    generateMessageAdpChatMessage(
                                        eventBodyNonNull.body ?: ""
                                    )

                                    eventBodyNonNull.sender?.id?.let { senderId ->
                                        socketScope.launch {
                                            ChatLog.d(
                                                TAG,
                                                "onPureCloudMessage() standard message from $senderId, eventBody $eventBodyNonNull"
                                            )
                                        }
                                    }
                                }

                                "notice" -> {
                                    ChatLog.d(
                                        TAG,
                                        "onPureCloudMessage() notice ${eventBodyNonNull.body}"
                                    )

                                    // separate notice to get target queue
                                    val strings = eventBodyNonNull.body.split(":")

                                    // A notice of the form "TARGET_QUEUE:Payroll" splits into
                                    // ["TARGET_QUEUE", "Payroll"] and sets the queue to "Payroll".
                                    // A name containing ':' gives more than two parts and is
                                    // ignored.
                                    if (strings.size == 2 && "TARGET_QUEUE"
                                            .equals(strings[0]) && strings[1].isNotEmpty()
                                    ) {
                                        targetQueueName = strings[1]
                                    }

                                    // notify external about new notice
                                    eventBodyNonNull.message?.let {
                                        generateCustomNoticeAdpChatMessage(
                                            it,
                                            chatSession.genCloudSession?.memberInfo?.role
                                                ?: ""
                                        )
                                    }
                                }
                            }
                        }
                    } else if (agentMemberId2Name.size >= 2) {

                        // An empty body of type member-join from an unknown sender, while at least
                        // two members are known, starts a transfer. It is skipped while a
                        // connection is already pending.
                        if (!agentMemberId2Name.containsKey(
                                eventBodyNonNull.sender?.id
                            ) && "member-join" == eventBodyNonNull.bodyType
                        ) {
                            if (!waitBridge.isWaitingToConnect()) {
                                initiateAgentTransfer(eventBodyNonNull)
                            }
                        }
                    }
                }

                else -> ChatLog.d(TAG, "could not parse message type")
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine is cancelled rather than the error
            // being logged and swallowed by the generic catch.
            throw e
        } catch (e: Exception) {
            ChatLog.e(TAG, "onPureCloudMessage() error = " + e.message, e)
        }
    }

     /**
      * Splits the text on single spaces and looks for keyFirstText. The next two words become the
      * chat profile and label, and the third word after the key is the topic. For example, "go KEY
      * prof lbl billing" gives profile "prof", label "lbl" and topic "billing".
      */
     fun parseCloudTransferText(
        keyFirstText: String,
        transferText: String, isCloudToEngage: Boolean = false
    ): String {

        var labelIndex = 0
        val transferSubstring = transferText.split(" ") ?: ArrayList<String>()

        val transferStringArray = ArrayList<String?>()
        val transferList = ArrayList(
            if (transferStringArray.size > transferSubstring.size) {
                transferStringArray
            } else {
                transferSubstring
            }
        )
        for (i in transferList) {
            if (keyFirstText.equals(i)) {
                chatRepository.chatConfiguration.chatProfile =
                    transferList.getOrNull(labelIndex + 1).toString()
                chatRepository.chatConfiguration.chatLabel =
                    transferList.getOrNull(labelIndex + 2).toString()
                break
            }
            // If the key is never found, labelIndex ends equal to the word count, so the topic
            // lookup is out of range and yields "".
            labelIndex++
        }

        val topic = transferList.getOrNull(labelIndex + 3) ?: ""
        // A cloud-to-engage transfer clears the session topic, but the topic is still returned.
        val customerClass = if (!isCloudToEngage) topic else null
        chatSession.topicName = customerClass

        return topic.trim()
    }
    fun reConnectGenCloudWebSocketService() {
        // Replaces the current connection with whatever the handler returns.
        webSocketConnection = interactionHandler.reConnectWebSocketConnection()
    }

    /*
  * The sendClosedByUserMessage() informs the backend that the user wants to end the chat
  * */
    suspend fun sendClosedByUserMessage() {
        // With web messaging, a close-chat JSON is sent over the socket, or an empty string if
        // none was created. Otherwise the legacy user message is sent with an empty text and code
        // 3.
        if (isWebMessagingEnabled()) {
            var createUserCloseChatJson = ""
            webMessaging?.createMessageJson(
                "createUserCloseChat", null
            )?.let {
                createUserCloseChatJson = it
            }

            sendUseResponseSocketMessage(createUserCloseChatJson)
        } else sendGenCloudUserMessage("", 3)
    }

}
