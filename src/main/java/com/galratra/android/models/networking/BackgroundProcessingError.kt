/*
 * Describes one background processing error. Every field is optional and defaults to null.
 */
package com.galratra.android.models.networking

data class BackgroundProcessingError(
    val errorCode: String? = null,
    val status: String? = null,
    val description: String? = null
)
