package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.BaseBodyMessage
import com.welnolor.mobilechat.models.BaseMessage
import com.welnolor.mobilechat.models.Channel
import com.welnolor.mobilechat.models.ConfigureData
import com.welnolor.mobilechat.models.ConfigureSession
import com.welnolor.mobilechat.models.CustomAttributes
import com.welnolor.mobilechat.models.Echo
import com.welnolor.mobilechat.models.Event
import com.welnolor.mobilechat.models.Message
import com.welnolor.mobilechat.models.Metadata
import com.welnolor.mobilechat.models.OnMessage
import com.welnolor.mobilechat.models.Presence
import com.welnolor.mobilechat.models.Typing
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.parseJSONObject
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * chatSession, chatConfiguration, gsonNonNull and socketScope are lateinit. They must be assigned
 * before WebMessaging builds messages or launches work, or access throws
 * UninitializedPropertyAccessException.
 */
class GenCloudMessageManager {
    lateinit var chatSession: ADPChatSession

    private lateinit var chatConfiguration: ADPChat.Configuration
    private var agentMemberName : String? = null
    companion object {
        private const val TAG = "GenCloudMessageManager"
    }

    lateinit var gsonNonNull: Gson
    private lateinit var socketScope: CoroutineScope
    var webSocketConnection: ADPChat.WebSocketConnection? = null

