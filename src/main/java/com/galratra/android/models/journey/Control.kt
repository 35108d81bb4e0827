/*
 * Base type for controls, carrying an identifier and the text read from the JSON key "_comments".
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

abstract class Control(
    @SerializedName("_comments")
    var comments: String,

    var identifier: String,
)
