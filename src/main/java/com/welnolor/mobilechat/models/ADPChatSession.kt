/*
 * Holds the mutable state of one chat session: configuration objects, chatbot context, agent and
 * message counters, and flags for transfer, ending and survey. Only nextPosition is in the primary
 * constructor, so the generated equals, hashCode and toString look at that field alone. copy
 * builds a fresh object, so it gets a new chatId and CLIENT_TOKEN and default values for every
 * other field. isChatBot is recomputed on each read: it is false while transferToAgent is true or
 * chatConfig is null.
 */
package com.welnolor.mobilechat.models

import java.util.Date
import java.util.HashSet
import java.util.UUID

import org.json.JSONObject

data class ADPChatSession (
    @Volatile
    var nextPosition: Int = 1
) {
    var useGenCloudSpecs: Boolean = false
    var agentNames: HashSet<String>
    var shouldShowSurvey: Boolean
    /**
     * These lateinit strings must be assigned before they are first read; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var jwtAPIUrl: String
    lateinit var secureKey: String
    lateinit var token: String
    var channels: Channels? = null
    var queueStats: QueueStats? = null
    var survey: Survey? = null
    var availability: Availability? = null
    var subjectList: List<ChatConfig>? = null
    var chatConfig: ChatConfig? = null
    lateinit var chatName: String
    lateinit var chatAPIBaseUrl: String
    var chatEnded: Boolean = false
    var chatContextConfig: JSONObject? = null
    var chatId: String
    var chatbotConversationId:String? = null
    var genesysChatId: String? = null
    var chatBotConfiguration: String
    var chatBotOutput: String
    var chatBotContextConfiguration: JSONObject? = null
    var chatBotContext: JSONObject
    var updatedSubjectChatConfig:com.welnolor.mobilechat.models.ChatConfig? = null
    var numberOfMessages: Int = 0
    var timeLiveAgentConnected: Long = 0
    var timeUserInitializedLiveSession: Long = 0
    var transferInProgress: Boolean = false
    var closingChatConfig: ChatConfig? = null
    var userId: String? = null
    var webSessionToken: String? = null
    var nickname: String? = null
    var topicName: String? = null
    var alias: Int = 0
    var transferToAgent: Boolean = false
    var orchNotificationSession :Boolean? = null
    var genesysWebMessagingConversationId: String? = null
    var genCloudSession: GenCloudSession? = null
    var liveAgentJoined: Boolean = false
    var processedLiveAgentAnalytics: Boolean = false

    //Bot metrics
    var numberOfUserMessages: Long = 0
    var numberOfChatbotMessages: Long = 0

    var textInputEnabled: Boolean = true
    var agentRepliedCount: Int = 0



    /**
     * Runs after the property initializers written above it and before CLIENT_TOKEN below is set.
     */
    init {
        // The first part is a random UUID, followed by the appended Date text.
        chatId = UUID.randomUUID().toString() + Date()
        agentNames = HashSet<String>()
        shouldShowSurvey = true
        chatBotConfiguration = ""
        chatBotOutput = "{}"
        // Starts with attachData holding an empty JSON object rather than being absent.
        chatBotContext = JSONObject("{\"attachData\": {}}")
    }

    /**
     * Set once for each instance and never reassigned, because it is a val.
     */
    val CLIENT_TOKEN: String = UUID.randomUUID().toString()

    // To check if the chat type is chatbot.
    // Chatbot to agent transfer chat type in not consider as a chatbot chat type.
    val isChatBot
        get() = !transferToAgent && chatConfig?.ChatBotServiceName != null
}
