package com.lanlazo.misnap.detector

import android.graphics.ImageFormat
import com.lanlazo.misnap.core.ColorSpace
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.FrameUtil
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.LicenseUtil
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.detector.cascade.CascadeLeaf
import com.lanlazo.misnap.detector.cascade.CascadeNode
import com.lanlazo.misnap.detector.cascade.CompositeNode
import com.lanlazo.misnap.detector.internal.CascadeLoaderNativeWrapper
import com.lanlazo.misnap.detector.internal.HaarCascadeNativeWrapper

/**
 * Use the detector to identify the presence of document features within the reticle area.
 * Currently this only detects MRZ (Machine Readable Zone).
 *
 * @param license the license
 * @param requestedDetectors which detectors (MRZ, etc) to use
 *
 */
class MiSnapDocumentDetector(license: String, vararg requestedDetectors: DetectorType) {
    sealed class Result {
        /**
         * licenseExpired does not block detection; detections are still returned alongside the
         * flag.
         */
        data class Processed(val detections: List<Detections>, val licenseExpired: Boolean) : Result()
        sealed class Failure : Result() {
            data class License(val reason: String) : Failure()
            object InputError : Failure()
            object LibraryLoad : Failure()
            object ImageFormat: Failure()
        }
    }

    /** Denotes the detector categories to use */
    enum class DetectorType { MRZ_DETECTOR }

    /** Enumeration denoting the possible detections */
    enum class Detections { MRZ_3LINE, MRZ_2LINE, MRZ_1LINE }

    /** Haar-Cascade specifics (scale, threshold, etc) */
    companion object {
        /**
         * These settings are shared by every cascade leaf, so changing them affects all MRZ
         * layouts at once.
         */
        private const val SCALE = 1.05
        private val THRESHOLDS = floatArrayOf(0.9f, 0.9f)
        private const val MIN_NEIGHBORS = 3
        /**
         * Label for a node that matched nothing. The fold drops it before reporting or mapping.
         */
        private const val MATCH_NONE = "NO_MATCH"
        private const val DETECTED_1LINE_MRZ = "DETECTED_1LINE_MRZ"
        private const val DETECTED_3LINE_MRZ = "DETECTED_3LINE_MRZ"

        /** Creates a leaf detector for the given cascade */
        private fun createCascadeDetector(
            license: String,
            cascadeId: Int,
            label: String
        ): CascadeLeaf =
            CascadeLeaf(
                HaarCascadeNativeWrapper(
                    license,
                    CascadeLoaderNativeWrapper.loadCascade(cascadeId),
                    SCALE,
                    MIN_NEIGHBORS,
                    THRESHOLDS,
                    null
                ),
                ::isNonEmpty,
                label
            )

        /** 3-line MRZ detector contains multiple cascade detectors */
        fun createMrz3LineDetector(license: String): CompositeNode =
            CompositeNode(
                createCascadeDetector(
                    license,
                    CascadeLoaderNativeWrapper.MrzLayout.MRZ_3LINE_TOP.ordinal,
                    DETECTED_3LINE_MRZ
                ),
                createCascadeDetector(
                    license,
                    CascadeLoaderNativeWrapper.MrzLayout.MRZ_3LINE_BOTTOM.ordinal,
                    DETECTED_3LINE_MRZ
                ),
                createCascadeDetector(
                    license,
                    CascadeLoaderNativeWrapper.MrzLayout.MRZ_3LINE_ITA_2016_TOP.ordinal,
                    DETECTED_3LINE_MRZ
                ),
                createCascadeDetector(
                    license,
                    CascadeLoaderNativeWrapper.MrzLayout.MRZ_3LINE_ITA_2016_BOTTOM.ordinal,
                    DETECTED_3LINE_MRZ
                ),
            )

        /**
         * A leaf counts as a match when its cascade returns any bounding box at all.
         */
        private fun isNonEmpty(bounds: Array<IntArray>): Boolean = bounds.isNotEmpty()

        fun createMrz1LineDetector(license: String): CompositeNode =
            CompositeNode(createCascadeDetector(
                license,
                CascadeLoaderNativeWrapper.MrzLayout.MRZ_1LINE.ordinal,
                DETECTED_1LINE_MRZ
            ))

        private fun createAllDetectors(license: String): CompositeNode =
            CompositeNode(
                createMrz1LineDetector(license),
                createMrz3LineDetector(license)
            )
    }

    /** Contains the cascade detector trees and their immediate leafs */
    private val detectors: List<CascadeNode>
    /** Contains the cascade objects, receives from ALL leafs of ALL detectors */
    private val cascades: ArrayList<HaarCascadeNativeWrapper> = ArrayList()
    /** The captured uxp session for reporting */
    private val session = MibiData.bindSession()
    /** The license error, non null if the license was rejected */
    private var licenseError: String? = null
    /**
     * Set only when construction succeeds. An expired license still runs detection and is only
     * flagged in the result.
     */
    private var licenseExpired = false

    init {
        // Only MRZ_DETECTOR entries build a tree, and each one builds a full tree. Passing it
        // twice gives two trees and twice the cascades. Passing none gives an empty list, so every
        // call returns Processed with no detections.
        detectors = try {
            requestedDetectors
                .filter { it == DetectorType.MRZ_DETECTOR }
                .map { createAllDetectors(license) }
                .also { it.flatMap { node -> node.children }.forEach { leaf -> cascades.add(leaf.cascade) } }
                .also { licenseError = null }
                .also { licenseExpired = LicenseUtil.isExpired(license) }
        } catch (ex: LicenseException) {
            // A rejected license leaves no detectors, and every findDetections call then returns
            // Failure.License.
            licenseError = ex.message
            emptyList()
        }
    }

