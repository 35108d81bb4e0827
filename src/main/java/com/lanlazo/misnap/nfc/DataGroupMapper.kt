/*
 * Maps each CardFileId to a numeric data group tag and, for some elements, a "dgN" file name, with
 * one table for EU_DL and another for every other doc type. Both functions branch only on whether
 * the doc type is EU_DL. Where a name exists, its number is the tag's low byte in decimal, so the
 * tag and name tables must be changed together.
 */
package com.lanlazo.misnap.nfc

import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.nfc.document.CardFileId
import com.lanlazo.misnap.nfc.document.CardFileId.*

internal class DataGroupMapper {
    companion object {
        /**
         * Looks up the specified data element (or "fid") in the specified chip document type
         * (or "docType") and returns its data group tag (or "tag").
         */
        fun tagFor(docType: MiSnapSettings.Nfc.Advanced.DocType, fId: CardFileId): Short =
            if (docType === MiSnapSettings.Nfc.Advanced.DocType.EU_DL)
                /**
                 * The EU_DL table names every CardFileId and has no else, so a new CardFileId
                 * value must be added here before the code compiles.
                 */
                when (fId) {
                    CARD_ACTIVE_AUTH_INFO -> 0x0d.toShort()
                    CARD_ADDITIONAL_INFO -> 0x03.toShort()
                    CARD_ADDITIONAL_SECURITY_INFO -> 0x0e.toShort()
                    CARD_NON_MATCH_ALERT_INFO -> 0x0c.toShort()
                    CARD_SECURITY_INFO_PACE -> 0x1c.toShort()
                    // Two elements share one tag here and in the other table, so a tag can't be
                    // mapped back to a single element.
                    CARD_SECURITY_INFO_PACE_CAM, CARD_SECURITY_DATA_OBJECT -> 0x1d.toShort()
                    CARD_TAG_LIST -> 0x1e.toShort()
                    HOLDER_ADDITIONAL_INFO -> 0x02.toShort()
                    HOLDER_BASIC_INFO -> 0x01.toShort()
                    HOLDER_BIO_IMAGE -> 0x06.toShort()
                    HOLDER_FINGERPRINT_INFO -> 0x07.toShort()
                    HOLDER_IRIS_INFO -> 0x08.toShort()
                    HOLDER_OPTIONAL_INFO -> 0x0b.toShort()
                    HOLDER_PORTRAIT_IMAGE_INFO -> 0x04.toShort()
                    HOLDER_SIGNATURE -> 0x05.toShort()
                }
            else
                when (fId) {
                    // Non-EU tags are 0x1xx values, e.g. HOLDER_BASIC_INFO gives 0x101 where EU_DL
                    // gives 0x01; CARD_NON_MATCH_ALERT_INFO is absent and falls to else, throwing
                    // UnsupportedOperationException.
                    HOLDER_BASIC_INFO -> 0x101.toShort()
                    HOLDER_ADDITIONAL_INFO -> 0x10b.toShort()
                    HOLDER_BIO_IMAGE -> 0x102.toShort()
                    HOLDER_FINGERPRINT_INFO -> 0x103.toShort()
                    HOLDER_IRIS_INFO -> 0x104.toShort()
                    HOLDER_PORTRAIT_IMAGE_INFO -> 0x105.toShort()
                    HOLDER_SIGNATURE -> 0x107.toShort()
                    HOLDER_OPTIONAL_INFO -> 0x10d.toShort()
                    CARD_ADDITIONAL_INFO -> 0x10c.toShort()
                    CARD_ADDITIONAL_SECURITY_INFO -> 0x10e.toShort()
                    CARD_ACTIVE_AUTH_INFO -> 0x10f.toShort()
                    CARD_TAG_LIST -> 0x11e.toShort()
                    CARD_SECURITY_INFO_PACE -> 0x11c.toShort()
                    CARD_SECURITY_INFO_PACE_CAM, CARD_SECURITY_DATA_OBJECT -> 0x11d.toShort()
                    else -> throw UnsupportedOperationException()
                }

        /**
         * Returns the file name associated with the specified data element.
         *
         * @param docType The chip document type to use for this lookup.
         * @param fid The data element to map to a data group.
         */
        fun dataGroupName(docType: MiSnapSettings.Nfc.Advanced.DocType, fid: CardFileId): String? =
            if (docType === MiSnapSettings.Nfc.Advanced.DocType.EU_DL)
                /**
                 * Only seven elements have an EU_DL name and the rest return null, so callers must
                 * handle a missing name; e.g. HOLDER_SIGNATURE has tag 0x05 and name "dg5".
                 */
                when (fid) {
                    HOLDER_BASIC_INFO -> "dg1"
                    HOLDER_BIO_IMAGE -> "dg6"
                    HOLDER_SIGNATURE -> "dg5"
                    HOLDER_OPTIONAL_INFO -> "dg11"
                    CARD_NON_MATCH_ALERT_INFO -> "dg12"
                    CARD_ACTIVE_AUTH_INFO -> "dg13"
                    CARD_ADDITIONAL_SECURITY_INFO -> "dg14"
                    else -> null
                }
            else
                when (fid) {
                    // The same element can name a different group by doc type: HOLDER_BIO_IMAGE is
                    // "dg2" here but "dg6" for EU_DL, and CARD_ACTIVE_AUTH_INFO has tag 0x10f, low
                    // byte 15, so "dg15".
                    HOLDER_BASIC_INFO -> "dg1"
                    HOLDER_BIO_IMAGE -> "dg2"
                    CARD_ADDITIONAL_SECURITY_INFO -> "dg14"
                    CARD_ACTIVE_AUTH_INFO -> "dg15"
                    HOLDER_SIGNATURE -> "dg7"
                    HOLDER_ADDITIONAL_INFO -> "dg11"
                    CARD_ADDITIONAL_INFO -> "dg12"
                    HOLDER_OPTIONAL_INFO -> "dg13"
                    else -> null
                }
    }
}
