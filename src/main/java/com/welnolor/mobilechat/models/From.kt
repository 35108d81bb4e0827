/*
 * Holds an optional sender nickname, which is null by default.
 */
package com.welnolor.mobilechat.models

data class From(
    val nickname: String? = null
)