    /** Signals the incoming detection to mobile UX */
    private fun reportDetections(detections: List<String>) {
        // The default separator is ", ". For example, ["DETECTED_3LINE_MRZ", "DETECTED_1LINE_MRZ"]
        // becomes "MRZ3L, MRZ1L".
        val transformedDetections = detections
            .joinToString { result ->
                when (result) {
                    DETECTED_3LINE_MRZ -> "MRZ3L"
                    DETECTED_1LINE_MRZ -> "MRZ1L"
                    else -> result
                }
            }

        session.addUxpEvent("SDDDD", transformedDetections)
    }

    /** Maps detection labels to [Detections], skipping unknown labels */
    private fun toDetections(detections: List<String>): ArrayList<Detections> {
        val resultDetections = arrayListOf<Detections>()
        // Only the 3-line and 1-line labels map to a value, so MRZ_2LINE is never produced here.
        detections.forEach { detection ->
            resultDetections.add(when (detection) {
                DETECTED_3LINE_MRZ -> Detections.MRZ_3LINE
                DETECTED_1LINE_MRZ -> Detections.MRZ_1LINE
                else -> return@forEach
            })
        }
        return resultDetections
    }

    /** Detect MRZ within roi
     * @param[frame] the frame to search
     * @param[corners] the corners of the roi that may contain MRZ
     * @param[imageOrientation] the rotation applied to the input frame
     * @return [Result] contains either detections converted to [Detections] or disable detection reason
     */
    fun findDetections(frame: Frame, corners: Array<IntArray>, imageOrientation: Int): Result {
        // If we ended up in setup without a valid license bail
        licenseError?.let {
            session.addUxpEvent("EDDLF")
            return Result.Failure.License(it)
        }

        // Checked on every call before any frame work, so a missing native library never reaches
        // detect.
        if (!CascadeLoaderNativeWrapper.isLoaded() || !HaarCascadeNativeWrapper.isLoaded()) {
            session.addUxpEvent("EDDLL")
            return Result.Failure.LibraryLoad
        }

        // Accumulator for detection. If a cascade does not detect anything a suppression match is returned
        val resultDetections = arrayListOf<String>()

        // The haar-native api wants simple luma data, handle that format or do the color conversion
        var colorSpace: ColorSpace
        var frameBytes: ByteArray
        when (frame.imageFormat) {
            ImageFormat.NV21 -> {
                colorSpace = ColorSpace.NV21
                frameBytes = frame.imageBytes
            }
            ImageFormat.JPEG -> {
                val decoded = FrameUtil.decodeJpgFrame(frame.imageBytes, true)
                if (decoded == null) {
                    return Result.Failure.LibraryLoad
                }

                // The color space comes from the decoded frame rather than being assumed, since
                // decoding changes the pixel layout.
                colorSpace = ColorSpace.valueOf(decoded.imageFormat)
                frameBytes = decoded.imageBytes
            }
            // RGBA and GRAY are matched by ColorSpace value in the same switch as the ImageFormat
            // constants. A failed conversion is returned as LibraryLoad without a uxp event.
            ColorSpace.RGBA.value -> {
                val decoded = FrameUtil.rgbaFrameToGrayscale(frame)
                if (decoded == null) {
                    return Result.Failure.LibraryLoad
                }

                colorSpace = ColorSpace.GRAY
                frameBytes = decoded.imageBytes
            }
            ColorSpace.GRAY.value -> {
                colorSpace = ColorSpace.GRAY
                frameBytes = frame.imageBytes
            }
            else -> {
                session.addUxpEvent("EDDIF")
                return Result.Failure.ImageFormat
            }
        }

        // Create fixed size fill from corner array
        val cornerBuffer = IntArray(8)

        // Corners must hold at least 4 points with at least 2 values each, read as x then y. Extra
        // entries are ignored, and fewer end as InputError.
        try {
            cornerBuffer[0] = corners[0][0]
            cornerBuffer[1] = corners[0][1]

            cornerBuffer[2] = corners[1][0]
            cornerBuffer[3] = corners[1][1]

            cornerBuffer[4] = corners[2][0]
            cornerBuffer[5] = corners[2][1]

            cornerBuffer[6] = corners[3][0]
            cornerBuffer[7] = corners[3][1]
        } catch (e: IndexOutOfBoundsException) {
            session.addUxpEvent("EDDIE")
            return Result.Failure.InputError
        }

        // Runs the cascade search on the input image with 4-corners to crop this detection area
        val classification = HaarCascadeNativeWrapper.detect(cascades, frameBytes, frame.imageSize.width,
            frame.imageSize.height, colorSpace, cornerBuffer, imageOrientation)

        // This loop iterates over all detectors in the same order their cascades were stored in the
        // cascade wrappers. Each detector reads its partition of the classification starting at the
        // running cascade index.
        detectors.fold(0) { cascadeId, cascadeNode ->
            val result = cascadeNode.classify(classification, cascadeId)
            // Advance by this node's stride so the next detector reads its own slice of the
            // classification. This only lines up while detectors and cascades are both built in
            // the same order in init.
            val nextCascadeId = cascadeId + cascadeNode.stride
            if (result != MATCH_NONE) {
                resultDetections.add(result)
            }
            nextCascadeId
        }

        // A uxp event is sent only when at least one detector matched.
        if (resultDetections.isNotEmpty()) {
            reportDetections(resultDetections)
        }

        return Result.Processed(toDetections(resultDetections), licenseExpired)
    }
}
