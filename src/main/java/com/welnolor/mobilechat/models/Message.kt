/*
 * Groups message text, events, a type string and metadata, all nullable.
 */
package com.welnolor.mobilechat.models

data class Message(
    val text: String? = null,
    val events: List<Event>? = null,
    val type : String? = null,
    val metadata : Metadata? = null
)
