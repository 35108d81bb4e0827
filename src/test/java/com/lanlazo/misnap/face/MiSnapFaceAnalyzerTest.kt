/*
 * Checks the face analyzer against a selfie that is drawn with AWT and wrapped as an NV21 frame.
 * With an empty license key, analyze() stops at the license failure. The test then runs the
 * detector on the frame itself and passes the faces straight to evaluateResults, which is the step
 * the license would otherwise unlock. Open eyes must pass every FaceCheck. Closed eyes must pass
 * every check except the eyes-open one. The analyzer is released at the end.
 */
package com.lanlazo.misnap.face

import android.graphics.ImageFormat
import android.util.Size
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.face.MiSnapFaceAnalyzer.Result.Processed.FaceCheck
import com.lanlazo.misnap.face.detection.FaceDetector
import com.lanlazo.misnap.face.detection.toInputImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.awt.BasicStroke
import java.awt.Color
import java.awt.image.BufferedImage
import java.awt.image.DataBufferByte
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MiSnapFaceAnalyzerTest {

    /** A selfie frame (NV21, 480x640): a light face on a dark wall, with its eyes and smile. */
    private fun selfie(eyesOpen: Boolean): Frame {
        // TYPE_BYTE_GRAY stores one byte per pixel, so the raster's buffer is exactly the 480*640
        // luminance plane that NV21 puts first.
        val picture = BufferedImage(480, 640, BufferedImage.TYPE_BYTE_GRAY)
        with(picture.createGraphics()) {
            color = Color(30, 30, 30); fillRect(0, 0, 480, 640)
            // The face oval spans x 90 to 390 and y 120 to 520, which centres it horizontally in
            // the 480-pixel width.
            color = Color(200, 200, 200); fillOval(90, 120, 300, 400)
            color = Color(20, 20, 20)
            // The eyes sit at x 180 and 300, centred on y 252. Open eyes are 40-pixel dark discs
            // and closed eyes are 40x4 bars, so the two frames differ only in the eyes.
            for (x in listOf(180, 300)) if (eyesOpen) fillOval(x - 20, 252 - 20, 40, 40) else fillRect(x - 20, 250, 40, 4)
            // In Java2D, 0 degrees is at 3 o'clock and angles grow counter-clockwise, so an arc
            // from 200 to 340 degrees runs along the bottom of its 120x60 box and draws a smile.
            stroke = BasicStroke(10f); drawArc(180, 370, 120, 60, 200, 140)
            dispose()
        }
        // These bytes become the Y plane of the NV21 frame.
        val y = (picture.raster.dataBuffer as DataBufferByte).data
        // NV21 puts interleaved VU at quarter resolution after the Y plane, which is 480*640/2 =
        // 153600 bytes. -128 as a signed byte is unsigned 128, the neutral chroma, so the picture
        // stays gray.
        return Frame(y + ByteArray(480 * 640 / 2) { -128 }, Size(480, 640), ImageFormat.NV21)
    }

    /**
     * Each call builds its own FaceDetector.
     */
    private fun detectFaces(frame: Frame) = FaceDetector().let { detector ->
        // ML Kit's results are awaited off the main thread, as the camera's analysis thread does.
        var result: FaceDetector.DetectionResult? = null
        // join() blocks until detection ends. The !! fails if the frame cannot be converted, and a
        // non-Success result fails the cast on the next line.
        thread { result = detector.detect(frame.toInputImage()!!) }.join()
        (result as FaceDetector.DetectionResult.Success).faces
    }

    @Test
    fun aSmilingFaceWithOpenEyesPassesTheFaceChecksBehindTheLicense() {
        // The empty license key is what makes analyze() fail.
        val settings = MiSnapSettings(MiSnapSettings.UseCase.CHECK_FRONT, "")
        val analyzer = MiSnapFaceAnalyzer(settings.analysis.face, settings.license)
        // analyze() returns the License failure before any detection, so the face checks below
        // need evaluateResults.
        assertEquals(MiSnapFaceAnalyzer.Result.Failure.License("License key is missing"), analyzer.analyze(selfie(true)))

        // What the analyzer does with a frame once the license has granted face analysis.
        val open = analyzer.evaluateResults(detectFaces(selfie(true)), Size(480, 640), 0)
        assertEquals(FaceCheck.values().toSet(), open.passedFaceChecks.toSet())
        // The drawn oval is 300 of the frame's 480 pixels wide, or 0.625 of it, and the asserted
        // range brackets 625.
        assertTrue(open.faceIqasResult.horizontalFill in 600f..650f)

        val closed = analyzer.evaluateResults(detectFaces(selfie(false)), Size(480, 640), 0)
        // Only IS_WITH_EYES_OPEN is missing, so the smile, pose and fill checks still hold with
        // closed eyes.
        assertEquals(FaceCheck.values().toSet() - FaceCheck.IS_WITH_EYES_OPEN, closed.passedFaceChecks.toSet())
        // Frees the analyzer once both evaluations are done.
        analyzer.release()
    }
}
