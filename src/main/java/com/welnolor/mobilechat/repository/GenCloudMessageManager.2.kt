package com.welnolor.mobilechat.repository

import android.util.ArraySet
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.ADPChat.HTTPMethod.DELETE
import com.welnolor.mobilechat.ADPChat.HTTPMethod.POST
import com.welnolor.mobilechat.ADPChat.NetworkRequestResult.Error
import com.welnolor.mobilechat.ADPChat.NetworkRequestResult.Success
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.Availability
import com.welnolor.mobilechat.models.ChatConfig
import com.welnolor.mobilechat.models.QueueStats
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.deserializeAvailability
import com.welnolor.mobilechat.utils.serializeChatConfig
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the REST calls for queue stats, availability and chat close, and receives socket events as
 * the listener passed when the connection is created.
 */
class GenCloudMessageManager : WebSocketListener {

    val chatRepository : ChatRepository
    private val interactionHandler : ADPChat.ChatInteractionHandler
    private val chatSession : ADPChatSession
    private val chatConfiguration : ADPChat.Configuration
    private lateinit var listOfParticipantIds : ArraySet<String>
    private val socketScope: CoroutineScope
    private val waitBridge : WaitBridge
    private var clientMemberId: String? = null
    internal var targetQueueName : String? = null
    private var webMessaging : WebMessaging? = null
    private lateinit var gsonNonNull : Gson

    companion object {
        private const val TAG = "GenCloudMessageManager"
        private const val NORMAL_CLOSE_STATUS = 1000
        private const val SOCKET_CLOSED = 1001
        private const val ENGAGE_TRANSFER_CLOSE = 1002
    }

