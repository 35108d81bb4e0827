/*
 * Reads MiSnapSettings.Nfc options with defaults filled in, exposed to Java as NfcSettings: sound
 * and vibration falls back to vibrate only, the two flags to false, and a missing doc type is
 * inferred from the MRZ. EU_DL maps to the eu_edl standard string and every other doc type to the
 * ICAO one.
 */
@file:JvmName("NfcSettings")

package com.lanlazo.misnap.nfc

import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.Mrz1Line
import com.lanlazo.misnap.core.MrzData

internal const val EU_DL_DOCUMENT_STANDARD = "eu_edl"
internal const val ICAO_DOCUMENT_STANDARD = "icao_9303"

// defaults without depending on the user providing their own values.
internal val MiSnapSettings.Nfc.soundAndVibration: MiSnapSettings.Nfc.SoundAndVibration
    get() = this.soundAndVibration ?: MiSnapSettings.Nfc.SoundAndVibration.default()

internal fun MiSnapSettings.Nfc.shouldSkipPortraitImage(): Boolean =
    this.skipPortraitImage ?: false

internal fun MiSnapSettings.Nfc.shouldRedactOptionalData(): Boolean =
    this.redactOptionalData ?: false

// docType requires computation if not explicitly provided by the user:
internal fun MiSnapSettings.Nfc.requireDocType(): MiSnapSettings.Nfc.Advanced.DocType =
    advanced.docType ?: when (val mrz = mrz) {
        is Mrz1Line -> MiSnapSettings.Nfc.Advanced.DocType.EU_DL
        is MrzData ->
            if (mrz.documentCode.startsWith("P", ignoreCase = true))
                MiSnapSettings.Nfc.Advanced.DocType.PASSPORT
            else {
                // Reached only for document codes not starting with P, so an empty code fails here
                // with IllegalArgumentException; "I" gives ID, while "P" or "p" gave PASSPORT
                // above.
                require(mrz.documentCode.isNotEmpty()) { "Required parameter 'docType' is missing from MiSnapSettings" }
                MiSnapSettings.Nfc.Advanced.DocType.ID
            }
        // No MRZ and no explicit doc type falls through to the throw below.
        null -> null
    } ?: throw IllegalArgumentException("Required parameter 'docType' is missing from MiSnapSettings")

internal fun MiSnapSettings.Nfc.Advanced.DocType.getNfcDocumentStandard(): String =
    if (this === MiSnapSettings.Nfc.Advanced.DocType.EU_DL)
        EU_DL_DOCUMENT_STANDARD
    else
        ICAO_DOCUMENT_STANDARD

internal fun MiSnapSettings.Nfc.SoundAndVibration.Companion.default(): MiSnapSettings.Nfc.SoundAndVibration =
    MiSnapSettings.Nfc.SoundAndVibration.VIBRATE_ONLY