    /**
     * An inner class, so it reads and writes the outer manager's session, configuration and agent
     * name directly.
     */
    inner class WebMessaging {
        private val TAG = "GenCloudMessageManager.WebMessaging"
        val CLIENT_TOKEN = "<CLIENT_TOKEN>"
        val CLIENT_SESSION_ID = "<CLIENT_SESSION_ID>"
        /**
         * Holds the messageId of the latest Event message received.
         */
        var messageId : String? = null
            private set

        /**
         * Set only by a successful SessionResponse and reset by disconnectedClear.
         */
        private var isSessionStarted = false

        // region public isAgentJoined()
        /**
         * Has an agent joined?
         * @return Boolean
         */
        var agentJoined: Boolean = false
            private set

        // endregion public isAgentJoined()

        // region echoPingingMilliseconds variable
        /**
         *  Interval of the pings sent to Genesys Cloud to make sure that we are still connected after extended inactivity
         */
        val echoPingingMilliseconds = 60L * 1000 * 15
        // endregion echoPingingMilliseconds variable

        // region cancelSessionPolling property
        /**
         * cancelSessionPolling  - true when session polling should be canceled
         */
        var cancelSessionPolling: Boolean = false
            private set

        // endregion cancelSessionPolling property

        // region onPureCloudWebMessage()
        /**
         * Process the web message from PureCloud
         *
         * @param text String
         */
        // endregion
        suspend fun onPureCloudWebMessage(text: String) {
            ChatLog.d(TAG, "onPureCloudWebMessage() with text: $text")

            // A parse failure or a null result both become an empty object, so the "type" lookup
            // below falls back to "null" and no branch runs.
            val jsonMessage: JSONObject = try {
                (text.parseJSONObject() ?: JSONObject())
            } catch (e: Exception) {
                ChatLog.e(TAG, "onPureCloudWebMessage() JsonSyntaxException  = ${e.message} \n$text")
                JSONObject()
            }

            // Errors and notices end processing before the type dispatch, so they never reach the
            // response or message handling.
            if (messageError(jsonMessage)){return}
            if (noticeMessage(jsonMessage)){return}

            val typeResponseValue = jsonMessage.optString("type", "null")
            if (typeResponseValue == "response") {

                if(jsonMessage.optString("class") == "SessionResponse"){

                    val webMessageResponse = getSessionResponseFromJson(jsonMessage)
                    ChatLog.d(TAG, "onPureCloudWebMessage() typeResponseValue SessionResponse responseCode     ${webMessageResponse.code}")

                    if (webMessageResponse.code == 200) {
                        // Only a response that is both connected and a new session counts as
                        // started. A 200 for a resumed session leaves this false but still sends
                        // userJoined and starts polling.
                        isSessionStarted = webMessageResponse.body?.connected == true  && webMessageResponse.body?.newSession == true

                        // The userJoined presence goes out before polling starts, so the first
                        // poll follows the join.
                        val bodyText = createMessageJson("userJoined", null)

                        sendUseResponseSocketMessage(bodyText)
                        startSessionPolling()
                    }
                }
                else if(jsonMessage.optString("class") == "StructuredMessage") {
                    val webMessageResponse = getStructuredMessageFromJson(jsonMessage)
                    ChatLog.d(TAG, "onPureCloudWebMessage() typeResponseValue StructuredMessage responseCode     ${webMessageResponse.code}")

                    if (webMessageResponse.code == 200) {
                        if (webMessageResponse.body?.type.equals("Text") && webMessageResponse.body?.text.equals("ping")) {
                            ChatLog.d(TAG, "onPureCloudWebMessage() typeResponseValue ping response    $webMessageResponse")
                            // A ping reply without a "connected" field clears state only if the
                            // socket has already closed. An open socket keeps the current session.
                            if(webMessageResponse.body?.connected == null) {
                                // if the socket is closed. Lets clean for a new connection.
                                if (webSocketConnection?.isClosed() == true) {
                                    disconnectedClear()
                                }
                            }
                        }
                    }
                }

            } else if (typeResponseValue == "message") {
                if(jsonMessage.optString("class") == "StructuredMessage"){

                    val webMessageBody = getStructuredMessageFromJson(jsonMessage)
                    ChatLog.d(TAG, "onPureCloudWebMessage() typeResponseValue StructuredMessage responseCode     ${webMessageBody.code}")

                    if (webMessageBody.code == 200) {
                        if (webMessageBody.body?.type == "Event" ) {
                            // Only the first event is inspected. A missing or empty list gives
                            // null, and no event branch below matches.
                            val singleEvent : Event? = webMessageBody.body?.events?.getOrNull(0)
                            // Updated for every Event message in either direction. An absent
                            // channel or id stores an empty string, not null.
                            messageId = webMessageBody.body?.channel?.messageId.orEmpty()

                            if(webMessageBody.body?.direction == "Inbound") {
                                if (singleEvent?.eventType == "Presence" && singleEvent?.presence?.type.equals("Join")) {
                                    ChatLog.d(TAG, "onPureCloudWebMessage() singleEvent Presence  type Join ")

                                    waitBridge.setWaitingToConnect()
                                }
                            }
                            else if(webMessageBody.body?.direction == "Outbound") {
                                //The Agent is typing
                                if (singleEvent?.eventType == "Typing") {
                                    // The Typing match above makes singleEvent non-null here.
                                    // Agent typing also marks the agent as joined, with "Agent"
                                    // used when the nickname is missing.
                                    if (singleEvent.typing?.type.equals("On")) {
                                        joinAgent(webMessageBody.body?.channel?.from?.nickname ?: "Agent")
                                        generateTypingAdpChatMessage(true)
                                    }
                                }
                                else if (singleEvent?.eventType == "Presence" && singleEvent?.presence?.type.equals("Disconnect")) {
                                    disconnectedClear()
                                }
                            }
                        }
                        //Agent Message
                        else if (webMessageBody.body?.type == "Text" && webMessageBody.body?.direction == "Outbound") {
                            val textValue = webMessageBody.body?.text
                            // toString() turns a missing nickname into the text "null", while
                            // joinAgent below receives "Agent" in that case.
                            agentMemberName = webMessageBody.body?.channel?.from?.nickname.toString()

                            joinAgent(webMessageBody.body?.channel?.from?.nickname ?: "Agent")

                            // Empty or missing text is neither shown nor forwarded.
                            if (!textValue.isNullOrEmpty()) {
                                generateMessageAdpChatMessage(textValue)

                                val bodyText = JSONObject()
                                    .put("body", textValue)
                                    .put("displayName", agentMemberName).toString()

                                makeAdditionalAPICalls(
                                    bodyText,
                                    "agentmessages"
                                )
                            }
                        }
                    }
                }
                else if(jsonMessage.optString("class") == "ConnectionClosedEvent" && jsonMessage.optInt("code") == 200){
                    //Agent Disconnection
                    generateParticipantLeftAdpChatMessage("", "Agent")
                    // Reached only for a ConnectionClosedEvent with code 200. Other codes fall
                    // through without any state change.
                    agentHasTerminated()
                }
            }
        }

        // region configureSession()
        fun configureSession() {
            // Does nothing when there is no connection. The configure call runs on socketScope
            // rather than the caller's thread.
            webSocketConnection?.let{ connectionOpened ->
                socketScope.launch {
                    runConfigureSession(connectionOpened)
                }//end of scope.launch closure

            }//end of let closure

        } //end of configureSession() closing
        // endregion configureSession()

        /**
        region createMessageJson()
        Return a JSON String to be placed into a web socket send() method,
        or an empty String for an unknown message type.
        @param typeMessage The kind of message to build.
        @param messageText The message body text.
        */

        fun createMessageJson(typeMessage : String, messageText: String?): String {
            // Unknown typeMessage values match no branch and return this empty string.
            var messageJson = ""

            ChatLog.d(TAG, "createMessageJson CLIENT_TOKEN  = $CLIENT_TOKEN")
            ChatLog.d(TAG, "createMessageJson CLIENT_SESSION_ID  = $CLIENT_SESSION_ID")
            when(typeMessage) {
                "configureStart" -> {
                    ChatLog.d(TAG, "createMessageJson availability  = ${chatSession.availability}")
                    var sessionAction = "configureSession"
                    // A non-null token switches to the authenticated action and also supplies
                    // ConfigureData. Without a token that field is null.
                    if (webMessageTokenString != null) {
                        sessionAction = "configureAuthenticatedSession"
                    }

                    var clientToken = CLIENT_TOKEN
                    var depId = chatSession.availability?.depId

                    val configureData: ConfigureData? = webMessageTokenString?.let { token ->
                        ConfigureData(token)
                    }

                    val configureSession = ConfigureSession(true, sessionAction, clientToken, depId, configureData)
                    messageJson = gsonNonNull.toJson(configureSession)
                }

                "userJoined" -> {

                    var id = CLIENT_SESSION_ID
                    var chatLabel = chatConfiguration.chatLabel
                    var langLocale = chatConfiguration.langLocale
                    var chatProfile = chatConfiguration.chatProfile
                    var similarCases = chatSession.chatBotContextConfiguration?.getString("subject")

                    var token = chatConfiguration.token
                    var chatName = chatSession.chatName
                    var chatbotConversationId = chatSession.chatbotConversationId
                    // Qualified with the outer instance because these properties belong to
                    // GenCloudMessageManager, not WebMessaging.
                    var lastWorkspaceId = this@GenCloudMessageManager.lastWorkspaceId
                    var chatBotTargetQueue = this@GenCloudMessageManager.chatBotTargetQueue

                    val attr = CustomAttributes(id,chatLabel,langLocale,chatProfile,similarCases,
                                                token,chatName,chatbotConversationId,
                                                lastWorkspaceId, chatBotTargetQueue)
                    val metaData = Metadata(attr)
                    val channel = Channel(metaData)

                    val presence = Presence(type = "Join")
                    val event = listOf<Event>(Event("Presence", presence))
                    val msgBody = Message(null, event, "Event")
                    val onMsg = OnMessage("onMessage", channel, msgBody, CLIENT_TOKEN)
                    messageJson = gsonNonNull.toJson(onMsg)
                    ChatLog.d(TAG, "custom attributes created")
                }

                "createUserTyping" -> {
                    val typing = Typing("On")
                    val event = listOf<Event>(Event("Typing", null, typing))
                    val msgBody = Message(null, event, "Event")
                    // Typing events carry no channel or custom attributes.
                    val onMsg = OnMessage("onMessage", null, msgBody, CLIENT_TOKEN)
                    messageJson = gsonNonNull.toJson(onMsg)
                }

                "createUserMessageText" -> {

                    // Text messages send an empty attribute set. The full set is sent only with
                    // userJoined.
                    val attr = CustomAttributes()
                    val metaData: Metadata? = Metadata(attr)
                    val channel: Channel? = Channel(metaData)
                    val msgBody: Message = Message(messageText, null, "Text")
                    val onMsg: OnMessage = OnMessage("onMessage", channel, msgBody, CLIENT_TOKEN)
                    messageJson = gsonNonNull.toJson(onMsg)
                }

                "createUserCloseChat" -> {

                       val presence = Presence(type = "Clear")
                       val event = listOf<Event>(Event("Presence", presence, null))
                       // A Clear presence with placeholder metadata, sent without channel
                       // attributes.
                       val metaData = Metadata(null, null, "unknownID")
                       val msgBody: Message = Message(messageText, event, "Event", metaData)
                       val onMsg: OnMessage = OnMessage("onMessage", null, msgBody,CLIENT_TOKEN)
                       messageJson = gsonNonNull.toJson(onMsg)
                }

                "createEcho" -> {
                    // The "ping" text here is what the StructuredMessage response branch matches
                    // to detect a ping reply.
                    val pingMessage: Message= Message("ping", null, "Text")
                    val event: Echo = Echo("echo", pingMessage)
                    messageJson = gsonNonNull.toJson(event)
                }

            }

            ChatLog.i(TAG, "createMessageJson  typeMessage $typeMessage ")
            return messageJson
        } //end of createMessageJson closing
        // endregion createMessageJson()

        // region disconnectedClear()
        fun disconnectedClear() {
            ChatLog.d(TAG, "disconnectedClear() isWaitBridging=$waitBridge")
            // The reset runs later on socketScope, so the flags may still hold old values when
            // this returns.
            socketScope.launch {
                // Reset the session state so that a new connection can be made.
                cancelSessionPolling = true
                isSessionStarted = false
                agentJoined = false
                agentMemberName = null
            }
        }
        // endregion disconnectedClear()


        // region getBaseBodyMessageFromJson()
        fun getBaseBodyMessageFromJson(jsonObject: JSONObject): BaseBodyMessage {
            var baseModel: BaseBodyMessage
            try {
                // A parse failure returns a default instance, so callers always get a non-null
                // model.
                baseModel = gsonNonNull.fromJson(jsonObject.toString(), BaseBodyMessage::class.java)
            } catch (e: Exception) {
                ChatLog.e(TAG, "getSessionFromJson() Exception  = ${e.message} \n$jsonObject")
                baseModel = BaseBodyMessage()
            }
            return baseModel
        }
        // endregion getBaseBodyMessageFromJson()

    // region getBaseMessageFromJson()
    fun getBaseMessageFromJson(jsonObject: JSONObject): BaseMessage {
        var baseModel: BaseMessage
        try {
            // Same fallback as above: a default BaseMessage on any parse exception.
            baseModel = gsonNonNull.fromJson(jsonObject.toString(), BaseMessage::class.java)
        } catch (e: Exception) {
            ChatLog.e(TAG, "getSessionFromJson() Exception  = ${e.message} \n$jsonObject")
            baseModel = BaseMessage()
        }
        return baseModel
    }

    } //end of Method Class webMessaging
}
