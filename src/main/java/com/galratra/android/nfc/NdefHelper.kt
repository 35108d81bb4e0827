package com.galratra.android.nfc

import android.app.Activity
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter

/**
 * Provides helper functions for creating a NDEF message.
 */
abstract class NdefHelper {
    companion object {
        /**
         * Creates an NDEF message that will be written to an NFC tag.
         */
        fun createNdefMessage(uri: Uri): NdefMessage {
            // The message holds exactly one URI record.
            val record = NdefRecord.createUri(uri)
            return NdefMessage(arrayOf(record))
        }

        /**
         * Returns true if the device has an NFC adapter and it is enabled.
         */
        fun isNfcEnabled(activity: Activity):Boolean {
            val nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
            // getDefaultAdapter returns null on devices without NFC. Unlike
            // NfcHandler.isNfcEnabled, this ignores the disable preference.
            return nfcAdapter != null && nfcAdapter.isEnabled
        }
    }
}
