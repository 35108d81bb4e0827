package com.galratra.android.selrator.model

import serialization.JsonKey

import androidx.annotation.Keep

/**
 * JsonKey maps the capitalised names; Keep stops shrinking from removing the class.
 */
@Keep
data class TokenAPIError(
    @JsonKey("GroupErrorCode")
    var groupErrorCode: String? = null,

    @JsonKey("ErrorCode")
    var errorCode: String? = null,

    @JsonKey("ErrorDescription")
    var errorDescription: String? = null
)
