/*
 * Same four nullable fields as ConfirmMessage, mapped for Gson instead of Moshi; @Keep stops
 * shrinking from removing or renaming the class, which reflection needs.
 */
package com.galratra.android.selrator

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConfirmMessageGson(
    @SerializedName(value = "processingStatus")
    val processingStatus: String? = null,
    @SerializedName(value = "requestID")
    val requestID: String? = null,
    @SerializedName(value = "messageID")
    val messageID: String? = null,
    @SerializedName(value = "requestStatus")
    val requestStatus: String? = null
)
