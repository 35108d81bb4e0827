/*
 * Turns a camera Frame into an ML Kit InputImage, runs text recognition through the wrapper, and
 * returns the recognized lines or a typed failure. The license is checked once in the constructor
 * and any error message is kept, so every later classify call fails at once with a License result.
 * NV21 frames go straight into an InputImage, while JPEG, RGBA and GRAY frames are first copied
 * into an ARGB_8888 Bitmap. Every outcome is also recorded on the session as an event code before
 * it is returned.
 */
package com.lanlazo.misnap.classifier

import android.graphics.Bitmap
import android.graphics.ImageFormat
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import com.lanlazo.misnap.classifier.textrecognition.TextRecognizerWrapper
import com.lanlazo.misnap.classifier.textrecognition.TextRecognizerWrapper.RecognitionResult.RecognitionError
import com.lanlazo.misnap.classifier.textrecognition.TextRecognizerWrapper.RecognitionResult.RecognitionSuccess
import com.lanlazo.misnap.core.ColorSpace
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.FrameUtil
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.LicenseUtil
import com.lanlazo.misnap.core.MiSnapFeature
import com.lanlazo.misnap.core.MibiData
import java.nio.ByteBuffer
import java.util.concurrent.ExecutionException

/**
 * Extracts the text of camera frames for document classification.
 */
class DocumentClassifier(license: String, private val textRecognizerWrapper: TextRecognizerWrapper) {

    /**
     * Builds a default TextRecognizerWrapper; the primary constructor lets another wrapper be
     * supplied.
     */
    constructor(license: String) : this(license, TextRecognizerWrapper())

    private companion object {
    }

    /**
     * Bound once per classifier and shared by every event logged below.
     */
    private val session = MibiData.bindSession()
    /**
     * Non-null only when init caught a LicenseException with a message; classify checks it before
     * doing any work.
     */
    private val licenseError: String?
    private var expired = false

    sealed class ClassificationResult {
        /**
         * Extracted string lines from the document.
         */
        class Lines(val lines: List<String> = emptyList()) : ClassificationResult()

        /**
         * Reasons for failure to produce classification text.
         */
        sealed class Failure : ClassificationResult() {
            /**
             * ModelUnavailable, ExecutionFailed, InvalidInput, Interrupted and UnknownFailure come
             * only from mapFailure, while NoInput and License are produced only by classify.
             */
            object ModelUnavailable : Failure()
            object ExecutionFailed : Failure()
            object InvalidInput : Failure()
            object NoInput : Failure()
            object Interrupted : Failure()
            data class License(val reason: String) : Failure()
            object UnknownFailure : Failure()
        }
    }

    /**
     * The return value of featureEnabled is not used, so only an exception from it matters; if it
     * throws, isExpired is never reached and expired stays false.
     */
    init {
        // A local is needed because the val licenseError must be assigned exactly once, after the
        // try finishes.
        var error: String? = null
        try {
            LicenseUtil.featureEnabled(license, MiSnapFeature.DOCUMENT_CLASSIFICATION.value)
            expired = LicenseUtil.isExpired(license)
        } catch (e: LicenseException) {
            error = e.message
        }
        licenseError = error
    }

    /**
     * Returns null for any format not listed, and classify turns that null into NoInput.
     */
    fun Frame.toInputImage(): InputImage? =
        when (imageFormat) {
            // Raw NV21 bytes are handed over unchanged together with the frame's size and
            // rotation.
            ImageFormat.NV21 ->
                InputImage.fromByteArray(
                    imageBytes,
                    imageSize.width,
                    imageSize.height,
                    rotationDegrees,
                    imageFormat,
                )
            // These formats have no direct byte-array path here, so they are copied into a Bitmap
            // first.
            ImageFormat.JPEG,
            ColorSpace.RGBA.value,
            ColorSpace.GRAY.value -> bitmapFromFrame(this)
            else -> null
        }

