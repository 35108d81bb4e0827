/*
 * Holds a transaction reference number and a void check image string, both required, and can be
 * serialized with kotlinx.serialization.
 */
package com.renvilio.sdk.kotlin.common.features.void_image.model

import kotlinx.serialization.Serializable

@Serializable
data class VoidImageRequest(
    val transactionReferenceNumber: String,
    val voidCheckImage: String,
)
