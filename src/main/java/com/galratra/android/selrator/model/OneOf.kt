package com.galratra.android.selrator.model

import R8.SerializedField
import R8.SerializedName

import androidx.annotation.Keep

@Suppress("ClassNaming")
@Keep
class OneOf {
    /**
     * Both fields stay null until something assigns them.
     */
    @SerializedName("attributes")
    @SerializedField
    var attributes: Attributes? = null

    @SerializedName("value")
    @SerializedField
    var value: Value? = null
}
