/*
 * Holds optional attributes that all default to null, and are mapped to and from JSON by Gson.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

data class CustomAttributes(
    @SerializedName("adp-chat-session-id") var adpChatSessionId: String? = null,
    val label: String? = null,
    val language: String? = null,
    val profile: String? = null,
    val subject: String? = null,
    val token: String? = null,
    val widgetName: String? = null,
    @SerializedName("conversation_id") var conversationId: String? = null,
    @SerializedName("workspace_id") var workspaceId: String? = null,
    @SerializedName("ChatBotTargetQueue") var chatBotTargetQueue: String? = null,
)
