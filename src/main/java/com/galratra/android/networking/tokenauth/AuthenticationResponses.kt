package com.galratra.android.networking.tokenauth

import androidx.annotation.Keep

/**
 * Kept from shrinking so reflective mapping finds the field; list is nullable despite the empty
 * default.
 */
@Keep
data class AuthenticationResponses (
    var response: MutableList<Response>? = mutableListOf()
)
