/*
 * Pairs an optional event body with a topic name, both null by default.
 */
package com.welnolor.mobilechat.models

data class GenCodeHeartbeat(
    val eventBody: EventBody? = null,
    val topicName: String? = null,
)
