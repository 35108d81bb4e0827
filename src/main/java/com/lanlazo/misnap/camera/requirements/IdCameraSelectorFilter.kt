package com.lanlazo.misnap.camera.requirements

import A.j_2
import android.annotation.SuppressLint
import com.lanlazo.misnap.core.MiSnapCameraInfo

/**
 * Force-selects a specified camera by cameraId [IMPORTANT] - This means that if the cameraId that is
 * configured is not available, nothing will be selected.
 *
 * @property cameraId The cameraId with the camera
 * @property cameraInfo The MiSnapCameraInfo corresponding with the [cameraId] that will be
 * returned
 *
 * @see [CameraSelectorFilter]
 */
class IdCameraSelectorFilter(private val cameraId: String,
                             private val cameraInfo: MiSnapCameraInfo?) : CameraSelectorFilter {
    /**
     * Simply returns the information provided when initializing this filter
     *
     * @see [CameraSelectorFilter.getCameraInfo]
     */
    override fun getCameraInfo(cameraInfo: j_2): MiSnapCameraInfo? = this.cameraInfo

    /**
     * Filters cameras down to the camera info object(s) that correspond with the provided cameraId,
     * should a match exist
     *
     * @see [CameraSelectorFilter.filterCameras]
     */
    @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
    override fun filterCameras(cameraInfoList: List<j_2>): List<j_2> =
        mutableListOf<j_2>().apply {
            // Matching is an exact string comparison. Every match is kept, so duplicates pass
            // through. If no camera matches, the list is empty and nothing is selected, because
            // this filter never falls back to another camera.
            cameraInfoList.forEach { if (it.c() == cameraId) add(it) }
        }
}
