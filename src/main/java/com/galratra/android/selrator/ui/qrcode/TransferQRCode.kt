/*
 * Holds a transfer payload of a category and string allocation maps, kept through shrinking.
 */
package com.galratra.android.selrator.ui.qrcode

import androidx.annotation.Keep

@Keep
data class TransferQRCode(
    var category: String?,
    var allocation: ArrayList<HashMap<String, String>>?
)
