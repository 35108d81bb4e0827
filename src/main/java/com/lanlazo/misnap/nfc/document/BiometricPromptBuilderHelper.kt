/*
 * Reads and writes a driving-licence data group whose outer tag is 0x61, laid out as a fixed
 * sequence of BER-TLV elements. readContent walks the elements in order, checks each tag and some
 * lengths, and fills the private fields. toRecord and writeContent only read those fields, so they
 * need readContent to have finished; touching an unset lateinit field throws
 * UninitializedPropertyAccessException. Vehicle categories travel inside tag 0x87 as ';'-joined
 * byte strings, built by encodeVehicleCategory and split again by decodeVehicleCategory.
 */
package com.lanlazo.misnap.nfc.document

import com.lanlazo.misnap.nfc.MiSnapNfcReader
import com.lanlazo.misnap.nfc.util.NfcUtil
import net.sf.scuba.tlv.TLVInputStream
import net.sf.scuba.tlv.TLVOutputStream
import org.bouncycastle.util.encoders.Hex
import org.jmrtd.lds.AbstractTaggedLDSFile
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Driving licence data file holding the holder information and the vehicle categories.
 */
class BiometricPromptBuilderHelper(inputStream: InputStream) :
    AbstractTaggedLDSFile(0x61, inputStream) {
    /**
     * Read and written back, but not passed on by toRecord.
     */
    private lateinit var typeApprovalNumber: String
    private lateinit var issuingState: String
    private lateinit var primaryIdentifier: String
    private lateinit var secondaryIdentifier: String
    /**
     * Hex text of the four raw date bytes: bytes 0x19 0x85 0x03 0x12 become "19850312", and
     * writeContent turns that text back into the same four bytes.
     */
    private lateinit var dateBirth: String
    private lateinit var placeBirth: String
    /**
     * Null means tag 0x5F08 was absent. readContent also tests this field to decide whether the
     * tag it already holds has been consumed.
     */
    private var nationality: String? = null
    /**
     * Null means tag 0x5F09 was absent; otherwise it holds the one byte read as a character.
     * readContent tests it the same way as nationality.
     */
    private var gender: Char? = null
    private lateinit var dateIssue: String
    private lateinit var dateExpiration: String
    private lateinit var issuingAuthority: String
    /**
     * Null when tag 0x5F0D is absent; like typeApprovalNumber it is not included in the record.
     */
    private var issuingPlace: String? = null
    private lateinit var documentNumber: String
    private var documentRevision: String? = null
    /**
     * Filled by readContent with exactly as many entries as the count byte states.
     */
    private lateinit var vehicleCategories: MutableList<MiSnapNfcReader.ChipData.EuDl.VehicleCategory>

    /**
     * Encodes a vehicle category as ';'-separated fields:
     * category code, issue date, expiry date, code, sign and value.
     * The dates are stored as raw bytes decoded from their hex form.
     */
    private fun encodeVehicleCategory(vc: MiSnapNfcReader.ChipData.EuDl.VehicleCategory): ByteArray {
        val data = ArrayList<Byte>()
        // Bytes are gathered one at a time in a boxed list and turned into an array only at the
        // end.
        for (b in vc.categoryCode.toByteArray(charset("UTF8"))) {
            data.add(b)
        }
        data.add(';'.code.toByte())
        // Hex.decode undoes the toHexString done in decodeVehicleCategory, so a date read as four
        // bytes is written back as the same four bytes.
        for (b in Hex.decode(vc.dateOfIssue)) {
            data.add(b)
        }
        data.add(';'.code.toByte())
        for (b in Hex.decode(vc.dateOfExpiry)) {
            data.add(b)
        }
        data.add(';'.code.toByte())
        // The separator before a missing field is still written, so the result always holds five
        // separators: category "B" with no code, sign or value ends in ";;;".
        if (vc.code != null) {
            for (b in vc.code!!.toByteArray(charset("UTF8"))) {
                data.add(b)
            }
        }
        data.add(';'.code.toByte())
        if (vc.sign != null) {
            for (b in vc.sign!!.toByteArray(charset("UTF8"))) {
                data.add(b)
            }
        }
        data.add(';'.code.toByte())
        if (vc.value != null) {
            for (b in vc.value!!.toByteArray(charset("UTF8"))) {
                data.add(b)
            }
        }
        return data.toByteArray()
    }

    fun toRecord(): EuDlData {
        // Only 'M', 'F' and 'U' get a label; a null gender or any other character gives a null
        // gender in the record.
        val gender = when (gender) {
            'M' -> "Male"
            'F' -> "Female"
            'U' -> "Unspecified"
            else -> null
        }
        return EuDlData(
            documentNumber,
            secondaryIdentifier,
            primaryIdentifier,
            gender,
            issuingState,
            nationality,
            dateBirth,
            dateExpiration,
            placeBirth,
            dateIssue,
            issuingAuthority,
            documentRevision,
            vehicleCategories
        )
    }

    /**
     * Decodes a vehicle category written by [encodeVehicleCategory]; empty optional fields become null.
     */
    private fun decodeVehicleCategory(values: ByteArray): MiSnapNfcReader.ChipData.EuDl.VehicleCategory {
        // Records the index of every ';' byte. Fewer than five makes the separators lookups below
        // throw IndexOutOfBoundsException.
        val separators = ArrayList<Int>(5)
        var idx = 0
        for (b in values) {
            if (';'.code.toByte() == b) {
                separators.add(idx)
            }
            idx += 1
        }
        // Trace for "B", ';', four issue bytes, ';', four expiry bytes and ";;;": separators sit
        // at 1, 6, 11, 12 and 13, so the category is bytes 0 to 0 and the issue date is bytes 2 to
        // 5.
        val categoryCode = String(values.copyOfRange(0, separators[0]), charset("UTF8"))
        val dateOfIssue = values.copyOfRange(separators[0] + 1, separators[1]).toHexString()
        val dateOfExpiry = values.copyOfRange(separators[1] + 1, separators[2]).toHexString()
        var code: String? = String(values.copyOfRange(separators[2] + 1, separators[3]), charset("UTF8"))
        // An empty field turns back into null, reversing encodeVehicleCategory's habit of writing
        // nothing for null. An empty string and null therefore read back the same.
        if (code!!.isEmpty())
            code = null
        var sign: String? = String(values.copyOfRange(separators[3] + 1, separators[4]), charset("UTF8"))
        if (sign!!.isEmpty())
            sign = null
        // The value runs from the fifth separator to the end, so any later ';' bytes stay inside
        // it.
        var value: String? = String(
            values.copyOfRange(separators[4] + 1, values.size),
            charset("UTF8")
        )
        if (value!!.isEmpty())
            value = null
        return MiSnapNfcReader.ChipData.EuDl.VehicleCategory(
            categoryCode,
            dateOfIssue,
            dateOfExpiry,
            code,
            sign,
            value
        )
    }

    @Throws(IOException::class)
    override fun readContent(inputStream: InputStream) {
        // Wraps the stream in a TLV reader unless it already is one.
        val input = if (inputStream is TLVInputStream) inputStream else TLVInputStream(inputStream)

        val charset = charset("UTF8")
        var tag: Int
        var len: Int

        // Each element must come in exactly this order. An unexpected tag throws
        // IllegalArgumentException naming the expected and found tags.
        tag = input.readTag()
        if (0x5F01 != tag) {
            throw IllegalArgumentException("Expected TYPE_APPROVAL_NUMBER_TAG (" + NfcUtil.toHexString(0x5F01) + "), found " + NfcUtil.toHexString(tag))
        }
        // The length is read and not kept, because readValue reads as many bytes as the length
        // just read gives.
        input.readLength()
        val typeApprovalNumberBytes = input.readValue()
        typeApprovalNumber = String(typeApprovalNumberBytes, charset)

        tag = input.readTag()
        if (0x5F02 != tag) {
            throw IllegalArgumentException("Expected HOLDER_INFO_TAG (" + NfcUtil.toHexString(0x5F02) + "), found " + NfcUtil.toHexString(tag))
        }
        // Holder info is a container. Only its tag and length are consumed, so the following reads
        // take its child elements one by one and never read it as a single value.
        input.readLength()

        tag = input.readTag()
        if (0x5F03 != tag) {
            throw IllegalArgumentException("Expected ISSUING_STATE_TAG (" + NfcUtil.toHexString(0x5F03) + "), found " + NfcUtil.toHexString(tag))
        }
        len = input.readLength()
        // Issuing state must be exactly 3 bytes and each date exactly 4; other lengths throw
        // before the value is read.
        if (3 != len) {
            throw IllegalArgumentException("Wrong length of Issuing State")
        }
        val issuingStateBytes = input.readValue()
        issuingState = String(issuingStateBytes, charset)

        tag = input.readTag()
        if (0x5F04 != tag) {
            throw IllegalArgumentException("Expected PRIMARY_IDENTIFIER_TAG (" + NfcUtil.toHexString(0x5F04) + "), found " + NfcUtil.toHexString(tag))
        }
        input.readLength()
        val primaryIdentifierBytes = input.readValue()
        primaryIdentifier = String(primaryIdentifierBytes, charset)

        tag = input.readTag()
        if (0x5F05 != tag) {
            throw IllegalArgumentException("Expected SECONDARY_IDENTIFIER_TAG (" + NfcUtil.toHexString(0x5F05) + "), found " + NfcUtil.toHexString(tag))
        }
        input.readLength()
        val secondaryIdentifierBytes = input.readValue()
        secondaryIdentifier = String(secondaryIdentifierBytes, charset)

        tag = input.readTag()
        if (0x5F06 != tag) {
            throw IllegalArgumentException("Expected DATE_BIRTH_TAG (" + NfcUtil.toHexString(0x5F06) + "), found " + NfcUtil.toHexString(tag))
        }
        len = input.readLength()
        if (4 != len) {
            throw IllegalArgumentException("Wrong length of Date of Birth")
        }
        val dateOfBirthBytes = input.readValue()
        dateBirth = dateOfBirthBytes.toHexString()

        tag = input.readTag()
        if (0x5F07 != tag) {
            throw IllegalArgumentException("Expected PLACE_BIRTH_TAG (" + NfcUtil.toHexString(0x5F07) + "), found " + NfcUtil.toHexString(tag))
        }
        input.readLength()
        val placeOfBirthBytes = input.readValue()
        placeBirth = String(placeOfBirthBytes, charset)

        // Nationality and gender are optional; the next tag is only read once one of them was consumed.
        tag = input.readTag()
        if (0x5F08 == tag) {
            len = input.readLength()
            if (3 != len) {
                throw IllegalArgumentException("Wrong length of nationality")
            }
            val nationalityBytes = input.readValue()
            nationality = String(nationalityBytes, charset)
        }

        // If nationality was read, the held tag has been used and a fresh one is read. Otherwise
        // the tag that did not match 0x5F08 is still the next element and is tested here.
        tag = if (nationality == null) tag else input.readTag()
        if (0x5F09 == tag) {
            len = input.readLength()
            if (1 != len) {
                throw IllegalArgumentException("Wrong length of gender")
            }
            val genderBytes = input.readValue()
            // The single byte becomes a character, e.g. 0x4D gives 'M', which toRecord maps to
            // "Male".
            gender = Char(genderBytes[0].toUShort())
        }

        // Same rule as for nationality. With both optional elements absent, the tag read right
        // after place of birth must be 0x5F0A.
        tag = if (gender == null) tag else input.readTag()
        if (0x5F0A != tag) {
            throw IllegalArgumentException("Expected DATE_ISSUE_TAG (" + NfcUtil.toHexString(0x5F0A) + "), found " + NfcUtil.toHexString(tag))
        }
        len = input.readLength()
        if (4 != len) {
            throw IllegalArgumentException("Wrong length of Date of Issue")
        }
        val dateOfIssuingBytes = input.readValue()
        dateIssue = dateOfIssuingBytes.toHexString()

        tag = input.readTag()
        if (0x5F0B != tag) {
            throw IllegalArgumentException("Expected DATE_EXPIRY_TAG (" + NfcUtil.toHexString(0x5F0B) + "), found " + NfcUtil.toHexString(tag))
        }
        len = input.readLength()
        if (4 != len) {
            throw IllegalArgumentException("Wrong length of Date of Expiry")
        }
        val dateOfExpiryBytes = input.readValue()
        dateExpiration = dateOfExpiryBytes.toHexString()

        tag = input.readTag()
        if (0x5F0C != tag) {
            throw IllegalArgumentException("Expected ISSUING_AUTHORITY_TAG (" + NfcUtil.toHexString(0x5F0C) + "), found " + NfcUtil.toHexString(tag))
        }
        input.readLength()
        val issuingAuthorityBytes = input.readValue()
        issuingAuthority = String(issuingAuthorityBytes, charset)

        tag = input.readTag()
        // Unlike nationality, issuing place has no length check.
        if (0x5F0D == tag) {
            len = input.readLength()
            val documentIssuingPlaceBytes = input.readValue()
            issuingPlace = String(documentIssuingPlaceBytes, charset)
        }

        // Reuses the held tag unless issuing place consumed it, as for nationality and gender.
        tag = if (issuingPlace == null) tag else input.readTag()
        if (0x5F0E != tag) {
            throw IllegalArgumentException("Expected DOCUMENT_NUMBER_TAG (" + NfcUtil.toHexString(0x5F0E) + "), found " + NfcUtil.toHexString(tag))
        }
        input.readLength()
        val documentNumberBytes = input.readValue()
        documentNumber = String(documentNumberBytes, charset)

        tag = input.readTag()
        if (0x5F0F == tag) {
            len = input.readLength()
            val documentRevisionBytes = input.readValue()
            documentRevision = String(documentRevisionBytes, charset)
        }

        // The held tag is reused unless the optional revision consumed it. The vehicle info
        // container 0x7F63 is then entered the same way as holder info.
        tag = if (documentRevision == null) tag else input.readTag()
        if (0x7F63 != tag) {
            throw IllegalArgumentException("Expected VEHICLE_INFO_TAG (" + NfcUtil.toHexString(0x7F63) + "), found " + NfcUtil.toHexString(tag))
        }
        input.readLength()
        tag = input.readTag()
        if (0x02 != tag) {
            throw IllegalArgumentException("Expected VEHICLE_CATEGORY_COUNT_TAG (" + NfcUtil.toHexString(0x02) + "), found " + NfcUtil.toHexString(tag))
        }
        len = input.readLength()
        if (1 != len) {
            throw IllegalArgumentException("Wrong length of vehicle category count")
        }
        val vehicleCategoryCountBytes = input.readValue()
        // The byte is signed, so counts 0x80 to 0xFF become negative, and ArrayList rejects a
        // negative capacity with IllegalArgumentException. A count of 0 leaves an empty list,
        // since 1..0 is an empty range.
        val vehicleCategoryCount = vehicleCategoryCountBytes[0].toInt()
        vehicleCategories = ArrayList<MiSnapNfcReader.ChipData.EuDl.VehicleCategory>(vehicleCategoryCount)
        // Exactly the stated number of 0x87 elements is read; any bytes after the last one are
        // left unread.
        for (i in 1..vehicleCategoryCount) {
            tag = input.readTag()
            if (0x87 != tag) {
                throw IllegalArgumentException("Expected VEHICLE_CATEGORY_TAG (" + NfcUtil.toHexString(0x87) + "), found " + NfcUtil.toHexString(tag))
            }
            input.readLength()
            val vehicleCategoryBytes = input.readValue()
            vehicleCategories.add(decodeVehicleCategory(vehicleCategoryBytes))
        }

        input.close()
    }

    @Throws(IOException::class)
    override fun writeContent(outputStream: OutputStream) {
        // Top-level elements go straight to this stream. The two containers are first built in
        // memory so that each can be written as one value.
        val tlvOut = if (outputStream is TLVOutputStream) outputStream else TLVOutputStream(outputStream)
        val charset = charset("UTF8")

        // Each element is written as tag, value and end; the TLV stream supplies the length, so no
        // length call appears.
        tlvOut.writeTag(0x5F01)
        tlvOut.writeValue(typeApprovalNumber.toByteArray(charset))
        tlvOut.writeValueEnd()

        // Holder info children are written into their own buffer first, so the full block can then
        // go out as the value of 0x5F02 with its total length.
        val holderInfoChunks = ByteArrayOutputStream()
        val holderInfoTlvOut = TLVOutputStream(holderInfoChunks)

        holderInfoTlvOut.writeTag(0x5F03)
        holderInfoTlvOut.writeValue(issuingState.toByteArray(charset))
        holderInfoTlvOut.writeValueEnd()

        holderInfoTlvOut.writeTag(0x5F04)
        holderInfoTlvOut.writeValue(primaryIdentifier.toByteArray(charset))
        holderInfoTlvOut.writeValueEnd()

        holderInfoTlvOut.writeTag(0x5F05)
        holderInfoTlvOut.writeValue(secondaryIdentifier.toByteArray(charset))
        holderInfoTlvOut.writeValueEnd()

        holderInfoTlvOut.writeTag(0x5F06)
        // Turns the hex text kept by readContent back into raw bytes, e.g. "19850312" into four
        // bytes.
        holderInfoTlvOut.writeValue(Hex.decode(dateBirth))
        holderInfoTlvOut.writeValueEnd()

        holderInfoTlvOut.writeTag(0x5F07)
        holderInfoTlvOut.writeValue(placeBirth.toByteArray(charset))
        holderInfoTlvOut.writeValueEnd()

        // Optional elements are written only when non-null and in the order readContent expects,
        // so reading the output gives back the same nulls.
        if (nationality != null) {
            holderInfoTlvOut.writeTag(0x5F08)
            holderInfoTlvOut.writeValue(nationality!!.toByteArray(charset))
            holderInfoTlvOut.writeValueEnd()
        }

        if (gender != null) {
            val genderValue = gender!!
            holderInfoTlvOut.writeTag(0x5F09)
            holderInfoTlvOut.writeValue(byteArrayOf(genderValue.code.toByte()))
            holderInfoTlvOut.writeValueEnd()
        }

        holderInfoTlvOut.writeTag(0x5F0A)
        holderInfoTlvOut.writeValue(Hex.decode(dateIssue))
        holderInfoTlvOut.writeValueEnd()

        holderInfoTlvOut.writeTag(0x5F0B)
        holderInfoTlvOut.writeValue(Hex.decode(dateExpiration))
        holderInfoTlvOut.writeValueEnd()

        holderInfoTlvOut.writeTag(0x5F0C)
        holderInfoTlvOut.writeValue(issuingAuthority.toByteArray(charset))
        holderInfoTlvOut.writeValueEnd()

        if (issuingPlace != null) {
            holderInfoTlvOut.writeTag(0x5F0D)
            holderInfoTlvOut.writeValue(issuingPlace!!.toByteArray(charset))
            holderInfoTlvOut.writeValueEnd()
        }

        holderInfoTlvOut.writeTag(0x5F0E)
        holderInfoTlvOut.writeValue(documentNumber.toByteArray(charset))
        holderInfoTlvOut.writeValueEnd()

        if (documentRevision != null) {
            holderInfoTlvOut.writeTag(0x5F0F)
            holderInfoTlvOut.writeValue(documentRevision!!.toByteArray(charset))
            holderInfoTlvOut.writeValueEnd()
        }

        // The holder info block is written after the type approval number, as readContent expects.
        tlvOut.writeTag(0x5F02)
        tlvOut.writeValue(holderInfoChunks.toByteArray())
        tlvOut.writeValueEnd()

        val vehicleInfoChunks = ByteArrayOutputStream()
        val vehicleInfoTlvOut = TLVOutputStream(vehicleInfoChunks)
        vehicleInfoTlvOut.writeTag(0x02)
        // The count is formatted as two hex digits and decoded into one byte, e.g. 3 gives "03"
        // and then 0x03, which fits the one-byte length readContent requires for counts up to 255.
        vehicleInfoTlvOut.writeValue(Hex.decode(String.format("%02x", vehicleCategories.size)))
        vehicleInfoTlvOut.writeValueEnd()
        // Categories are written in list order, and readContent adds them back in that same order.
        for (vehicleCategory in vehicleCategories) {
            vehicleInfoTlvOut.writeTag(0x87)
            vehicleInfoTlvOut.writeValue(encodeVehicleCategory(vehicleCategory))
            vehicleInfoTlvOut.writeValueEnd()
        }

        // Vehicle info goes last, matching the read order, with the count element first and then
        // one 0x87 element per category.
        tlvOut.writeTag(0x7F63)
        tlvOut.writeValue(vehicleInfoChunks.toByteArray())
        tlvOut.writeValueEnd()
    }
}
