/*
 * Holds a list of token strings that is empty rather than null by default.
 */
package com.galratra.android.networking.tokenauth

import androidx.annotation.Keep

@Keep
data class MobileTokens(
        var tokens: MutableList<String> = mutableListOf()
)
