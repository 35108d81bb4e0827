package app.barcode

import androidx.lifecycle.ViewModel

/** The text that the QR code screen shows as a code. */
class BarcodeViewModel(val barcodeData: String) : ViewModel()