    suspend fun agentQueueStats(url: String): Boolean {
        /** only get queue stats if no assigned agent */
        ChatLog.d(TAG, "agentQueueStats() targetQueueName = $targetQueueName  listOfParticipantIds = $listOfParticipantIds")
        // Queue stats only apply while no agent is assigned. Any participant id, or a missing
        // target queue, skips the request.
        if (listOfParticipantIds.isNotEmpty())
            return false
        if(targetQueueName == null) return false
        val headers = getGenCloudHeaders(hashMapOf(), chatSession.chatConfig?.genesysCloudSiteName)

            val body = chatSession.chatConfig?.run {
                serializeChatConfig(gsonNonNull, this)
            } ?: ""

            return withContext(Dispatchers.IO) {
                when(val requestResult = interactionHandler.handleRequest(url, headers, POST, body)) {
                    is ADPChat.NetworkRequestResult.Success -> {
                        ChatLog.d(TAG, "Success() agentQueueStats result = ${requestResult.resultString}")
                       // On a JsonSyntaxException, queueStats keeps its previous value, and the
                       // block below is still applied to that older object.
                       try {
                           chatSession.queueStats = gsonNonNull.fromJson(requestResult.resultString, QueueStats::class.java)
                       }catch (e : JsonSyntaxException){
                           ChatLog.e(TAG, "agentQueueStats() OK Response JsonSyntaxException  = ${e.message} \n${requestResult.resultString}")
                       }

                        chatSession.queueStats?.apply {
                            // Falls back to position 1 when there is no web messaging session or
                            // it has no position.
                            position = webMessaging?.webMessageSession?.position?:1
                           updateAvailability(this)
                        }
                    }

                    is ADPChat.NetworkRequestResult.Error -> {
                        ChatLog.e(TAG, "agentQueueStats Error() response = ${requestResult.message}")
                    }
                }
                 // The block always yields false, even on success. Callers get results through
                 // chatSession.queueStats and updateAvailability, not through the return value.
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

     // Cached queue stats skip the network call. The result is true only when conversion succeeds
     // and the stored availability has a non-empty depId.
     chatSession.queueStats?.run {
     ChatLog.d(TAG, "checkGenCloudAvailability() chatSession.queueStats  != null  = ${chatSession.queueStats}")
     chatRepository.convertQueueStatsToAvailability(chatSession.queueStats).run {
     return if(this && !(chatSession.availability?.depId == null || chatSession.availability?.depId.isNullOrEmpty())) this else false
           }
       }
       var checkCallCenterCloudUrl ="${chatSession.chatAPIBaseUrl}pure-cloud/v2/hoo/${chatConfiguration.chatProfile}/${chatSession.chatConfig?.chatName?:chatSession.chatName}"
       ChatLog.d(TAG, "checkGenCloudAvailability() checkCallCenterCloudUrl $checkCallCenterCloudUrl")
       // With useGenCloudSpecs, the session config is sent, or an empty string if it is absent.
       // Otherwise the subject argument is serialized.
       val body = (if(chatRepository.useGenCloudSpecs) chatSession.chatConfig?.run { serializeChatConfig(gsonNonNull, this)?:""}?:"" else  serializeChatConfig(gsonNonNull, subject))
       ChatLog.d(TAG, "checkGenCloudAvailability() body $body")
       val headers = getGenCloudHeaders(
                  hashMapOf(),
                  chatSession.chatConfig?.genesysCloudSiteName
    )

       ChatLog.d(TAG, "checkGenCloudAvailability() headers $headers")
                   return withContext(Dispatchers.IO) {
                        when(val requestResult = interactionHandler.handleRequest(checkCallCenterCloudUrl, headers, POST, body)) {
                            is Success -> {
                                ChatLog.d(TAG, "checkGenCloudAvailability Success() result = ${requestResult.resultString}")
                                var availability : Availability? = null
                                // Any parse or processing failure leaves chatSession.availability
                                // unchanged and makes the result false.
                                try {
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
        closeAndCleanUp(NORMAL_CLOSE_STATUS, reason)
    }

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
                     // Only an IOException cause leads to local cleanup, and only when web
                     // messaging is off. Other errors leave the session as it is.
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

         // Transfer progress, disabled input, the participant-left message and the waiting state
         // are set before the old session is torn down.
         chatRepository.updateAgentTransferProgress(true)
         chatSession.textInputEnabled = false
         generateParticipantLeftAdpChatMessage("", "Agent")
         chatRepository.chatViewModel.updateUserWaiting(true)

         // The web messaging path clears its token and topic right away. The other path launches
         // the DELETE, so resetCore below runs before that close completes.
         if(isWebMesssaging){
             chatSession.webSessionToken = null
             chatSession.topicName = null
             webMessaging?.disconnectedClear()
         }else
         socketScope.launch{  closePureChat() }
         chatRepository.chatViewModel.resetCore(parseCloudTransferText("ENGAGE", transferInfoText ?: "", true), true)
         // If the reset leaves the profile or label unset, the bridge and progress flags are
         // cleared so the UI does not stay in the transfer state.
         if (chatRepository.chatConfiguration.chatProfile == null || chatRepository.chatConfiguration.chatLabel== null) {
             waitBridge.setWaitBridgedState(false)
             chatRepository.updateAgentTransferProgress(false)
             ChatLog.i(TAG, "Bridge from genCloud parsing failed, profile or label missing")
         }
    }

    /**
     * ****** WEBSOCKET CREATION FOR GEN CLOUD ******
     */
     fun connectGenCloudWebSocketService(eventStreamUrl : String) : ADPChat.WebSocketConnection {

         ChatLog.d(TAG, "connectGenCloudWebSocketService() eventStreamUrl $eventStreamUrl")
         return interactionHandler.createWebSocketConnection(
                 eventStreamUrl, getGenCloudHeaders(hashMapOf(), chatSession.chatConfig?.genesysCloudSiteName), this@GenCloudMessageManager)
     }


     fun disableWebMessaging(){
         if(webMessaging!= null){
             // Closes with ENGAGE_TRANSFER_CLOSE before dropping the instance. Nothing happens
             // when web messaging is already off.
             closeAndCleanUp(ENGAGE_TRANSFER_CLOSE,"Disable WebMessaging")
             webMessaging  = null
         }
     }

    fun enableWebMessaging(){
        // Repeated calls keep the existing instance and its session.
        if(isWebMessagingEnabled())
            return
        webMessaging = WebMessaging()
    }
}
