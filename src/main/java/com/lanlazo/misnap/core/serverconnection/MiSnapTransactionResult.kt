package com.lanlazo.misnap.core.serverconnection

import com.lanlazo.misnap.core.Barcode

/**
 * What a MiSnap session sends to the MiSnap server: the captured images, recordings or chip data,
 * with the session data (rts or MIBI) that goes with them.
 */
sealed class MiSnapTransactionResult {
    class DocumentResult(val jpegImage: ByteArray, val barcode: Barcode?, val rts: String?) : MiSnapTransactionResult()

    class FaceResult(val jpegImage: ByteArray, val rts: String?) : MiSnapTransactionResult()

    class VoiceResult(val voiceSamples: List<ByteArray>, val rts: List<String?>) : MiSnapTransactionResult()

    sealed class NfcResult : MiSnapTransactionResult() {
        class Icao(val photo: ByteArray, val authenticationData: AuthenticationData, val mibiData: String) : NfcResult()

        class EuDl(val photo: ByteArray, val authenticationData: AuthenticationData, val mibiData: String) : NfcResult()

        class AuthenticationData(
            val sod: String,
            val com: String,
            val dataFormat: String,
            val dataGroups: Map<String, String>,
            val activeAuthInfo: ActiveAuthInfo?,
            val chipAuthInfo: String
        ) {
            class ActiveAuthInfo(val key: String, val signature: String, val challenge: String)
        }
    }
}
