/*
 * Models the outcome of a finished capture workflow as a serializable sealed hierarchy with one
 * subclass per session kind, so callers can branch exhaustively with when. Every variant carries
 * MIBI data and a licenseExpired flag, and the image-based ones add a JPEG, optional video,
 * warnings and an optional rts string.
 */
package com.lanlazo.misnap.workflow

import com.lanlazo.misnap.core.Barcode
import com.lanlazo.misnap.core.DocumentClassification
import com.lanlazo.misnap.core.DocumentExtraction
import com.lanlazo.misnap.core.MiSnapMibiData
import com.lanlazo.misnap.core.UserAction
import com.lanlazo.misnap.nfc.MiSnapNfcReader
import kotlinx.serialization.Serializable

@Serializable
sealed class MiSnapFinalResult {
    /**
     * Extraction, classification and barcode are nullable but have no default, so the caller must
     * pass each one explicitly, even as null.
     */
    @Serializable
    class DocumentSession(
        val jpegImage: ByteArray,
        val video: ByteArray? = null,
        val extraction: DocumentExtraction?,
        val classification: DocumentClassification?,
        val barcode: Barcode?,
        val warnings: List<UserAction>,
        val misnapMibiData: MiSnapMibiData,
        val licenseExpired: Boolean,
        val rts: String? = null
    ): MiSnapFinalResult()

    @Serializable
    class BarcodeSession(
        val jpegImage: ByteArray,
        val video: ByteArray? = null,
        val barcode: Barcode? = null,
        val warnings: List<UserAction>,
        val misnapMibiData: MiSnapMibiData,
        val licenseExpired: Boolean,
        val rts: String? = null
    ): MiSnapFinalResult()

    @Serializable
    class FaceSession(
        val jpegImage: ByteArray,
        val video: ByteArray? = null,
        val warnings: List<UserAction>,
        val misnapMibiData: MiSnapMibiData,
        val licenseExpired: Boolean,
        val rts: String? = null
    ): MiSnapFinalResult()

    /**
     * Holds several samples, so MIBI data and rts are lists; rts defaults to empty and its entries
     * may be null.
     */
    @Serializable
    class VoiceSession(
        val voiceSamples: List<ByteArray>,
        val phrase: String,
        val misnapMibiData: List<MiSnapMibiData>,
        val licenseExpired: Boolean,
        val rts: List<String?> = listOf()
    ): MiSnapFinalResult()

    /**
     * Carries chip data instead of an image, and has no warnings or rts.
     */
    @Serializable
    class NfcSession(
        val nfcData: MiSnapNfcReader.ChipData,
        val misnapMibiData: MiSnapMibiData,
        val licenseExpired: Boolean
    ): MiSnapFinalResult()
}
