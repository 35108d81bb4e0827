/*
 * Agent event body in which every field is nullable with a null default, covering message text,
 * conversation, sender and member details.
 */
package com.welnolor.mobilechat.models

data class EventBody(
    val body: String? = null,
    val bodyType: String? = null,
    val conversation: Conversation? = null,
    val id: String? = null,
    val sender: Member? = null,
    val timestamp: String? = null,
    val member: Member? = null,
    val message: String? = null
)
