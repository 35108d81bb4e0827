/*
 * Keeps fixed conversation metadata plus a mutable connected agent and member info, both null
 * until assigned.
 */
package com.welnolor.mobilechat.models

data class GenCloudSession(
    val conversationMeta: ConversationMeta
) {
    var connectedAgent: EventBody? = null
    var memberInfo: MemberInfo? = null
}
