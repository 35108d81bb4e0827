/*
 * Holds one nullable access token; @Keep stops shrinking from removing or renaming it.
 */
package com.galratra.android.networking.tokenauth

import androidx.annotation.Keep

@Keep
data class JwtToken(
        var access_token: String?
)
