/*
 * Web message session record; each field is optional and defaults to null.
 */
package com.welnolor.mobilechat.models

data class WebMessageSession(
    val Id: String? = null,
    val sessionId: String? = null,
    val conversationId: String? = null,
    val TARGET_QUEUE: String? = null,
    val position: Int? = null,
    val dt: String? = null
)
