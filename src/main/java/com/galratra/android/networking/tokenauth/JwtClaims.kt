/*
 * Holds the standard JWT claims plus a nested TokenDetails object read from the "token_details"
 * key.
 */
package com.galratra.android.networking.tokenauth

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JwtClaims(
        @SerializedName("iss") var iss: String? = null,
        @SerializedName("iat") var iat: Int? = null,
        @SerializedName("aud") var aud: String? = null,
        @SerializedName("exp") var exp: Int? = null,
        @SerializedName("jti") var jti: String? = null,
        @SerializedName("token_details") val tokenDetails: TokenDetails? = null
)
