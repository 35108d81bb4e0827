/*
 * Holds a flat chat setup record whose fields all default to null, so any subset can be supplied.
 * publishingMessages is typed Any?, so its runtime type follows the JSON shape and callers must
 * check it before use.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

data class Configuration(
    @SerializedName("skillName") val skillName: String? = null,
    @SerializedName("publishingMessages") val publishingMessages: Any? = null,
    @SerializedName("subject") val subject: String? = null,
    @SerializedName("profile") val profile: String? = null,
    @SerializedName("chatConfigName") val chatConfigName: String? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("label") val label: String? = null
)
