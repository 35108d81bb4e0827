package com.galratra.android.selrator.model.time

import R8.SerializedName

/**
 * confirmMessage defaults to null, so check it before reading anything inside it.
 */
data class TimeOffReviewResponse(
    @SerializedName("confirmMessage")
    val confirmMessage: ConfirmMessage? = null
)
