/*
 * Runs one capture session by passing each camera frame to a Controller and publishing the outcome
 * through three LiveData streams. analyzeFrame posts the required user action for every analyzed
 * frame. When that action is NONE and the result is an AnalysisResult, it converts the frame to
 * JPEG and posts a DocumentAnalysis result carrying the session's MIBI data. When the controller
 * throws ControllerException, it posts the wrapped error instead. Either outcome sets finished, so
 * later frames are ignored, and release closes the underlying controller.
 */
package com.lanlazo.misnap.controller

import android.content.Context
import android.graphics.ImageFormat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanlazo.misnap.barcode.MiSnapBarcodeAnalyzer
import com.lanlazo.misnap.barcode.MiSnapBarcodeDetector
import com.lanlazo.misnap.controller.internal.AnalysisResult
import com.lanlazo.misnap.controller.internal.Controller
import com.lanlazo.misnap.controller.internal.ControllerException
import com.lanlazo.misnap.controller.internal.DocumentBarcodeController
import com.lanlazo.misnap.core.Barcode
import com.lanlazo.misnap.core.DocumentClassification
import com.lanlazo.misnap.core.DocumentExtraction
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.FrameUtil
import com.lanlazo.misnap.core.MiSnapMibiData
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.UserAction
import com.lanlazo.misnap.document.MiSnapDocumentAnalyzer

/**
 * Analyzes the camera frames of a document session. Each frame's [feedback] says what the user
 * must still do; the first frame that needs nothing more ends the analysis with its [frameResult],
 * and an analyzer's failure ends it with an [errorResult].
 */
class MiSnapController internal constructor(
    private val activityContext: Context,
    private val controller: Controller
) {
    /**
     * Builds a DocumentBarcodeController from the settings and the license they carry.
     */
    constructor(activityContext: Context, settings: MiSnapSettings) :
        this(activityContext, DocumentBarcodeController(activityContext, settings, settings.license))

    private val _feedback = MutableLiveData<UserAction>()
    val feedback: LiveData<UserAction> get() = _feedback

    private val _frameResult = MutableLiveData<FrameResult>()
    val frameResult: LiveData<FrameResult> get() = _frameResult

    private val _errorResult = MutableLiveData<ErrorResult>()
    val errorResult: LiveData<ErrorResult> get() = _errorResult

    /**
     * Set once the session ends with a result or an error and never cleared, so a new session
     * needs a new MiSnapController.
     */
    private var finished = false

    suspend fun analyzeFrame(frame: Frame) {
        // Frames that arrive after the result or error are dropped without touching any stream.
        if (finished) return
        val result = try {
            controller.analyze(frame)
        } catch (e: ControllerException) {
            finished = true
            _errorResult.postValue(e.errorResult)
            return
        }
        // postValue is used because this suspend function may run off the main thread; if several
        // values are posted before the main thread runs, observers see only the last.
        _feedback.postValue(result.userAction)
        // A NONE action from any other result type posts feedback only and keeps the session open.
        if (result.userAction == UserAction.NONE && result is AnalysisResult) {
            finished = true
            // The result's classification and rts are always null and its warnings empty; the
            // extraction and the license flag come from the document result.
            _frameResult.postValue(
                FrameResult.DocumentAnalysis(
                    frame = toJpeg(frame),
                    extraction = result.documentResult.result.extraction,
                    classification = null,
                    barcode = result.barcodeResult?.barcode,
                    warnings = emptyList(),
                    misnapMibiData = MibiData.toMiSnapMibiData(activityContext),
                    licenseExpired = result.documentResult.result.licenseExpired,
                    rts = null
                )
            )
        }
    }

    fun release() = controller.close()

    /**
     * JPEG bytes pass through unchanged and their rotation is not applied. NV21 goes through
     * nv21FrameToJpeg, and any other format is rotated by rotationDegrees and compressed at
     * quality 95.
     */
    private fun toJpeg(frame: Frame): ByteArray = when (frame.imageFormat) {
        ImageFormat.JPEG -> frame.imageBytes
        ImageFormat.NV21 -> FrameUtil.nv21FrameToJpeg(frame)
        else -> FrameUtil.rotateAndCompressJpgFrame(frame, frame.rotationDegrees, 95)
    }

    /** The outcome of a session, with the frame (JPEG) that ended it. */
    sealed class FrameResult {
        /**
         * Common to every result kind, so observers can read the frame and MIBI data without
         * checking which kind arrived.
         */
        abstract val frame: ByteArray
        abstract val warnings: List<UserAction>
        abstract val misnapMibiData: MiSnapMibiData
        abstract val licenseExpired: Boolean
        abstract val rts: String?

        class DocumentAnalysis(
            override val frame: ByteArray,
            val extraction: DocumentExtraction?,
            val classification: DocumentClassification?,
            val barcode: Barcode?,
            override val warnings: List<UserAction>,
            override val misnapMibiData: MiSnapMibiData,
            override val licenseExpired: Boolean,
            override val rts: String?
        ) : FrameResult()

        class BarcodeAnalysis(
            override val frame: ByteArray,
            val barcode: Barcode?,
            override val warnings: List<UserAction>,
            override val misnapMibiData: MiSnapMibiData,
            override val licenseExpired: Boolean,
            override val rts: String?
        ) : FrameResult()

        class FaceAnalysis(
            override val frame: ByteArray,
            override val warnings: List<UserAction>,
            override val misnapMibiData: MiSnapMibiData,
            override val licenseExpired: Boolean,
            override val rts: String?
        ) : FrameResult()
    }

    /** The analyzer failure that ended a session. */
    sealed class ErrorResult {
        /**
         * Wraps the failure of the analyzer that ended the session; the internal controllers throw
         * it inside a ControllerException and analyzeFrame posts it to errorResult.
         */
        data class DocumentAnalysis(val result: MiSnapDocumentAnalyzer.Result.Failure) : ErrorResult()
        data class BarcodeAnalysis(val result: MiSnapBarcodeAnalyzer.Result.Failure) : ErrorResult()
        data class BarcodeDetection(val result: MiSnapBarcodeDetector.Result.Failure) : ErrorResult()
    }
}
