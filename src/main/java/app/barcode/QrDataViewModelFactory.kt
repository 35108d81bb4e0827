package app.barcode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the QR code screen's view model for the text to show. */
class QrDataViewModelFactory(private val barcodeData: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BarcodeViewModel(barcodeData) as T
}
