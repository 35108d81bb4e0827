package com.lanlazo.misnap.face.detection

import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions

/**
 * Provider of the face detector client with which callers may detect faces in images.
 */
internal class FaceDetectorProvider {

    private companion object Defaults

    /**
     * Each call builds fresh options and a client; FaceDetector calls this at most once.
     */
    fun createClient(): com.google.mlkit.vision.face.FaceDetector {
        val detectOpts = FaceDetectorOptions.Builder()
            .setPerformanceMode(1)
            .setClassificationMode(2)
            .setMinFaceSize(0.5f)
            .build()
        return FaceDetection.getClient(detectOpts)
    }
}
