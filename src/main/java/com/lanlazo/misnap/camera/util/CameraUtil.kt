package com.lanlazo.misnap.camera.util

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.lanlazo.misnap.camera.CameraSettings
import com.lanlazo.misnap.camera.frameproducers.CameraWrapper
import com.lanlazo.misnap.camera.frameproducers.FrameLoader
import com.lanlazo.misnap.camera.frameproducers.FrameProducer
import com.lanlazo.misnap.camera.requirements.BackCameraSelectorFilter
import com.lanlazo.misnap.camera.requirements.BackCameraSelectorFilterLite
import com.lanlazo.misnap.camera.requirements.CameraSelectorFilter
import com.lanlazo.misnap.camera.requirements.FrontCameraSelectorFilter
import com.lanlazo.misnap.core.LiveDataUtil
import com.lanlazo.misnap.core.MiSnapCameraInfo
import com.lanlazo.misnap.core.MiSnapSettings

/**
 * CameraUtil class for initializing the instance required for interaction with the Camera Feed via
 * FrameProcessors
 *
 */
object CameraUtil {
    /**
     * Internal method for creating the FrameProducer: a FrameLoader when frame injection is
     * configured, otherwise a CameraWrapper
     *
     * @param context context for creating the FrameProducer instance
     * @param cameraSettings CameraSettings for creating the FrameProducer instance with proper
     * advanced settings
     */
    private fun createFrameProducer(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        cameraSettings: MiSnapSettings.Camera
    ): FrameProducer {
        val frameInjection = cameraSettings.advanced.frameInjection
        // Frame injection takes precedence. When it is configured, no CameraWrapper is created and
        // the real camera is not used for this check.
        return when {
            frameInjection != null ->
                FrameLoader(context, frameInjection)
            else -> CameraWrapper(context, lifecycleOwner, cameraSettings)
        }
    }

    /**
     * Simply finds the camera that supports the requirements for the requested profile
     *
     * @param context the context from which this method was called
     * @param lifecycleOwner LifecycleOwner for handling LiveData lifecycles
     * @param cameraSettings the settings that are to be used with the Camera
     * @param cameraSupportResultListener the result listener that will be populated with the
     * result of the check
     */
    @JvmStatic
    fun findSupportedCamera(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        cameraSettings: MiSnapSettings.Camera,
        cameraSupportResultListener: (CameraSupportResult) -> Unit
    ) =
        requestOpenCameraInstance(
            lifecycleOwner,
            createFrameProducer(context, lifecycleOwner, cameraSettings),
            getCameraSelectorFilter(cameraSettings),
            cameraSupportResultListener
        )

    /**
     * Sets observers for producer events, so results can appropriately be passed back
     *
     * @param lifecycleOwner         LifecycleOwner for handling LiveData lifecycles
     * @param cameraSupportResultListener the result that will be reported back with the various
     * initialization attempt results
     */
    internal fun requestOpenCameraInstance(
        lifecycleOwner: LifecycleOwner,
        frameProducer: FrameProducer,
        cameraSelectorFilter: CameraSelectorFilter,
        cameraSupportResultListener: (CameraSupportResult) -> Unit
    ) {
        // The observer is registered before the camera is opened so the first event cannot be
        // missed. observeOnce means only that first event is handled: one success or one error,
        // never both.
        LiveDataUtil.observeOnce(frameProducer.frameProducerEvents, lifecycleOwner) { event ->
            notifyCameraResult(
                cameraSupportResultListener,
                frameProducer,
                event
            )
        }

        // Whether the camera opens or fails is reported only through frameProducerEvents, not
        // through a return value.
        frameProducer.openCameraInstance(cameraSelectorFilter)
    }

    private fun notifyCameraResult(
        cameraSupportResultListener: (CameraSupportResult) -> Unit,
        frameProducer: FrameProducer,
        event: FrameProducer.Event
    ) {
        if (event is FrameProducer.Event.CameraInitialized) {
            cameraSupportResultListener(CameraSupportResult.Success(event.cameraInfo))
        } else {
            // Only the two listed errors get a specific result. Every other non-success event,
            // including any added later, is reported as Execution.
            cameraSupportResultListener(
                when (event) {
                    is FrameProducer.Event.InitializationError.InsufficientCamera ->
                        CameraSupportResult.Error.CameraNotFound
                    is FrameProducer.Event.InitializationError.CameraNotAvailable ->
                        CameraSupportResult.Error.CameraNotAvailable
                    else ->
                        CameraSupportResult.Error.Execution
                }
            )
        }

        // The producer is released after every outcome, success or error, so it serves only this
        // support check. The listener runs before the release.
        frameProducer.release()
    }

    /**
     * Returns the correct camera selector filter for the camera settings which are passed in.
     *
     * @param cameraSettings the CameraSettings that correspond with the active MiSnap instance.
     * @return the camera selector filter which has been resolved.
     */
    internal fun getCameraSelectorFilter(cameraSettings: MiSnapSettings.Camera): CameraSelectorFilter =
        when (CameraSettings.requireProfile(cameraSettings)) {
            // This when is an expression over the profile enum, so it must be exhaustive. A new
            // profile will not compile until it gets a filter here.
            MiSnapSettings.Camera.Profile.DOCUMENT_BACK_CAMERA ->
                BackCameraSelectorFilter(cameraSettings)
            // The front filter takes no settings. Its target sizes and facing direction are fixed
            // in the class.
            MiSnapSettings.Camera.Profile.FACE_FRONT_CAMERA ->
                FrontCameraSelectorFilter()
            MiSnapSettings.Camera.Profile.FACE_BACK_CAMERA ->
                BackCameraSelectorFilterLite()
        }

    /**
     * Defines the possible results of requesting supported camera
     */
    sealed class CameraSupportResult {
        /**
         * Camera supportability failed handler
         */
        sealed class Error: CameraSupportResult() {
            /**
             * Requester must handle the case when the camera is not available
             */
            object CameraNotAvailable: Error()

            /**
             * Requester must handle the case when camera hardware does not meet minimum requirements
             */
            object CameraNotFound: Error()

            /**
             * Any other camera initialization error
             */
            object Execution: Error()
        }

        /**
         * Gives the success result for camera support check
         * @property cameraInfo describes the camera that supports operation of the requested
         * settings
         * @constructor Create a success object for supportability check
         */
        class Success(val cameraInfo: MiSnapCameraInfo) : CameraSupportResult()
    }
}
