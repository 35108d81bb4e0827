package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.ChatConfig
import com.welnolor.mobilechat.models.Conversation
import com.welnolor.mobilechat.models.ConversationMeta
import com.welnolor.mobilechat.models.CustomFields
import com.welnolor.mobilechat.models.GenCloudSession
import com.welnolor.mobilechat.models.MemberInfo
import com.welnolor.mobilechat.utils.ChatLog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class GenCloudMessageManager(private val chatSession: ADPChatSession,
                                      private val chatConfiguration: ADPChat.Configuration,
                                      private val chatRepository: ChatRepository,
                                      private val interactionHandler: ADPChat.ChatInteractionHandler,
                                      private val socketScope: CoroutineScope
) {

    private var genCloudJwt: String? = ""

    private var gsonNonNull: Gson = Gson()

    private var webSocketConnection: ADPChat.WebSocketConnection? = null

    private var heartBeatJob: Job? = null

    private var webMessaging: WebMessaging? = null

    private var clientMemberId: String? = null
    fun setHeartBeatJob(heartBeatJob: Job?) {
        this.heartBeatJob = heartBeatJob
    }

    /**
     * This suspending method is responsible for sending a gen cloud chat to the server.
     * It returns `false` right away when the repository does not use the gen cloud specs.
     * Otherwise it starts by creating a URL using the chat API base URL, the conversation ID and the client member ID.
     * The type of message determines the URL suffix. The JWT stored in this manager is used as the token.
     *
     * Then, a conditional check for type 3 messages is carried out. In such cases, the HTTP method is set as DELETE
     * otherwise, the method is POST.
     *
     * The headers for the request are created using the `getGenCloudHeaders` method. If the type is 1, the
     * message body gets converted into a JSON object. Finally, the network request is initiated using the
     * `interactionHandler` object. Depending on the outcome of this request, the function will return `true`
     * for a successful request or `false` for an unsuccessful request.
     *
     * @param messageBody The body of the chat message that is to be sent to the server.
     * @param type The kind of request: 1 sends a message, 2 a typing notice, 3 deletes.
     * @return A `Boolean` indicating the success of the network request: `true` if successful, `false` otherwise.
     */
    suspend fun sendGenCloudUserMessage(messageBody: String, type: Int): Boolean {
        ChatLog.d(TAG, " sendGenCloudUserMessage() messageBody $messageBody")
        // Without gen cloud specs no request is made and the call reports failure.
        if (!chatRepository.useGenCloudSpecs) return false
        val sb: StringBuilder = StringBuilder(chatSession.chatAPIBaseUrl)
            .append("pure-cloud/v2/webchat/guest/conversations/" + chatSession.getChatbotConversationId() + "/members/" + clientMemberId)
        when (type)
        {
            1 -> sb.append("/messages")
            2 -> sb.append("/typing")
            3 -> sb.append("")
            else -> sb.append(null as String?)
        }
        val urlString = sb.toString().replace("//", "/")
        ChatLog.d(TAG, "sendGenCloudUserMessage() url $urlString")
        // Type 3 deletes the member resource itself, since its URL gets no suffix; every other
        // type is a POST.
        val method = if (type == 3) ADPChat.HTTPMethod.DELETE else ADPChat.HTTPMethod.POST
        val headers: HashMap<String, String> = HashMap()

        val chatConfig = chatSession.getChatConfig()
        // genCloudJwt is never null here, because only non-blank values are ever assigned after
        // its empty start. Until a live-agent start returns a JWT, the header is "Bearer " with an
        // empty token.
        val finalHeaders = getGenCloudHeaders(headers,chatConfig?.genesysCloudSiteName,genCloudJwt.toString())
        var strJson = ""
        // Only type 1 sends a body; typing (2) and delete (3) requests send an empty string.
        if (type == 1) {
            strJson = JSONObject().put("body", messageBody).toString()
        }
        ChatLog.d(TAG, "sendGenCloudUserMessage() bodyString $strJson")
        // The request runs on the IO dispatcher; the caller's context is restored for the returned
        // result.
        return withContext(Dispatchers.IO) {
            return@withContext when (val response = interactionHandler.handleRequest(
                urlString,
                finalHeaders,
                method,
                strJson
            )) {
                is ADPChat.NetworkRequestResult.Success -> {
                    true
                }

                is ADPChat.NetworkRequestResult.Error -> {
                    ChatLog.e(TAG, "Error() response = ${response.message}")
                    false
                }
            }
        }
    }

    suspend fun sendUseResponseSocketMessage(messageBody: String): Boolean {
        ChatLog.i(TAG, "sendUseResponseSocketMessage() messageBody: $messageBody ")
        // The result does not depend on the connection: true is returned even when no socket is
        // set.
        webSocketConnection?.let {
            ChatLog.i(TAG, "sendUseResponseSocketMessage $it ")
            it.send(messageBody)
        }
        return true
    }

    suspend fun sendUserMessageText(messageBody: String, type: Int) : Boolean {
        if(!isWebMessagingEnabled()){
            return sendGenCloudUserMessage(messageBody,type)
        }else{
            val messageJson = webMessaging?.createMessageJson("createUserMessageText",messageBody) ?: ""
            val messageSent = sendUseResponseSocketMessage(messageJson)
            // JSONObject.quote turns the text into a JSON string literal, so hi "x" becomes "hi
            // \"x\"" before Gson encodes the request body again.
            val quotedMessageBody: String = JSONObject.quote(messageBody)
            webMessaging?.makeAdditionalAPICalls(quotedMessageBody,"client-messages")
            return messageSent
        }
    }

    suspend fun startGenCloudLiveAgentService(subject: ChatConfig): Boolean {
        if(isWebMessagingEnabled()){
            return webMessaging?.startLiveAgentService() ?: false
        }else{
            val requestUrl =
                chatSession.chatAPIBaseUrl + "pure-cloud/v2/webchat/guest/conversations"
            val headers: HashMap<String, String> = HashMap()

            val finalHeaders = getGenCloudHeaders(headers,subject.genesysCloudSiteName)

            // optString returns "" for a missing key, so the subject from the chat config is used
            // only when the context configuration itself is null.
            val subjectValue = chatSession.chatBotContextConfiguration?.optString("subject") ?: subject.subject
            val memberInfo = MemberInfo(
                "", "CUSTOMER", CustomFields(
                    "",
                    "",
                    chatConfiguration.getChatProfile(),
                    chatConfiguration.getChatLabel(),
                    chatConfiguration.getLangLocale(),
                    chatSession.getChatbotConversationId() ?: "",
                    subject.workspaceName,
                    subject.chatName,
                    subjectValue,
                    chatSession.chatBotContext,
                    subject.subject
                )
            )
            ChatLog.d(
                TAG, "startGenCloudLiveAgentService availability  = ${chatSession.availability}"
            )
            val body = Conversation(
                "", "",
                chatSession.availability?.depId ?: "", memberInfo
            )
            val bodyString = gsonNonNull.toJson(body)

            val method = ADPChat.HTTPMethod.POST
            return when (val response = interactionHandler.handleRequest(
                requestUrl,
                finalHeaders,
                method,
                bodyString
            )) {
                is ADPChat.NetworkRequestResult.Success -> {
                    ChatLog.d(TAG, "Success() result = ${response.resultString}")
                    // A malformed success body falls back to an empty ConversationMeta, which is
                    // stored like a parsed one.
                    val conversationMeta = try {
                        gsonNonNull.fromJson(
                            response.resultString,
                            ConversationMeta::class.java
                        )
                    } catch (authException: JsonSyntaxException) {
                        ChatLog.e(
                            TAG,
                            "startGenCloudLiveAgentService() OK Response JsonSyntaxException  = ${authException.message} \n${response.resultString}"
                        )
                        ConversationMeta()
                    }
                    chatSession.setGenCloudSession(GenCloudSession(conversationMeta = conversationMeta))
                    // The server's conversation id replaces the local one; later message URLs are
                    // built from it and from clientMemberId.
                    chatSession.setChatbotConversationId(conversationMeta.id)
                    clientMemberId = conversationMeta.member?.id
                    // A blank JWT in the response keeps the previously stored token.
                    if (conversationMeta.jwt?.isNotBlank() == true) {
                        genCloudJwt = conversationMeta.jwt
                    }
                    webSocketConnection = chatSession.getGenCloudSession()?.conversationMeta?.eventStreamUri?.let { connectGenCloudWebSocketService(it) }
                    webSocketConnection?.let {
                        // The socket loop runs in socketScope, so this call returns without
                        // waiting for it.
                        socketScope.launch {
                            this@GenCloudMessageManager.runGenCloudSocketLoop(it)
                        }
                    }
                    // An HTTP success alone is not enough: true only when an event stream URI
                    // produced a connection.
                    webSocketConnection != null
                }

                is ADPChat.NetworkRequestResult.Error -> {
                    ChatLog.e(TAG, "Error() response = ${response.message}")
                    false
                }
            }

        }
    }
    /**
     * The given map is filled in place and the same instance is returned.
     */
    fun getGenCloudHeaders(
        headerMap: HashMap<String, String>,
        genesysCloudSiteName: String?,
        token: String
    ): HashMap<String, String> {

        headerMap["Authorization"] = "Bearer $token"

        headerMap["Content-Type"] = "application/json"

        // The site header is left out entirely when no site name is configured.
        if(genesysCloudSiteName != null)
            headerMap["Genesys-Cloud-Site"] = genesysCloudSiteName

        return headerMap
    }

    inner class WebMessaging(
        private val chatSession: ADPChatSession,
        private val chatConfiguration: ADPChat.Configuration
    ) {

        suspend fun startLiveAgentService(): Boolean {
            val userMessage = when {
                // When alwaysSendEmptyMessage is set, the literal text "null" is sent. Otherwise
                // the configured subject wins over the context configuration's subject, and "" is
                // the last resort.
                chatSession.getChatConfig()?.alwaysSendEmptyMessage ?: false -> "null"
                !chatConfiguration.getSubject().isNullOrBlank() -> chatConfiguration.getSubject() ?: ""
                !chatSession.getChatBotContextConfiguration()?.optString("subject").isNullOrBlank() ->
                    chatSession.getChatBotContextConfiguration()?.optString("subject") ?: ""
                else -> ""
            }

            val payloadJson = createMessageJson("createConversation", userMessage)

            val isMessageSent = sendUseResponseSocketMessage(payloadJson)

            // The whole payload is quoted into one JSON string, so the REST call carries it as
            // text, not as a nested object.
            val quotedMessageBody: String = JSONObject.quote(payloadJson)
            makeAdditionalAPICalls(quotedMessageBody, "client-conversations")

            return isMessageSent
        }

        suspend fun makeAdditionalAPICalls(messageBody: String, apiSuffix: String) {
            val customFields = CustomFields(
                "",
                "",
                chatConfiguration.getChatProfile(),
                chatConfiguration.getChatLabel(),
                chatConfiguration.getLangLocale(),
                chatSession.getChatbotConversationId() ?: "",
                "Guest-Apex",
                "Guest-Apex",
                chatSession.getChatBotContextConfiguration()?.optString("subject"),
                chatSession.chatBotContext,
                chatConfiguration.getSubject()
            )

            val body = GenCloudChatRequest("CUSTOMER", customFields, messageBody, "apex")
            val gen = Gson()
            val bodyString = gen.toJson(body)

            val url = chatSession.chatAPIBaseUrl + WEB_MESSAGING_CHAT_PREFIX + apiSuffix

            val headers: HashMap<String, String> = HashMap()

            val finalHeaders = getGenCloudHeaders(headers, chatSession.getChatConfig()?.genesysCloudSiteName, genCloudJwt.toString())

            val method = ADPChat.HTTPMethod.POST

            // The Boolean from the request is discarded; failures are only logged and nothing is
            // returned to the caller.
            withContext(Dispatchers.IO) {
                return@withContext when (val response = interactionHandler.handleRequest(
                    url,
                    finalHeaders,
                    method,
                    bodyString
                )) {
                    is ADPChat.NetworkRequestResult.Success -> {
                        true
                    }

                    is ADPChat.NetworkRequestResult.Error -> {
                        ChatLog.e(TAG, "Error() response = ${response.statusCode}")
                        false
                    }
                }
            }
        }

        fun createMessageJson(
            type: String,
            messageBody: String
        ): String? {
            // Any exception while building yields "{}", so despite the nullable type this never
            // returns null.
            return try {
                currentTimeISODate()
                val messageJson = JSONObject()
                val id = UUID.randomUUID().toString()

                messageJson.put(
                    "channel",
                    JSONObject().apply {
                        put("messageId", id)
                        put("to", JSONObject())
                        put("from", JSONObject())
                        put("time", currentTimeISODate())
                        put("metadata", JSONObject())
                        put(
                            "type","Text"
                        )
                    }
                )

                // Only before the first message are the profile and label sent, in the label
                // fields. After that those fields go out blank. firstMessageSent is read here but
                // never changed.
                val metadata: Map<String, String?> = if (!chatSession.firstMessageSent) {
                    hashMapOf(
                        "customField1" to "",
                        "customField1Label" to "",
                        "customField2" to "",
                        "customField2Label" to chatConfiguration.getChatProfile(),
                        "customField3" to "",
                        "customField3Label" to chatConfiguration.getChatLabel(),
                        "customField4" to chatConfiguration.getLangLocale(),
                        "customField5" to chatSession.getChatbotConversationId(),
                        "customField6" to chatSession.genesysWorkSpaceName ?: "",
                        "customField7" to chatSession.genesysChatName ?: "",
                        "customField8" to chatSession.getChatBotContextConfiguration()?.optString("subject"),
                        "customField9" to chatSession.getChatBotContext(),
                        "customField10" to chatConfiguration.getSubject(),
                        "companyName" to "telic"
                    )
                } else {
                    hashMapOf(
                        "customField1" to "",
                        "customField1Label" to "",
                        "customField2" to "",
                        "customField2Label" to "",
                        "customField3" to "",
                        "customField3Label" to "",
                        "customField4" to chatConfiguration.getLangLocale(),
                        "customField5" to chatSession.getChatbotConversationId(),
                        "customField6" to chatSession.genesysWorkSpaceName ?: "",
                        "customField7" to chatSession.genesysChatName ?: "",
                        "customField8" to chatSession.getChatBotContextConfiguration()?.optString("subject"),
                        "customField9" to chatSession.getChatBotContext(),
                        "customField10" to chatConfiguration.getSubject(),
                        "companyName" to "telic"
                    )

                }

                val metadataJson = JSONObject(metadata)

                // For a type other than these two, the JSON holds only the channel block, with no
                // text, action or metadata.
                when (type) {
                    "createConversation" -> {
                        messageJson.put(
                            "action",
                            JSONObject().apply {
                                put("type", "Event")
                                put("from", JSONObject())
                                put("eventName", "ADP_Create_Conversation")
                            }
                        )

                        // The conversation-start event carries language, platform and conversation
                        // id at the top level as well as inside customMessage.
                        messageJson.put(
                            "metadata",
                            JSONObject().apply {
                                put("ADP_LANGUAGE_CODE", chatConfiguration.getLangLocale())
                                put("ADP_PLATFORM", chatConfiguration.getChatProfile())
                                put("ADP_CONVERSATION_ID", chatSession.getChatbotConversationId())
                                put("customMessage", metadataJson)
                            }
                        )
                    }

                    "createUserMessageText" -> {
                        messageJson.put(
                            "text",
                            messageBody
                        )

                        messageJson.put(
                            "metadata",
                            JSONObject().apply {
                                put("customMessage", metadataJson)
                            }
                        )
                    }
                }

                messageJson.toString()
            } catch (e: Exception) {
                "{}"
            }
        }
    }
}
