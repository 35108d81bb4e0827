package com.galratra.android.flutter

import com.galratra.android.networking.HttpRequestExecutor
import com.galratra.android.plugins.ResponseCallback
import logging.Logger2
import okhttp3.Response

/**
 * Reports the outcome of one tracked upload under trackingId.
 */
internal class UploadFilesCallback(
    private val flutterManager: FlutterManagerBase,
    private val trackingId: String
) : ResponseCallback {
    override fun onResponse(successResponse: Response) {
        // Only status 200 counts as success; any other code reaching this callback is tracked as
        // an empty upload, not an error.
        if (successResponse.code == 200) {
            Logger2.info("ADPFlutterManagerBase", "tracked uploadFiles() onSuccess() = $successResponse")
            flutterManager.networkManager.trackUploadSuccess(
                trackingId,
                HttpRequestExecutor.toMap(HttpRequestExecutor.toNativeResponse(successResponse))
            )
        } else {
            Logger2.warning("ADPFlutterManagerBase", "tracked uploadFiles() onSuccess() = Empty success message/file list")
            flutterManager.networkManager.trackUploadEmpty(trackingId)
        }
    }

    override fun onError(errorMessage: String) {
        Logger2.warning("ADPFlutterManagerBase", "tracked uploadFiles() onError() = $errorMessage")
        flutterManager.networkManager.trackUploadError(trackingId, errorMessage)
    }
}
