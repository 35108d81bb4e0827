/*
 * Service URLs plus channel names read from the capitalized JSON key "Channels"; no field has a
 * default value.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

data class Channels(
    val tokenAPIUrl: String?,
    val jwtAPIUrl: String?,
    val chatAPIBaseUrl: String?,
    val callUsAPIBaseUrl: String?,
    val abmAPIBaseUrl: String?,
    @SerializedName("Channels") val channels: List<String>?
)
