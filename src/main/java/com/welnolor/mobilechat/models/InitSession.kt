/*
 * Carries chat session setup fields, all nullable and mutable; Gson maps four of them to other
 * JSON key names.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

data class InitSession(
    var id: String? = null,
    var profile: String? = null,
    var label: String? = null,
    var language: String? = null,
    var widgetName: String? = null,
    var subject: String? = null,
    @field:SerializedName("adp-chat-session-id")
    var adpChatSessionId: String? = null,
    @field:SerializedName("conversation_id")
    var conversationId: String? = null,
    @field:SerializedName("workspace_id")
    var workspaceId: String? = null,
    @field:SerializedName("ChatBotTargetQueue")
    var chatBotTargetQueue: String? = null

)
