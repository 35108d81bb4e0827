/*
 * Holds the login request fields; every field is non-null and none has a default.
 */
package com.galratra.android.networking.tokenauth

import androidx.annotation.Keep

@Keep
data class TokenAuthLoginRequestBody(
        val binaryCreds: String,
        val userName: String,
        val password: String,
        val action: String
)
