package qr

import android.app.Activity
import android.content.Intent
import com.galratra.android.qr.ui.QrActivity

/** Hears how a QR scan ended: the text read, or a cancel. */
interface QrScanListener {
    fun onScanSuccess(text: String): Boolean

    fun onScanCancelled()
}

/**
 * A host activity that reads and shows QR codes through [QrActivity]; the scan's result comes back
 * to its onActivityResult under [getQrScanRequestCode], for the pending listener.
 */
interface QrPluginInterface {
    fun getPendingCallback(): QrScanListener?

    fun setPendingCallback(callback: QrScanListener?)

    fun getQrScanRequestCode(): Int = QR_SCAN_REQUEST_CODE

    fun scanQr(activity: Activity, displayText: String, listener: QrScanListener) {
        setPendingCallback(listener)
        val intent = Intent(activity, QrActivity::class.java)
            .putExtra("action", "read")
            .putExtra("displayText", displayText)
        activity.startActivityForResult(intent, getQrScanRequestCode())
    }

    fun displayQr(activity: Activity, value: String) {
        activity.startActivity(Intent(activity, QrActivity::class.java).putExtra("action", "write").putExtra("value", value))
    }

    companion object {
        const val QR_SCAN_REQUEST_CODE = 4321
    }
}
