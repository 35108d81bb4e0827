/*
 * Thin adapters that wrap CameraX control and core camera info in camerainterop types, and fetch
 * the process camera provider future and the system CameraManager for a Context.
 */
package com.lanlazo.misnap.camera.util2

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.camera2.CameraManager
import androidx.camera.core.CameraControl
import androidx.camera.lifecycle.ProcessCameraProvider
import cameracore.CoreCameraInfo
import camerainterop.CameraControlWrapper
import camerainterop.CameraInfo
import com.google.common.util.concurrent.ListenableFuture

class CameraAdapter {

    /**
     * The lint suppression covers the opt-in interop API that the wrapper factory uses.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun adaptCameraControl(cameraControl: CameraControl): CameraControlWrapper =
        CameraControlWrapper.from(cameraControl)

    @SuppressLint("UnsafeOptInUsageError")
    fun adaptCameraInfo(cameraInfo: CoreCameraInfo): CameraInfo =
        CameraInfo.from(cameraInfo)

    /**
     * The future completes asynchronously, so callers must wait for it before they use the
     * provider.
     */
    fun getCameraProviderFuture(context: Context): ListenableFuture<ProcessCameraProvider> =
        ProcessCameraProvider.getInstance(context)

    fun getCameraManager(context: Context): CameraManager =
        context.getSystemService(CameraManager::class.java)
}
