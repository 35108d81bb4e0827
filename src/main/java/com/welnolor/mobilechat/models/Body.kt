/*
 * Payload for chat session state and message events; every field is optional with a null default
 * except text, which must always be supplied.
 */
package com.welnolor.mobilechat.models

data class Body (val connected : Boolean? = null,
                 val maxCustomDataBytes : Int?  = null,
                 val newSession : Boolean? = null,
                 val readOnly : Boolean? = null,
                 val events: List<Event>? = null,
                 val channel: Channel? = null,
                 val direction: String? = null,
                 val metadata: Metadata? = null,
                 val id: String? = null,
                 val text: String, val type: String? = null)
