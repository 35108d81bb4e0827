/*
 * Stores an access token with its scope and two expiry fields, one String and one Long.
 */
package com.galratra.android.networking.tokenauth

import androidx.annotation.Keep

@Keep
data class MobileToken(
        var access_token: String?,
        var expires_in: String?,
        var scope: String?,
        var expireDateTime: Long?
)
