/*
 * Wraps the IconWithName value read from the JSON key "IconWithName".
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

data class Icon(
    @SerializedName("IconWithName")
    val iconWithName: IconWithName
)
