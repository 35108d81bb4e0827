/*
 * Holds one environment's API URL list plus its static server URLs, matched by envName.
 */
package com.galratra.android.models

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class Endpoint(val envName: String,
                    val apiEndpoints: ArrayList<ApiUrl>,
                    var staticServerUrl: String,
                    var staticContentServerUrl: String)
