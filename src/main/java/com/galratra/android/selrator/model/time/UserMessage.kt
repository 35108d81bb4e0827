package com.galratra.android.selrator.model.time

import R8.SerializedName

/**
 * messageTxt may be null; supply fallback text before showing it to users.
 */
data class UserMessage(
    @SerializedName("messageTxt")
    val messageTxt: String? = null
)
