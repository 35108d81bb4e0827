/*
 * Converts a finished capture session result into the transaction result type used for the server,
 * with one branch per session kind. NFC sessions branch again on the chip data variant, and two
 * private helpers copy the chip authentication data, including the optional active-auth block,
 * field by field into the server-side types.
 */
package com.lanlazo.misnap.workflow.util

import com.lanlazo.misnap.core.serverconnection.MiSnapTransactionResult
import com.lanlazo.misnap.nfc.MiSnapNfcReader
import com.lanlazo.misnap.workflow.MiSnapFinalResult

/**
 * Translates a MiSnapFinalResult object into a MiSnapTransactionResult object.
 *
 * @return the new MiSnapTransactionResult object with the data from MiSnapFinalResult
 */
internal fun MiSnapFinalResult.toServerResult(): MiSnapTransactionResult {
    // Used as an expression without an else, so every MiSnapFinalResult subtype must have a
    // branch; document and barcode sessions both map to DocumentResult.
    return when (this) {
        is MiSnapFinalResult.DocumentSession -> MiSnapTransactionResult.DocumentResult(jpegImage, barcode, rts)
        is MiSnapFinalResult.BarcodeSession -> MiSnapTransactionResult.DocumentResult(jpegImage, barcode, rts)
        is MiSnapFinalResult.FaceSession -> MiSnapTransactionResult.FaceResult(jpegImage, rts)
        is MiSnapFinalResult.NfcSession -> {
            // Binding nfcData to a val lets each branch smart-cast it to EuDl or Icao.
            when (val chipData = nfcData) {
                is MiSnapNfcReader.ChipData.EuDl -> {
                    MiSnapTransactionResult.NfcResult.EuDl(
                        chipData.photo,
                        chipData.authenticationData.toAuthenticationData(),
                        misnapMibiData.mibiData)
                }
                is MiSnapNfcReader.ChipData.Icao -> {
                    MiSnapTransactionResult.NfcResult.Icao(
                        chipData.photo,
                        chipData.authenticationData.toAuthenticationData(),
                        misnapMibiData.mibiData)
                }
            }
        }
        is MiSnapFinalResult.VoiceSession -> MiSnapTransactionResult.VoiceResult(voiceSamples, rts)
    }
}

/**
 * A null activeAuthInfo stays null, and chipAuthInfo is passed through unchanged.
 */
private fun MiSnapNfcReader.ChipData.AuthenticationData.toAuthenticationData() =
    MiSnapTransactionResult.NfcResult.AuthenticationData(
        sod,
        com,
        dataFormat,
        dataGroups,
        activeAuthInfo?.toActiveAuthInfo(),
        chipAuthInfo
    )

private fun MiSnapNfcReader.ChipData.AuthenticationData.ActiveAuthInfo.toActiveAuthInfo() =
    MiSnapTransactionResult.NfcResult.AuthenticationData.ActiveAuthInfo(
        key,
        signature,
        challenge
    )
