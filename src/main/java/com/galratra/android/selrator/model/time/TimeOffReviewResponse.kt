/*
 * Response body with a single field, confirmMessage, which Gson fills from the matching key or
 * leaves null.
 */
package com.galratra.android.selrator.model.time

import com.google.gson.annotations.SerializedName

data class TimeOffReviewResponse(
    @SerializedName("confirmMessage")
    val confirmMessage: ConfirmMessage? = null
)
