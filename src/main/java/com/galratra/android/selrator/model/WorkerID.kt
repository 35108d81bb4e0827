/*
 * Holds one optional identifier, read by Gson from the JSON key idValue.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class WorkerID(
    @SerializedName("idValue") val idValue: String? = null,
)
