/*
 * Immutable snapshot of one camera's characteristics, filled once through CameraCapabilities
 * queries, so later reads of the camera are not reflected here. As a data class, its equality and
 * hashing cover all eight fields.
 */
package com.lanlazo.misnap.camera.util2

import android.graphics.ImageFormat
import android.util.Size
import camerainterop.CameraInfo

data class CameraInfoWrapper(
    val previewSizes: List<Size>,
    val imageAnalysisSizes: List<Size>,
    val pictureSizes: List<Size>,
    val focusModes: List<Int>,
    val hasTorch: Boolean,
    val facing: Int,
    val hardwareLevel: HardwareLevel,
    val availableCapabilities: List<Int>
) {
    /**
     * Preview sizes come from SurfaceTexture outputs, analysis sizes from YUV_420_888 and picture
     * sizes from JPEG. Missing data yields empty lists, false, an Int.MAX_VALUE facing or an
     * UNDEFINED level.
     */
    constructor(cameraInfo: CameraInfo) : this(
        CameraCapabilities.getStreamSizes(cameraInfo),
        CameraCapabilities.getSizesForFormat(
            cameraInfo,
            ImageFormat.YUV_420_888
        ),
        CameraCapabilities.getSizesForFormat(
            cameraInfo,
            ImageFormat.JPEG
        ),
        CameraCapabilities.getAutoFocusModes(cameraInfo),
        CameraCapabilities.hasFlash(cameraInfo),
        CameraCapabilities.getLensFacing(cameraInfo),
        CameraCapabilities.getHardwareLevel(cameraInfo),
        CameraCapabilities.getAvailableCapabilities(cameraInfo)
    )

    /**
     * Replaces the generated data-class string and prints the fields under the label
     * "CameraCapabilities".
     */
    override fun toString(): String =
        "CameraCapabilities(previewSizes=" + previewSizes + ", imageAnalysisSizes=" + imageAnalysisSizes +
            ", pictureSizes=" + pictureSizes + ", focusModes=" + focusModes + ", hasTorch=" + hasTorch +
            ", facing=" + facing + ", hardwareLevel=" + hardwareLevel +
            ", availableCapabilities=" + availableCapabilities + ")"
}
