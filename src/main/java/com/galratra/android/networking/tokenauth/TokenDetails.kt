/*
 * Holds token scope, lifetime and type; here expires_in is an Int, unlike the String in
 * MobileToken.
 */
package com.galratra.android.networking.tokenauth

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TokenDetails(
        var scope: String? = null,
        @SerializedName("expires_in") var expiresIn: Int? = null,
        @SerializedName("token_type") var tokenType: String? = null
)
