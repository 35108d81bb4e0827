/*
 * Runs face detection on one InputImage and copies each ML Kit face into a DetectedFace with its
 * box, head angles and eye and smile probabilities. The client comes from the provider on first
 * use, Tasks.await blocks until the task finishes and throws if called on the main thread, and any
 * exception comes back as DetectionResult.Error.
 */
package com.lanlazo.misnap.face.detection

import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import vision.DetectedFace

/**
 * Detects faces in images with a lazily created face detector client.
 */
internal class FaceDetector {
    var provider = FaceDetectorProvider()
        private set
    private val lazyClient = lazy { provider.createClient() }

    fun detect(inputImage: InputImage): DetectionResult = try {
        DetectionResult.Success(Tasks.await(getDetector().process(inputImage)).map {
            DetectedFace(it.boundingBox, it.headEulerAngleX, it.headEulerAngleY, it.headEulerAngleZ,
                it.leftEyeOpenProbability, it.rightEyeOpenProbability, it.smilingProbability)
        })
    } catch (e: Exception) {
        DetectionResult.Error(e)
    }

    private fun getDetector() = lazyClient.value

    fun close() {
        runCatching { getDetector().close() }
    }

    internal sealed class DetectionResult {
        class Success(val faces: List<DetectedFace>) : DetectionResult()
        class Error(val error: Exception) : DetectionResult()
    }
}
