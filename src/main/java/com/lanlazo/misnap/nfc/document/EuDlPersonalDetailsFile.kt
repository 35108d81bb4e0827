/*
 * Parses and re-encodes a tagged LDS data file of EU driving licence personal details. The JMRTD
 * base constructor reads the outer tag, which must equal 109, and its length, then calls
 * readContent. readContent walks a fixed TLV layout: a version integer, then an info container
 * with nine tagged fields in strict order, each stored in a private field. writeContent emits the
 * same layout from those fields. toPersonalDetails maps the parsed fields into the app's optional
 * details model.
 */
package com.lanlazo.misnap.nfc.document

import com.lanlazo.misnap.nfc.util.NfcUtil
import net.sf.scuba.tlv.TLVInputStream
import net.sf.scuba.tlv.TLVOutputStream
import org.jmrtd.lds.AbstractTaggedLDSFile
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Parsing happens inside the constructor, so an exception thrown by readContent propagates out of
 * construction.
 */
internal class EuDlPersonalDetailsFile(inputStream: InputStream) :
    AbstractTaggedLDSFile(109, inputStream) {
    private var version:                      Byte    = 0
    private lateinit var personalNumber:          String
    private var nationality:                  String? = null
    private var gender:                       Char?   = null
    private lateinit var icaoPrimaryIdentifier:   String
    private lateinit var icaoSecondaryIdentifier: String
    private lateinit var euPrimaryIdentifier:     String
    private lateinit var euSecondaryIdentifier:   String
    private var cityBirth:                    String? = null
    private var countryBirth:                 String? = null

    /**
     * Personal number goes through trimFiller, gender codes 'M', 'F' and 'U' become words while
     * any other value or null becomes null, and the remaining fields are copied as stored.
     */
    internal fun toPersonalDetails(): OptionalDocumentDetails.EuDlCardHolderOptionalDetails =
        OptionalDocumentDetails.EuDlCardHolderOptionalDetails(
            personalNumber  = personalNumber.trimFiller(),
            nationality     = nationality,
            gender          = when (gender) { 'M' -> "Male"; 'F' -> "Female"; 'U' -> "Unspecified"; else -> null },
            icaoPrimaryIdentifier = icaoPrimaryIdentifier,
            icaoSecondaryIdentifier = icaoSecondaryIdentifier,
            euPrimaryIdentifier = euPrimaryIdentifier,
            euSecondaryIdentifier = euSecondaryIdentifier,
            cityOfBirth = cityBirth,
            countryOfBirth = countryBirth,
        )

    override fun readContent(inputStream: InputStream) {
        // An existing TLVInputStream is reused so its tag and length reading state carries on; any
        // other stream gets wrapped.
        val tlv = if (inputStream is TLVInputStream) inputStream else TLVInputStream(inputStream)

        // Version
        tlv.readTag().also { tag ->
            if (2 != tag) throw IllegalArgumentException("Expected INTEGER_TYPE_TAG (${NfcUtil.run { (2).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        // The version item must be exactly tag 2, length 1, value 1 (bytes 02 01 01); any other
        // tag, length or value throws IllegalArgumentException before any field is read.
        tlv.readLength().also { len ->
            if (1 != len) throw IllegalArgumentException("Wrong length of Integer Type")
        }
        version = tlv.readValue().first()
        if (1 != version.toInt()) { throw IllegalArgumentException("Expected Integer Type 1, found ${version.toInt()}") }

        // Info
        tlv.readTag().also { tag ->
            if (32624 != tag) throw IllegalArgumentException("Expected INFO_TAG (${NfcUtil.run { (32624).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        // The container length is read only to step past it; the nine children are then read back
        // to back, so they must appear in exactly this order, and bytes after the last child are
        // never read.
        tlv.readLength() // skip info length

        // Personal number
        tlv.readTag().also { tag ->
            if (128 != tag) throw IllegalArgumentException("Expected PERSONAL_NUMBER_TAG (${NfcUtil.run { (128).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        tlv.readLength()
        personalNumber = tlv.readValue().let(ByteArray::toText)

        // Nationality
        tlv.readTag().also { tag ->
            if (129 != tag) throw IllegalArgumentException("Expected NATIONALITY_TAG (${NfcUtil.run { (129).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        tlv.readLength()
        // A zero-length value is stored as null rather than as empty text; city and country of
        // birth follow the same rule.
        nationality = tlv.readValue().let { if (it.isEmpty()) null else it.toText() }

        // Gender
        tlv.readTag().also { tag ->
            if (130 != tag) throw IllegalArgumentException("Expected GENDER_TAG (${NfcUtil.run { (130).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        tlv.readLength()
        // Only the first byte counts and is widened to a Char, so a value byte 4D becomes 'M';
        // extra bytes are ignored.
        gender = tlv.readValue().let { if (it.isEmpty()) null else it.first().toUShort().toInt().toChar() }

        // ICAO primary identifier
        tlv.readTag().also { tag ->
            if (131 != tag) throw IllegalArgumentException("Expected ICAO_PRIMARY_IDENTIFIER_TAG (${NfcUtil.run { (131).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        tlv.readLength()
        icaoPrimaryIdentifier = tlv.readValue().let(ByteArray::toText)

        // ICAO secondary identifier
        tlv.readTag().also { tag ->
            if (132 != tag) throw IllegalArgumentException("Expected ICAO_SECONDARY_IDENTIFIER_TAG (${NfcUtil.run { (132).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        tlv.readLength()
        icaoSecondaryIdentifier = tlv.readValue().let(ByteArray::toText)

        // EU primary identifier
        tlv.readTag().also { tag ->
            if (133 != tag) throw IllegalArgumentException("Expected EU_PRIMARY_IDENTIFIER_TAG (${NfcUtil.run { (133).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        tlv.readLength()
        // Both EU identifiers are decoded explicitly as UTF-8, unlike the ICAO identifiers, which
        // go through toText; writeContent encodes each field the same way it was decoded.
        euPrimaryIdentifier = String(tlv.readValue(), Charsets.UTF_8)

        // EU secondary identifier
        tlv.readTag().also { tag ->
            if (134 != tag) throw IllegalArgumentException("Expected EU_SECONDARY_IDENTIFIER_TAG (${NfcUtil.run { (134).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        tlv.readLength()
        euSecondaryIdentifier = String(tlv.readValue(), Charsets.UTF_8)

        // City of birth
        tlv.readTag().also { tag ->
            if (135 != tag) throw IllegalArgumentException("Expected CITY_BIRTH_TAG (${NfcUtil.run { (135).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        tlv.readLength()
        cityBirth = tlv.readValue().let { if (it.isEmpty()) null else String(it, Charsets.UTF_8) }

        // Country of birth
        tlv.readTag().also { tag ->
            if (136 != tag) throw IllegalArgumentException("Expected COUNTRY_BIRTH_TAG (${NfcUtil.run { (136).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        tlv.readLength()
        countryBirth = tlv.readValue().let { if (it.isEmpty()) null else String(it, Charsets.UTF_8) }

        // Closing the TLV stream also closes the caller's stream when that stream was already a
        // TLVInputStream, since they are the same object.
        tlv.close()
    } // readContent

    /**
     * Writes the version item straight to the output, then the info container, using the same tags
     * and order that readContent expects.
     */
    override fun writeContent(outputStream: OutputStream) {
        val tlv = if (outputStream is TLVOutputStream) outputStream else TLVOutputStream(outputStream)

        // Version
        tlv.writeTag(2)
        tlv.writeValue(byteArrayOf(version))
        tlv.writeValueEnd()

        // Children are encoded into a separate buffer first so the info container can be written
        // as one value whose length covers all nine of them.
        val baos = ByteArrayOutputStream()
        TLVOutputStream(baos) .apply {
            // Personal number
            writeTag(128)
            writeValue(personalNumber.toBytes())
            writeValueEnd()

            // Nationality
            writeTag(129)
            // Null optional fields are written as zero-length values rather than left out, so
            // every tag stays present in the fixed order readContent demands.
            writeValue(nationality?.toBytes() ?: ByteArray(0))
            writeValueEnd()

            // Gender
            writeTag(130)
            // Gender is narrowed back to a single byte, the reverse of the widening in
            // readContent.
            writeValue(gender?.let { byteArrayOf(it.toByte()) } ?: ByteArray(0))
            writeValueEnd()

            // ICAO primary identifier
            writeTag(131)
            writeValue(icaoPrimaryIdentifier.toBytes())
            writeValueEnd()

            // ICAO secondary identifier
            writeTag(132)
            writeValue(icaoSecondaryIdentifier.toBytes())
            writeValueEnd()

            // EU primary identifier
            writeTag(133)
            writeValue(euPrimaryIdentifier.toByteArray(Charsets.UTF_8))
            writeValueEnd()

            // EU secondary identifier
            writeTag(134)
            writeValue(euSecondaryIdentifier.toByteArray(Charsets.UTF_8))
            writeValueEnd()

            // City of birth
            writeTag(135)
            writeValue(cityBirth?.toByteArray(Charsets.UTF_8) ?: ByteArray(0))
            writeValueEnd()

            // Country of birth
            writeTag(136)
            writeValue(countryBirth?.toByteArray(Charsets.UTF_8) ?: ByteArray(0))
            writeValueEnd()
        }

        // Info
        tlv.writeTag(32624)
        tlv.writeValue(baos.toByteArray())
        tlv.writeValueEnd()
    } // writeContent
} // EuDlPersonalDetailsFile
