package com.lanlazo.misnap.nfc.document

import java.io.InputStream
import java.io.OutputStream
import net.sf.scuba.tlv.TLVInputStream
import org.jmrtd.lds.AbstractTaggedLDSFile

/**
 * The EU driving licence's licence group (DG1, tag 0x61): the holder's demographic data and the
 * vehicle categories. Dates are BCD "ddMMyyyy"; each category is "code;issued;expires;..."
 * text.
 */
internal class EuDlFile2(inputStream: InputStream) : AbstractTaggedLDSFile(0x61, inputStream) {
    private lateinit var fields: Map<Int, ByteArray>
    private lateinit var categories: List<String>

    override fun readContent(inputStream: InputStream) {
        val tlv = if (inputStream is TLVInputStream) inputStream else TLVInputStream(inputStream)
        val values = HashMap<Int, ByteArray>()
        val entries = ArrayList<String>()
        while (tlv.available() > 0) {
            val tag = tlv.readTag()
            tlv.readLength()
            // Templates are entered; their elements follow in the same stream.
            if (tag == DEMOGRAPHIC_TAG || tag == CATEGORIES_TAG) continue
            val value = tlv.readValue()
            if (tag == CATEGORY_TAG) entries += value.toText() else values[tag] = value
        }
        fields = values
        categories = entries
    }

    override fun writeContent(outputStream: OutputStream) {
        throw UnsupportedOperationException("The licence group is read only")
    }

    private fun text(tag: Int) = fields[tag]?.toText()?.trim() ?: ""

    private fun date(tag: Int) = fields[tag]?.toHexString() ?: ""

    fun toRecord() = EuDlData(
        documentNumber = text(LICENCE_NUMBER_TAG),
        documentCode = DOCUMENT_CODE,
        firstName = text(OTHER_NAMES_TAG),
        lastName = text(SURNAME_TAG),
        issuingCountry = text(ISSUING_STATE_TAG),
        dateOfBirth = date(DATE_OF_BIRTH_TAG),
        placeOfBirth = text(PLACE_OF_BIRTH_TAG),
        dateOfIssue = date(DATE_OF_ISSUE_TAG),
        dateOfExpiry = date(DATE_OF_EXPIRY_TAG),
        issuingAuthority = text(ISSUING_AUTHORITY_TAG),
        vehicleCategories = categories.map { entry ->
            val parts = entry.split(';')
            EuDlData.VehicleCategory(
                categoryCode = parts[0],
                dateOfIssue = parts.getOrElse(1) { "" },
                dateOfExpiry = parts.getOrElse(2) { "" },
                code = parts.getOrNull(3)?.takeIf { it.isNotEmpty() },
                sign = parts.getOrNull(4)?.takeIf { it.isNotEmpty() },
                value = parts.getOrNull(5)?.takeIf { it.isNotEmpty() }
            )
        }
    )

    private companion object {
        const val DOCUMENT_CODE = "D"
        const val DEMOGRAPHIC_TAG = 0x5F02
        const val ISSUING_STATE_TAG = 0x5F03
        const val SURNAME_TAG = 0x5F04
        const val OTHER_NAMES_TAG = 0x5F05
        const val DATE_OF_BIRTH_TAG = 0x5F06
        const val PLACE_OF_BIRTH_TAG = 0x5F07
        const val DATE_OF_ISSUE_TAG = 0x5F0A
        const val DATE_OF_EXPIRY_TAG = 0x5F0B
        const val ISSUING_AUTHORITY_TAG = 0x5F0C
        const val LICENCE_NUMBER_TAG = 0x5F0E
        const val CATEGORIES_TAG = 0x7F63
        const val CATEGORY_TAG = 0x87
    }
}
