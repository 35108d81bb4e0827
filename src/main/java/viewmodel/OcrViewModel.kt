package viewmodel

import androidx.lifecycle.ViewModel
import com.welnolor.mobileocr.models.BankRoutingResponse
import com.welnolor.mobileocr.repository.BankRoutingRepository
import java.io.InputStream

/**
 * The OCR screen's state: where the bank-routing service is and which country the check is from;
 * posts a captured check image through the repository.
 */
class OcrViewModel(private val repository: BankRoutingRepository) : ViewModel() {

    private var ocrUrl = ""
    private var countryCode = "US"

    fun setOcrUrl(url: String) {
        ocrUrl = url
    }

    fun setCountryCode(code: String) {
        countryCode = code
    }

    suspend fun requestRouting(image: InputStream): BankRoutingResponse =
        repository.requestRouting(ocrUrl, "check.tiff", countryCode, image)
}
