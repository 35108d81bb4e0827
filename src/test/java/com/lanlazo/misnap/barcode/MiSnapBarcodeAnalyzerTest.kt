/*
 * Encodes a known text as a PDF417 barcode with ZXing and turns it into a grayscale frame. It
 * checks that MiSnapBarcodeAnalyzer refuses the frame while the license is empty. It then runs
 * BarcodeScannerNativeWrapper directly, with the same barcode settings, to decode the frame and to
 * check that a blank image gives no result.
 */
package com.lanlazo.misnap.barcode

import android.app.Activity
import android.util.Size
import com.google.zxing.BarcodeFormat
import com.google.zxing.pdf417.PDF417Writer
import com.lanlazo.misnap.barcode.internal.BarcodeScannerNativeWrapper
import com.lanlazo.misnap.core.ColorSpace
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.MiSnapSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MiSnapBarcodeAnalyzerTest {

    @Test
    fun aDriversLicencePdf417IsReadBehindTheLicenseWhichRefusesTheAnalyzer() {
        val text = "@ANSI 636000100002DL00410278DLDCSSAMPLE"
        val matrix = PDF417Writer().encode(text, BarcodeFormat.PDF_417, 600, 200)
        // Row-major grayscale: index i is pixel (i % width, i / width); a black module becomes 0
        // and a white one becomes -1, which is the byte 0xFF.
        val gray = ByteArray(matrix.width * matrix.height) { if (matrix.get(it % matrix.width, it / matrix.width)) 0 else -1 }
        val frame = Frame(gray, Size(matrix.width, matrix.height), ColorSpace.GRAY.value)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An empty license string is what yields the License failure with the message License key
        // is missing.
        val settings = MiSnapSettings(MiSnapSettings.UseCase.CHECK_FRONT, "")

        val analyzer = MiSnapBarcodeAnalyzer(activity, settings.analysis.barcode, settings.license)
        assertEquals(MiSnapBarcodeAnalyzer.Result.Failure.License("License key is missing"), analyzer.analyze(frame))
        analyzer.release()

        // What the analyzer does with the frame once the license has passed: the default barcode
        // type (PDF417) scanned along the rows.
        val scanner = BarcodeScannerNativeWrapper(activity, settings.analysis.barcode.getType(), settings.analysis.barcode.getScanSpeed().value)
        // registerSdk returns false for the empty key, yet the scan below still decodes the frame.
        assertFalse(scanner.registerSdk(""))
        scanner.setScanningDirection(1)
        val results = scanner.parseResult(scanner.scanGrayscaleImage(frame.imageBytes, frame.imageSize.width, frame.imageSize.height))
        assertEquals(1, scanner.getResultValue(results))
        // The single result's bytes equal the encoded text.
        assertEquals(text, String(results.a(0).c))
        assertEquals(12, results.a(0).f)
        // An all-white 100 by 100 image gives no scan result.
        assertNull(scanner.scanGrayscaleImage(ByteArray(100 * 100) { -1 }, 100, 100))
    }
}
