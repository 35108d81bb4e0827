/*
 * Holds a login result: message and code are required, while the session token and nested
 * responses are optional.
 */
package com.galratra.android.networking.tokenauth

import androidx.annotation.Keep

@Keep
data class TokenAuthLoginResponseBody(
    var message: String,
    var resultCode: String,
    var sessionToken: String?,
    var authenticationResponses: AuthenticationResponses? = null
)
