/*
 * Holds one environment's API URLs and server addresses, filled by Gson from JSON.
 */
package com.galratra.android

import androidx.annotation.Keep
import com.galratra.android.models.ApiUrl
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * JSON key serverUrl fills staticServerUrl, while JSON key staticServerUrl fills
 * staticContentServerUrl.
 */
@Keep
internal data class Endpoint(
    val envName: String,
    val apiEndpoints: ArrayList<ApiUrl>,
    @SerializedName("serverUrl") var staticServerUrl: String,
    @SerializedName("staticServerUrl") var staticContentServerUrl: String
)
