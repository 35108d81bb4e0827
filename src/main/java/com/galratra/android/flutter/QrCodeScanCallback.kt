package com.galratra.android.flutter

import qr.QrScanListener
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi

class QrCodeScanCallback(
    private val builder: NativeApi.TripleTextResult.TripleTextResultBuilder,
    private val result: NativeApi.FlutterResult<NativeApi.TripleTextResult>
) : QrScanListener {
    override fun onCodeScanned(text: String): Boolean {
        builder.setText(text)
        // Only the text is set here; any other fields already on the shared builder are kept.
        result.success(builder.build())
        return true
    }

    override fun onCancelled() {
        // Cancellation reaches Flutter as error code 03, not as an empty success.
        val error = NativeApi.FlutterError("03", "QR Code read cancelled", "QR Code read cancelled")
        result.error(error)
    }
}
