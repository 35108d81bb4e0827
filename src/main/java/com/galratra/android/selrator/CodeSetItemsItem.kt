/*
 * Gson model for one allocation code entry: its code, display name and inactive flag. Each stays
 * null when its key is missing from the JSON.
 */
package com.galratra.android.selrator

import androidx.annotation.Keep

@Keep
data class CodeSetItemsItem(

        @field:com.google.gson.annotations.SerializedName("code")
        val code: String? = null,

        @field:com.google.gson.annotations.SerializedName("inactiveIndicator")
        val inactiveIndicator: Boolean? = null,

        @field:com.google.gson.annotations.SerializedName("name")
        val name: String? = null
)
