/*
 * Groups an action, channel, message and token, each nullable and null by default.
 */
package com.welnolor.mobilechat.models

data class OnMessage(
    val action: String? = null,
    val channel: Channel? = null,
    val message: Message? = null,
    val token: String? = null
)
