/*
 * Turns one camera frame into a check result. The license is checked once, when the analyzer is
 * built. Each frame is then brought to one grey byte per pixel, measured by CoreFlowIqaResults,
 * and handed with its size and alignment to DocumentAnalyzer, whose checks and corners come back
 * as Result.Processed. A license problem, a frame the converters return null for, or an
 * unsupported image format returns a Result.Failure case instead. License and image-format
 * failures also add an event to the bound session.
 */
package com.lanlazo.misnap.document

import android.content.Context
import android.content.res.Configuration
import android.graphics.ImageFormat
import com.lanlazo.misnap.core.ColorSpace
import com.lanlazo.misnap.core.DocumentExtraction
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.FrameUtil
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.LicenseUtil
import com.lanlazo.misnap.core.MiSnapFeature
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.OrientationUtil
import com.lanlazo.misnap.document.frame.FrameMetadata
import com.lanlazo.misnap.document.internal.CoreFlowIqaResults

/**
 * Analyzes camera frames of a document: measures each frame and checks the measures against the
 * settings. A license that does not grant document analysis fails every frame.
 */
class MiSnapDocumentAnalyzer(
    activityContext: Context,
    settings: MiSnapSettings.Analysis.Document,
    license: String
) {
    private val session = MibiData.bindSession()
    /**
     * Read once, at construction, and used for every frame this analyzer sees.
     */
    private val deviceOrientation = OrientationUtil.getDeviceCurrentBasicOrientation(activityContext)
    private val documentAnalyzer = DocumentAnalyzer(settings, useIqaNormalizers = true)
    /**
     * Declared before licenseError so its own initializer runs first; licenseError's initializer
     * then sets it, which a later declaration's false would overwrite.
     */
    private var licenseExpired = false
    /**
     * Null when the license grants document analysis. Otherwise featureEnabled throws a
     * LicenseException, which skips the expiry check, leaves licenseExpired false and keeps the
     * exception's message.
     */
    private val licenseError: String? = try {
        LicenseUtil.featureEnabled(license, MiSnapFeature.DOCUMENT.value)
        licenseExpired = LicenseUtil.isExpired(license)
        null
    } catch (e: LicenseException) {
        e.message
    }

    fun analyze(frame: Frame): Result {
        // Checked on every frame, so each frame under a bad license logs another event and is
        // returned unmeasured.
        licenseError?.let {
            session.addUxpEvent("EDALF")
            return Result.Failure.License(it)
        }
        // The measures read one grey byte per pixel. NV21 frames pass unchanged because their
        // first width × height bytes are the luminance plane. JPEG and RGBA frames are converted
        // first, and a null from the converter is reported as a library-load failure.
        val gray = when (frame.imageFormat) {
            ImageFormat.NV21, ColorSpace.GRAY.value -> frame
            ImageFormat.JPEG -> FrameUtil.decodeJpgFrame(frame, true) ?: return Result.Failure.LibraryLoad
            ColorSpace.RGBA.value -> FrameUtil.rgbaFrameToGrayscale(frame) ?: return Result.Failure.LibraryLoad
            else -> {
                session.addUxpEvent("EDAIF")
                return Result.Failure.ImageFormat
            }
        }
        val iqa = CoreFlowIqaResults.measure(gray)
        // The document is taken as landscape, so aligned is true only when the frame's rotation is
        // a multiple of 180 degrees: 0 gives aligned, 90 gives unaligned.
        val aligned = OrientationUtil.isDocumentAlignedWithImage(
            deviceOrientation, Configuration.ORIENTATION_LANDSCAPE, gray.rotationDegrees
        )
        val analysis = documentAnalyzer.analyze(iqa, FrameMetadata(gray.imageSize, aligned))
        // Passes the analyzer's outcome on, wrapping an MRZ, when one was read, in a
        // DocumentExtraction and adding the raw measures and the expiry flag.
        return Result.Processed(
            documentChecks = analysis.documentChecks,
            skippedChecks = analysis.skippedChecks,
            fourCorners = analysis.fourCorners,
            glareCorners = analysis.glareCorners,
            extraction = analysis.mrz?.let { DocumentExtraction(it) },
            documentIqasResult = iqa,
            licenseExpired = licenseExpired
        )
    }

    sealed class Result {
        class Processed(
            val documentChecks: List<DocumentCheck>,
            val skippedChecks: List<DocumentCheck>,
            val fourCorners: Array<IntArray>,
            val glareCorners: Array<IntArray>,
            val extraction: DocumentExtraction?,
            val documentIqasResult: CoreFlowIqaResults,
            val licenseExpired: Boolean
        ) : Result() {
            /**
             * The checks by name, as documentChecks and skippedChecks list them.
             */
            enum class DocumentCheck {
                IS_WITHIN_MIN_FOUR_CORNER_CONFIDENCE,
                IS_WITHIN_MIN_PADDING,
                IS_WITHIN_MIN_HORIZONTAL_FILL,
                IS_WITHIN_MAX_SKEW_ANGLE,
                IS_WITHIN_MAX_ROTATION_ANGLE,
                IS_WITHIN_MAX_BRIGHTNESS,
                IS_WITHIN_MIN_BRIGHTNESS,
                IS_WITHIN_MIN_CONTRAST,
                IS_WITHIN_MAX_BUSY_BACKGROUND,
                IS_WITHIN_MIN_SHARPNESS,
                IS_WITHIN_MAX_GLARE,
                IS_WITHIN_MIN_EXTRACTION_CONFIDENCE,
                IS_CORRECT_DOCUMENT
            }
        }

        /**
         * Returned instead of Processed when a frame is not measured at all.
         */
        sealed class Failure : Result() {
            data class License(val reason: String) : Failure()
            object LibraryLoad : Failure()
            object ImageFormat : Failure()
        }
    }
}

/**
 * Brightness is measured on the document, so it is checked only once the document was found.
 */
internal fun canCheckBrightness(documentChecks: List<MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck>) =
    MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck.IS_WITHIN_MIN_FOUR_CORNER_CONFIDENCE in documentChecks
