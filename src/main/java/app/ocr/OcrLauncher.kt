/*
 * Starts the OCR screen and collects what it returns. launchOcr puts the request executor, the
 * result callback, the OCR URL and the country code into the intent extras of OcrActivity and
 * starts it. The screen can use the executor to make HTTP calls and gets back a FetchResult that
 * is either a Success or an Error. Results handed to the callback are posted into responseData,
 * and callers observe them through getResponseData.
 */
package app.ocr

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welnolor.mobileocr.TrackedReference
import com.welnolor.mobileocr.models.OcrResponse
import com.welnolor.mobileocr.ui.OcrActivity
import kotlinx.coroutines.CoroutineScope
import okhttp3.RequestBody
import java.io.InputStream

class OcrLauncher(
    private val activity: Activity,
    private val handler: RequestExecutor,
    private val mainScope: CoroutineScope
) {
    companion object

    private var pendingUrl = ""
    private var pendingCountryCode = ""
    private val responseData = MutableLiveData<OcrResponse>()

    // Handed to OcrActivity; publishes the OCR result to responseData
    private val responseCallback = { it: OcrResponse -> responseData.postValue(it) }

    /**
     * The cast exposes only the read-only LiveData type, so callers can observe but not post.
     * Values arrive through postValue, so observers get them on the main thread, and if several
     * posts arrive before delivery only the latest may reach them.
     */
    fun getResponseData() = responseData as LiveData<OcrResponse>

    fun launchOcr(url: String, countryCode: String) {
        val ocrIntent = Intent(activity, OcrActivity::class.java).apply {
            // Both objects are wrapped and cast to Parcelable so they match putExtra's Parcelable
            // overload. The receiver reads extras by the keys "handler", "response", "ocrUrl" and
            // "countryCode", so renaming a key here breaks that lookup.
            putExtra("handler", TrackedReference<RequestExecutor>(handler) as Parcelable)
            putExtra("response", TrackedReference<(OcrResponse) -> Unit>(responseCallback) as Parcelable)
            putExtra("ocrUrl", url)
            putExtra("countryCode", countryCode)
        }
        activity.startActivity(ocrIntent)
    }

    interface RequestExecutor {
        fun executeRequest(
            url: String,
            headers: Map<String, String>?,
            method: app.ocr.OcrLauncher.HttpMethod2,
            body: RequestBody?,
            timeoutSecs: Long
        ): FetchResult
    }

    enum class HttpMethod2 {
        GET,
        POST
    }
    sealed class FetchResult {
        data class Success(private val resultInputStream: InputStream?): FetchResult() {
            // Whole stream read once as UTF-8 text; empty when there is no stream
            val content: String by lazy {
                val resultString = resultInputStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                resultString ?: ""
            }
        }
        data class Error(private val cause: Throwable): FetchResult() {
            /**
             * Lets a plain message be reported as an Error by wrapping it in a bare Throwable.
             */
            constructor(errMsg: String): this(Throwable(errMsg))
        }
    }
}
