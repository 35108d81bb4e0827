/*
 * Builds synthetic JPEG camera pictures of a check and runs DocumentAnalyzer directly, as
 * MiSnapDocumentAnalyzer does once its license allows analysis, to test which checks each frame
 * passes. checkPicture draws the check centered at a chosen share of the frame width.
 * analyzeBehindTheLicense decodes the frame to gray, measures it with CoreFlowIqaResults and then
 * analyzes it. A DocumentAnalyzer keeps state between frames, so the steady result needs several
 * frames fed to the same instance.
 */
package com.lanlazo.misnap.document

import android.app.Activity
import android.graphics.ImageFormat
import android.util.Size
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.FrameUtil
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.document.MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
import com.lanlazo.misnap.document.frame.FrameMetadata
import com.lanlazo.misnap.document.internal.CoreFlowIqaResults
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MiSnapDocumentAnalyzerTest {

    /** A camera picture: a light check on a dark table, filling [fill] of the width, with lines of text. */
    private fun checkPicture(fill: Double): Frame {
        val picture = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
        with(picture.createGraphics()) {
            color = Color(40, 40, 40); fillRect(0, 0, 640, 480)
            // The check's height is two fifths of its width; with fill 0.8, w = 512, h = 204, x =
            // 64 and y = 138, and with fill 0.4, w = 256 and h = 102.
            val w = (640 * fill).toInt(); val h = w * 2 / 5
            val x = (640 - w) / 2; val y = (480 - h) / 2
            color = Color(215, 215, 205); fillRect(x, y, w, h)
            // Three dark text lines start a tenth of the way in and span half the check's width;
            // with fill 0.8 they sit at y + 40, y + 81 and y + 122 and are 256 wide.
            color = Color(60, 60, 60); for (line in 1..3) fillRect(x + w / 10, y + line * h / 5, w / 2, 3)
            dispose()
        }
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(picture, "jpg", it) }.toByteArray()
        return Frame(jpeg, Size(640, 480), ImageFormat.JPEG)
    }

    /** What the analyzer does with a frame once the license has granted document analysis. */
    private fun analyzeBehindTheLicense(analyzer: DocumentAnalyzer, frame: Frame): DocumentAnalysisResult {
        val gray = FrameUtil.decodeJpgFrame(frame, true)!!
        // The frame metadata is built from the decoded gray image's size, not from the JPEG frame.
        return analyzer.analyze(CoreFlowIqaResults.measure(gray), FrameMetadata(gray.imageSize, true))
    }

    @Test
    fun checkBackPassesTheDocumentChecksOnceSteadyAndWithoutALicenseNothingIsAnalyzed() {
        val settings = MiSnapSettings(MiSnapSettings.UseCase.CHECK_BACK, "")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With an empty license, the public analyzer stops at the License failure before any
        // document check runs.
        val gated = MiSnapDocumentAnalyzer(activity, settings.analysis.document, settings.license).analyze(checkPicture(0.8))
        assertTrue(gated is MiSnapDocumentAnalyzer.Result.Failure.License)

        val analyzer = DocumentAnalyzer(settings.analysis.document, useIqaNormalizers = true)
        val first = analyzeBehindTheLicense(analyzer, checkPicture(0.8))
        // A first sharp frame may be a lone spike, so it does not count yet.
        assertTrue(DocumentCheck.IS_WITHIN_MIN_SHARPNESS !in first.documentChecks)
        // The same analyzer instance sees a second and a third frame, so its memory of earlier
        // frames makes the third result steady.
        analyzeBehindTheLicense(analyzer, checkPicture(0.8))
        val steady = analyzeBehindTheLicense(analyzer, checkPicture(0.8))

        // Nothing reads the text here, so only the extraction confidence is skipped.
        assertEquals(listOf(DocumentCheck.IS_WITHIN_MIN_EXTRACTION_CONFIDENCE), steady.skippedChecks)
        assertEquals(DocumentCheck.values().toSet() - DocumentCheck.IS_WITHIN_MIN_EXTRACTION_CONFIDENCE, steady.documentChecks.toSet())
        // The detected corners span 512 pixels across, which is the drawn check width for fill
        // 0.8.
        assertEquals(512, steady.fourCorners[1][0] - steady.fourCorners[0][0] + 1)
    }

    @Test
    fun aDistantCheckFailsTheFillAndAFrontWithoutBankFieldsIsNotTheRightDocument() {
        val back = MiSnapSettings(MiSnapSettings.UseCase.CHECK_BACK, "")
        // At fill 0.4 the corners are still found, but the check covers too little of the width.
        val distant = analyzeBehindTheLicense(DocumentAnalyzer(back.analysis.document, false), checkPicture(0.4))
        assertTrue(DocumentCheck.IS_WITHIN_MIN_FOUR_CORNER_CONFIDENCE in distant.documentChecks)
        assertTrue(DocumentCheck.IS_WITHIN_MIN_HORIZONTAL_FILL !in distant.documentChecks)

        val front = MiSnapSettings(MiSnapSettings.UseCase.CHECK_FRONT, "")
        val frontResult = analyzeBehindTheLicense(DocumentAnalyzer(front.analysis.document, false), checkPicture(0.8))
        // CHECK_FRONT expects bank fields, which the plain drawn lines lack, so the picture is not
        // accepted as the correct document although its fill passes.
        assertTrue(DocumentCheck.IS_CORRECT_DOCUMENT !in frontResult.documentChecks)
        assertTrue(DocumentCheck.IS_WITHIN_MIN_HORIZONTAL_FILL in frontResult.documentChecks)
    }
}
