/*
 * Groups the transaction reference and Base64 image text that upload sends.
 */
package com.renvilio.sdk.kotlin.common.features.void_image

data class UploadVoidImageUseCaseParameters(
    val transactionReferenceNumber:String,
    val voidImageAsBase64: String
)
