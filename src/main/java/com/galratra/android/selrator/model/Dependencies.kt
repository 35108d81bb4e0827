package com.galratra.android.selrator.model

import R8.SerializedField
import R8.SerializedName

import androidx.annotation.Keep

@Keep
class Dependencies {
    /**
     * This stays null until it is assigned.
     */
    @SerializedField
    @SerializedName("codeList")
    var codeList: CodeList? = null
}
