package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

//StructuredMessage represents a response from the server
data class StructuredMessage (
    val body: Body? = null,
    @SerializedName("class") val classType: String? = null,
    val code: Int? = null,
    val type: String? = null
)
