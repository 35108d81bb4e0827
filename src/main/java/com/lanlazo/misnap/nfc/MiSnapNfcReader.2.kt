package com.lanlazo.misnap.nfc

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.lanlazo.misnap.core.DateUtil
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.core.Mrz1Line
import com.lanlazo.misnap.core.MrzData
import com.lanlazo.misnap.core.ValidationUtil
import com.lanlazo.misnap.nfc.document.CardFileId
import com.lanlazo.misnap.nfc.document.CardHolderPhoto
import com.lanlazo.misnap.nfc.document.CardHolderSignature
import com.lanlazo.misnap.nfc.document.DocumentDetails
import com.lanlazo.misnap.nfc.document.DocumentDetails2
import com.lanlazo.misnap.nfc.document.EuDlData
import com.lanlazo.misnap.nfc.document.IcaoCardAdditionalDetails
import com.lanlazo.misnap.nfc.document.IcaoCardHolderAdditionalDetails
import com.lanlazo.misnap.nfc.document.IcaoCardHolderDetails
import com.lanlazo.misnap.nfc.document.trimFiller
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MiSnapNfcReader {

    private var active = false

    private var job: Job? = null

    /** The context. */
    private val context: Context

    /** The configuration settings. */
    private lateinit var settings: MiSnapSettings

    /** The MRZ data. */
    private lateinit var mrz: Mrz

    /** A list of the names of the DGs read. */
    private val dataGroupNames: ArrayList<String>

    /** The event messages. */
    private val events: MutableLiveData<Event>

    /** The error events. */
    private val errorEvents: MutableLiveData<Error>

    /** The results. */
    private val results: MutableLiveData<Result>

    /** The chip reader. */
    private val callbacks: ChipReader

    /** The error list. */
    private val errorLists: List<MutableList<String>>

    /** The MiBi session. */
    private var session: MibiData.Session

    private fun isNonFrenchDocument(): Boolean {
        val countryCode = when (val mrz = mrz) {
            is MrzData -> mrz.country
            is Mrz1Line -> mrz.mrzString.substring(2..4)
        }
        if (countryCode == "FRA") return false
        return true
    }

    /**
     * The range 0..1 is inclusive, so this returns the first two characters.
     */
    private fun getIssuingCountryCode(mrz: Mrz1Line) = mrz.mrzString.substring(0..1)

    private fun shouldRedactOptionalData(
        issuingCountry: String,
        documentCode: String,
        optionalData: String
    ): Boolean {

        // The optional data is padded with fillers to 14 characters
        val paddedOptionalData = optionalData.padEnd(14, '<')
        // Redaction applies only to passports or ID cards (code starting "P" or "I") issued by
        // "NLD" whose padded optional data begins with nine digits; even then the setting has the
        // final say. For example "123456789" pads to "123456789<<<<<" and qualifies.
        return if (
            (documentCode.startsWith("P") || documentCode.startsWith("I")) &&
            (issuingCountry == "NLD") &&
            ValidationUtil.isNumeric(paddedOptionalData.subSequence(0, 9).toString())
        ) NfcSettings.shouldRedactOptionalData(
            settings.nfc
        )
        else false
    }

    private fun buildDataGroupMap(
        cardHolderDetailsHexString: String,
        cardHolderPhotoHexString: String,
        cardHolderSignatureHexString: String?,
        cardActiveAuthenticationDetailsHexString: String?,
        cardAdditionalSecurityDetailsHexString: String?,
        cardHolderAdditionalDetailsHexString: String?,
        cardAdditionalDetailsHexString: String?,
        cardHolderOptionalDetailsHexString: String?
    ): Map<String, String> {
        // Each data group defined for the document type always gets an entry. Missing optional hex
        // is stored as an empty string rather than left out.
        val dataGroups = HashMap<String, String>()

        val docType = NfcSettings.requireDocType(settings.nfc)

        val cardHolderDetailsDgName = DataGroupMapper.dataGroupName(
            docType, CardFileId.HOLDER_BASIC_INFO
        )
        if (cardHolderDetailsDgName != null) {
            dataGroups[cardHolderDetailsDgName] = cardHolderDetailsHexString
        }

        val cardHolderPhotoDgName = DataGroupMapper.dataGroupName(
            docType, CardFileId.HOLDER_BIO_IMAGE
        )
        if (cardHolderPhotoDgName != null) {
            dataGroups[cardHolderPhotoDgName] = cardHolderPhotoHexString
        }

        val cardHolderSignatureDgName = DataGroupMapper.dataGroupName(
            docType, CardFileId.HOLDER_SIGNATURE
        )
        if (cardHolderSignatureDgName != null) {
            dataGroups[cardHolderSignatureDgName] = cardHolderSignatureHexString.orEmpty()
        }

        val activeAuthenticationDgName = DataGroupMapper.dataGroupName(
            docType, CardFileId.CARD_ACTIVE_AUTH_INFO
        )
        if (activeAuthenticationDgName != null) {
            dataGroups[activeAuthenticationDgName] =
                cardActiveAuthenticationDetailsHexString.orEmpty()
        }

        val cardAdditionalSecurityDgName = DataGroupMapper.dataGroupName(
            docType, CardFileId.CARD_ADDITIONAL_SECURITY_INFO
        )
        if (cardAdditionalSecurityDgName != null) {
            dataGroups[cardAdditionalSecurityDgName] =
                cardAdditionalSecurityDetailsHexString.orEmpty()
        }

        val holderAdditionalDetailsDgName = DataGroupMapper.dataGroupName(
            docType, CardFileId.HOLDER_ADDITIONAL_INFO
        )
        if (holderAdditionalDetailsDgName != null) {
            dataGroups[holderAdditionalDetailsDgName] =
                cardHolderAdditionalDetailsHexString.orEmpty()
        }

        val cardAdditionalDetailsDgName = DataGroupMapper.dataGroupName(
            docType, CardFileId.CARD_ADDITIONAL_INFO
        )
        if (cardAdditionalDetailsDgName != null) {
            dataGroups[cardAdditionalDetailsDgName] = cardAdditionalDetailsHexString.orEmpty()
        }

        val cardHolderOptionalDetailsDgName = DataGroupMapper.dataGroupName(
            docType, CardFileId.HOLDER_OPTIONAL_INFO
        )
        if (cardHolderOptionalDetailsDgName != null) {
            dataGroups[cardHolderOptionalDetailsDgName] = cardHolderOptionalDetailsHexString.orEmpty()
        }

        // Returns a read-only copy, so later changes to the working map do not reach callers.
        return dataGroups.toMap()
    }

    private fun buildEuDlResult(
        cardHolderDetails: EuDlData,
        cardHolderPhoto: CardHolderPhoto,
        cardHolderSignature: CardHolderSignature,
        cardHolderOptionalDetails: DocumentDetails2,
        authenticationData: ChipData.AuthenticationData
    ): Result {
        val vehicleCategories = cardHolderDetails.vehicleCategories.map { category ->
            ChipData.EuDl.VehicleCategory(
                categoryCode = category.categoryCode,
                dateOfIssue = DateUtil.getFormattedDate(category.dateOfIssue, "ddMMyyyy", "yyyy-MM-dd"),
                dateOfExpiry = DateUtil.getFormattedDate(category.dateOfExpiry, "ddMMyyyy", "yyyy-MM-dd"),
                code = category.code,
                sign = category.sign,
                value = category.value,
            )
        }
        val euDl = ChipData.EuDl(
            documentNumber = cardHolderDetails.documentNumber,
            documentCode = getIssuingCountryCode(mrz as Mrz1Line),
            mrz = (mrz as Mrz1Line).mrzString,
            firstName = trimFiller(cardHolderDetails.firstName),
            lastName = trimFiller(cardHolderDetails.lastName),
            gender = cardHolderDetails.gender,
            issuingCountry = cardHolderDetails.issuingCountry,
            nationality = cardHolderDetails.nationality,
            dateOfBirth = DateUtil.getFormattedDate(cardHolderDetails.dateOfBirth, "ddMMyyyy", "yyyy-MM-dd"),
            dateOfExpiry = DateUtil.getFormattedDate(cardHolderDetails.dateOfExpiry, "ddMMyyyy", "yyyy-MM-dd"),
            dateOfIssue = DateUtil.getFormattedDate(cardHolderDetails.dateOfIssue, "ddMMyyyy", "yyyy-MM-dd"),
            permanentPlaceOfResidence = cardHolderDetails.permanentPlaceOfResidence,
            placeOfIssue = cardHolderDetails.placeOfIssue,
            placeOfBirth = cardHolderDetails.placeOfBirth,
            holderImage = cardHolderPhoto.photo,
            authenticationData = authenticationData,
            dataGroupsRead = dataGroupNames,
            personalNumber = if (cardHolderOptionalDetails is DocumentDetails2.EuDlHolderDetails)
                cardHolderOptionalDetails.personalNumber
            else null,
            vehicleCategoryList = vehicleCategories
        )
        val mibiData = MibiData.toMiSnapMibiData(context)
        return Result(data = euDl, mibiData = mibiData, forDialog = active)
    }

    private fun buildIcaoResult(
        cardHolderDetails: IcaoCardHolderDetails,
        cardHolderPhoto: CardHolderPhoto,
        cardHolderSignature: CardHolderSignature,
        cardHolderAdditionalDetails: IcaoCardHolderAdditionalDetails?,
        cardAdditionalDetails: IcaoCardAdditionalDetails?,
        authenticationData: ChipData.AuthenticationData
    ): Result {
        var authData = authenticationData

        val optionalDataString = cardHolderDetails.personalNumber ?:
            cardHolderAdditionalDetails?.personalNumber

        var redactedMrzString = cardHolderDetails.mrz

        // Masks the optional data in the personal number, the MRZ and the raw basic info data group
        val personalNumber = if (optionalDataString != null &&
            shouldRedactOptionalData(
                cardHolderDetails.issuingCountry,
                cardHolderDetails.documentCode,
                optionalDataString
            )
        ) {
            // The MRZ holds the optional data padded to 14 characters, so the padded form is what
            // gets found and replaced. For example "123456789" becomes "123456789<<<<<" and is
            // replaced by 14 asterisks. If the padded text does not appear, the MRZ is left
            // unchanged.
            val paddedOptionalData = optionalDataString.padEnd(14, '<')
            val maskedOptionalData = "*".repeat(paddedOptionalData.length)

            redactedMrzString = redactedMrzString.replace(
                paddedOptionalData,
                maskedOptionalData
            )

            val dataGroups = authData.dataGroups.toMutableMap()
            val basicInfoName = DataGroupMapper.dataGroupName(
                NfcSettings.requireDocType(settings.nfc), CardFileId.HOLDER_BASIC_INFO
            )
            val basicInfoValue = basicInfoName?.let { dataGroups[it] }
            if (basicInfoName != null && basicInfoValue != null) {
                // The raw data group is hex text, so both sides are hex-encoded before replacing.
                // For example '<' is "3C" and '*' is "2A". A data group that lacks the exact
                // sequence keeps its original bytes.
                dataGroups[basicInfoName] = basicInfoValue.replace(
                    toHexString(paddedOptionalData), toHexString(maskedOptionalData)
                )
                // The authentication data is replaced only when the basic info group exists for
                // this document type and was read.
                authData = authData.copy(dataGroups = dataGroups)
            }

            "*".repeat(optionalDataString.length)
        } else optionalDataString

        // The full name uses "<<" between surname and given names. For example "DOE<<JOHN" gives
        // last name "DOE" and first name "JOHN".
        val nameFields = cardHolderAdditionalDetails
            ?.fullName
            ?.split("<<")
        // Once a full name is present, split always yields a first element, so the last name never
        // falls back to the basic details. Only the first name falls back, when there is no "<<".
        val lastName = nameFields?.get(0) ?: cardHolderDetails.lastName
        val firstName = nameFields?.getOrNull(1) ?: cardHolderDetails.firstName

        val icao = ChipData.Icao(
            documentNumber = cardHolderDetails.documentNumber,
            documentCode = cardHolderDetails.documentCode,
            mrz = redactedMrzString,
            firstName = trimFiller(firstName),
            lastName = trimFiller(lastName),
            gender = cardHolderDetails.gender,
            issuingCountry = cardHolderDetails.issuingCountry,
            nationality = cardHolderDetails.nationality,
            dateOfBirth = DateUtil.getFormattedDate(cardHolderDetails.dateOfBirth, "yyMMdd", "yyyy-MM-dd", true),
            dateOfExpiry = DateUtil.getFormattedDate(cardHolderDetails.dateOfExpiry, "yyMMdd", "yyyy-MM-dd"),
            holderImage = cardHolderPhoto.photo,
            authenticationData = authData,
            dataGroupsRead = dataGroupNames,
            personalNumber = personalNumber,
            placeOfBirth = cardHolderAdditionalDetails?.placeOfBirth,
            dateOfIssue = DateUtil.getFormattedDate(cardAdditionalDetails?.dateOfIssue, "yyyyMMdd", "yyyy-MM-dd"),
            issuingAuthority = cardAdditionalDetails?.issuingAuthority,
            otherNames = cardHolderAdditionalDetails?.otherNames,
            address = cardHolderAdditionalDetails?.address,
            telephone = cardHolderAdditionalDetails?.telephone,
            profession = cardHolderAdditionalDetails?.profession,
            title = cardHolderAdditionalDetails?.title,
            otherTravelDocumentNumbers = cardHolderAdditionalDetails?.otherTravelDocumentNumbers,
            custodyInfo = cardHolderAdditionalDetails?.custodyInfo,
            otherPersons = cardAdditionalDetails?.otherPersons
        )
        val mibiData = MibiData.toMiSnapMibiData(context)
        return Result(data = icao, mibiData = mibiData, forDialog = active)
    }

    private fun buildResult(
        cardHolderDetails: DocumentDetails,
        cardHolderPhoto: CardHolderPhoto,
        cardHolderSignature: CardHolderSignature,
        cardHolderAdditionalDetails: IcaoCardHolderAdditionalDetails?,
        cardAdditionalDetails: IcaoCardAdditionalDetails?,
        cardHolderOptionalDetails: DocumentDetails2,
        authenticationData: ChipData.AuthenticationData
    ) = when (cardHolderDetails) {
        is EuDlData -> buildEuDlResult(
            cardHolderDetails, cardHolderPhoto, cardHolderSignature, cardHolderOptionalDetails,
            authenticationData
        )
        is IcaoCardHolderDetails -> buildIcaoResult(
            cardHolderDetails, cardHolderPhoto, cardHolderSignature, cardHolderAdditionalDetails,
            cardAdditionalDetails, authenticationData
        )
    }

    private fun toUpperCaseList(dataGroups: List<String>): List<String>? {
        // An empty input gives null, not an empty list.
        if (dataGroups.isEmpty()) return null

        return ArrayList<String>(dataGroups.size).apply {
            dataGroups.forEach { dataGroup ->
                add(dataGroup.uppercase(Locale.ROOT))
            }
        }
    }

    private fun dispatchErrorEvents(error: Error) {
        // LiveData values can only be set on the main thread, so posting switches to Main.
        MainScope().launch(Dispatchers.Main) {
            // The session is reported and released before observers receive the error.
            reportErrorSession()
            MibiData.releaseSession(MiSnapNfcReader::class.java.name)
            errorEvents.value = error
        }
    }

    private fun dispatchNfcEvent(event: Event) {
        MainScope().launch(Dispatchers.Main) {
            events.value = event
        }
    }

    /**
     * The bytes come from the platform default charset. "%02X" gives two uppercase digits per
     * byte, so "A<" becomes "413C".
     */
    private fun toHexString(string: String) = string
        .toByteArray()
        .joinToString(separator = "") { byte -> "%02X".format(byte) }

    /**
     * Codes not listed fall back to the generic "Error" category.
     */
    private fun toErrorCategory(uxpError: String) = when (uxpError) {
        "ENRCA" -> "ChipAuthenticationError"
        "ENRCC" -> "Connection"
        "ENRCR" -> "ChipAuthenticationError"
        "ENRCU" -> "UnlockError"
        "ENRLF" -> "LicenseError"
        "ENRNE" -> "NfcNotEnabled"
        "SNRSC" -> "Cancel"
        else -> "Error"
    }

    private fun reportError(uxpError: String, data: String? = null, metadata: String? = null) {
        if (data == null) logUxpEvent(uxpError) else logUxpEvent(uxpError, data)

        // The format is "Category: data - metadata". Metadata is dropped when data is null, and
        // "ENRCC" with data "x" gives "Connection: x".
        val errorString = StringBuilder(toErrorCategory(uxpError)).apply {
            if (data != null) {
                append(": ")
                append(data)

                if (metadata != null) {
                    append(" - ")
                    append(metadata)
                }
            }
        }.toString()

        // Errors go only to the newest list. An empty errorLists throws NoSuchElementException.
        errorLists.last().add(errorString)
    }

    private fun logUxpEvent(event: String, vararg values: String) {
        session.addUxpEvent(event, *values)
    }

}