    /**
     * The bitmap's size and rotation come from the original frame, so the pixel data, including a
     * decoded JPEG's, must match those dimensions; a null decode result makes this return null.
     */
    private fun bitmapFromFrame(frame: Frame): InputImage? {
        val validFrame =
            when (frame.imageFormat) {
                ImageFormat.JPEG -> {
                    FrameUtil.decodeJpgFrame(frame.imageBytes)
                }
                else -> {
                    frame
                }
            }

        validFrame?.let {
            val bitmap =
                Bitmap.createBitmap(
                    frame.imageSize.width,
                    frame.imageSize.height,
                    Bitmap.Config.ARGB_8888,
                )
            // ARGB_8888 needs 4 bytes per pixel, so grayscale data is expanded to RGBA first; a
            // 640x480 frame needs 1,228,800 bytes.
            val buffer =
                ByteBuffer.wrap(
                    if (it.imageFormat == ColorSpace.GRAY.value) {
                        FrameUtil.grayscaleFrameToRgba(it)
                    } else {
                        it.imageBytes
                    },
                )
            // Copies bytes in order without conversion and throws if the buffer holds fewer bytes
            // than the bitmap needs.
            bitmap.copyPixelsFromBuffer(buffer)

            return InputImage.fromBitmap(bitmap, frame.rotationDegrees)
        }
        return null
    }

    /**
     * Flattens blocks into lines in recognition order; an image with no text still yields a Lines
     * result whose list is empty.
     */
    fun mapResult(result: TextRecognizerWrapper.RecognitionResult): ClassificationResult =
        when (result) {
            is RecognitionSuccess -> {
                // extract all lines from all blocks
                val extractedLines = mutableListOf<String>()
                result.text.textBlocks.forEach { block ->
                    block.lines.forEach { line ->
                        extractedLines.add(line.text)
                    }
                }
                session.addUxpEvent("TRETL", "${extractedLines.size}")
                ClassificationResult.Lines(extractedLines)
            }

            is RecognitionError -> {
                // The failure is logged as a side effect and then returned unchanged.
                mapFailure(result).also(::logFailure)
            }
        }

    /**
     * License and NoInput fall to the else branch because classify logs those itself.
     */
    private fun logFailure(error: ClassificationResult.Failure) {
        when (error) {
            ClassificationResult.Failure.ModelUnavailable ->
                session.addUxpEvent(
                    "ETRDO",
                )

            ClassificationResult.Failure.ExecutionFailed ->
                session.addUxpEvent(
                    "ETREX",
                )

            ClassificationResult.Failure.InvalidInput ->
                session.addUxpEvent(
                    "ETRIN",
                )

            ClassificationResult.Failure.Interrupted ->
                session.addUxpEvent(
                    "ETRIT",
                )

            ClassificationResult.Failure.UnknownFailure ->
                session.addUxpEvent(
                    "ETRPR",
                )

            else -> {}
        }
    }

    /**
     * The checks run in order, so an MlKitException is tested before the generic exception types;
     * any MlKitException code other than 14 is treated as InvalidInput.
     */
    private fun mapFailure(error: RecognitionError): ClassificationResult.Failure =
        when {
            // error code 14: model unavailable
            error.textRecognizerError is MlKitException ->
                if (error.textRecognizerError.errorCode == 14) ClassificationResult.Failure.ModelUnavailable
                else ClassificationResult.Failure.InvalidInput
            // something wrong with the input
            error.textRecognizerError is IllegalStateException -> ClassificationResult.Failure.InvalidInput
            // Tasks.await reports a failed task as an ExecutionException wrapping its cause, and
            // that cause is not unwrapped here.
            error.textRecognizerError is ExecutionException -> ClassificationResult.Failure.ExecutionFailed
            // execution was interrupted
            error.textRecognizerError is InterruptedException -> ClassificationResult.Failure.Interrupted
            else -> ClassificationResult.Failure.UnknownFailure
        }

    /**
     * Closes this classifier and release resources.
     */
    fun release() = textRecognizerWrapper.close()

    /**
     * Extracts the text lines of the given [Frame] for classification.
     *
     * @param frame [Frame] representation of an image.
     * @return [ClassificationResult] with the extracted lines or the reason of the failure.
     */
    fun classify(frame: Frame): ClassificationResult {
        // there was an issue with the provided license
        licenseError?.let {
            // Logged on every call for as long as the license error remains.
            session.addUxpEvent("ETRLF")
            return ClassificationResult.Failure.License(licenseError)
        }

        val inputImage =
            frame.toInputImage()

        // A null result here means either an unsupported format or a JPEG that could not be
        // decoded.
        if (inputImage != null) {
            // This blocks until recognition ends; called on the main thread, Tasks.await throws
            // IllegalStateException, which mapFailure reports as InvalidInput.
            return mapResult(textRecognizerWrapper.recognize(inputImage))
        }

        session.addUxpEvent(
            "ETRII",
        )
        return ClassificationResult.Failure.NoInput
    }
}
