/*
 * Fulfils VoidImageRepository by passing fetchVoidImage's transaction reference and Base64 image
 * unchanged to VoidImageApi.uploadVoidImage and returning its result.
 */
package com.renvilio.sdk.kotlin.common.features.void_image

internal class VoidImageRepositoryImpl(private val voidImageApi: VoidImageApi) : VoidImageRepository {

    override suspend fun fetchVoidImage(
        transactionReferenceNumber: String,
        voidImageAsBase64: String
    ): Any? = voidImageApi.uploadVoidImage(
        transactionReferenceNumber,
        voidImageAsBase64
    )
}
