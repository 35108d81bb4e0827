/*
 * Plain result holder whose defaults describe a failure: success false, error code 0, an empty
 * mutable pair list and no transfer QR codes.
 */
package com.galratra.android.selrator

import com.galratra.android.selrator.ui.qrcode.TransferQRCode

data class UrlParseResult(val success: Boolean = false, val errorCode: Int = 0,
                          val codeList: MutableList<Pair<String, String>> = mutableListOf(),
                          val transferQR: List<TransferQRCode>? = null) {
}
