package com.welnolor.mobilechat.repository

import android.text.Editable
import android.text.TextWatcher
import android.util.ArraySet
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.ADPChat.HTTPMethod.DELETE
import com.welnolor.mobilechat.ADPChat.HTTPMethod.POST
import com.welnolor.mobilechat.ADPChat.NetworkRequestResult.Error
import com.welnolor.mobilechat.ADPChat.NetworkRequestResult.Success
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.Availability
import com.welnolor.mobilechat.models.BaseBodyMessage
import com.welnolor.mobilechat.models.BaseMessage
import com.welnolor.mobilechat.models.Channel
import com.welnolor.mobilechat.models.ChatConfig
import com.welnolor.mobilechat.models.ConfigureData
import com.welnolor.mobilechat.models.ConfigureSession
import com.welnolor.mobilechat.models.Conversation
import com.welnolor.mobilechat.models.ConversationMeta
import com.welnolor.mobilechat.models.CustomAttributes
import com.welnolor.mobilechat.models.CustomFields
import com.welnolor.mobilechat.models.CustomFieldsSerializer
import com.welnolor.mobilechat.models.Echo
import com.welnolor.mobilechat.models.Event
import com.welnolor.mobilechat.models.EventBody
import com.welnolor.mobilechat.models.GenCloudAgentMessage
import com.welnolor.mobilechat.models.GenCloudSession
import com.welnolor.mobilechat.models.InitSession
import com.welnolor.mobilechat.models.MemberInfo
import com.welnolor.mobilechat.models.Message
import com.welnolor.mobilechat.models.Metadata
import com.welnolor.mobilechat.models.OnMessage
import com.welnolor.mobilechat.models.Presence
import com.welnolor.mobilechat.models.QueueStats
import com.welnolor.mobilechat.models.SessionResponse
import com.welnolor.mobilechat.models.StructuredMessage
import com.welnolor.mobilechat.models.Typing
import com.welnolor.mobilechat.models.WebMessageSession
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.deserializeAvailability
import com.welnolor.mobilechat.utils.parseJSONObject
import com.welnolor.mobilechat.utils.serializeChatConfig
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.CancellationException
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
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Manages the Genesys Cloud socket session: heartbeats, agent member lookups, transfers and chat messages.
class GenCloudMessageManager(internal val chatRepository: ChatRepository) {

    /**
     * Fallback display name for generated entries whose member id has no cached name.
     * fetchAgentMemberName sets it to "Agent" when it is empty, and in web-messaging mode
     * joinAgent and disconnectedClear overwrite it.
     */
    private var agentMemberName: String = ""
    /**
     * Cache from member id to display name. onPureCloudMessage also stores "System" for unknown
     * senders of non-empty messages, and a size of two or more gates the member-join transfer
     * check.
     */
    private var agentMemberId2Name = hashMapOf<String,String>()
    /**
     * Member ids seen as CONNECTED and not yet removed on DISCONNECTED. While any remain,
     * agentQueueStats skips its request because an agent is assigned.
     */
    private var listOfParticipantIds = ArraySet<String>()
    private val chatConfiguration: ADPChat.Configuration = chatRepository.chatConfiguration
    internal val interactionHandler: ADPChat.ChatInteractionHandler = chatRepository.interactionHandler
    /**
     * Taken from the member in the conversation-create response. It forms the member segment of
     * the heartbeat, message, typing and delete URLs, and a DISCONNECTED event for this id is read
     * as the customer leaving.
     */
    private var clientMemberId: String? = null
    private var webMessaging: WebMessaging? = null
    /**
     * Set by SendMessageTextWatcher's init. Every forceUserAction call on it is null-safe, so
     * those calls do nothing while no watcher exists.
     */
    private var sendMessageTextWatcher: SendMessageTextWatcher? = null
    /**
     * Filled from a "TARGET_QUEUE:<name>" notice. While it is null, agentQueueStats returns
     * without a request.
     */
    internal var targetQueueName: String? = null
    private var heartBeatJob: Job? = null
    /**
     * Set by the first heartbeatPolling call and not cleared in this class, so later calls start
     * no second loop, even with another URL.
     */
    private var heartbeatStarted: Boolean = false
    /**
     * Read by waitHeartbeatLapse before each wait and set by closeAndCleanUp.
     */
    private var shouldCancelHeartbeat: Boolean = false
    /**
     * Because of the SupervisorJob, a failing child launched here does not cancel its siblings,
     * such as the incoming-socket loops, polling and transfer lookups.
     */
    private val socketScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    internal val chatSession: ADPChatSession = chatRepository.chatSession
    internal var webSocketConnection: ADPChat.WebSocketConnection? = null
    /**
     * Stored only when the conversation-create response carries a non-blank jwt.
     * sendGenCloudUserMessage uses it as its bearer token.
     */
    private var genCloudJwt: String? = null
    /**
     * Pause before each heartbeat PUT: 30000 ms, that is 30 seconds.
     */
    private var heartbeatLapseMilliseconds: Long = 30000

    internal lateinit var gsonNonNull: Gson

    init {
        // Registers CustomFieldsSerializer, so any CustomFields value inside a request body, such
        // as the one in MemberInfo, is written by that adapter and not by Gson's reflection.
        gsonNonNull = GsonBuilder().let {
            it.registerTypeAdapter(CustomFields::class.java, CustomFieldsSerializer())
            it
        }.create()
    }

    /***
     * Agent has or will disconnect.
     */
    internal fun agentHasDisconnected() {
        ChatLog.d(TAG, "agentHasDisconnected()")
        // Only the REST-plus-socket mode closes the socket here. In web-messaging mode the socket
        // stays open, and only typing and the chat-ended notice change.
        if (!isWebMessagingEnabled()) {
            // Example: a DISCONNECTED event for the client member first sets the bridge to
            // STATE_END (5). isDisconnected is then true and code 1002 is used, so closeAndCleanUp
            // closes without calling endChat.
            val closeCode = if (waitBridge.isDisconnected()) CLOSE_WEB_ENGAGE_TRANSFER else CLOSE_WS_GENERAL
            closeAndCleanUp(closeCode, "Server Agent")
        }
        // Stops typing pings and marks the user as no longer connected to an agent.
        sendMessageTextWatcher?.forceUserAction(false)
        chatRepository.sendChatEndedMessageAction(false)
    }

    /***
     * The chat has or will be terminated from agent side; the connection is closed.
     */
    private fun agentHasTerminated() {
        // Always uses code 1000, so the chat is also ended in the view model when the bridge still
        // holds -1 and no cloud-to-engage transfer is running.
        closeAndCleanUp(CLOSE_WS_GENERAL, "Server Agent")
        sendMessageTextWatcher?.forceUserAction(false)
    }

    /**
     * Stops every keep-alive loop and closes the socket. It returns true only when it also ended
     * the chat.
     */
    private fun closeAndCleanUp(code: Int, reason: String): Boolean {
        ChatLog.d(TAG, "closeAndCleanUp   code = $code  reason = $reason ")
        // The flags are set before the jobs are cancelled, so a loop that checks between the two
        // steps still sees the stop request: the heartbeat through waitHeartbeatLapse, and
        // WebMessaging through its polling and echo flags.
        shouldCancelHeartbeat = true
        webMessaging?.cancelSessionPolling = true
        webMessaging?.shouldCancelEcho = true
        webSocketConnection?.close(code, reason)
        heartBeatJob?.cancel()
        webMessaging?.pingJob?.cancel()
        webMessaging?.sessionJob?.cancel()
        // endChat runs only for code 1000 (CLOSE_WS_GENERAL and NORMAL_CLOSE_STATUS share this
        // value), only when the repository is not in a cloud-to-engage transfer, and only while
        // the bridge still holds -1. Codes 1001 and 1002 only close.
        if (code == CLOSE_WS_GENERAL && !chatRepository.isCloudToEngage &&
            waitBridge.isInOriginalState()
        ) {
            chatRepository.chatViewModel.endChat()
            return true
        }
        return false
    }

    /**
     * Resolves a member's display name. A cache hit returns at once. Missing ids or a failed
     * lookup return the fallback name. A successful lookup updates the session's memberInfo, the
     * fallback name and the cache. Example: member "m1" with a null displayName caches "Agent" for
     * m1.
     */
    private suspend fun fetchAgentMemberName(memberId: String?, conversationId: String?): String {
        ChatLog.d(
            TAG,
            "fetchAgentMemberName() conversationId $conversationId memberId $memberId"
        )
        //first look up memberId in hashMap
        agentMemberId2Name.get(memberId)?.let {
            return it
        }
        // Makes sure the fallback is never empty before any early return.
        if (agentMemberName.isEmpty()) agentMemberName = "Agent"
        if (conversationId == null || memberId == null) return this.agentMemberName //Can't do anything with no ID
        val memberInfo = getConversationMember(memberId, conversationId) ?: return this.agentMemberName

        chatSession.genCloudSession?.memberInfo = memberInfo
        agentMemberName = memberInfo.displayName ?: "Agent"
        agentMemberId2Name[memberId] = agentMemberName
        return agentMemberName
    }

