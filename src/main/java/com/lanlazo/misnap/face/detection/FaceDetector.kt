package com.lanlazo.misnap.face.detection

/**
 * Detects faces in images with a lazily created face detector client.
 */
internal class FaceDetector {
    var provider = FaceDetectorProvider()
        private set
    private val lazyClient = lazy { provider.createClient() }

    /**
     * Any failure, including creating the client on first use, comes back as Error instead of
     * being thrown.
     */
    fun detect(inputImage: g9.a_2): DetectionResult = try {
        DetectionResult.Success(S6.m_2.a(getDetector().a(inputImage)))
    } catch (e: Exception) {
        DetectionResult.Error(e)
    }

    private fun getDetector() = lazyClient.value

    fun close() {
        // Forces the client into existence if detect was never called; close failures are ignored.
        runCatching { getDetector().close() }
    }

    internal sealed class DetectionResult {
        class Success(val detectedFaces: List<i9.a_2>) : DetectionResult()
        class Error(val faceDetectorError: Exception) : DetectionResult()
    }
}
