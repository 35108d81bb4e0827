/*
 * Mutable holder of client, redirect, device and companion-app settings, all nullable, read or
 * written by Gson, with @SerializedName mapping several fields to snake_case or capitalized JSON
 * keys.
 */
package com.galratra.android.plugins

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
internal data class AllParameters(
    var clientId: String? = null,
    @SerializedName("redirect_uri")
    var redirectUri: String? = null,
    var deviceParameters: DeviceParameters? = null,
    @SerializedName("CompanionAppParameters")
    var companionAppParameters: CompanionAppParameters? = null,
    @SerializedName("redirect_scheme")
    var redirectScheme: String? = null,
    @SerializedName("oauth_request_timeout")
    var oauth_request_timeout: String? = null
)
