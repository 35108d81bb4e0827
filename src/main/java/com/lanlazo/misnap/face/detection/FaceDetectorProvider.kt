package com.lanlazo.misnap.face.detection

/**
 * Provider of the face detector client with which callers may detect faces in images.
 */
internal class FaceDetectorProvider {

    private companion object Defaults

    /**
     * Each call builds fresh options and a client; FaceDetector calls this at most once.
     */
    fun createClient(): i9.d_2 {
        val detectOpts = i9.e_2.a_2()
            .d(1)
            .b(2)
            .c(0.5f)
            .a()
        return i9.c_2.a(detectOpts)
    }
}
