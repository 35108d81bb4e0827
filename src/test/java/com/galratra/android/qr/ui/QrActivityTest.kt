/*
 * Drives QrActivity through its two actions under Robolectric. For "read", cameraSees renders text
 * as a QR image, saves it as the only frame and names that folder in a system property. The test
 * then grants the camera permission, builds the activity and pumps the main looper until the
 * activity finishes, and checks that the result intent carries the text. For "write", the test
 * decodes the bitmap in the activity's ImageView with ZXing to check that it reads back as the
 * value. The @After step clears the property, so a later test starts without it.
 */
package com.galratra.android.qr.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.camera.lifecycle.ProcessCameraProvider
import com.galratra.android.StartApplication
import com.galratra.android.ViewIds
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** QR codes: the scanner reads one from the camera and hands its text back; a value is shown as a code. */
/** The camera sees a printed QR code of [text]: one frame, a PNG in a frames folder of [folder]. */
fun cameraSees(text: String, folder: TemporaryFolder) {
    // With width and height given, the writer returns a 300 by 300 matrix already scaled to that
    // size, so each (x, y) maps to exactly one pixel of the image.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
    val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
    // A set bit becomes black (0) and a clear bit white (0xFFFFFF), giving dark modules on a light
    // background.
    for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
    // newFolder throws if "frames" already exists, so this can run only once per test; the rule
    // gives each test a fresh root.
    val frames = folder.newFolder("frames")
    ImageIO.write(image, "png", File(frames, "frame1.png"))
    System.setProperty(ProcessCameraProvider.FRAMES_PROPERTY, frames.path)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class QrActivityTest {
    /**
     * The rule creates a new temporary root before each test and deletes it afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun noFrames() {
        System.clearProperty(ProcessCameraProvider.FRAMES_PROPERTY)
    }

    private fun cameraSees(text: String) = cameraSees(text, folder)

    @Test
    fun aScannedCodesTextGoesBackToTheCaller() {
        // The frame and the permission are both set before setup(), which runs onCreate through
        // onResume, so the activity finds both as it starts.
        cameraSees("adpapp:/clock/transfer?deviceId=D1&token=T9")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(RuntimeEnvironment.getApplication(), QrActivity::class.java).putExtra("action", "read")
        val activity = Robolectric.buildActivity(QrActivity::class.java, intent).setup().get()
        // Polls for at most 10 s. Each pass sleeps 50 ms to let work run off the main thread, then
        // idles the main looper so that posted callbacks run. A timeout does not hang the test: it
        // falls through to the assertion below.
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("adpapp:/clock/transfer?deviceId=D1&token=T9", shadowOf(activity).resultIntent.getStringExtra("text"))
    }

    @Test
    fun aValueIsShownAsAReadableCode() {
        val intent = Intent(RuntimeEnvironment.getApplication(), QrActivity::class.java)
            .putExtra("action", "write").putExtra("value", "T9-1234")
        val activity = Robolectric.buildActivity(QrActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val image = activity.findViewById<ImageView>(ViewIds.imageView)
        // The cast holds only if the activity set a BitmapDrawable; any other drawable throws
        // ClassCastException.
        val bitmap: Bitmap = (image.drawable as BitmapDrawable).bitmap
        assertNotNull(bitmap)
        // getPixels fills ARGB ints row by row with a stride of one width, which is the layout
        // that RGBLuminanceSource expects.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Decoding with a separate reader checks that the image is a readable code, not merely
        // that a bitmap exists; decode throws NotFoundException when it finds no code.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals("T9-1234", read.text)
    }
}
