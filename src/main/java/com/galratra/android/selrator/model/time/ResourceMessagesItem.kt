/*
 * Holds a Gson-parsed processMessages list, which is left null rather than empty when the key is
 * absent.
 */
package com.galratra.android.selrator.model.time

import com.google.gson.annotations.SerializedName

data class ResourceMessagesItem(
    @SerializedName("processMessages")
    val processMessages: List<ProcessMessagesItem>? = null
)
