package com.welnolor.mobilechat.models

/**
 * The "data" of a configureAuthenticatedSession request: the web messaging token.
 */
data class ConfigureData(
    val token: String
)
