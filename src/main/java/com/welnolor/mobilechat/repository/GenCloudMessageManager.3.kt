package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.MemberInfo
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.parseJSONObject
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GenCloudMessageManager {

    companion object {
        private const val TAG = "GenCloudMessageManager"
    }

    private lateinit var chatSession: ADPChatSession
    lateinit var chatRepository: ChatRepository
        private set

    private var heartBeatJob: Job? = null
    private lateinit var agentMemberName : String

    private lateinit var chatConfiguration: ADPChat.Configuration
    private lateinit var interactionHandler: ADPChat.ChatInteractionHandler
    private lateinit var socketScope : CoroutineScope
    private var agentMemberId2Name = hashMapOf<String,String>()
    lateinit var waitBridge: WaitBridge
        private set
    private lateinit var gsonNonNull: Gson

    private suspend fun forwardHeartbeatAsync(url: String): Job {
        ChatLog.d(TAG, "forwardHeartbeatAsync()  ")
        return socketScope.launch {
            // The first POST goes out 10 s after start; each later one follows 10 s after the
            // previous request finishes, so the period is 10 s plus request time.
            delay(10000)

            while (this.coroutineContext.isActive) {

                // Headers are rebuilt on every pass so the current chatConfiguration.token is
                // used, not the one present at start.
                val httpHeaders = getGenCloudHeaders(hashMapOf(), chatSession.chatConfig?.genesysCloudSiteName)



                withContext(Dispatchers.IO) {
                    ChatLog.d(TAG, "before heartbeat request")
                    when(val result = interactionHandler.handleRequest(url, httpHeaders , ADPChat.HTTPMethod.POST)) {
                        is ADPChat.NetworkRequestResult.Error -> {
                            // Failures are only logged; the loop keeps running until the job is
                            // cancelled.
                            ChatLog.d(TAG, "heartbeat  Error" + result.message)
                        }
                        is ADPChat.NetworkRequestResult.Success -> {
                            ChatLog.d(TAG, "heartbeat RESPONSE " + result.resultString)
                        }
                    }
                }

                delay(10000)
            }

        }

    }

    fun heartbeatPolling(url: String) {
        ChatLog.d(TAG, " heartbeatPolling() $url")
        // Only the first call starts polling; later calls are ignored even with a different url,
        // because nothing in this class clears the flag.
        if (!heartbeatStarted) {
            heartbeatStarted = true
            // forwardHeartbeatAsync is suspend, so it is started from a coroutine; the job is
            // stored once launch returns, and getHeartBeatJob stays null until then.
            socketScope.launch {

                setHeartBeatJob(forwardHeartbeatAsync(url))
            }
        }
    }
    private var heartbeatStarted = false
    private var webMessaging: WebMessaging? = null

    fun onOpen(code: Int,message: String) {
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
        val apiURL = "${chatSession.chatAPIBaseUrl}pure-cloud/v2/webchat/guest/conversations/${chatSession.getChatbotConversationId()}/members/$agentMemberId/agentmessages"

        val httpHeaders = getGenCloudHeaders(hashMapOf(), chatSession.chatConfig?.genesysCloudSiteName, chatSession.token)

        val messageRequestBody = JSONObject()
        messageRequestBody.put("body", msg)
        // With org.json, putting a null value removes the key, so "displayName" is left out when
        // the member id has no known name; a null msg likewise leaves out "body".
        messageRequestBody.put("displayName", agentMemberId2Name[agentMemberId])

        // Perform HTTP POST request to Genesys Cloud API for sending agent messages
        return withContext(Dispatchers.IO) {
            when (val result = interactionHandler.handleRequest(apiURL, httpHeaders , ADPChat.HTTPMethod.POST, messageRequestBody.toString())) {
                is ADPChat.NetworkRequestResult.Error -> {
                    return@withContext false
                }
                is ADPChat.NetworkRequestResult.Success -> {
                    // Any Success result counts as delivered, whatever its status code.
                    return@withContext true
                }
            }
        }
    }

    fun generateMessageAdpChatMessage(messageTxt: String, memberId: String?) {
        ChatLog.d(TAG, "generateMessageAdpChatMessage() ")
        var agentName = agentMemberId2Name[memberId]
        // Falls back for unknown or null member ids; agentMemberName must be set first or this
        // throws.
        if (agentName == null) agentName = agentMemberName

        val chatMessageArray = JSONArray()
        val jsonMessageObj = JSONObject()
        jsonMessageObj.put("type", "Message")
        jsonMessageObj.put("text", messageTxt)

        val jsonFromObj = JSONObject()
        // participantId is always 0; agents are told apart only by nickname.
        jsonFromObj.put("participantId", 0)
        jsonFromObj.put("nickname", agentName)

        jsonMessageObj.put("from", jsonFromObj)
        jsonMessageObj.put("utcTime", System.currentTimeMillis())

        chatMessageArray.put(jsonMessageObj)
        chatRepository.processLiveChatMessages(chatMessageArray)
    }

    fun generateParticipantJoinedAdpChatMessage(messageTxt: String?,agentType : String?, memberId: String?) {
        ChatLog.d(TAG, "generateParticipantJoinedAdpChatMessage() ")
        var agentName = agentMemberId2Name[memberId]
        if (agentName == null) agentName = agentMemberName
        val chatMessageArray = JSONArray()
        val jsonMessageObj = JSONObject()
        // Null text and agent type are sent as "" so both keys are always present.
        jsonMessageObj.put("text", messageTxt ?: "")
        jsonMessageObj.put("type", "ParticipantJoined")
        val jsonFromObj = JSONObject()
        jsonFromObj.put("participantId", 0)
        jsonFromObj.put("nickname", agentName)
        jsonFromObj.put("type", agentType ?: "")
        jsonMessageObj.put("from", jsonFromObj)
        jsonMessageObj.put("utcTime", System.currentTimeMillis()) // utcTime
        chatMessageArray.put(jsonMessageObj)
        // Transfer progress is cleared before the join message is processed.
        chatRepository.updateAgentTransferProgress(false)

        chatRepository.processLiveChatMessages(chatMessageArray)
    }

    fun generateParticipantLeftAdpChatMessage(messageTxt: String, agentType: String, memberId: String?) {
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

    fun generateTypingAdpChatMessage(started: Boolean, memberId: String?) {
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

    @Throws(JSONException::class)
    fun getLastWorkspaceId(): String? {
        return if (chatSession.chatBotContext.has("workspaceIds")) {
            val workspaceIds = chatSession.chatBotContext.getJSONArray("workspaceIds")
            // Returns the last entry, or null for an empty array; throws JSONException if
            // "workspaceIds" is not an array.
            if (workspaceIds.length() > 0) workspaceIds.getString(workspaceIds.length() - 1) else null
        } else null
    }

    @Throws(JSONException::class)
    fun getChatBotTargetQueue(): String? {
        return if (chatSession.chatBotContext.has("attachData")) {
            val szId = chatSession.chatBotContext.get("attachData")
            if (szId is JSONObject) {
                // optString returns "" for a missing key, so the emptiness test is what turns an
                // absent ChatBotTargetQueue into null.
                val targetQueue: String? = szId.optString("ChatBotTargetQueue")
                if (targetQueue != null && targetQueue.isNotEmpty()) targetQueue else null
            } else {
                null
            }
        } else null
    }

    suspend fun getConversationMember(agentMemberId: String?, conversationId: String?): MemberInfo? {
            ChatLog.d(TAG, "getConversationMember() agentMemberId $agentMemberId")

            val API = "pure-cloud/v2/webchat/guest/conversations/${conversationId}/members/$agentMemberId"
            // Collapsing "//" only in the relative path keeps the scheme's "//" in the base URL
            // intact; an empty conversationId turns "conversations//members/a1" into
            // "conversations/members/a1".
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
                        // Replaced on every successful response, with null when the body fails to
                        // parse; an Error result leaves the previous memberInfo in place.
                        chatSession.genCloudSession?.memberInfo = memberInfo
                        ChatLog.d(TAG, "getConversationMember() memberInfo $memberInfo")

                        return@withContext memberInfo
                    }
                }
            }
    }

    fun getGenCloudHeaders(headerMap: HashMap<String, String>, genesysCloudSiteName: String?) : HashMap<String, String> {
        return getGenCloudHeaders(headerMap, genesysCloudSiteName, chatConfiguration.token.toString())
    }


    /**
     *  Get CloudMessage Web Session Token
     */
    @Throws(Exception::class)
    suspend fun getWebMessageToken() {

        ChatLog.i(TAG, "getWebMessageToken() Start webSessionToken present = ${getWebMessageTokenString() != null}")
        // A non-empty token already on the session is reused and no request is made.
        if (getWebMessageTokenString() != null) return


        val apiURL = "${this.chatSession.chatAPIBaseUrl}pure-cloud/v2/token"
        val httpHeaders = getGenCloudHeaders(hashMapOf(), this.chatSession.chatConfig?.genesysCloudSiteName)

        val messageRequestBody = JSONObject()
        messageRequestBody.put("deploymentId", this.chatSession.availability?.depId)

        when (val result = interactionHandler.handleRequest(apiURL, httpHeaders , ADPChat.HTTPMethod.POST,
            messageRequestBody.toString())) {
            is ADPChat.NetworkRequestResult.Success -> {

                ChatLog.d(TAG, "Success() getWebMessageToken code = ${result.code}")
                // Success codes other than 200 and 204 leave webSessionToken unchanged.
                when (result.code) {
                    200 -> {
                        this.chatSession.webSessionToken =
                            result.resultString.parseJSONObject()?.getString("jwt")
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
                // Only transport errors throw; a 204 returns normally with the token cleared.
                throw Exception("Unable to obtain genesys cloud token")
            }

        }

    }

    fun getWebMessageTokenString(): String? {
        // An empty token is reported as null, the same as an absent one.
        return if (chatSession.webSessionToken.isNullOrEmpty()) null
            else chatSession.webSessionToken
    }

    fun setHeartBeatJob(heartBeatJob: Job?) {
        this.heartBeatJob = heartBeatJob
    }

    fun getHeartBeatJob(): Job? {
        return heartBeatJob
    }

}
