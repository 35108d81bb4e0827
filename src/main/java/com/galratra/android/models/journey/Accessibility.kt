/*
 * Holds an accessibility title and its token, read from the JSON key "title_token".
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

data class Accessibility(
    val title: String,

    @SerializedName("title_token")
    val titleToken: String
)
