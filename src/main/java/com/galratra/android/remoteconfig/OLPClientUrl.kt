/*
 * Holds an optional link and version, both null unless set.
 */
package com.galratra.android.remoteconfig

import androidx.annotation.Keep

@Keep
data class OLPClientUrl(
    val href: String? = null,
    val version: String? = null
)
