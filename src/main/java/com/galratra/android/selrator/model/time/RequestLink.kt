/*
 * Gson-parsed link with method, rel and href keys; any missing key leaves its property null.
 */
package com.galratra.android.selrator.model.time

import com.google.gson.annotations.SerializedName

data class RequestLink(
    @SerializedName("method")
    val method: String? = null,
    @SerializedName("rel")
    val rel: String? = null,
    @SerializedName("href")
    val href: String? = null
)
