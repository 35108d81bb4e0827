/*
 * Pairs an optional member id with a state string, both null by default.
 */
package com.welnolor.mobilechat.models

data class Member(
    val id: String? = null,
    val state: String? = null
)
