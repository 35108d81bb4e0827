package com.galratra.android.nfc

import android.net.Uri

/** Told by [NfcHandler] what a tag gave: the URI read from it, or how a write went. */
interface NfcListener {
    fun onNdefDiscovered(uri: Uri?)
    fun onWriteResult(success: Boolean, error: String)
}
