package app.checkimages

import errors.EnrollmentError
import logging.SdkLog as Log
import registry.ServiceRegistry
import androidx.lifecycle.MutableLiveData
import com.renvilio.sdk.android.common.core.platform.BaseViewModel
import com.renvilio.sdk.kotlin.common.features.void_image.UploadVoidImageUseCase
import com.renvilio.sdk.kotlin.common.features.void_image.UploadVoidImageUseCaseParameters
import com.renvilio.sdk.kotlin.common.features.void_image.model.VoidImageResponse
import kotlinx.coroutines.CoroutineScope

/**
 * testingCoroutineScope defaults to null and is passed to BaseViewModel unchanged.
 */
class VoidImageViewModel constructor(
    testingCoroutineScope: CoroutineScope? = null
) : BaseViewModel(testingCoroutineScope) {

    /**
     * Receives the results of a successful void image upload
     */
    val voidImageResult: MutableLiveData<VoidImageResponse> = MutableLiveData()

    /**
     * One use-case instance serves every upload made through this view model.
     */
    private val voidImageUseCase = UploadVoidImageUseCase()

    /**
     * Uploads the void image with the provided [transactionReferenceNumber] and [voidImageAsBase64].
     *
     * @param transactionReferenceNumber The transaction reference number sent with the image.
     * @param voidImageAsBase64 The base64 data of the void image to be uploaded.
     */
    fun processVoidImage(transactionReferenceNumber: String, voidImageAsBase64: String) = runSingleUseCase {
        runVoidImage(transactionReferenceNumber, voidImageAsBase64)
    }

    /**
     * Runs the void image upload with [transactionReferenceNumber] and [voidImageData].
     *
     * @param transactionReferenceNumber The transaction reference number sent with the image.
     * @param voidImageData The data of the void image to be uploaded.
     */
    private fun runVoidImage(transactionReferenceNumber: String, voidImageData: String) {
        Log.log(ServiceRegistry.logger(), "Running UploadCheckImagesUseCase!")

        // fold sends a failure to reportVoidError and a success to postVoidResponse.
        voidImageUseCase.execute(
            UploadVoidImageUseCaseParameters(
                transactionReferenceNumber,
                voidImageData,
            ),
        ) { it.fold(::reportVoidError, ::postVoidResponse) }
    }

    private fun reportVoidError(it: EnrollmentError) {
        handleFailure(it)
    }

    private fun postVoidResponse(it: VoidImageResponse) {
        runThenComplete { postVoidValue(it) }
    }

    private fun postVoidValue(result: VoidImageResponse) {
        // postValue may be called off the main thread. If several values are posted before the
        // main thread runs, observers see only the last one.
        voidImageResult.postValue(result)
    }
}
