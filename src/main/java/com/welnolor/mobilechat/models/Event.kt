/*
 * Event payload with optional type, presence and typing parts, each defaulting to null.
 */
package com.welnolor.mobilechat.models

data class Event(
    val eventType: String? = null,
    val presence: Presence? = null,
    val typing: Typing? = null
)
