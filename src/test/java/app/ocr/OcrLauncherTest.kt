/*
 * Runs the bank-routing OCR flow end to end under Robolectric against a local BackendServer.
 * OcrLauncher starts OcrActivity from a host activity, the test answers its camera request with a
 * bitmap or a cancel, and the photo is posted through an OkHttp-backed RequestExecutor. capture
 * then polls the launcher's response data until a response appears or 10 seconds pass, and expects
 * the OCR screen to be finishing. Two further tests draw the OCR screen and an overlay view to
 * check its outline paint and crop rectangle.
 */
package app.ocr

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.os.Looper
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import backend.BackendServer
import com.welnolor.mobileocr.models.OcrErrorCodes
import com.welnolor.mobileocr.models.OcrResponse
import com.welnolor.mobileocr.models.OcrResponseError
import com.welnolor.mobileocr.models.OcrResponseSuccess
import com.welnolor.mobileocr.ui.OcrActivity
import com.welnolor.mobileocr.utils.OverlayWithHoleImageView
import kotlinx.coroutines.MainScope
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Bank-routing OCR: the launcher opens the OCR screen, the check photo is posted, the routing number comes back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OcrLauncherTest {
    /**
     * Started as the test instance is built and stopped after each test, so every test gets its
     * own server and port.
     */
    private val backend = BackendServer().start()
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** The app's executor (OCRManager) sends the call through its HTTP client; this one does the same with OkHttp. */
    private val executor = object : OcrLauncher.RequestExecutor {
        // Any status other than 200 becomes an Error whose message holds the code, for example
        // "HTTP 422"; a 200 passes the body stream on unread.
        override fun executeRequest(url: String, headers: Map<String, String>?, method: OcrLauncher.HttpMethod2, body: RequestBody?, timeoutSecs: Long): OcrLauncher.FetchResult {
            val request = Request.Builder().url(url).method(method.name, body)
            headers?.forEach { (k, v) -> request.header(k, v) }
            val response = OkHttpClient().newCall(request.build()).execute()
            return if (response.code == 200) OcrLauncher.FetchResult.Success(response.body?.byteStream())
            else OcrLauncher.FetchResult.Error("HTTP ${response.code}")
        }
    }

    @After
    fun stop() = backend.stop()

    private fun capture(photo: Bitmap?): OcrResponse {
        val launcher = OcrLauncher(host, executor, MainScope())
        launcher.launchOcr("http://localhost:${backend.port}/api/redboxroute/ocr/v1/bank-routing-info", "US")
        // The activity is built from the intent the launcher started, so it receives the same
        // extras.
        val ocr = Robolectric.buildActivity(OcrActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val camera = shadowOf(ocr).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // A captured photo travels as the "data" extra, the way a camera returns a thumbnail; a
        // null photo sends RESULT_CANCELED with no data.
        val data = photo?.let { Intent().putExtra("data", it) }
        shadowOf(ocr).receiveResult(camera.intent, if (photo == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        val deadline = System.currentTimeMillis() + 10_000
        // The response arrives asynchronously, so the loop idles the main looper every 20 ms to
        // let it be posted, giving up after 10 seconds.
        while (launcher.getResponseData().value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(ocr.isFinishing)
        return launcher.getResponseData().value!!
    }

    @Test
    fun theCheckPhotoGivesItsRoutingNumber() {
        // Registers a readable check for country "US", the code launchOcr passes; the next test
        // registers none.
        backend.bankRouting.checks["US"] = JSONObject().put("routingNumber", "021000021").put("accountNumber", "12345678")
        val response = capture(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888)) as OcrResponseSuccess
        assertEquals(200, response.bankRoutingResponse.status?.code)
        assertEquals("021000021", response.bankRoutingResponse.data?.routingNumber)
        assertEquals("12345678", response.bankRoutingResponse.data?.accountNumber)
    }

    /** The service reads no check (422): the response carries the error code 500. */
    @Test
    fun anUnreadCheckComesBackWithTheErrorCode() {
        val response = capture(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888)) as OcrResponseSuccess
        assertEquals(500, response.bankRoutingResponse.status?.code)
    }

    @Test
    fun aCancelledPhotoIsReportedAsCancelled() {
        assertEquals(OcrErrorCodes.ImageCaptureCancelled, (capture(null) as OcrResponseError).ocrErrorCode)
    }

    /** The OCR screen, drawn as its window draws it, shows the overlay's red outline. */
    @Test
    fun theScreenDrawsTheOverlaysOutline() {
        OcrLauncher(host, executor, MainScope()).launchOcr("http://localhost:${backend.port}/api/redboxroute/ocr/v1/bank-routing-info", "US")
        val ocr = Robolectric.buildActivity(OcrActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The bitmap matches the decor view's laid-out size, so the whole window is drawn into it.
        val canvas = Canvas(Bitmap.createBitmap(ocr.window.decorView.width, ocr.window.decorView.height, Bitmap.Config.ARGB_8888))
        ocr.window.decorView.draw(canvas)
        // Exactly one path is drawn with a paint across the window, and that paint is red.
        assertEquals(1, shadowOf(canvas).pathPaintHistoryCount)
        assertEquals(Color.RED, shadowOf(canvas).getDrawnPathPaint(0).color)
    }

    /** The screen's overlay crops to its hole: 76dp in at left and top, 80dp at right and bottom. */
    @Test
    fun theOverlaysCropRectangleIsTheHolesEdges() {
        val overlay = OverlayWithHoleImageView(host)
        // At Robolectric's default mdpi density 1dp is 1 pixel, so the hole runs from 76 to 1080 -
        // 80 = 1000 across and from 76 to 1920 - 80 = 1840 down.
        overlay.layout(0, 0, 1080, 1920)
        overlay.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        assertEquals(RectF(76f, 76f, 1000f, 1840f), overlay.getCropRect())
    }
}
