/*
 * Picks front-facing cameras for face capture and describes the chosen one. filterCameras runs
 * isCameraSufficient over the cameras at most twice: the first pass demands an exact target size
 * for analysis and capture, and if no camera passes, the second accepts sizes that share the
 * preview's aspect ratio. getCameraInfo wraps one camera and checks its facing. It then reads
 * focus and flash support and picks analysis, capture and preview sizes from targetSizes, with the
 * same aspect-ratio fallback, returning null when any size is missing. The class holds no mutable
 * state, so its methods may be called in any order.
 */
package com.lanlazo.misnap.camera.requirements

import A.j_2
import android.util.Rational
import android.util.Size
import com.lanlazo.misnap.camera.hardware.CameraCapabilities
import com.lanlazo.misnap.camera.hardware.CameraInfoWrapper
import com.lanlazo.misnap.camera.hardware.FocusMode
import com.lanlazo.misnap.core.MiSnapCameraInfo

/**
 * Enforces the appropriate CameraSelectorFilter for using front camera in face capture
 *
 * @property targetCameraFacingDirection The lens facing direction the camera must have
 * @property targetSizes A list of the Size options for the camera to support. Note that these
 * sizes must be ordered from top-quality, to least-quality if optimal quality is not found.
 *
 * @see CameraSelectorFilter
 */
class FrontCameraSelectorFilter : CameraSelectorFilter {
    // front-facing lens
    internal val targetCameraFacingDirection = 0
    /**
     * The first entry, 1920x1080, is also the reference size passed to selectSizeWithAspectRatio
     * in every fallback path below.
     */
    internal val targetSizes = listOf(
        Size(1920, 1080),
        Size(1280, 720),
        Size(640, 480)
    )

    private companion object

    /**
     * @see [CameraSelectorFilter.getCameraInfo]
     */
    override fun getCameraInfo(cameraInfo: j_2): MiSnapCameraInfo? {
        val wrapper = CameraInfoWrapper(cameraInfo)
        // Any camera not facing the target direction is rejected at once, before any sizes are
        // looked up.
        if (wrapper.getLensFacing() != targetCameraFacingDirection) return null

        // A Boolean that is true when any one of the auto, continuous-picture or continuous-video
        // focus modes is supported.
        val focusMode = with(CameraCapabilities.focusCapabilities(wrapper.getSupportedFocusModes())) {
            supports(FocusMode.AUTO_FOCUS) ||
                    supports(FocusMode.CONTINUOUS_PICTURE_FOCUS) ||
                    supports(FocusMode.CONTINUOUS_VIDEO_FOCUS)
        }

        val isFlashSupported = wrapper.hasFlashUnit()

        // Declared var so the fallback branch below can fill in a size that selectSize left null.
        var (detectionSize, ocrSize) = with(CameraCapabilities) {
            val detection = selectSize(wrapper.getAnalysisSizes(), targetSizes)
            val ocr = selectSize(wrapper.getCaptureSizes(), targetSizes)
            detection to ocr
        }
        val previewSize = CameraCapabilities.selectSize(wrapper.getPreviewSizes(), targetSizes)
        // Example: a preview size of 1280x720 gives the ratio 1280/720, which the fallback uses to
        // match analysis and capture sizes.
        val previewAspectRatio = previewSize?.let { Rational(it.width, it.height) }

        // Without an exact match, fall back to sizes matching the preview's aspect ratio
        val isOptimalSize: Boolean
        // && binds before ||, so this branch runs when both sizes were found or when no preview
        // size exists; in the second case the null check below still returns null.
        if (detectionSize != null && ocrSize != null || previewAspectRatio == null) {
            isOptimalSize = true
        } else {
            detectionSize = detectionSize ?: CameraCapabilities.selectSizeWithAspectRatio(
                wrapper.getAnalysisSizes(),
                targetSizes.first(),
                previewAspectRatio
            )
            ocrSize = ocrSize ?: CameraCapabilities.selectSizeWithAspectRatio(
                wrapper.getCaptureSizes(),
                targetSizes.first(),
                previewAspectRatio
            )
            isOptimalSize = false
        }

        // The result is built only when all three sizes resolved; otherwise this camera yields
        // null.
        return if (detectionSize != null && ocrSize != null && previewSize != null) {
            MiSnapCameraInfo(
                isOptimalSize,
                focusMode,
                isFlashSupported,
                detectionSize,
                ocrSize,
                previewSize,
                wrapper.getCameraId().toString(),
                CameraCapabilities.facingOf(wrapper.getLensFacing())
            )
        } else null
    }

    /**
     * Checks whether the camera has the target facing direction and supports the target sizes
     */
    internal fun isCameraSufficient(
        cameraInfo: j_2,
        forceSupportedSizes: Boolean
    ): Boolean {
        val wrapper = CameraInfoWrapper(cameraInfo)
        // Requires at least one target size to appear exactly among the preview sizes.
        val isFrameSizeSufficient = targetSizes.any {
            CameraCapabilities.containsSize(
                wrapper.getPreviewSizes(),
                it
            )
        }
        val hasAppropriateDirection = wrapper.getLensFacing() == targetCameraFacingDirection

        // Aspect ratio of the best preview size, or null when the preview offers none of the
        // targets.
        val closetSupportedPreviewSize = CameraCapabilities.selectSize(
            wrapper.getPreviewSizes(),
            targetSizes
        )?.let { Rational(it.width, it.height) }
        // In strict mode an exact target must be among the analysis sizes; otherwise a size
        // matching the preview ratio is enough, and with no preview ratio the check fails.
        val isTargetHdSizeSupported = when {
            forceSupportedSizes ->
                targetSizes.any { CameraCapabilities.containsSize(wrapper.getAnalysisSizes(), it) }
            closetSupportedPreviewSize == null -> false
            else ->
                CameraCapabilities.selectSizeWithAspectRatio(
                    wrapper.getAnalysisSizes(),
                    targetSizes.first(),
                    closetSupportedPreviewSize
                ) != null
        }

        // Same rule as above, applied to the capture sizes.
        val isTargetSdSizeSupported = when {
            forceSupportedSizes ->
                targetSizes.any { CameraCapabilities.containsSize(wrapper.getCaptureSizes(), it) }
            closetSupportedPreviewSize == null -> false
            else ->
                CameraCapabilities.selectSizeWithAspectRatio(
                    wrapper.getCaptureSizes(),
                    targetSizes.first(),
                    closetSupportedPreviewSize
                ) != null
        }

        return hasAppropriateDirection && isTargetHdSizeSupported &&
                isFrameSizeSufficient &&
                isTargetSdSizeSupported
    }

    /**
     * @see [CameraSelectorFilter.filterCameras]
     */
    override fun filterCameras(cameraInfoList: List<j_2>): List<j_2> {
        // The strict pass runs first, and the lenient pass runs only when it keeps no camera, so
        // cameras with exact sizes are preferred over ratio-matched ones.
        return cameraInfoList
            .filterTo(mutableListOf()) { isCameraSufficient(it, true) }
            .takeIf { it.isNotEmpty() }
            ?: cameraInfoList.filterTo(mutableListOf()) { isCameraSufficient(it, false) }
    }
}
