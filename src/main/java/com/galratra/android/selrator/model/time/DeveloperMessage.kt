/*
 * Wraps the single codeValue string from JSON, or null when absent.
 */
package com.galratra.android.selrator.model.time

import com.google.gson.annotations.SerializedName

data class DeveloperMessage(
    @SerializedName("codeValue")
    val codeValue: String? = null
)
