/*
 * Serializable payload that carries only the transaction reference number for a void-image
 * response.
 */
package com.renvilio.sdk.kotlin.common.features.void_image.model

import kotlinx.serialization.Serializable

@Serializable
data class VoidImageResponse(
    val transactionReferenceNumber: String,
)
