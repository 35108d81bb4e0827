package com.renvilio.sdk.kotlin.common.features.void_image

interface VoidImageRepository {
    /** Uploads the photo of the voided check of a transaction; Either the response or the failure. */
    suspend fun fetchVoidImage(transactionReferenceNumber: String, voidImageAsBase64: String): Any?
}
