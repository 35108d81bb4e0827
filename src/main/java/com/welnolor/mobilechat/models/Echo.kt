/*
 * Pairs an action string with a Message, and both are required and non-null.
 */
package com.welnolor.mobilechat.models

data class Echo(
    val action: String,
    val message: Message
)
