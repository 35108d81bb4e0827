/*
 * Wraps a nullable list of Response objects that starts out empty rather than null.
 */
package com.galratra.android.networking.tokenauth

import androidx.annotation.Keep
import com.galratra.android.models.http.Response

@Keep
data class AuthenticationResponses (
    var response: MutableList<Response>? = mutableListOf()
)
