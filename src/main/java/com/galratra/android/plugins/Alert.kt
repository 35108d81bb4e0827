/*
 * Immutable holder for an alert's optional texts and skip flag, each defaulting to null.
 */
package com.galratra.android.plugins

import androidx.annotation.Keep

@Keep
data class Alert(
    val title: String? = null,
    val message: String? = null,
    val confirmText: String? = null,
    val cancelText: String? = null,
    val skipFlag: String? = null
)
