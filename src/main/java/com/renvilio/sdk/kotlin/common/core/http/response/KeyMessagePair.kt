/*
 * Serializable pair of a key and message text; decoding requires both fields.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class KeyMessagePair(
    val key: String,
    val message: String,
)
