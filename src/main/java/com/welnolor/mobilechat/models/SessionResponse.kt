package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

//SessionResponse represents a response from the server
data class SessionResponse (
    val body: Body? = null,
    @SerializedName("class") val classType: String? = null,
    val code: Int? = null,
    val type: String? = null
)
