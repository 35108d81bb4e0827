package com.lanlazo.misnap.face

import android.graphics.ImageFormat
import android.graphics.Rect
import android.util.Size
import androidx.annotation.VisibleForTesting
import com.google.mlkit.common.MlKitException
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.FrameUtil
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.LicenseUtil
import com.lanlazo.misnap.core.MiSnapFeature
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.face.detection.FaceDetector
import com.lanlazo.misnap.face.detection.toInputImage
import org.json.JSONObject
import vision.DetectedFace
import java.util.concurrent.ExecutionException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

/**
 * A utility class for analyzing an image to determine if a face is present.
 */
class MiSnapFaceAnalyzer internal constructor(
    private val settings: MiSnapSettings.Analysis.Face,
    license: String,
    private val faceDetectorWrapper: FaceDetector,
) {

    /**
     * This constructor creates its own FaceDetector, which release later closes.
     */
    constructor(settings: MiSnapSettings.Analysis.Face, license: String) :
        this(settings, license, FaceDetector())

    private var lumaFrameCount = 0
    private var currentUxp = JSONObject()
    private var previousUxp = JSONObject()
    /**
     * The session is bound once per analyzer, and all UXP events from this instance go to it.
     */
    private val session = MibiData.bindSession()

    // Validate the license synchronously during construction so that the feature check and expiration
    // are available immediately.
    private var licenseExpired = false
    /**
     * licenseExpired must stay declared above this initializer, because property initializers run
     * in textual order and a later "= false" would overwrite the value set here. If featureEnabled
     * throws, isExpired is never called and licenseExpired stays false.
     */
    private val licenseError: String? = try {
        LicenseUtil.featureEnabled(license, MiSnapFeature.FACE.value)
        licenseExpired = LicenseUtil.isExpired(license)
        null
    } catch (e: LicenseException) {
        e.message
    }

    /**
     * Represents the result of the face detection.
     */
    sealed class Result {
        /**
         * Represents a successfully analyzed image result.
         *
         * @property faceIqasResult The results representing pitch, roll, yaw, padding, horizontal fill and eye and smile open confidence.
         * @property passedFaceChecks The list of checks that have passed.
         * @property faceBoundingBox A list of x,y coordinates for each corner of the bounding box.
         * @property licenseExpired Whether the SDK license is expired.
         */
        data class Processed(
            val faceIqasResult: FaceIqasResult,
            val passedFaceChecks: List<FaceCheck> = emptyList(),
            val faceBoundingBox: Array<IntArray> = emptyArray(),
            val licenseExpired: Boolean,
        ) : Result() {

            /**
             * Represents a result for each face check that was performed.
             *
             * @property IS_FACE_WITHIN_MIN_PADDING Is the detected face within the minimum padding allowed on the frame.
             * @property IS_FACE_WITHIN_MIN_FILL Is the detected face within the minimum fill allowed on the frame.
             * @property IS_FACE_WITHIN_MAX_ANGLE Is the detected face within the maximum angle allowed in the frame.
             * @property IS_FACE_FOUND Is at least one face found in the frame.
             * @property IS_SINGLE_FACE_DETECTED Are there exactly one face detected in the frame.
             * @property IS_WITH_EYES_OPEN Is detected face with eyes open.
             * @property IS_SMILING Is detected face smiling.
             */
            enum class FaceCheck {
                IS_FACE_WITHIN_MIN_PADDING,
                IS_FACE_WITHIN_MIN_FILL,
                IS_FACE_WITHIN_MAX_ANGLE,
                IS_FACE_FOUND,
                IS_SINGLE_FACE_DETECTED,
                IS_WITH_EYES_OPEN,
                IS_SMILING,
            }

            /**
             * Holds the results of a single detected face compared to the computing ideal threshold.
             *
             * @property faceBoundingBox The bounding box of the detected face.
             * @property horizontalFill The percentage of the face width compared to the frame in parts-per-thousand (0-1000).
             * @property padding The distance in pixels between the face and frame edge.
             * @property pitchAngle The pitch angle of detected face.
             * @property yawAngle The yaw angle of detected face.
             * @property rollAngle The roll angle of detected face.
             * @property leftEyeOpenConfidence The probability value of detected face having left eye open normalized in range 0 to 1.
             * @property rightEyeOpenConfidence The probability value of detected face having right eye open normalized in range 0 to 1.
             * @property smileConfidence The probability value of detected face smiling normalized in range 0 to 1.
             */
            data class FaceIqasResult(
                val faceBoundingBox: Rect,
                val horizontalFill: Float,
                val padding: Int,
                val pitchAngle: Float,
                val yawAngle: Float,
                val rollAngle: Float,
                val leftEyeOpenConfidence: Float,
                val rightEyeOpenConfidence: Float,
                val smileConfidence: Float,
                // Average luma of the frame, or null when it was not calculated.
                val luma: Int? = null,
            ) {
                companion object {
                    /**
                     * The getter builds a new instance and a new Rect on each access, so one
                     * result mutating its Rect cannot affect another.
                     */
                    @JvmStatic
                    internal val emptyFaceIqasResult: FaceIqasResult
                        get() = FaceIqasResult(Rect(), 0f, 0, 0f, 0f, 0f, 0f, 0f, 0f)
                }
            }
        }

        /**
         * Represents a failed result.
         */
        sealed class Failure : Result() {
            /**
             * Indicates the image has an input format which can't be processed.
             */
            object InputFormat : Failure()

            /**
             * Represents the failed state when the ML detection module is downloading on the OS or
             * Google Play service.
             */
            object Downloading : Failure()

            /**
             * Represents the failed state when [FaceDetector] is not initialized.
             */
            object Initialization : Failure()

            /**
             * Represents the failed state when the result returned with an [ExecutionException].
             */
            object Execution : Failure()

            /**
             * Represents the failed state when the result or process is interrupted.
             */
            object Interruption : Failure()

            /**
             * Indicates a general failure during processing.
             */
            object Processing : Failure()

            /**
             * Indicates license was not valid.
             */
            data class License(val reason: String) : Failure()
        }
    }

    /**
     * The smallest gap between the face box and any frame edge, clamped to 0 when the box extends
     * past the frame. Gaps of 50, 30, 100 and -10 give 0.
     */
    private fun computeEdgePadding(faceBoxRect: Rect, frameSize: Size): Int =
        max(
            listOf(
                faceBoxRect.left,
                faceBoxRect.top,
                frameSize.width - faceBoxRect.right,
                frameSize.height - faceBoxRect.bottom,
            ).sorted().first(),
            0,
        )

    /**
     * Only 90 and 270 swap width and height. 0, 180 and any other value keep the frame as given.
     */
    private fun orientedSize(frameWidth: Int, frameHeight: Int, rotationAdjustment: Int): Size =
        if (rotationAdjustment == 90 || rotationAdjustment == 270) {
            Size(frameHeight, frameWidth)
        } else {
            Size(frameWidth, frameHeight)
        }

    // Convert face width to percentage in parts-per-thousand (0-1000): faceWidth / frameWidth * 1000
    private fun toFaceWidthPermille(faceWidth: Int, frameWidth: Int): Float =
        faceWidth.toFloat() / frameWidth * 1000f

    /**
     * Analyzes the given [frame] to determine if there is a face within it or not.
     */
    fun analyze(frame: Frame): Result {
        // The license error is checked on every frame before detection, so EFALF is recorded for
        // each call and no detector work is done.
        licenseError?.let { reason ->
            session.addUxpEvent("EFALF")
            return Result.Failure.License(reason)
        }

        val faceDetectInput =
            frame.toInputImage() ?: return Result.Failure.InputFormat.also {
                session.addUxpEvent("EFAII")
            }
        return when (val result = faceDetectorWrapper.detect(faceDetectInput)) {
            is FaceDetector.DetectionResult.Error -> {
                val error = result.error
                when {
                    // Error code 14 means the detection model is not available yet; any other
                    // ML Kit error is treated as an initialization failure.
                    error is MlKitException ->
                        if (error.errorCode == 14) Result.Failure.Downloading else Result.Failure.Initialization
                    error is IllegalStateException -> Result.Failure.Initialization
                    error is ExecutionException -> Result.Failure.Execution
                    error is InterruptedException -> Result.Failure.Interruption
                    else -> Result.Failure.Processing
                }.also { recordFailureUxp(it) }
            }
            is FaceDetector.DetectionResult.Success -> {
                // Luma sampling happens only after a successful detection, so warm-up frames are
                // counted only on this path.
                evaluateResults(
                    result.faces,
                    frame.imageSize,
                    frame.rotationDegrees,
                    processFrameForLuma(frame),
                )
            }
        }
    }

    private fun recordFailureUxp(faceAnalyzerError: Result.Failure) {
        // InputFormat and License map to null because analyze records their events itself before
        // returning.
        when (faceAnalyzerError) {
            is Result.Failure.Downloading -> "EFADD"
            is Result.Failure.Execution -> "EFAFDE"
            is Result.Failure.Initialization -> "EFADI"
            is Result.Failure.Interruption -> "EFADN"
            is Result.Failure.Processing -> "EFADP"
            else -> null
        }?.let { session.addUxpEvent(it) }
    }

    /**
     * Guts of [analyze]: evaluates the detected faces and records the per-detection UXP.
     *
     * `luma` is the per-frame average luma value (0-255), or null when it was not calculated.
     * It is included in `faceIqasResult.luma` in all three result branches.
     */
    @VisibleForTesting
    internal fun evaluateResults(
        detectedFaces: List<DetectedFace>,
        imageSize: Size,
        rotationDegrees: Int,
        luma: Int? = null,
    ): Result.Processed {
        // Zero faces and several faces both return empty metrics with no bounding box. Several
        // faces still pass IS_FACE_FOUND but never IS_SINGLE_FACE_DETECTED.
        return when (detectedFaces.size) {
            0 -> {
                currentUxp.put("FAINF", 0)
                Result.Processed(
                    faceIqasResult = Result.Processed.FaceIqasResult.emptyFaceIqasResult.copy(
                        luma = luma,
                    ),
                    licenseExpired = licenseExpired,
                )
            }
            1 -> {
                val adjustedSize = orientedSize(
                    frameWidth = imageSize.width,
                    frameHeight = imageSize.height,
                    rotationAdjustment = rotationDegrees,
                )
                val passedFaceChecks = mutableListOf(
                    Result.Processed.FaceCheck.IS_FACE_FOUND,
                    Result.Processed.FaceCheck.IS_SINGLE_FACE_DETECTED,
                )

                val detectedFace = detectedFaces.first()
                val faceBoundingBox = detectedFace.boundingBox
                val pitchAngle = detectedFace.pitchAngle
                val yawAngle = detectedFace.yawAngle
                val rollAngle = detectedFace.rollAngle
                // A missing confidence becomes 0f, which fails the eye and smile checks unless a
                // threshold is 0 or below.
                val leftEyeOpenConfidence = detectedFace.leftEyeOpenConfidence ?: 0f
                val rightEyeOpenConfidence = detectedFace.rightEyeOpenConfidence ?: 0f
                val smileConfidence = detectedFace.smileConfidence ?: 0f
                // Fill uses the rotated width. A 640x480 frame at 90 degrees has an oriented width
                // of 480, so a face 240 px wide gives 500.
                val horizontalFill = toFaceWidthPermille(faceBoundingBox.width(), adjustedSize.width)
                val padding = computeEdgePadding(faceBoundingBox, adjustedSize)

                // Rounds to two decimals and zeroes anything at or below 0.05, the same rule as
                // roundConfidence. For example, 0.047 becomes 0.05 and is stored as 0, while 0.456
                // becomes 0.46.
                val face1Ratio = round((smileConfidence * 100).toDouble()).toFloat().div(100f)
                currentUxp.put("FAISF", 1)
                currentUxp.put("FAISC", if (face1Ratio <= 0.05f) 0f else face1Ratio)

                // Every check runs without short-circuiting, so each failing check records its own
                // UXP key for this frame.
                if (isWithinMinFill(horizontalFill)) {
                    passedFaceChecks.add(Result.Processed.FaceCheck.IS_FACE_WITHIN_MIN_FILL)
                }
                if (isWithinMinPadding(padding)) {
                    passedFaceChecks.add(Result.Processed.FaceCheck.IS_FACE_WITHIN_MIN_PADDING)
                }
                if (isWithinMaxAngle(pitchAngle, yawAngle, rollAngle)) {
                    passedFaceChecks.add(Result.Processed.FaceCheck.IS_FACE_WITHIN_MAX_ANGLE)
                }
                if (areEyesOpen(leftEyeOpenConfidence, rightEyeOpenConfidence)) {
                    passedFaceChecks.add(Result.Processed.FaceCheck.IS_WITH_EYES_OPEN)
                }
                if (isSmileConfident(smileConfidence)) {
                    passedFaceChecks.add(Result.Processed.FaceCheck.IS_SMILING)
                }

                Result.Processed(
                    faceIqasResult = Result.Processed.FaceIqasResult(
                        faceBoundingBox = faceBoundingBox,
                        horizontalFill = horizontalFill,
                        padding = padding,
                        pitchAngle = pitchAngle,
                        yawAngle = yawAngle,
                        rollAngle = rollAngle,
                        leftEyeOpenConfidence = leftEyeOpenConfidence,
                        rightEyeOpenConfidence = rightEyeOpenConfidence,
                        smileConfidence = smileConfidence,
                        luma = luma,
                    ),
                    passedFaceChecks = passedFaceChecks,
                    faceBoundingBox = arrayOf(
                        intArrayOf(faceBoundingBox.left, faceBoundingBox.top),
                        intArrayOf(faceBoundingBox.right, faceBoundingBox.top),
                        intArrayOf(faceBoundingBox.right, faceBoundingBox.bottom),
                        intArrayOf(faceBoundingBox.left, faceBoundingBox.bottom),
                    ),
                    licenseExpired = licenseExpired,
                )
            }
            else -> {
                // The face count is stored as a String, while FAINF and FAISF are stored as Ints.
                currentUxp.put("FAMFF", detectedFaces.size.toString())
                Result.Processed(
                    faceIqasResult = Result.Processed.FaceIqasResult.emptyFaceIqasResult.copy(
                        luma = luma,
                    ),
                    passedFaceChecks = listOf(Result.Processed.FaceCheck.IS_FACE_FOUND),
                    licenseExpired = licenseExpired,
                )
            }
        }.also { flushFaceUxp() }
    }

    private fun flushFaceUxp() {
        // This is always true when called from evaluateResults, because each branch puts FAINF,
        // FAISF or FAMFF, so only uxpEquals can suppress the event.
        var changed = currentUxp.length() > 0

        // If the current frame UXP is equal to the previous frame UXP — don't flush.
        if (uxpEquals(currentUxp, previousUxp)) {
            changed = false
        }

        if (changed) {
            session.addUxpEvent("FFAAF", currentUxp.toString())
        }
        // The just-built UXP becomes the baseline for the next frame, so a frame whose UXP matches
        // the one before it is not sent again. An empty object is never assigned here, since every
        // branch of evaluateResults puts at least one key first.
        previousUxp = currentUxp
        currentUxp = JSONObject()
    }

    private fun uxpEquals(uxp1: JSONObject, uxp2: JSONObject): Boolean {
        if (uxp1.length() != uxp2.length()) return false
        val keys = uxp1.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Values are compared with equals on their boxed types, so 0.5f equals 0.5f but the
            // Int 2 does not equal the String "2". Each key must keep the same value type from
            // frame to frame for the deduplication to work.
            if (!uxp2.has(key) || uxp1.get(key) != uxp2.get(key)) return false
        }
        return true
    }

    private fun roundConfidence(value: Float): Float {
        val rounded = round((value * 100f).toDouble()).toFloat().div(100f)
        return if (rounded <= 0.05f) 0f else rounded
    }

    private fun isWithinMinFill(horizontalFill: Float): Boolean =
        (horizontalFill >= settings.advanced.getMinHorizontalFill()).also {
            if (!it) {
                // Fill is stored as a String and padding as an Int, and uxpEquals depends on each
                // keeping its type.
                currentUxp.put("FAIMF", horizontalFill.toString())
            }
        }

    private fun isWithinMinPadding(minDistance: Int): Boolean =
        (minDistance >= settings.advanced.getMinPadding()).also {
            if (!it) {
                currentUxp.put("FAIMP", minDistance)
            }
        }

    private fun isWithinMaxAngle(pitch: Float, yaw: Float, roll: Float): Boolean =
        (
            max(
                abs(pitch),
                max(abs(yaw), abs(roll)),
            ) <= settings.advanced.getMaxAngle()
            ).also {
            if (!it) {
                val maxVal = max(
                    abs(pitch),
                    max(abs(yaw), abs(roll)),
                ).toString()
                // The largest absolute angle is rounded to two decimals, so 23.4567 is stored as
                // 23.46.
                val maxFaceAngle = roundConfidence(maxVal.toFloat())
                currentUxp.put("FAIMA", maxFaceAngle)
            }
        }

    private fun areEyesOpen(leftEyeOpenConfidence: Float, rightEyeOpenConfidence: Float): Boolean {
        // Thresholds are configured in parts per thousand and are divided by 1000 to compare with
        // 0-1 confidences, so 500 becomes 0.5.
        val minThreshold = settings.advanced.getMinEyesOpenConfidence() / 1000f
        return (leftEyeOpenConfidence >= minThreshold && rightEyeOpenConfidence >= minThreshold).also {
            if (!it) {
                val minEyes = min(leftEyeOpenConfidence, rightEyeOpenConfidence)
                currentUxp.put("FAIEO", roundConfidence(minEyes))
            }
        }
    }

    /**
     * Unlike the other checks, a failed smile check records no UXP, because FAISC is already
     * recorded for every single-face frame.
     */
    private fun isSmileConfident(smileConfidence: Float): Boolean =
        (smileConfidence >= settings.advanced.getMinSmileConfidence() / 1000f)

    /**
     * Skips the first [LUMA_WARMUP_FRAMES] frames and returns null for them; afterwards
     * calculates the frame's average pixel value.
     */
    @VisibleForTesting
    internal fun processFrameForLuma(frame: Frame): Int? {
        // The counter stops at LUMA_WARMUP_FRAMES, so the first four successful detections report
        // a null luma.
        return if (lumaFrameCount < LUMA_WARMUP_FRAMES) {
            lumaFrameCount++
            null
        } else {
            calculateLuma(frame)
        }
    }

    /**
     * Calculates the average pixel value across the frame.
     * Average pixel values are calculated from 8-bit unsigned integer values of the
     * pixels in the Y channel of the frame (0=black, 255=white).
     *
     * This function only works on [Frame]s in [ImageFormat.NV21] format.
     *
     * Frames in any other format will return a null luma value.
     */
    @VisibleForTesting
    internal fun calculateLuma(frame: Frame): Int? {
        // Only NV21 frames yield luma, and every other format reports null.
        return if (frame.imageFormat == ImageFormat.NV21) {
            FrameUtil.calculateLumaFromNv21(frame)
        } else {
            null
        }
    }

    /**
     * Helper function to perform all of the cleanup required to stop analysis.
     */
    fun release() {
        // This closes whichever detector was passed to the constructor, including an injected one.
        faceDetectorWrapper.close()
        // Resetting the counter means a reused analyzer skips luma on its first frames again.
        lumaFrameCount = 0
    }

    companion object {
        // Number of frames to skip before beginning to sample luma.
        const val LUMA_WARMUP_FRAMES = 4
    }
}
