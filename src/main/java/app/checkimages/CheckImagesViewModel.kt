package app.checkimages

import errors.EnrollmentError
import app.unsigned.AnalyticsPair
import androidx.lifecycle.MutableLiveData
import com.renvilio.sdk.android.common.core.platform.BaseViewModel
import com.renvilio.sdk.kotlin.common.features.check_images.CheckImagesUseCase
import com.renvilio.sdk.kotlin.common.features.check_images.model.OcrResponse

class CheckImagesViewModel() : BaseViewModel() {

    /**
     * One use-case instance serves every call made through this view model.
     */
    private val ocrUseCase = CheckImagesUseCase()

    /**
     * Receives the results of a successful ocr check
     */
    val ocrResult: MutableLiveData<OcrResponse> = MutableLiveData()

    /**
     * Processes OCR on the provided check images.
     *
     * @param frontImageBase64 The base64 representation of the front check image to perform OCR on.
     * @param backImageBase64 The base64 representation for the back of the check image to perform OCR on.
     */
    fun processCheckImages(
        frontImageBase64: String,
        backImageBase64: String
    ) = runSingleUseCase { runOcrCheck(frontImageBase64, backImageBase64) }

    /**
     * Runs a check on the provided [AnalyticsPair].
     *
     * @param frontImageBase64 The base64 representation of the front check image to perform OCR on.
     * @param backImageBase64 The base64 representation for the back of the check image to perform OCR on.
     */
    private fun runOcrCheck(frontImageBase64: String, backImageBase64: String) {
        // fold sends a failure to reportOcrError and a success to postOcrResponse.
        ocrUseCase.execute(
            AnalyticsPair(
                frontImageBase64,
                backImageBase64
            ),
        ) { it.fold(::reportOcrError, ::postOcrResponse) }
    }

    private fun reportOcrError(it: EnrollmentError) {
        handleFailure(it)
    }

    private fun postOcrResponse(it: OcrResponse) {
        runThenComplete { postOcrValue(it) }
    }

    private fun postOcrValue(result: OcrResponse) {
        // postValue may be called off the main thread. If several values are posted before the
        // main thread runs, observers see only the last one.
        ocrResult.postValue(result)
    }
}