    /**
     * Runs the heartbeat loop on a new IO scope, not on socketScope, so it stops only through the
     * returned Deferred (stored by setHeartBeatJob and cancelled in closeAndCleanUp) or through
     * waitHeartbeatLapse. Each round first waits 30 s and then sends a PUT. A failed PUT is only
     * logged, and the loop goes on.
     */
    private suspend fun forwardHeartbeatAsync(url: String): Deferred<Unit?> {
        return CoroutineScope(Dispatchers.IO).async {
            while (waitHeartbeatLapse()) {
                val headers = hashMapOf<String, String>()
                // Headers are rebuilt each round, so a token replaced in chatSession is picked up
                // on the next beat.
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
     * Returns true after one full lapse and false once the chat has ended. When
     * shouldCancelHeartbeat is set, cancel() cancels the enclosing async job, so the following
     * delay throws CancellationException and the heartbeat ends by exception, not by a false
     * return.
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

    /**
     * Builds a CustomNotice entry. Its nickname comes from the cache for memberId or from the
     * fallback, and from.type carries the role passed in.
     */
    private fun generateCustomNoticeAdpChatMessage(
        messageTxt: String,
        agentType: String,
        memberId: String? = null
    ) {
        ChatLog.d(TAG, "generateCustomNoticeAdpChatMessage() ")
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

    /**
     * State shared by both modes: STATE_START when a transfer begins, STATE_START_PRIOR_TO_AGENT
     * on a web-messaging Join, STATE_AGENT_JOINED in joinAgent, and STATE_END when the client
     * member leaves. It holds -1 until first set, and closeAndCleanUp checks for that before
     * ending the chat.
     */
    internal val waitBridge = WaitBridge()

    /**
     * Entered when an uncached sender joins. The bridge is set first, so isWaitingToConnect is
     * true and further joins are ignored. The new member is then looked up in the background, and
     * only an ACD member whose display name contains "ENGAGE" starts cloudToEngageTransfer, with
     * that name as the transfer text.
     */
    private fun initiateAgentTransfer(_eventBody: EventBody) {
        waitBridge.setWaitBridgedState(true)
        ChatLog.i(TAG, "Bridge from genCloud initiated and waitBridge is true")
        _eventBody.sender?.id?.also { eMemberId ->
            _eventBody.conversation?.id?.also { conversationId ->
                socketScope.launch {
                    getConversationMember(eMemberId, conversationId)
                    // Reads the session memberInfo that getConversationMember has just written. If
                    // that request failed, the earlier value is still there.
                    if (chatSession.genCloudSession?.memberInfo?.role == "ACD" && chatSession.genCloudSession?.memberInfo?.displayName?.contains("ENGAGE") == true){
                        cloudToEngageTransfer(false, chatSession.genCloudSession?.memberInfo?.displayName)
                    }
                }
            }
        }
    }

    /**
     * convertQueueStatsToAvailability writes chatSession.availability as a side effect. The view
     * model is told only when the result is non-null.
     */
    private fun updateAvailability(qs: QueueStats) {
        chatRepository.convertQueueStatsToAvailability(qs)
        ChatLog.d(TAG, "updateAvailability availability  = ${chatSession.availability}")
        chatSession.availability?.also {
            chatRepository.chatViewModel.liveAgentChatAvailable(it)
        }
    }


    /**
     * Fetches queue stats only while no agent is assigned and a target queue is known. It returns
     * false on every path. Its effect is chatSession.queueStats and, through updateAvailability,
     * the availability shown by the view model.
     */
    suspend fun agentQueueStats(url: String): Boolean {
        /** only get queue stats if no assigned agent */
        ChatLog.d(TAG, "agentQueueStats() targetQueueName = $targetQueueName  listOfParticipantIds = $listOfParticipantIds")
        if (listOfParticipantIds.isNotEmpty())
            return false
        if(targetQueueName == null) return false
        val headers = getGenCloudHeaders(hashMapOf(), chatSession.chatConfig?.genesysCloudSiteName)

            // An empty body is sent when there is no chat config.
            val body = chatSession.chatConfig?.run {
                serializeChatConfig(gsonNonNull, this)
            } ?: ""

            return withContext(Dispatchers.IO) {
                when(val requestResult = interactionHandler.handleRequest(url, headers, POST, body)) {
                    is ADPChat.NetworkRequestResult.Success -> {
                        ChatLog.d(TAG, "Success() agentQueueStats result = ${requestResult.resultString}")
                       try {
                           // A parse failure keeps the earlier queueStats, which the next block
                           // then publishes again.
                           chatSession.queueStats = gsonNonNull.fromJson(requestResult.resultString, QueueStats::class.java)
                       }catch (e : JsonSyntaxException){
                           ChatLog.e(TAG, "agentQueueStats() OK Response JsonSyntaxException  = ${e.message} \n${requestResult.resultString}")
                       }

                        chatSession.queueStats?.apply {
                            // Queue position comes from the web-messaging session, or is 1 when
                            // there is none, as in REST mode or before the session has a position.
                            position = webMessaging?.webMessageSession?.position?:1
                           updateAvailability(this)
                        }
                    }

                    is ADPChat.NetworkRequestResult.Error -> {
                        ChatLog.e(TAG, "agentQueueStats Error() response = ${requestResult.message}")
                    }
                }
                 false
            }
    }


    /**
     ****** AVAILABILITY CHECK ******
     */
     suspend fun checkGenCloudAvailability(subject : ChatConfig): Boolean {

     ChatLog.d(TAG, "checkGenCloudAvailability() chatSession.chatConfig ${chatSession.chatConfig}")
     ChatLog.d(TAG, "checkGenCloudAvailability() chatSession.closingChatConfig ${chatSession.closingChatConfig}")
     ChatLog.d(TAG, "checkGenCloudAvailability() chatSession.updatedSubjectChatConfig ${chatSession.updatedSubjectChatConfig}")
     ChatLog.d(TAG, "checkGenCloudAvailability() subject $subject")

     // Cached queue stats skip the request. The return inside run leaves the whole function with
     // the conversion result, or with false when the availability has no deployment id. Example:
     // the conversion gives true but depId is "", so the result is false.
     chatSession.queueStats?.run {
     ChatLog.d(TAG, "checkGenCloudAvailability() chatSession.queueStats  != null  = ${chatSession.queueStats}")
     chatRepository.convertQueueStatsToAvailability(chatSession.queueStats).run {
     return if(this && !(chatSession.availability?.depId == null || chatSession.availability?.depId.isNullOrEmpty())) this else false
           }
       }
       // The last path segment is the configured chat name, or the session's chat name when there
       // is no chat config.
       var checkCallCenterCloudUrl ="${chatSession.chatAPIBaseUrl}pure-cloud/v2/hoo/${chatConfiguration.chatProfile}/${chatSession.chatConfig?.chatName?:chatSession.chatName}"
       ChatLog.d(TAG, "checkGenCloudAvailability() checkCallCenterCloudUrl $checkCallCenterCloudUrl")
       // With useGenCloudSpecs the session's chat config is sent (an empty body when it is
       // absent); otherwise the subject argument is serialized.
       val body = (if(chatRepository.useGenCloudSpecs) chatSession.chatConfig?.run { serializeChatConfig(gsonNonNull, this)?:""}?:"" else  serializeChatConfig(gsonNonNull, subject))
       ChatLog.d(TAG, "checkGenCloudAvailability() body $body")
       val headers = getGenCloudHeaders(
                  hashMapOf(),
                  chatSession.chatConfig?.genesysCloudSiteName
    )

       ChatLog.d(TAG, "checkGenCloudAvailability() headers $headers")
                   // The request runs on the IO dispatcher, and the when expression is the
                   // function's result.
                   return withContext(Dispatchers.IO) {
                        when(val requestResult = interactionHandler.handleRequest(checkCallCenterCloudUrl, headers, POST, body)) {
                            is Success -> {
                                ChatLog.d(TAG, "checkGenCloudAvailability Success() result = ${requestResult.resultString}")
                                var availability : Availability? = null
                                try {
                                // An exception while parsing or processing leaves availability
                                // null. The result is then false, and the session availability is
                                // not overwritten.
                                availability = requestResult.resultString.let { rs->deserializeAvailability(gsonNonNull, rs).let { chatRepository.processAvailability(it) }}
                                    chatSession.availability = availability
                                }catch (e : Exception){
                                    ChatLog.e(TAG, "Error() checkGenCloudAvailability  JSON response = ${requestResult.resultString}")
                                }
                               (availability?.open ?: false)
                            }
                            is Error -> {
                                ChatLog.e(TAG, "Error() checkGenCloudAvailability response = ${requestResult.message}")
                                false
                            }
                        }

                    }

    }


    /**
     ****** CLOSE CHAT ******
     */
    internal fun closeAndCleanUp(reason: String) {
        // NORMAL_CLOSE_STATUS equals CLOSE_WS_GENERAL (1000), so this form can also end the chat
        // in the view model.
        closeAndCleanUp(NORMAL_CLOSE_STATUS, reason)
    }

     /**
      * Removes the client member from the conversation with a DELETE, authorized by the
      * conversation meta's jwt. Success closes with 1001, which never ends the chat, as a transfer
      * needs. An IOException in REST mode closes with 1000 instead, which may end it.
      */
     suspend fun closePureChat(): Boolean {
         ChatLog.d(TAG, "closeChat() ")
         val endURL = "${chatSession.chatAPIBaseUrl}pure-cloud/v2/webchat/guest/conversations/${chatSession.chatbotConversationId}/members/$clientMemberId"
         val headers =
             getGenCloudHeaders(hashMapOf(), chatSession.chatConfig?.genesysCloudSiteName, chatSession.genCloudSession?.conversationMeta?.jwt.toString())

         return withContext(Dispatchers.IO) {
             when (val requestResult = interactionHandler.handleRequest(endURL, headers, DELETE)) {
                 is ADPChat.NetworkRequestResult.Success -> {
                         closeAndCleanUp(SOCKET_CLOSED, "Agent PureCloud Engage Transfer CLOSE")
                        true
                 }

                 is ADPChat.NetworkRequestResult.Error -> {
                     ChatLog.e(TAG, "Error() response = ${requestResult.message}")
                     // Only transport failures close locally; an HTTP error response leaves the
                     // socket open and returns false.
                     if(requestResult.cause is IOException && !isWebMessagingEnabled()) {closeAndCleanUp(reason = "User closePureChat") }
                         false
                 }
             }
         }
    }

    /**
     * CLOUD TO ENGAGE CHAT TRANSFER
     */
     fun cloudToEngageTransfer(isWebMesssaging : Boolean, transferInfoText : String?) {

         // Order matters: lock input, show the agent as left, show the user as waiting, then tear
         // down the current channel before the core is reset for the new side.
         chatRepository.updateAgentTransferProgress(true)
         chatSession.textInputEnabled = false
         generateParticipantLeftAdpChatMessage("", "Agent")
         chatRepository.chatViewModel.updateUserWaiting(true)

         if(isWebMesssaging){
             chatSession.webSessionToken = null
             chatSession.topicName = null
             webMessaging?.disconnectedClear()
         }else
         socketScope.launch{  closePureChat() }
         // In REST mode closePureChat is launched but not awaited, so this reset can run before
         // the DELETE finishes. parseCloudTransferText also writes chatProfile and chatLabel, and
         // it must run before the emptiness check below. With isCloudToEngage true it leaves
         // topicName null.
         chatRepository.chatViewModel.resetCore(parseCloudTransferText("ENGAGE", transferInfoText ?: "", true), true)
         // If the transfer text gave no profile or label, the bridge goes to STATE_END and the
         // transfer progress indicator is cleared.
         if (chatRepository.chatConfiguration.chatProfile.isEmpty() || chatRepository.chatConfiguration.chatLabel.isEmpty()) {
             waitBridge.setWaitBridgedState(false)
             chatRepository.updateAgentTransferProgress(false)
             ChatLog.i(TAG, "Bridge from genCloud parsing failed, profile or label missing")
         }
    }

    /**
     * ****** WEBSOCKET CREATION FOR GEN CLOUD ******
     */
     fun connectGenCloudWebSocketService(eventStreamUrl : String) : ADPChat.WebSocketConnection {

         // Opens the event socket with the configuration token and passes this manager as the
         // third argument of createWebSocketConnection.
         ChatLog.d(TAG, "connectGenCloudWebSocketService() eventStreamUrl $eventStreamUrl")
         return interactionHandler.createWebSocketConnection(
                 eventStreamUrl, getGenCloudHeaders(hashMapOf(), chatSession.chatConfig?.genesysCloudSiteName), this@GenCloudMessageManager)
     }


     fun disableWebMessaging(){
         // Closes with 1002, so the chat is not ended in the view model, and then drops
         // WebMessaging so isWebMessagingEnabled turns false.
         if(webMessaging!= null){
             closeAndCleanUp(ENGAGE_TRANSFER_CLOSE,"Disable WebMessaging")
             webMessaging  = null
         }
     }

    fun enableWebMessaging(){
        // Idempotent: an existing instance keeps its state and its CLIENT_TOKEN.
        if(isWebMessagingEnabled())
            return
        webMessaging = WebMessaging()
    }

    fun heartbeatPolling(url: String) {
        ChatLog.d(TAG, " heartbeatPolling() $url")
        // Guarded once per manager; setHeartBeatJob stores the Deferred so that closeAndCleanUp
        // can cancel it.
        if (!heartbeatStarted) {
            heartbeatStarted = true
            socketScope.launch {

                setHeartBeatJob(forwardHeartbeatAsync(url))
            }
        }
    }

    fun onOpen(code: Int,message: String) {
        // In REST mode an opened socket needs no handshake. In web-messaging mode configureSession
        // sends the configure message that leads to the SessionResponse handled in
        // onPureCloudWebMessage.
        if (isWebMessagingEnabled()) {
            webMessaging?.configureSession()

        }
    }

    fun isWebMessagingEnabled(): Boolean {
        return webMessaging != null
    }


    /***
     *  Send agent message
     */

    suspend fun forwardAgentMessage(agentMemberId: String?, msg: String? ) : Boolean{
        // Posts a message into the conversation on behalf of the given agent member, authorized by
        // chatSession.token. It returns only whether the request succeeded.
        val apiURL = "${chatSession.chatAPIBaseUrl}pure-cloud/v2/webchat/guest/conversations/${chatSession.chatbotConversationId}/members/$agentMemberId/agentmessages"

        val httpHeaders = getGenCloudHeaders(hashMapOf(), chatSession.chatConfig?.genesysCloudSiteName, chatSession.token)

        val messageRequestBody = JSONObject()
        messageRequestBody.put("body", msg)
        // When the cache has no entry, the value is null, and org.json's put with null removes the
        // key, so displayName is left out.
        messageRequestBody.put("displayName", agentMemberId2Name[agentMemberId])

        // Perform HTTP POST request to Genesys Cloud API for sending agent messages
        return withContext(Dispatchers.IO) {
            when (val result = interactionHandler.handleRequest(apiURL, httpHeaders , ADPChat.HTTPMethod.POST, messageRequestBody.toString())) {
                is ADPChat.NetworkRequestResult.Error -> {
                    return@withContext false
                }
                is ADPChat.NetworkRequestResult.Success -> {
                    return@withContext true
                }
            }
        }
    }

    fun generateMessageAdpChatMessage(messageTxt: String, memberId: String? = null) {
        // Builds a plain Message entry. The nickname is the cached name for memberId or the
        // fallback name, and participantId is always 0.
        ChatLog.d(TAG, "generateMessageAdpChatMessage() ")
        var agentName = agentMemberId2Name[memberId]
        if (agentName == null) agentName = agentMemberName

        val chatMessageArray = JSONArray()
        val jsonMessageObj = JSONObject()
        jsonMessageObj.put("type", "Message")
        jsonMessageObj.put("text", messageTxt)

        val jsonFromObj = JSONObject()
        jsonFromObj.put("participantId", 0)
        jsonFromObj.put("nickname", agentName)

        jsonMessageObj.put("from", jsonFromObj)
        jsonMessageObj.put("utcTime", System.currentTimeMillis())

        chatMessageArray.put(jsonMessageObj)
        chatRepository.processLiveChatMessages(chatMessageArray)
    }

    fun generateParticipantJoinedAdpChatMessage(messageTxt: String?,agentType : String?, memberId: String? = null) {
        // Builds a ParticipantJoined entry. Null text or type become "".
        ChatLog.d(TAG, "generateParticipantJoinedAdpChatMessage() ")
        var agentName = agentMemberId2Name[memberId]
        if (agentName == null) agentName = agentMemberName
        val chatMessageArray = JSONArray()
        val jsonMessageObj = JSONObject()
        jsonMessageObj.put("text", messageTxt ?: "")
        jsonMessageObj.put("type", "ParticipantJoined")
        val jsonFromObj = JSONObject()
        jsonFromObj.put("participantId", 0)
        jsonFromObj.put("nickname", agentName)
        jsonFromObj.put("type", agentType ?: "")
        jsonMessageObj.put("from", jsonFromObj)
        jsonMessageObj.put("utcTime", System.currentTimeMillis()) // utcTime
        chatMessageArray.put(jsonMessageObj)
        // The transfer indicator is cleared before the joined entry is processed, so a finished
        // transfer never shows as still running next to the joined agent.
        chatRepository.updateAgentTransferProgress(false)

        chatRepository.processLiveChatMessages(chatMessageArray)
    }

    fun generateParticipantLeftAdpChatMessage(messageTxt: String, agentType: String, memberId: String? = null) {
        // Builds a ParticipantLeft entry, named the same way as the other generated entries.
        ChatLog.d(TAG, "generateParticipantLeftAdpChatMessage() ")
        var agentName = agentMemberId2Name[memberId]
        if (agentName == null) agentName = agentMemberName

        val chatMessageArray = JSONArray()
        val jsonMessageObj = JSONObject()
        jsonMessageObj.put("text", messageTxt)
        jsonMessageObj.put("type", "ParticipantLeft") //  ParticipantLeft
        val jsonFromObj = JSONObject()
        jsonFromObj.put("participantId", 0)
        jsonFromObj.put("nickname", agentName)
        jsonFromObj.put("type", agentType)
        jsonMessageObj.put("from", jsonFromObj)

        jsonMessageObj.put("utcTime", System.currentTimeMillis())//utcTime
        chatMessageArray.put(jsonMessageObj)
        chatRepository.processLiveChatMessages(chatMessageArray)
    }

    fun generateTypingAdpChatMessage(started: Boolean, memberId: String? = null) {
        // Builds a TypingStarted or TypingStopped entry; callers in this class pass only true.
        ChatLog.d(TAG, "generateTypingAdpChatMessage() ")
        var agentName = agentMemberId2Name[memberId]
        if (agentName == null) agentName = agentMemberName

        val chatMessageArray = JSONArray()
        val jsonMessageObj = JSONObject()
        jsonMessageObj.put("type", if (started) "TypingStarted" else "TypingStopped")
        val jsonFromObj = JSONObject()
        jsonFromObj.put("participantId", 0)
        jsonFromObj.put("nickname", agentName)
        jsonMessageObj.put("from", jsonFromObj)
        jsonMessageObj.put("utcTime", System.currentTimeMillis())
        chatMessageArray.put(jsonMessageObj)
        chatRepository.processLiveChatMessages(chatMessageArray)
    }

    /**
     * Example: workspaceIds ["a","b"] gives "b", and an empty array gives null. A non-array value
     * makes getJSONArray throw JSONException, which propagates to the caller.
     */
    @Throws(JSONException::class)
    fun getLastWorkspaceId(): String? {
        return if (chatSession.chatBotContext.has("workspaceIds")) {
            val workspaceIds = chatSession.chatBotContext.getJSONArray("workspaceIds")
            if (workspaceIds.length() > 0) workspaceIds.getString(workspaceIds.length() - 1) else null
        } else null
    }

    /**
     * Example: attachData {"ChatBotTargetQueue":"Q1"} gives "Q1". When the key is missing,
     * optString returns "" and the result is null. A non-object attachData also gives null.
     */
    @Throws(JSONException::class)
    fun getChatBotTargetQueue(): String? {
        return if (chatSession.chatBotContext.has("attachData")) {
            val szId = chatSession.chatBotContext.get("attachData")
            if (szId is JSONObject) {
                val targetQueue: String? = szId.optString("ChatBotTargetQueue")
                if (targetQueue != null && targetQueue.isNotEmpty()) targetQueue else null
            } else {
                null
            }
        } else null
    }

    suspend fun getConversationMember(agentMemberId: String?, conversationId: String?): MemberInfo? {
            // Fetches one conversation member and records it as the session's memberInfo. An Error
            // returns null and leaves the session value as it was. Unparsable JSON stores and
            // returns null.
            ChatLog.d(TAG, "getConversationMember() agentMemberId $agentMemberId")

            val API = "pure-cloud/v2/webchat/guest/conversations/${conversationId}/members/$agentMemberId"
            // Only the path part has "//" collapsed, so the scheme's slashes in the base URL
            // survive; an empty conversationId gives ".../conversations/members/<id>".
            val apiURL = "${chatSession.chatAPIBaseUrl}${API.replace("//", "/")}"

           val httpHeaders = getGenCloudHeaders(hashMapOf(), chatSession.chatConfig?.genesysCloudSiteName,
               chatSession.genCloudSession?.conversationMeta?.jwt.toString())

            return withContext(Dispatchers.IO) {
                when (val result = interactionHandler.handleRequest(apiURL, httpHeaders , ADPChat.HTTPMethod.GET)) {
                    is ADPChat.NetworkRequestResult.Error -> {
                        ChatLog.e(TAG, "getConversationMember Error() response = " + result.message)
                        return@withContext null
                    }
                    is ADPChat.NetworkRequestResult.Success -> {
                        val memberInfo: MemberInfo? = try {
                            gsonNonNull.fromJson(result.resultString, MemberInfo::class.java)
                        } catch (e: JsonSyntaxException) {
                             ChatLog.e(TAG,"getConversationMember() OK Response JsonSyntaxException  = ${e.message} \n${result.resultString}")
                           null
                        }
                        chatSession.genCloudSession?.memberInfo = memberInfo
                        ChatLog.d(TAG, "getConversationMember() memberInfo $memberInfo")

                        return@withContext memberInfo
                    }
                }
            }
    }

    fun getGenCloudHeaders(headerMap: HashMap<String, String>, genesysCloudSiteName: String?) : HashMap<String, String> {
        // Uses the configuration token. Like the three-argument form, it fills and returns the map
        // passed in.
        return getGenCloudHeaders(headerMap, genesysCloudSiteName, chatConfiguration.token.toString())
    }


    /**
     *  Get CloudMessage Web Session Token
     */
    @Throws(Exception::class)
    suspend fun getWebMessageToken() {

        // Fetches a web-messaging token at most once while a non-empty token is stored in
        // chatSession.
        ChatLog.i(TAG, "getWebMessageToken() Start webSessionToken present = ${getWebMessageTokenString() != null}")
        if (getWebMessageTokenString() != null) return


        val apiURL = "${this.chatSession.chatAPIBaseUrl}pure-cloud/v2/token"
        val httpHeaders = getGenCloudHeaders(hashMapOf(), this.chatSession.chatConfig?.genesysCloudSiteName)

        val messageRequestBody = JSONObject()
        messageRequestBody.put("deploymentId", this.chatSession.availability?.depId)

        when (val result = interactionHandler.handleRequest(apiURL, httpHeaders , ADPChat.HTTPMethod.POST,
            messageRequestBody.toString())) {
            is ADPChat.NetworkRequestResult.Success -> {

                ChatLog.d(TAG, "Success() getWebMessageToken code = ${result.code}")
                // 200 stores the jwt field, and getString throws JSONException if that field is
                // missing. 204 clears the token. Any other success code leaves it as it was.
                when (result.code) {
                    200 -> {
                        this.chatSession.webSessionToken =
                            parseJSONObject(result.resultString)?.getString("jwt")
                    }
                    204 -> {

                        this.chatSession.webSessionToken = null
                        ChatLog.d(TAG, "Fail getWebMessageToken 204 = ${result.resultString}")
                    }
                }
            }

            is ADPChat.NetworkRequestResult.Error -> {
                this.chatSession.webSessionToken = null
                ChatLog.e(TAG, "Error() getWebMessageToken = ${result.message}")
                // The token is cleared and the failure is thrown, so the caller, not this method,
                // decides how a missing token is handled.
                throw Exception("Unable to obtain genesys cloud token")
            }

        }

    }

    fun getWebMessageTokenString(): String? {
        // An empty token counts as absent, so createMessageJson then also builds the
        // unauthenticated configure message.
        return if (chatSession.webSessionToken.isNullOrEmpty()) null
            else chatSession.webSessionToken
    }

    fun setHeartBeatJob(heartBeatJob: Job?) {
        this.heartBeatJob = heartBeatJob
    }

    fun getHeartBeatJob(): Job? {
        return heartBeatJob
    }


    suspend fun onPureCloudMessage(text: String?) {
        // REST-mode socket handler. Unparsable text becomes an empty GenCloudAgentMessage, which
        // the metadata check below turns into an early return. Heartbeats are handled before that
        // check, and every other event is dispatched on metadata.type.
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
            // Each socket heartbeat retries queue stats, which does nothing once an agent is
            // assigned or no queue is known, and calls heartbeatPolling, which starts the PUT loop
            // only the first time.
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
        // Events without metadata or an event body, including heartbeats, stop here.
        val metadata = socketMsg.metadata ?: return
        val eventBodyNonNull = socketMsg.eventBody ?: return
        ChatLog.d(TAG, "onPureCloudMessage() eventBody $eventBodyNonNull")
        try {
            when (metadata.type) {
                "typing-indicator" -> if (agentMemberId2Name.containsKey(eventBodyNonNull.sender?.id)) {
                    // Only typing from cached members is shown. No id is passed, so the fallback
                    // name is used.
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
                            // Awaited before the joined entry is built, so that entry can find the
                            // member's name in the cache.
                            fetchAgentMemberName(
                                eventBodyNonNull.member?.id,
                                eventBodyNonNull.conversation?.id
                            )

                            // add some to participant list with id
                            eventBodyNonNull.member?.id?.let {
                                listOfParticipantIds.add(it)
                            }

                            ChatLog.d(
                                TAG,
                                "onPureCloudMessage() CONNECTED, have member.id"
                            )
                            chatSession.genCloudSession?.connectedAgent = eventBodyNonNull
                            // Clears the waiting indicator before the joined entry and before
                            // typing is enabled.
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
                                // Only an id that is cached, is not the literal "System", and is
                                // in the participant set counts as an agent leaving. A sender
                                // cached only by a message is never added to the set, so its
                                // leaving is ignored.
                                eventBodyNonNull.member?.id?.let {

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
                                        // Both the name and the participant entry go, so queue
                                        // stats may resume once no agents remain.
                                        listOfParticipantIds.remove(it)

                                        // disable send button and other send related options
                                        sendMessageTextWatcher?.forceUserAction(false)
                                    }
                                }
                            }
                            // Example: the customer's own member leaves without ever being a
                            // participant. The bridge goes to STATE_END first, so
                            // agentHasDisconnected in REST mode closes with 1002 and does not end
                            // the chat.
                            if (eventBodyNonNull.member?.id == clientMemberId) {
                                // the client member left without having joined as a participant
                                if (!listOfParticipantIds.contains(eventBodyNonNull.member?.id)) {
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

                    // Messages with a body come from people; empty-body messages are membership
                    // events and go to the branch further down.
                    if (!eventBodyNonNull.body.isNullOrEmpty()) {
                        // The customer's own messages are skipped, as they are already shown
                        // locally.
                        if (eventBodyNonNull.sender?.id != clientMemberId) {
                            // unknown senders are registered as "System"
                            if (!agentMemberId2Name.containsKey(eventBodyNonNull.sender?.id)) {
                                // An unknown sender is cached as "System", so later typing events
                                // from it are shown and the sender counts towards the member
                                // threshold below.
                                eventBodyNonNull.sender?.id?.let {
                                    agentMemberId2Name[it] = "System"
                                }
                            }
                            // Only "standard" and "notice" body types produce entries; other body
                            // types are dropped.
                            when (eventBodyNonNull.bodyType) {
                                "standard" -> {

                                    generateMessageAdpChatMessage(
                                        eventBodyNonNull.body ?: "",
                                        eventBodyNonNull.sender?.id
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

                                    // Example: "TARGET_QUEUE:Sales" splits into two parts, and
                                    // targetQueueName becomes "Sales". "TARGET_QUEUE:a:b" splits
                                    // into three parts and is ignored.
                                    if (strings.size == 2 && "TARGET_QUEUE"
                                            .equals(strings[0]) && strings[1].isNotEmpty()
                                    ) {
                                        targetQueueName = strings[1]
                                    }

                                    // notify external about new notice
                                    eventBodyNonNull.message?.let {
                                        // The notice entry uses the message field, not the body
                                        // that was parsed above.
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

                        // Reached only for empty-body messages when two or more members are
                        // cached, e.g. a bot and a first agent. A member-join by an uncached
                        // sender then starts a transfer, unless the bridge is already waiting to
                        // connect.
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
            // kotlinx's CancellationException is this java.util.concurrent type, so rethrowing
            // keeps the generic catch below from swallowing coroutine cancellation.
            throw e
        } catch (e: Exception) {
            ChatLog.e(TAG, "onPureCloudMessage() error = " + e.message, e)
        }
    }

     fun parseCloudTransferText(
        keyFirstText: String,
        transferText: String, isCloudToEngage: Boolean = false
    ): String {

        // Index of the word being read. After a match it points at the key word, and without a
        // match it ends equal to the word count.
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
            // Example: "Move ENGAGE prof lab topic" makes labelIndex 1, so chatProfile becomes
            // "prof", chatLabel becomes "lab" and the returned topic is "topic". A missing word
            // after the key sets that field to "".
            if (keyFirstText.equals(i)) {
                chatRepository.chatConfiguration.chatProfile =
                    transferList.getOrNull(labelIndex + 1) ?: ""
                chatRepository.chatConfiguration.chatLabel =
                    transferList.getOrNull(labelIndex + 2) ?: ""
                break
            }
            labelIndex++
        }

        // Without a match, labelIndex is past the end, so the topic is "" and profile and label
        // keep their earlier values.
        val topic = transferList.getOrNull(labelIndex + 3) ?: ""
        val customerClass = if (!isCloudToEngage) topic else null
        // The topic is kept as topicName only when this is not a cloud-to-engage call;
        // initializeSession then sends topicName as the subject.
        chatSession.topicName = customerClass

        return topic.trim()
    }
    /**
     * Leaves the Genesys Cloud conversation; a chat on the Engage proxy has no cloud member.
     */
    suspend fun disconnectGenesysSession() {
        // Only with gen cloud specs is there a member to delete, so nothing is sent otherwise.
        if (chatRepository.useGenCloudSpecs) closePureChat()
    }

    /**
     * Disconnects the Engage ChatProxy session.
     */
    fun disconnectGenesysProxyClient() = chatRepository.disconnectChatSession()

    fun reConnectGenCloudWebSocketService() {
        // Replaces the stored socket with the reconnected one; the incoming loop is not started
        // again here.
        webSocketConnection = interactionHandler.reConnectWebSocketConnection()
    }

    /*
  * The sendClosedByUserMessage() informs the backend that the user wants to end the chat
  * */
    suspend fun sendClosedByUserMessage() {
        // Web messaging sends a "Clear" presence event over the socket; REST mode sends a DELETE
        // for the client member (type 3).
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
        // In the web-messaging mode sendUserMessageText never reaches this method, but the typing
        // job still does when web messaging is off.
        if (!chatRepository.useGenCloudSpecs) return false
        val sb: StringBuilder = StringBuilder()
            .append("pure-cloud/v2/webchat/guest/conversations/" + chatSession.chatbotConversationId + "/members/" + clientMemberId)
        when (type)
        {
            1 -> sb.append("/messages")
            2 -> sb.append("/typing")
            3 -> sb.append("")
            else -> sb.append(null as String?)
        }
        val urlString = chatSession.chatAPIBaseUrl + sb.toString().replace("//", "/")
        ChatLog.d(TAG, "sendGenCloudUserMessage() url $urlString")
        val method = if (type == 3) ADPChat.HTTPMethod.DELETE else ADPChat.HTTPMethod.POST
        val headers: HashMap<String, String> = HashMap()

        val chatConfig = chatSession.chatConfig
        val finalHeaders = getGenCloudHeaders(headers,chatConfig?.genesysCloudSiteName,genCloudJwt.toString())
        var strJson = ""
        // Only type 1 carries a JSON body. Typing and delete requests send "", whatever
        // messageBody holds.
        if (type == 1) {
            strJson = JSONObject().put("body", messageBody).toString()
        }
        ChatLog.d(TAG, "sendGenCloudUserMessage() bodyString $strJson")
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
        // true is returned when no socket is set; otherwise the socket's send tells.
        webSocketConnection?.let {
            ChatLog.i(TAG, "sendUseResponseSocketMessage $it ")
            return it.send(messageBody)
        }
        return true
    }

    suspend fun sendUserMessageText(messageBody: String, type: Int) : Boolean {
        // REST mode returns the POST result. Web messaging returns only the socket send result;
        // the mirrored POST below is awaited, but its outcome is only logged.
        if(!isWebMessagingEnabled()){
            return sendGenCloudUserMessage(messageBody,type)
        }else{
            val messageJson = webMessaging?.createMessageJson("createUserMessageText",messageBody) ?: ""
            val messageSent = sendUseResponseSocketMessage(messageJson)
            // JSONObject.quote wraps and escapes the text, e.g. hi"x becomes "hi\"x", so the
            // mirror body is a JSON string literal.
            val quotedMessageBody: String = JSONObject.quote(messageBody)
            webMessaging?.makeAdditionalAPICalls(quotedMessageBody,"client-messages")
            return messageSent
        }
    }

    suspend fun startGenCloudLiveAgentService(subject: ChatConfig): Boolean {
        // Web messaging opens its socket from the availability URL. REST mode first creates a
        // conversation and then opens the socket named in the reply.
        if(isWebMessagingEnabled()){
            return webMessaging?.startLiveAgentService() ?: false
        }else{
            val requestUrl =
                chatSession.chatAPIBaseUrl + "pure-cloud/v2/webchat/guest/conversations"
            val headers: HashMap<String, String> = HashMap()

            val finalHeaders = getGenCloudHeaders(headers,subject.genesysCloudSiteName)

            // optString returns "" for a missing key, so the subject argument is used only when
            // the chat-bot context configuration itself is null.
            val subjectValue = chatSession.chatBotContextConfiguration?.optString("subject") ?: subject.subject
            val memberInfo = MemberInfo(
                "", "CUSTOMER", CustomFields(
                    "",
                    "",
                    chatConfiguration.chatProfile,
                    chatConfiguration.chatLabel,
                    chatConfiguration.langLocale,
                    chatSession.chatbotConversationId ?: "",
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
            // An empty deployment id is sent when availability is unknown.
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
                        // Unparsable JSON gives an empty ConversationMeta. The session is then
                        // replaced with one that has no ids and no event stream, and the method
                        // returns false.
                        ConversationMeta()
                    }
                    chatSession.genCloudSession = GenCloudSession(conversationMeta = conversationMeta)
                    // The conversation id and client member id from this reply feed every later
                    // REST URL.
                    chatSession.chatbotConversationId = conversationMeta.id
                    clientMemberId = conversationMeta.member?.id
                    // A blank jwt keeps any earlier genCloudJwt.
                    if (conversationMeta.jwt?.isNotBlank() == true) {
                        genCloudJwt = conversationMeta.jwt
                    }
                    // The result is true only when an event-stream socket was created. Its
                    // incoming loop runs in socketScope.
                    webSocketConnection = chatSession.genCloudSession?.conversationMeta?.eventStreamUri?.let { connectGenCloudWebSocketService(it) }
                    webSocketConnection?.let {
                        socketScope.launch {
                            genCloudLiveAgentIncoming(it, this@GenCloudMessageManager)
                        }
                    }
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
     * Writes Authorization, Content-Type and, when a site name is given, the site header into the
     * passed map, and returns that same map, so callers pass a new map each time.
     */
    fun getGenCloudHeaders(
        headerMap: HashMap<String, String>,
        genesysCloudSiteName: String?,
        token: String
    ): HashMap<String, String> {

        // The token is used as given, with the "Bearer " prefix.
        headerMap["Authorization"] = "Bearer $token"

        headerMap["Content-Type"] = "application/json"

        if(genesysCloudSiteName != null)
            headerMap["Genesys-Cloud-Site"] = genesysCloudSiteName

        return headerMap
    }

    /**
     * State and protocol of the web-messaging mode. configureSession sends the configure message.
     * A 200 SessionResponse sends userJoined and starts session polling, and an agent's typing or
     * text calls joinAgent. Once called, initializeSession starts queue stats, echo pings and
     * heartbeats. closeAndCleanUp stops its loops through the flags and jobs held here.
     */
    inner class WebMessaging {
        val TAG = "GenCloudMessageManager.WebMessaging"
        /**
         * A new random id per instance. It is sent as the token of every onMessage and of the
         * configure message, so recreating WebMessaging changes it.
         */
        val CLIENT_TOKEN = UUID.randomUUID().toString()
        /**
         * This is read when the instance is built, so chatSession must already be assigned.
         */
        val CLIENT_SESSION_ID = chatSession.CLIENT_TOKEN
        /**
         * Updated on every Event message, to "" when the channel has no messageId.
         */
        var messageId : String? = null
            private set

        /**
         * True only after a 200 SessionResponse that reports both connected and newSession.
         */
        var isSessionStarted = false

        // region public isAgentJoined()
        /**
         * Has an agent joined?
         * @return Boolean
         */
        var agentJoined: Boolean = false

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

        // endregion cancelSessionPolling property

        var webMessageSession: WebMessageSession? = null

        /**
         * Session polling job, cancelled by joinAgent and by closeAndCleanUp.
         */
        var sessionJob: Job? = null

        /**
         * Echo ping job set by pingPolling. echoPingingMilliseconds works out to 60 × 1000 × 15 =
         * 900000 ms, which is 15 minutes.
         */
        var pingJob: Job? = null

        var isSessionInitialized = false

        /**
         * 3000 ms, that is 3 seconds.
         */
        var sessionDelayMilliseconds = 3_000L

        /**
         * Guards startSessionPolling so that only one polling coroutine is launched.
         */
        var sessionPollingStarted = false

        var echoPollingStarted = false

        /**
         * Runs on its own IO scope. The Deferred lands in pingJob, where closeAndCleanUp can
         * cancel it.
         */
        private fun echoPingAsync() = CoroutineScope(Dispatchers.IO).async {
            EchoPingAsync(this@WebMessaging, this@GenCloudMessageManager)()
        }

        internal suspend fun getSessionInfoAsync() = CoroutineScope(Dispatchers.IO).async {
            GetSessionInfoAsync(
                this@GenCloudMessageManager,
                this@WebMessaging
            )()
        }

        /**
         * POSTs init-session for the session's conversation and member ids. Success marks the
         * session initialized and starts the keep-alive work; an error marks it uninitialized and
         * starts nothing.
         */
        internal suspend fun initializeSession(webMessageSession: WebMessageSession?) {
            val init_session_path = (
                    "pure-cloud/v2/webchat/guest/conversations/"
                            + webMessageSession?.conversationId
                            + "/members/"
                            + webMessageSession?.sessionId
                            + "/init-session"
                    )

            val replace = init_session_path.replace("//", "/")
            val urlString = "${chatSession.chatAPIBaseUrl}$replace"
            ChatLog.d(TAG, "initializeSession() url = $urlString")

            val genCloudHeaderMap = getGenCloudHeaders(HashMap(), chatSession.chatConfig?.genesysCloudSiteName)

            val initSessionBody = InitSession().apply {
                profile = chatConfiguration.chatProfile
                label = chatConfiguration.chatLabel
                adpChatSessionId = webMessageSession?.sessionId
                language = chatConfiguration.langLocale
                subject = chatSession.chatBotContextConfiguration?.getString("subject")
                widgetName = chatSession.chatConfig?.chatName
                id = webMessageSession?.conversationId
                workspaceId = getLastWorkspaceId()
                conversationId = chatSession.chatbotConversationId
                chatBotTargetQueue = getChatBotTargetQueue()
            }.also {
                // The web-messaging conversation id is recorded on chatSession as the body is
                // built.
                chatSession.genesysWebMessagingConversationId = webMessageSession?.conversationId
            }

            // A topic parsed from transfer text replaces the subject from the chat-bot context.
            if (chatSession.topicName != null){
                initSessionBody.subject = chatSession.topicName
            }

            val bodyJson = gsonNonNull.toJson(initSessionBody)
            ChatLog.d( TAG, "initializeSession() body = $bodyJson" )

            when ( val result = interactionHandler.handleRequest(urlString, genCloudHeaderMap, ADPChat.HTTPMethod.POST, bodyJson)){
                is ADPChat.NetworkRequestResult.Success -> {
                    ChatLog.d(TAG, "Success() result = ${result.resultString}")
                    isSessionInitialized = true

                    // Queue stats come first, then echo pings, then heartbeats. The ping and
                    // heartbeat starters are guarded, so a second successful init starts neither
                    // again.
                    agentQueueStats(
                        chatSession.chatAPIBaseUrl +
                                "pure-cloud/v2/agent-queuestats/" +
                                "${chatConfiguration.chatProfile}/" +
                                "${chatSession.chatName}/" +
                                targetQueueName
                    )
                    pingPolling()
                    heartbeatPolling(
                        chatSession.chatAPIBaseUrl +
                                "pure-cloud/v2/webchat/guest/conversations/" +
                                "${webMessageSession?.conversationId}/" +
                                "members/" + webMessageSession?.sessionId +
                                "/heartbeat"
                    )
                }
                is ADPChat.NetworkRequestResult.Error -> {
                    ChatLog.e( TAG, "Error() response = ${result.message}")
                    isSessionInitialized = false
                }
            }
        }



        private suspend fun joinAgent(agentName: String?): Boolean {
            // Runs its body once per agent and returns true only then. disconnectedClear resets
            // agentJoined, so the next agent joins again.
            var result = false
            if (!agentJoined) {
                ChatLog.d( TAG, "agentJoined() " )
                result = true
                agentJoined = true
                if (chatSession.chatConfig != null) {
                    chatRepository.chatViewModel.updateUserWaiting(false)
                }
                // An agent is present, so queue polling for a waiting session is stopped.
                cancelSessionPolling = true
                sessionJob?.cancel()
                agentMemberName = agentName.toString()
                // Marks the agent as joined, which WaitBridge.isInWaitingState and
                // setAgentHasConnected read.
                waitBridge.currentState = waitBridge.STATE_AGENT_JOINED


                generateParticipantJoinedAdpChatMessage("", "Agent")
                sendMessageTextWatcher?.forceUserAction(true)

                // Mirrors the join to the REST conversation endpoint with the agent's name as the
                // raw body.
                makeAdditionalAPICalls( agentMemberName, "agent-join" )
            }
            return result
        }

        // region onPureCloudWebMessage()
        /**
         * Process the web message from PureCloud
         *
         * @param text String
         */
        // endregion
        suspend fun onPureCloudWebMessage(text: String) {
            // Web-messaging socket handler. Errors and notices are handled first and end
            // processing. The rest is routed on "type" (response or message) and then on "class".
            ChatLog.d(TAG, "onPureCloudWebMessage() with text: $text")

            val jsonMessage: JSONObject = try {
                (parseJSONObject(text) ?: JSONObject())
            } catch (e: Exception) {
                ChatLog.e(TAG, "onPureCloudWebMessage() JsonSyntaxException  = ${e.message} \n$text")
                JSONObject()
            }

            // optInt gives 0 when "code" is missing, so a message without a code counts as an
            // error and is dropped.
            if (messageError(jsonMessage)){return}
            if (noticeMessage(jsonMessage)){return}

            // "null" is only a default that matches neither branch below.
            val typeResponseValue = jsonMessage.optString("type", "null")
            if (typeResponseValue == "response") {

                if(jsonMessage.optString("class") == "SessionResponse"){

                    val webMessageResponse = getSessionResponseFromJson(jsonMessage)
                    ChatLog.d(TAG, "onPureCloudWebMessage() typeResponseValue SessionResponse responseCode     ${webMessageResponse.code}")

                    if (webMessageResponse.code == 200) {
                        // userJoined and session polling follow any 200 SessionResponse; only this
                        // flag depends on connected and newSession.
                        isSessionStarted = webMessageResponse.body?.connected == true  && webMessageResponse.body?.newSession == true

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
                            // An echo reply without a connected field while the socket is closed
                            // resets the session state for a new connection.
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
                        // Event messages carry presence or typing; Text messages carry agent chat.
                        if (webMessageBody.body?.type == "Event" ) {
                            val singleEvent : Event? = webMessageBody.body?.events?.getOrNull(0)
                            messageId = webMessageBody.body?.channel?.messageId.orEmpty()

                            if(webMessageBody.body?.direction == "Inbound") {
                                // The customer's own Join echoed back moves the bridge to
                                // STATE_START_PRIOR_TO_AGENT, so isWaitingToConnect becomes true.
                                if (singleEvent?.eventType == "Presence" && singleEvent?.presence?.type.equals("Join")) {
                                    ChatLog.d(TAG, "onPureCloudWebMessage() singleEvent Presence  type Join ")

                                    waitBridge.setWaitingToConnect()
                                }
                            }
                            else if(webMessageBody.body?.direction == "Outbound") {
                                //The Agent is typing
                                if (singleEvent?.eventType == "Typing") {
                                    // Agent typing counts as a join. joinAgent acts only the first
                                    // time, while the typing entry is shown every time.
                                    if (singleEvent.typing?.type.equals("On")) {
                                        joinAgent(webMessageBody.body?.channel?.from?.nickname ?: "Agent")
                                        generateTypingAdpChatMessage(true)
                                    }
                                }
                                else if (singleEvent?.eventType == "Presence" && singleEvent?.presence?.type.equals("Disconnect")) {
                                    // An agent-side Disconnect only resets session state; no left
                                    // entry is shown here.
                                    disconnectedClear()
                                }
                            }
                        }
                        //Agent Message
                        else if (webMessageBody.body?.type == "Text" && webMessageBody.body?.direction == "Outbound") {
                            val textValue = webMessageBody.body?.text
                            // The name is set before joinAgent, so the message entry and the
                            // mirror body below carry this agent's name.
                            agentMemberName = webMessageBody.body?.channel?.from?.nickname.toString()

                            joinAgent(webMessageBody.body?.channel?.from?.nickname ?: "Agent")

                            if (!textValue.isNullOrEmpty()) {
                                generateMessageAdpChatMessage(textValue)

                                // The mirror body matches forwardAgentMessage's shape: body and
                                // displayName.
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
                    // Closes with 1000, so the chat may also end in the view model.
                    agentHasTerminated()
                }
            }
        }

        // region configureSession()
        fun configureSession() {
            // Nothing is sent without a socket; otherwise ConfigureSessionStart runs in
            // socketScope with the open connection.
            webSocketConnection?.let{ connectionOpened ->
                socketScope.launch {
                    ConfigureSessionStart(this@WebMessaging, connectionOpened)()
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
            // An unknown typeMessage returns "", which callers still pass on to the socket.
            var messageJson = ""

            ChatLog.d(TAG, "createMessageJson CLIENT_TOKEN  = $CLIENT_TOKEN")
            ChatLog.d(TAG, "createMessageJson CLIENT_SESSION_ID  = $CLIENT_SESSION_ID")
            when(typeMessage) {
                "configureStart" -> {
                    ChatLog.d(TAG, "createMessageJson availability  = ${chatSession.availability}")
                    var sessionAction = "configureSession"
                    // An authenticated configure is used whenever a non-empty token exists, and
                    // the same token goes into ConfigureData.
                    if (getWebMessageTokenString() != null) {
                        sessionAction = "configureAuthenticatedSession"
                    }

                    var clientToken = CLIENT_TOKEN
                    var depId = chatSession.availability?.depId

                    val configureData: ConfigureData? = getWebMessageTokenString()?.let { token ->
                        ConfigureData(token)
                    }

                    val configureSession = ConfigureSession(true, sessionAction, clientToken, depId, configureData)
                    messageJson = gsonNonNull.toJson(configureSession)
                }

                "userJoined" -> {

                    // userJoined carries the custom attributes the backend needs to route the
                    // chat: session id, label, locale, profile, subject, token, chat name,
                    // chat-bot conversation id, last workspace and target queue.
                    var id = CLIENT_SESSION_ID
                    var chatLabel = chatConfiguration.chatLabel
                    var langLocale = chatConfiguration.langLocale
                    var chatProfile = chatConfiguration.chatProfile
                    var similarCases = chatSession.chatBotContextConfiguration?.getString("subject")

                    var token = chatConfiguration.token
                    var chatName = chatSession.chatName
                    var chatbotConversationId = chatSession.chatbotConversationId
                    var lastWorkspaceId = getLastWorkspaceId()
                    var chatBotTargetQueue = getChatBotTargetQueue()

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
                    // Only "On" typing is ever built; the stop of typing is shown by the pings
                    // ending.
                    val typing = Typing("On")
                    val event = listOf<Event>(Event("Typing", null, typing))
                    val msgBody = Message(null, event, "Event")
                    val onMsg = OnMessage("onMessage", null, msgBody, CLIENT_TOKEN)
                    messageJson = gsonNonNull.toJson(onMsg)
                }

                "createUserMessageText" -> {

                    // Text messages carry an empty CustomAttributes inside metadata.
                    val attr = CustomAttributes()
                    val metaData: Metadata? = Metadata(attr)
                    val channel: Channel? = Channel(metaData)
                    val msgBody: Message = Message(messageText, null, "Text")
                    val onMsg: OnMessage = OnMessage("onMessage", channel, msgBody, CLIENT_TOKEN)
                    messageJson = gsonNonNull.toJson(onMsg)
                }

                "createUserCloseChat" -> {

                       // A "Clear" presence with "unknownID" metadata asks the backend to end the
                       // user's chat.
                       val presence = Presence(type = "Clear")
                       val event = listOf<Event>(Event("Presence", presence, null))
                       val metaData = Metadata(null, null, "unknownID")
                       val msgBody: Message = Message(messageText, event, "Event", metaData)
                       val onMsg: OnMessage = OnMessage("onMessage", null, msgBody,CLIENT_TOKEN)
                       messageJson = gsonNonNull.toJson(onMsg)
                }

                "createEcho" -> {
                    // Echo of a "ping" text; the reply is recognized in onPureCloudWebMessage's
                    // ping branch.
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
            // The reset runs asynchronously, so the fields may still hold old values right after
            // this returns.
            socketScope.launch {
                // Reset the session state so that a new connection can be made.
                cancelSessionPolling = true
                isSessionStarted = false
                agentJoined = false
                agentMemberName = ""
            }
        }
        // endregion disconnectedClear()


        // region getBaseBodyMessageFromJson()
        fun getBaseBodyMessageFromJson(jsonObject: JSONObject): BaseBodyMessage {
            // Round-trips the JSONObject through a string for Gson. Any failure gives an empty
            // model, so callers never see null.
            var baseModel: BaseBodyMessage
            try {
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
        // Same pattern as getBaseBodyMessageFromJson, for messages whose body is not an object.
        var baseModel: BaseMessage
        try {
            baseModel = gsonNonNull.fromJson(jsonObject.toString(), BaseMessage::class.java)
        } catch (e: Exception) {
            ChatLog.e(TAG, "getSessionFromJson() Exception  = ${e.message} \n$jsonObject")
            baseModel = BaseMessage()
        }
        return baseModel
    }


        /**
         * Set by closeAndCleanUp to stop the echo pings.
         */
        var shouldCancelEcho = false

        /**
         * Parse failures give an empty SessionResponse, whose code is not 200, so the caller
         * ignores it.
         */
        fun getSessionResponseFromJson(jsonObject: JSONObject): SessionResponse {
            try {
                return gsonNonNull.fromJson(jsonObject.toString(), SessionResponse::class.java)
            } catch (e: Exception) {
                ChatLog.e(TAG, "getSessionFromJson() Exception  = " + e.message + " \n" + jsonObject)
            }
            return SessionResponse()
        }

        fun getStructuredMessageFromJson(jsonObject: JSONObject): StructuredMessage {
            try {
                return gsonNonNull.fromJson(jsonObject.toString(), StructuredMessage::class.java)
            } catch (e: Exception) {
                ChatLog.e(TAG, "getSessionFromJson() Exception  = " + e.message + " \n" + jsonObject)
            }
            return StructuredMessage()
        }

        /**
         * POSTs a copy of a socket event to the REST member endpoint named by suffix, e.g.
         * "client-messages", "agentmessages" or "agent-join". The outcome is only logged.
         */
        suspend fun makeAdditionalAPICalls(body: String, suffix: String) {
            ChatLog.i(TAG, "makeAdditionalAPICalls   $suffix -  body = $body")
            val url = chatSession.chatAPIBaseUrl + "pure-cloud/v2/webchat/guest/conversations/${webMessageSession?.conversationId}/" +
                    "members/${webMessageSession?.sessionId}/$suffix "
            val response = interactionHandler.handleRequest(
                url,
                getGenCloudHeaders(HashMap(), chatSession.chatConfig?.genesysCloudSiteName),
                ADPChat.HTTPMethod.POST,
                body
            )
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
         * Any code other than 200 counts as an error: it is logged by class and returns true, so
         * the caller drops the message.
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
                    // 409 is the one error code passed on to the message handler.
                    if (code == 409) {
                        chatRepository.messageHandler.onChatError()
                    }
                    return true
                }
            } catch (e: Exception) {
                // An exception returns false, so the message goes on to normal handling.
                ChatLog.e(TAG, "Web Messaging messageError  $e")
            }
            return false
        }

        /**
         * Example: text "Notice:{\"cloud2engage\":\"ENGAGE p l\"}" parses to a queue string
         * containing "ENGAGE", so cloudToEngageTransfer(true, "ENGAGE p l") runs and the profile
         * becomes "p" and the label "l".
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
                            // optString gives "" for a missing key, so no transfer starts.
                            val cloudToEngage = noticeJson.optString("cloud2engage")
                            val cloudToEngageQueue = cloudToEngage.trim().toString()
                            if (cloudToEngageQueue.contains("ENGAGE")) {
                                ChatLog.d(
                                    TAG, "onPureCloudWebMessage() cloudToEngage   " + cloudToEngageQueue
                                )
                                cloudToEngageTransfer(true, cloudToEngageQueue)
                            }
                            // A parsed notice is handled even without "ENGAGE". Only a JSON parse
                            // failure leaves it unhandled for normal processing.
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

        fun pingPolling() {
            ChatLog.d(TAG, "pingPolling() ")
            // Only the first call for this instance starts pings.
            if (!echoPollingStarted) {
                echoPollingStarted = true
                pingJob = echoPingAsync()
            }
        }

        suspend fun sessionUpdate(position: Int? = null) {
            // The availability is checked again before the position is applied, then the stored
            // queue stats are pushed to the view model.
            chatSession.chatConfig?.let {
                chatRepository.checkAvailability(it)
            }
            position?.let {
                chatSession.queueStats?.position = position
            }
            chatSession.queueStats?.let {
                updateAvailability(it)
            }
        }

        /**
         * Opens the socket from the availability's web-messaging URL and starts its incoming loop.
         * It returns false when no URL or socket is available or an exception was logged.
         */
        fun startLiveAgentService(): Boolean {
            ChatLog.d(TAG, "WebMessaging startLiveAgentService()")
            try {
                ChatLog.d("GenCloudMessageManager", "startLiveAgentService availability  = " + chatSession.availability)
                webSocketConnection =
                    chatSession.availability?.webMessagingUrl?.let { connectGenCloudWebSocketService(it) }
                // Set even when no socket was opened.
                chatSession.transferToAgent = true
                webSocketConnection?.let { wsc ->
                    socketScope.launch {
                        webMessagingLiveAgentIncoming(wsc, this@WebMessaging)
                    }
                }
            } catch (e: Exception) {
                ChatLog.e(TAG, "Error startLiveAgentService() response $e")
            }
            return webSocketConnection != null
        }

        internal fun startSessionPolling() {
            // Only the first call launches the polling coroutine.
            if (!sessionPollingStarted) {
                sessionPollingStarted = true
                ChatLog.d(TAG, "startSessionPolling socketScope A ${System.currentTimeMillis()}")
                socketScope.launch {
                    webMessagingSessionPolling(this@WebMessaging)
                }
                ChatLog.d(TAG, "startSessionPolling socketScope B ${System.currentTimeMillis()}")
            }
        }
    } //end of Method Class webMessaging

    // Nested class for the TextWatcher
    class SendMessageTextWatcher(
        val genCloudMessageManager: GenCloudMessageManager
    ) : TextWatcher, View.OnFocusChangeListener {
        /**
         * Typing-state listener for the message field: while the user is connected to an agent it
         * sends a typing ping every 3 seconds during typing, over the socket in web-messaging mode
         * or as a type 2 POST otherwise. userConnectedToAgent, set only by forceUserAction, gates
         * every callback.
         */
        var userConnectedToAgent = false
        var textChangeStarted = false
        var userTypingPing = false
        var sendTypingStateJob: Job? = null

        init {
            // Registering here means the most recently created watcher receives forceUserAction
            // calls from the manager.
            genCloudMessageManager.sendMessageTextWatcher = this
        }

        fun forceUserAction( actionConnected: Boolean){
            userConnectedToAgent = actionConnected
            // Disconnecting stops the ping loop and resets the typing flags, so the next
            // connection starts typing fresh.
            if (!userConnectedToAgent) {
                userTypingPing = false
                sendTypingStateJob?.cancel()
                textChangeStarted = false
            }
        }

        override fun onFocusChange( v: View?, hasFocus: Boolean ) {
            // Losing focus stops pings. Gaining focus on empty text resets typing, and gaining
            // focus with text starts pings.
            if (userConnectedToAgent) {


                ChatLog.i("GenCloudMessageManager", "SendMessageTextWatcher onFocusChange hasFocus: $hasFocus" )
                val editText = (v as? EditText)?.text
                val isEmptyText = editText?.isEmpty() == true
                if (!hasFocus) {
                    userTypingPing = false
                    sendTypingStateJob?.cancel()
                    if (textChangeStarted && isEmptyText) {
                        textChangeStarted = false
                    }
                } else if (isEmptyText) {
                    userTypingPing = false
                    sendTypingStateJob?.cancel()
                    textChangeStarted = false
                } else {
                    userTypingPing = true
                    textChangeStarted = true
                    startTypingStateJob()
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The first change after a reset starts the ping job; later changes only keep
            // userTypingPing true.
            if (userConnectedToAgent) {
                userTypingPing = true
                if (!textChangeStarted) {
                    ChatLog.i("GenCloudMessageManager", "SendMessageTextWatcher onTextChanged !textChangeStarted :$s" )
                    startTypingStateJob()
                    textChangeStarted = true
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            if (userConnectedToAgent) {
                // Clearing the field ends the typing state and stops the pings.
                if (s?.isEmpty() == true && textChangeStarted) {
                    textChangeStarted = false
                    userTypingPing = false
                    sendTypingStateJob?.cancel()
                }
            }
        }

        fun startTypingStateJob() {
            // A new job starts only when none exists or the previous one was cancelled.
            if (sendTypingStateJob==null || sendTypingStateJob?.isCancelled==true) {
                sendTypingStateJob = CoroutineScope(Dispatchers.IO).launch {
                    // The loop checks userTypingPing before each ping, so clearing the flag ends
                    // it within one 3-second delay.
                    while (userTypingPing) {
                        val userTypingJsonString = if (genCloudMessageManager.isWebMessagingEnabled()) {
                            genCloudMessageManager.webMessaging?.createMessageJson("createUserTyping", null) ?: ""
                        } else ""
                        val userTyping = if (genCloudMessageManager.isWebMessagingEnabled()) {
                            genCloudMessageManager.sendUseResponseSocketMessage ( userTypingJsonString )
                        } else {
                            genCloudMessageManager.sendGenCloudUserMessage( userTypingJsonString, 2)
                        }
                        ChatLog.i( "GenCloudMessageManager",  "sendTypingState Success userTyping: $userTyping" )
                        delay(3000)
                    }
                }
            }
        }


    }

    /**
     * Tracks the agent-connection phase. Values 1 to 5 are the states, and -1 means never set.
     */
    inner class WaitBridge {
        val STATE_START = 1
        val STATE_START_PRIOR_TO_AGENT = 2
        val STATE_AGENT_JOINED = 3
        val STATE_AGENT_LEFT = 4
        val STATE_END = 5

        /**
         * Volatile because it is read and written from coroutines on different threads.
         */
        @Volatile var currentState = -1
        fun isDisconnected(): Boolean {
            return currentState == STATE_END || currentState == STATE_AGENT_LEFT
        }

        fun isInOriginalState(): Boolean {
            return currentState < 0
        }

        fun isInWaitingState(): Boolean {
            // -1 also counts as waiting, as do STATE_START and STATE_START_PRIOR_TO_AGENT.
            return currentState < STATE_AGENT_JOINED
        }

        fun isWaitingToConnect(): Boolean {
            return currentState == STATE_START || currentState == STATE_START_PRIOR_TO_AGENT
        }

        // Only checks the current state; it does not change it.
        fun setAgentHasConnected(): Boolean {
            return currentState == STATE_AGENT_JOINED
        }

        fun setAgentHasLeft() {
            currentState = STATE_AGENT_LEFT
        }

        fun setWaitBridgedState(isStartUp: Boolean) {
            currentState = if (isStartUp) {
                STATE_START
            } else {
                STATE_END
            }
        }

        fun setWaitingToConnect() {
            currentState = STATE_START_PRIOR_TO_AGENT
        }

        override fun toString(): String {
            return "WaitBridge() $currentState"
        }
    }



    companion object {
        /**
         * Socket close codes and message constants. NORMAL_CLOSE_STATUS, SOCKET_CLOSED and
         * ENGAGE_TRANSFER_CLOSE equal 1000, 1001 and 1002, the same values as the CLOSE_
         * constants, and closeAndCleanUp compares values only.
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
        private const val NORMAL_CLOSE_STATUS = 1000
        private const val SOCKET_CLOSED = 1001
        private const val ENGAGE_TRANSFER_CLOSE = 1002
    }
}
