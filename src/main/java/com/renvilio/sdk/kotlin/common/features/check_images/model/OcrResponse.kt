/*
 * Serializable OCR result; ocrAmountInCents is nullable, so a response may carry no amount.
 */
package com.renvilio.sdk.kotlin.common.features.check_images.model

import kotlinx.serialization.Serializable

@Serializable
data class OcrResponse(val transactionReferenceNumber: String, val ocrAmountInCents: Long?)
