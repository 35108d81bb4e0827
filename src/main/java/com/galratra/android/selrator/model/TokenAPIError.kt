/*
 * Carries a token API error that Gson maps from the capitalised GroupErrorCode, ErrorCode and
 * ErrorDescription keys.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * Every field defaults to null.
 */
@Keep
data class TokenAPIError(
    @SerializedName("GroupErrorCode")
    var groupErrorCode: String? = null,

    @SerializedName("ErrorCode")
    var errorCode: String? = null,

    @SerializedName("ErrorDescription")
    var errorDescription: String? = null
)
