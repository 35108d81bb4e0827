/*
 * Conversation metadata whose fields all default to null, allowing partial construction.
 */
package com.welnolor.mobilechat.models

data class ConversationMeta(
    val eventStreamUri: String? = null,
    val id: String? = null,
    val jwt: String? = null,
    val member: Member? = null
)
