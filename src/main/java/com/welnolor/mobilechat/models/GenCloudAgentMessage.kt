/*
 * Wraps an EventBody with its metadata, topic name and version, all of them optional.
 */
package com.welnolor.mobilechat.models

data class GenCloudAgentMessage(
    val eventBody: EventBody? = null,
    val metadata: GenCloudMetadata? = null,
    val topicName: String? = null,
    val version: String? = null
)
