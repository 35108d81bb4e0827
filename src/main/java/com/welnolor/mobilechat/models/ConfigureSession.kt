/*
 * Session setup payload; Gson maps configureData to the JSON key "data", and startNew defaults to
 * true.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

data class ConfigureSession(
    val startNew: Boolean = true,
    val action: String,
    val token: String?,
    val deploymentId: String?,
    @SerializedName("data") val configureData: ConfigureData?
)
