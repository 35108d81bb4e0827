/*
 * Reads camera2 characteristics through a camerainterop CameraInfo and turns them into plain
 * values, with missing keys giving empty lists, false or Int.MAX_VALUE. Other helpers classify a
 * HardwareLevel, test focus-mode and size support, and choose a capture size.
 * findLargestMatchingSize sorts sizes with SizeAreaComparator, which calls back into getArea, then
 * filters them through the private isValidResolution, isAspectCompatible and isHeightCompatible
 * chain. Nothing is stored between calls.
 */
package com.lanlazo.misnap.camera.util2

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.util.Rational
import android.util.Size
import camerainterop.CameraInfo
import kotlin.math.max

@SuppressLint("UnsafeOptInUsageError")
object CameraCapabilities {

    /**
     * A missing LENS_FACING yields Int.MAX_VALUE, which matches no facing constant, so
     * toFacingName reports "UNKNOWN".
     */
    fun getLensFacing(cameraInfo: CameraInfo): Int =
        cameraInfo.getCharacteristic(CameraCharacteristics.LENS_FACING) ?: Int.MAX_VALUE

    /**
     * A missing level becomes Int.MAX_VALUE, which fromValue maps to UNDEFINED.
     */
    fun getHardwareLevel(cameraInfo: CameraInfo): HardwareLevel =
        HardwareLevel.fromValue(
            cameraInfo.getCharacteristic(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
                ?: Int.MAX_VALUE)

    fun getAutoFocusModes(cameraInfo: CameraInfo): List<Int> =
        cameraInfo.getCharacteristic(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)?.toList() ?: emptyList()

    /**
     * Returns the sizes offered for SurfaceTexture outputs, or an empty list when the
     * configuration map or its sizes are absent.
     */
    fun getStreamSizes(cameraInfo: CameraInfo): List<Size> =
        cameraInfo.getCharacteristic(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.getOutputSizes(SurfaceTexture::class.java)?.toList() ?: emptyList()

    fun hasFlash(cameraInfo: CameraInfo): Boolean =
        cameraInfo.getCharacteristic(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false

    fun getAvailableCapabilities(cameraInfo: CameraInfo): List<Int> =
        cameraInfo.getCharacteristic(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)?.toList() ?: emptyList()

    /**
     * True for LEGACY, LIMITED, FULL and LEVEL_3, and false only for EXTERNAL and UNDEFINED.
     */
    fun isAtLeastLimited(hardwareLevel: HardwareLevel): Boolean =
        listOf(
            HardwareLevel.LEGACY,
            HardwareLevel.LIMITED,
            HardwareLevel.FULL,
            HardwareLevel.LEVEL_3)
            .contains(hardwareLevel)

    /**
     * FULL and LEVEL_3 always qualify, and LIMITED qualifies only when the capability list
     * includes BURST_CAPTURE.
     */
    fun isFullFeatured(
        hardwareLevel: HardwareLevel,
        cameraCapabilitiesList: List<Int>
    ): Boolean =
        listOf(
            HardwareLevel.FULL,
            HardwareLevel.LEVEL_3)
            .contains(hardwareLevel)
            ||
                (hardwareLevel == HardwareLevel.LIMITED &&
                        cameraCapabilitiesList.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BURST_CAPTURE))

    /**
     * The format is checked against outputFormats first, so getOutputSizes is called only for
     * formats the map lists. An unsupported format or a missing map both give an empty list.
     */
    fun getSizesForFormat(cameraInfo: CameraInfo, imageFormat: Int): List<Size> =
        cameraInfo.getCharacteristic(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.let { scalerStreamMap ->
                if (scalerStreamMap.outputFormats.contains(imageFormat)) {
                    scalerStreamMap.getOutputSizes(imageFormat).toList()
                } else {
                    emptyList()
                }
            }
            ?: emptyList()

    fun toFacingName(facingDirection: Int): String =
        when (facingDirection) {
            CameraCharacteristics.LENS_FACING_FRONT -> "FRONT"
            CameraCharacteristics.LENS_FACING_BACK -> "BACK"
            CameraCharacteristics.LENS_FACING_EXTERNAL -> "EXTERNAL"
            else -> "UNKNOWN"
        }

    class CameraFeatures(private val focusModes: List<Int>) {
        /**
         * Maps each FocusMode to its CONTROL_AF_MODE constant and checks the list captured at
         * construction. The when has no else branch, so it compiles only while every FocusMode
         * value has a branch.
         */
        fun supportsFocusMode(focusMode: FocusMode): Boolean =
            when (focusMode) {
                FocusMode.AUTO_FOCUS -> focusModes
                    .contains(CameraCharacteristics.CONTROL_AF_MODE_AUTO)
                FocusMode.CONTINUOUS_VIDEO_FOCUS -> focusModes
                    .contains(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
                FocusMode.CONTINUOUS_PICTURE_FOCUS -> focusModes
                    .contains(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            }
    }

    /**
     * Re-reads the AF modes from the characteristics on every call.
     */
    fun supportsFocusMode(focusMode: Int, cameraInfo: CameraInfo): Boolean =
        getAutoFocusModes(cameraInfo).contains(focusMode)

    fun createFocusModeSupport(supportedFocusModes: List<Int>): CameraFeatures =
        CameraFeatures(supportedFocusModes)

    /**
     * Example: sizes 4032x3024, 1920x1080 and 1280x720, with maxSize 1920x1080 and a 16/9 target.
     * 4032x3024 is dropped for exceeding 2,073,600 pixels, and 1920x1080 matches 16:9 exactly, so
     * it is returned. The result is null when no size passes.
     */
    fun findLargestMatchingSize(
        supportedSizes: List<Size>,
        maxSize: Size,
        targetAspectRatio: Rational
    ): Size? =
        // Sort from largest to smallest resolution (size)
        supportedSizes
            .sortedWith(SizeAreaComparator())
            // Filter out any too-big resolutions
            .filter { it.getArea() <= maxSize.getArea() }
            // First one to match is the one we want
            .firstOrNull { isValidResolution(it, targetAspectRatio) }

    /**
     * A size needs at least 307,200 pixels, then either an exact ratio match or a pass of the
     * 16-pixel tolerance test.
     */
    private fun isValidResolution(resolution: Size, aspectRatio: Rational): Boolean =
        // Resolutions smaller than 640x480 are rejected
        if (resolution.getArea() >= Size(640, 480).getArea()) {
            aspectRatio == Rational(resolution.width, resolution.height) ||
                    resolution.isAspectCompatible(aspectRatio)
        } else { false }

    /**
     * Example: 1920x1088 at 16/9. Both sides divide by 16, so the height is trimmed to 1072, and
     * 1072*16/9 ≈ 1905.8 lies strictly between 1904 and 1936, so the size passes. With neither
     * side divisible by 16, the size is rejected.
     */
    private fun Size.isAspectCompatible(aspectRatio: Rational): Boolean {
        val reciprocal = Rational(aspectRatio.denominator, aspectRatio.numerator)
        // Check if aspectRatio could work with the original dimensions or one where we drop 16 pixels
        return if (width % 16 == 0 && height % 16 == 0) {
            isHeightCompatible(max(0, height - 16), width, aspectRatio) ||
                    isHeightCompatible(max(0, width - 16), height, reciprocal)
        } else if (width % 16 == 0) {
            isHeightCompatible(height, width, aspectRatio)
        } else if (height % 16 == 0) {
            isHeightCompatible(width, height, reciprocal)
        } else { false }
    }

    /**
     * True when mod16Width is a multiple of 16 and height*numerator/denominator, computed in
     * double, lies strictly within 16 of it. The lower bound is clamped at 0.
     */
    private fun isHeightCompatible(
        height: Int,
        mod16Width: Int,
        aspectRatio: Rational
    ): Boolean =
        if (mod16Width % 16 == 0) {
            val expectedHeight = (height * aspectRatio.numerator).toDouble() / aspectRatio.denominator
            expectedHeight > max(0, mod16Width - 16) &&
                    expectedHeight < (mod16Width + 16)
        } else { false }

    fun Size.getArea(): Int = width * height

    fun containsSize(supportedSizes: List<Size>, targetSize: Size): Boolean =
        supportedSizes.contains(targetSize)

    fun hasCameraFeature(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /**
     * Searches in the order of prioritizedTargetSizes, so the first preferred size that is also
     * supported wins, or null if none is.
     */
    fun firstSupportedSize(
        supportedSizes: List<Size>,
        prioritizedTargetSizes: List<Size>
    ): Size? = prioritizedTargetSizes.firstOrNull { supportedSizes.contains(it) }
}
