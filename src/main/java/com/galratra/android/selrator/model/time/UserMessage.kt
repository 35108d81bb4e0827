/*
 * Carries the text Gson reads from the messageTxt key, or null if that key is absent.
 */
package com.galratra.android.selrator.model.time

import com.google.gson.annotations.SerializedName

data class UserMessage(
    @SerializedName("messageTxt")
    val messageTxt: String? = null
)
