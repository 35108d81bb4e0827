/*
 * Sends a transaction reference and a Base64 void image through a VoidImageRepository taken from
 * the service registry. execute casts its untyped params to UploadVoidImageUseCaseParameters and
 * delegates to upload, which logs and then returns whatever the repository's fetchVoidImage
 * yields.
 */
package com.renvilio.sdk.kotlin.common.features.void_image

import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.void_image.model.VoidImageResponse
import logging.SdkLog
import registry.sdkLogger as logger
import registry.serviceRegistry as iService

internal class UploadVoidImageUseCase : BaseInteractor<Any, VoidImageResponse>() {

    /**
     * Resolved on first use, so the registry must hold this repository by then.
     */
    private val repository: VoidImageRepository by lazy { resolveRepository() }

    private val voidImageRepository get() = repository

    // Looks the repository up in the dependency container by its class.
    private fun resolveRepository(): VoidImageRepository {
        return iService().get(VoidImageRepository::class) as VoidImageRepository
    }

    override suspend fun execute(params: Any): Any? {
        // A params value of any other type makes this cast throw ClassCastException.
        return upload(params as UploadVoidImageUseCaseParameters)
    }

    suspend fun upload(parameters: UploadVoidImageUseCaseParameters): Any? {
        SdkLog.log(logger(), "Running UploadVoidImageUseCase")

        return voidImageRepository.fetchVoidImage(
            parameters.transactionReferenceNumber,
            parameters.voidImageAsBase64
        )
    }
}
