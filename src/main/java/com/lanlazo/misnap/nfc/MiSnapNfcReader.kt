/*
 * Runs one NFC read of an identity document chip and publishes the outcome on three LiveData
 * streams: results, errors and progress events. start checks the licence, MRZ, document type and
 * NFC state, then enables reader mode. onTagDiscovered builds an access key from the MRZ and
 * launches readNfcTag on the IO dispatcher. readNfcTag unlocks the chip, reads COM, runs chip
 * authentication, reads SOD and the data files, runs active authentication and builds an EuDl or
 * Icao Result. Error strings collect in the newest errorLists entry and feed the session info, and
 * events are posted on the main thread.
 */
package com.lanlazo.misnap.nfc

import android.app.Activity
import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanlazo.misnap.core.DateUtil
import com.lanlazo.misnap.core.ExifUtil
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.LicenseUtil
import com.lanlazo.misnap.core.MiSnapFeature
import com.lanlazo.misnap.core.MiSnapMibiData
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.core.Mrz1Line
import com.lanlazo.misnap.core.MrzData
import com.lanlazo.misnap.core.ValidationUtil
import com.lanlazo.misnap.core.serverconnection.MiSnapTransactionResult
import com.lanlazo.misnap.nfc.document.BapKey
import com.lanlazo.misnap.nfc.document.CardActiveAuthenticationDetails
import com.lanlazo.misnap.nfc.document.CardAdditionalSecurityDetails
import com.lanlazo.misnap.nfc.document.CardFileId
import com.lanlazo.misnap.nfc.document.CardHolderPhoto
import com.lanlazo.misnap.nfc.document.CardHolderSignature
import com.lanlazo.misnap.nfc.document.CardSecurityDocumentObject
import com.lanlazo.misnap.nfc.document.DocumentDetails
import com.lanlazo.misnap.nfc.document.OptionalDocumentDetails
import com.lanlazo.misnap.nfc.document.DocumentSummary
import com.lanlazo.misnap.nfc.document.EuDlData
import com.lanlazo.misnap.nfc.document.IcaoCardAdditionalDetails
import com.lanlazo.misnap.nfc.document.IcaoCardHolderAdditionalDetails
import com.lanlazo.misnap.nfc.document.IcaoCardHolderDetails
import com.lanlazo.misnap.nfc.document.trimFiller
import com.lanlazo.misnap.nfc.util.NfcUtil
import com.lanlazo.misnap.nfc.soundAndVibration as nfcSoundAndVibration
import com.lanlazo.misnap.nfc.util.RsaPublicKeyEncryptor
import java.security.InvalidAlgorithmParameterException
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import net.sf.scuba.smartcards.CardServiceException
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants
import org.jmrtd.AccessKeySpec
import org.jmrtd.BACKey
import org.jmrtd.lds.ChipAuthenticationInfo
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo
import org.json.JSONArray
import org.json.JSONObject



/**
 * All chip I/O goes through cardOperation. The file reads below catch ChipReader.NfcReadException
 * and turn it into a logged event plus an error string rather than letting it escape. The internal
 * primary constructor lets a ChipReader be passed in, and the public secondary constructor creates
 * a new one.
 */
class MiSnapNfcReader internal constructor(context: Context, private val cardOperation: ChipReader) {
    /**
     * Only the application context is kept, so the reader holds no reference to the Activity or
     * other short-lived context it was given.
     */
    private val context = context.applicationContext

    /**
     * Patterns and the fixed offset used for the capture time that is written into the portrait's
     * Exif data in readNfcTag.
     */
    companion object {
        private const val FORMAT_EXIF_LOCAL_DATE_TIME = "yyyy:MM:dd HH:mm:ss"
        private const val FORMAT_UTC_OFFSET = "+00:00"
    }
    /**
     * Holds one inner list per start call, and reportError always appends to the last one. start
     * must therefore have run before any error is reported, or last() throws
     * NoSuchElementException. Lists from attempts that recorded nothing are dropped by
     * filterNonEmpty when the session info is written.
     */
    private val errorLists = mutableListOf<MutableList<String>>()
    /**
     * Holds the data group names of files read successfully, in read order, added by recordFile.
     * readNfcTag clears it after unlocking. It is copied into the result as given and upper-cased
     * for the session info.
     */
    private val dataGroupNames = ArrayList<String>()
    /**
     * The binding made at construction is replaced in start by the session bound for the new
     * attempt, so nfcTries and events land in the current session.
     */
    private var session: MibiData.Session = MibiData.bindSession()
    /**
     * settings and mrz are both assigned in start. If a tag is handled before start, the first
     * access throws UninitializedPropertyAccessException. reportErrorSession alone guards mrz with
     * isInitialized.
     */
    private lateinit var settings: MiSnapSettings
    private lateinit var mrz: Mrz
    /** Whether the licence has expired, as the last start found; results carry it. */
    private var active = false

    /**
     * Holds the IO coroutine for the latest tag. cancel reports a cancellation only while this job
     * is still active.
     */
    private var job: Job? = null
    /**
     * LiveData.setValue must run on the main thread, so these three fields are only written from
     * coroutines launched on Dispatchers.Main.
     */
    private val results = MutableLiveData<Result>()
    private val errorEvents = MutableLiveData<Error>()
    private val events = MutableLiveData<Event>()

    /**
     * The chosen value is written by name into the reasons array of the encrypted
     * chip-authentication JSON. Only the last failure seen is kept.
     */
    private enum class ChipAuthFailure {
        AUTHENTICATION_FAILED,
        DG_14_MISSING,
        DG_14_CA_MISSING,
        INCOMPATIBLE_ENCRYPTION_ALG
    }

    /**
     * Creates its own ChipReader for callers outside the module.
     */
    constructor(context: Context) : this(context, ChipReader())

    /**
     * Maps the file id to a data group name for the configured document type. If the mapper
     * returns null for that type, nothing is recorded.
     */
    private fun recordFile(fileIdentifier: CardFileId) {
        DataGroupMapper.dataGroupName(
            settings.nfc.requireDocType(),
            fileIdentifier
        )?.let {
            dataGroupNames.add(it)
        }
    }

    /**
     * Produces an entry such as "Error: <NAME> - <error>", because the code "Error" falls to the
     * default category in toErrorCategory and the name is upper-cased. If the file has no name for
     * the document type, no error is recorded at all.
     */
    private fun reportFileError(fileIdentifier: CardFileId, error: String) {
        DataGroupMapper.dataGroupName(
            settings.nfc.requireDocType(),
            fileIdentifier
        )?.let {
            reportError("Error", it.uppercase(), error)
        }
    }

    /**
     * A new MainScope is used for each call, so the result is published asynchronously on the main
     * thread, after readNfcTag has already returned on the IO thread.
     */
    private fun dispatchCompletedEvent(result: Result) {
        MainScope().launch(Dispatchers.Main) {
            // Release the session just before the live data has a value set
            MibiData.releaseSession(MiSnapNfcReader::class.java.name)
            results.value = result
        }
    }

    /**
     * For example, [[], ["Connection"]] gives [["Connection"]], while [[], []] gives null, so the
     * session gets no error field when every attempt was clean.
     */
    private fun filterNonEmpty(errors: List<List<String>>) =
            errors.filter { it.isNotEmpty() }.takeIf { it.isNotEmpty() }

    /**
     * Steps run in a fixed order, and each early return follows a step that has already dispatched
     * an error event. Reads of the signature and the optional and additional files never stop the
     * flow. Only the COM file, the chip-authentication output, SOD, the basic details and the
     * photo (unless skipped) are required.
     */
    internal suspend fun readNfcTag(): Unit = coroutineScope {
        if (!cardOperation.openCardService()) {
            reportError("ENRCC")
            dispatchErrorEvents(Error.Chip.Connection)
            return@coroutineScope
        }
        // PACE_CAM counts as chip authentication already done: its event is logged here, and it is
        // passed as true to performChipAuthentication below.
        val unlocked = determineUnlockState()
        if (unlocked == ChipReader.UnlockResult.PACE_CAM) {
            logUxpEvent("SNRCA")
        }
        val isUnlocked = unlockChip(unlocked)
        if (!isUnlocked) return@coroutineScope
        // Cleared after unlocking, so a retry on the same reader starts its list of read files
        // from empty.
        dataGroupNames.clear()
        val comFileData = readComFile() ?: return@coroutineScope
        val dataGroups = comFileData.dataGroups
        // When the second argument is true, supported and authenticated both start true and the
        // chip-authentication exchange is skipped, though tag 110 is still read if listed.
        val chipAuthResult = performChipAuthentication(dataGroups, unlocked == ChipReader.UnlockResult.PACE_CAM)
        // An empty string means the encryption step produced nothing. performChipAuthentication
        // has already dispatched Error.Chip.Authentication in that case.
        if (chipAuthResult.chipAuthenticationInfo.isEmpty()) {
            return@coroutineScope
        }
        // readSecurityObject only records the error, so the Authentication error event is
        // dispatched here. Active authentication later needs the hash and signature algorithms
        // from this object.
        val securityObject = readSecurityObject() ?: run {
            dispatchErrorEvents(Error.Chip.Authentication)
            return@coroutineScope
        }
        dispatchNfcEvent(Event.NfcChipAuthentication)
        logUxpEvent("SNRAD")
        // Read details
        dispatchNfcEvent(Event.NfcDataGroupReadStart(Event.DataReadStep.CARD_HOLDER_DETAILS))
        // The other reads run only after the basic details were read.
        val cardHolderDetails = readCardHolderDetails()
        if (cardHolderDetails == null) return@coroutineScope
        // Each of these returns null when its tag is missing from the COM list or the read fails.
        // A null result becomes an empty string in the data group map.
        val holderAdditionalInfo = readHolderAdditionalInfo(dataGroups)
        val additionalInfo = readAdditionalInfo(dataGroups)
        val optionalInfo = readOptionalInfo(dataGroups)
        val cardSignature = readSignature(dataGroups)
        // Read photo
        val cardHolderPhoto = if (!settings.nfc.shouldSkipPortraitImage()) {
            dispatchNfcEvent(Event.NfcDataGroupReadStart(Event.DataReadStep.CARD_HOLDER_PHOTO))
            readCardHolderPhoto() ?: return@coroutineScope
        } else {
            CardHolderPhoto(byteArrayOf(), "")
        }
        // Perform active authentication
        val activeAuth = performActiveAuth(dataGroups, securityObject)
        // The map is built from the raw hex read from the chip, before the photo is given Exif
        // data, so it keeps the bytes exactly as read.
        val dataGroupMap = buildDataGroupMap(
                cardHolderDetails.hexString!!,
                cardHolderPhoto.hexString,
                cardSignature?.hexString,
                activeAuth.cardActiveAuthenticationDetails?.hexString,
                chipAuthResult.cardAdditionalSecurityDetails?.hexString,
                holderAdditionalInfo?.hexString,
                additionalInfo?.hexString,
                optionalInfo?.hexString)
        // Bundles the raw COM and SOD hex, the document standard for the configured type, the data
        // group hex map, the encrypted chip-authentication JSON and any active-authentication
        // output.
        val authenticationData = ChipData.AuthenticationData(
                sod = securityObject.hexString,
                com = comFileData.hexString,
                dataFormat =
                        settings.nfc.requireDocType().getNfcDocumentStandard(),
                dataGroups = dataGroupMap,
                chipAuthInfo = chipAuthResult.chipAuthenticationInfo,
                activeAuthInfo = activeAuth.activeAuthInfo)

        session.addUxpEvent("SNRSE")
        // Runs after every read, so the duration covers the whole read and the list of data group
        // names is complete.
        recordSessionInfo(
                unlocked,
                chipAuthResult.chipAuthenticationSupported,
                chipAuthResult.chipAuthenticated,
                cardHolderDetails,
                additionalInfo,
                holderAdditionalInfo,
            )
        // Add the session data and the capture time to the Exif data of the photo byte array
        cardHolderPhoto.run {
            // Only a non-empty photo is rewritten. The new object keeps the original hexString, so
            // callers get Exif-tagged bytes in photo while authenticationData still holds the
            // chip's raw data group.
            this.takeIf { photo.isNotEmpty() }
                    ?.let {
                        CardHolderPhoto(
                                photo = ExifUtil.writeExif(
                                        photo,
                                        mapOf(
                                                ExifTagConstants.EXIF_TAG_USER_COMMENT to MibiData.toJsonString(context),
                                                ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL to run {
                                                    // Takes the current UTC time in the "yyyy:MM:dd
                                                    // HH:mm:ss" pattern. The "+00:00" offset is written
                                                    // next to it.
                                                    DateUtil.getUtcDateFormat(FORMAT_EXIF_LOCAL_DATE_TIME).format(
                                                            Date(DateUtil.utcCalendar.timeInMillis)
                                                    )
                                                },
                                                // Write time offset to UTC
                                                ExifUtil.EXIF_TAG_OFFSET_TIME_ORIGINAl to FORMAT_UTC_OFFSET)
                                ),
                                hexString = hexString)
                    } ?: this
        }.also { dispatchCompletedEvent(buildResult(
                cardHolderDetails,
                it,
                cardSignature,
                holderAdditionalInfo,
                additionalInfo,
                optionalInfo,
                authenticationData)) }
    }

    /**
     * The basic details are mandatory. On success a UXP event is logged, the file is recorded and
     * a completion event is dispatched. On failure a DataGroupRead error is dispatched and null is
     * returned, which ends readNfcTag.
     */
    private fun readCardHolderDetails(): DocumentDetails? {
        return try {
            cardOperation.readHolderBasicInfo().also {
                logUxpEvent("SNRDG", "HBD")
                recordFile(CardFileId.HOLDER_BASIC_INFO)
                dispatchNfcEvent(Event.NfcDataGroupReadComplete(Event.DataReadStep.CARD_HOLDER_DETAILS))
            }
        } catch (e: ChipReader.NfcReadException) {
            logUxpEvent("ENRDG", "HBD")
            reportFileError(CardFileId.HOLDER_BASIC_INFO, e.mibiError)
            dispatchErrorEvents(Error.Chip.DataGroupRead(Event.DataReadStep.CARD_HOLDER_DETAILS))
            null
        }
    }

    /**
     * Same pattern as the basic details, with the photo step. A failure here ends readNfcTag
     * unless the portrait was skipped.
     */
    private fun readCardHolderPhoto(): CardHolderPhoto? {
        return try {
            cardOperation.readBioImage().also {
                logUxpEvent("SNRDG", "HPD")
                recordFile(CardFileId.HOLDER_BIO_IMAGE)
                dispatchNfcEvent(Event.NfcDataGroupReadComplete(Event.DataReadStep.CARD_HOLDER_PHOTO))
            }
        } catch (e: ChipReader.NfcReadException) {
            logUxpEvent("ENRDG", "HPD")
            reportFileError(CardFileId.HOLDER_BIO_IMAGE, e.mibiError)
            dispatchErrorEvents(Error.Chip.DataGroupRead(Event.DataReadStep.CARD_HOLDER_PHOTO))
            null
        }
    }

    /**
     * Read only when 103 is in the COM tag list. A failure only records an error string and
     * returns null, with no error event, so the read carries on.
     */
    private fun readSignature(tags: IntArray): CardHolderSignature? {
        if (103 !in tags) { return null }
        return try {
            cardOperation.readSignature().also {
                logUxpEvent("SNRDG", "HSD")
                recordFile(CardFileId.HOLDER_SIGNATURE)
            }
        } catch (e: ChipReader.NfcReadException) {
            logUxpEvent("ENRDG", "HSD")
            reportFileError(CardFileId.HOLDER_SIGNATURE, e.mibiError)
            null
        }
    }

    /**
     * Read only when 107 is listed. A failure is recorded but does not stop the read.
     */
    private fun readHolderAdditionalInfo(dataGroups: IntArray): IcaoCardHolderAdditionalDetails? {
        if (107 !in dataGroups) { return null }
        return try {
            cardOperation.readHolderAdditionalInfo().also {
                logUxpEvent("SNRDG", "HAD")
                recordFile(CardFileId.HOLDER_ADDITIONAL_INFO)
            }
        } catch (e: ChipReader.NfcReadException) {
            logUxpEvent("ENRDG", "HAD")
            reportFileError(CardFileId.HOLDER_ADDITIONAL_INFO, e.mibiError)
            null
        }
    }

    /**
     * Read only when 109 is listed. The result is only used for the EuDl personal number.
     */
    private fun readOptionalInfo(tags: IntArray): OptionalDocumentDetails? {
        if (109 !in tags) { return null }
        return try {
            cardOperation.readHolderOptionalInfo().also {
                logUxpEvent("SNRDG", "HOD")
                recordFile(CardFileId.HOLDER_OPTIONAL_INFO)
            }
        } catch (e: ChipReader.NfcReadException) {
            logUxpEvent("ENRDG", "HOD")
            reportFileError(CardFileId.HOLDER_OPTIONAL_INFO, e.mibiError)
            null
        }
    }

    /**
     * UNLOCKED and the failure states map to "". The three PACE variants all report "PACE".
     */
    private fun unlockMethodName(unlockState: ChipReader.UnlockResult): String {
        return when (unlockState) {
            ChipReader.UnlockResult.BAC -> "BAC"
            ChipReader.UnlockResult.PACE_GM,
            ChipReader.UnlockResult.PACE_IM,
            ChipReader.UnlockResult.PACE_CAM -> "PACE"
            else -> ""
        }
    }

    /**
     * Branches on the detail subtype and casts mrz to match. start only accepts Mrz1Line with
     * EU_DL and MrzData with PASSPORT or ID. Expiry dates arrive as "ddMMyyyy" for EuDl and
     * "yyMMdd" for Icao, and are stored as "yyyy-MM-dd". An empty formatted date becomes null.
     */
    private fun recordSessionInfo(
            unlockState: ChipReader.UnlockResult,
            chipAuthenticationSupported: Boolean,
            chipAuthenticated: Boolean,
            cardHolderDetails: DocumentDetails,
            cardAdditionalDetails: IcaoCardAdditionalDetails?,
            cardHolderAdditionalDetails: IcaoCardHolderAdditionalDetails?
    ) {
        when {
            cardHolderDetails is EuDlData -> {
                // The country code is the first two characters of the one-line MRZ, via
                // getIssuingCountryCode.
                session.addSessionInfo(MibiData.NfcSessionInfo(
                        countryCode = getIssuingCountryCode(mrz as Mrz1Line),
                        documentNumber = cardHolderDetails.documentNumber,
                        documentType = cardHolderDetails.documentCode,
                        dateOfExpiry = DateUtil.getFormattedDate(
                                cardHolderDetails.dateOfExpiry, "ddMMyyyy", "yyyy-MM-dd")
                                       .takeIf { it.isNotEmpty() },
                        unlockMethod = unlockMethodName(unlockState),
                        chipAuth = MibiData.NfcChipAuthentication(
                                supportsChipAuthentication = chipAuthenticationSupported,
                                chipAuthenticated = chipAuthenticated),
                        error = filterNonEmpty(errorLists),
                        nfcSuccessDgNames = toUpperCaseList(dataGroupNames),
                        unsupportedCountryCode = false,
                        duration = System.currentTimeMillis() - session.metaData.sessionStartTime,
                        nfcTries = session.metaData.nfcTries))
            }
            cardHolderDetails is IcaoCardHolderDetails -> {
                // get redacted status
                val redacted = (cardHolderDetails.personalNumber
                    ?: cardHolderAdditionalDetails?.personalNumber)?.let {
                    shouldRedactOptionalData(
                        cardHolderDetails.issuingCountry,
                        cardHolderDetails.documentCode,
                        it)
                } ?: false

                session.addSessionInfo(MibiData.NfcSessionInfo(
                        countryCode = (mrz as MrzData).documentCode,
                        documentNumber = cardHolderDetails.documentNumber,
                        documentType = cardHolderDetails.documentCode,
                        dateOfExpiry = DateUtil.getFormattedDate(
                                cardHolderDetails.dateOfExpiry, "yyMMdd", "yyyy-MM-dd")
                                       .takeIf { it.isNotEmpty() },
                        unlockMethod = unlockMethodName(unlockState),
                        chipAuth = MibiData.NfcChipAuthentication(
                                supportsChipAuthentication = chipAuthenticationSupported,
                                chipAuthenticated = chipAuthenticated),
                        error = filterNonEmpty(errorLists),
                        nfcSuccessDgNames = toUpperCaseList(dataGroupNames),
                        unsupportedCountryCode = redacted,
                        duration = System.currentTimeMillis() - session.metaData.sessionStartTime,
                        nfcTries = session.metaData.nfcTries))
            }
        }
    }

    /**
     * Each success state logs its own name and emits NfcChipUnlocked. FAILED is reported as
     * "Other" but dispatches the same Connection error as CONNECTION_LOST.
     */
    private fun unlockChip(unlockState: ChipReader.UnlockResult): Boolean {
        return when (unlockState) {
            ChipReader.UnlockResult.UNLOCKED,
            ChipReader.UnlockResult.BAC,
            ChipReader.UnlockResult.PACE_GM,
            ChipReader.UnlockResult.PACE_IM,
            ChipReader.UnlockResult.PACE_CAM -> {
                logUxpEvent("SNRCU", unlockState.name)
                dispatchNfcEvent(Event.NfcChipUnlocked)
                true
            }
            ChipReader.UnlockResult.ACCESS_DENIED -> {
                reportError("ENRCU", "Credentials")
                dispatchErrorEvents(Error.Chip.Unlock)
                false
            }
            ChipReader.UnlockResult.CONNECTION_LOST -> {
                reportError("ENRCU", "Connection")
                dispatchErrorEvents(Error.Chip.Connection)
                false
            }
            ChipReader.UnlockResult.FAILED -> {
                reportError("ENRCU", "Other")
                dispatchErrorEvents(Error.Chip.Connection)
                false
            }
        }
    }

    /**
     * The isInitialized guard lets this run on the licence-failure path in start, before mrz is
     * assigned. A one-line MRZ of three characters or fewer gives a null country code.
     */
    private fun reportErrorSession() {
        val docType = if (::mrz.isInitialized) {
            val mrz = mrz
            when (mrz) {
                is MrzData -> mrz.documentCode
                is Mrz1Line -> {
                    if (mrz.mrzString.length > 3)
                        getIssuingCountryCode(mrz)
                    else
                        null
                }
            }
        } else {
            null
        }

        // Store the non-empty error lists in the error session info
        session.setErrorSessionInfo(
                MibiData.NfcSessionInfo(
                        countryCode = docType,
                        error = filterNonEmpty(errorLists),
                        nfcSuccessDgNames = toUpperCaseList(dataGroupNames),
                        duration = System.currentTimeMillis() - session.metaData.sessionStartTime,
                        nfcTries = session.metaData.nfcTries
                ))
    }


    /**
     * Returns false only for "FRA". MrzData uses its country field, while a one-line MRZ uses
     * characters 2 to 4. A false result makes chip authentication count as unsupported.
     */
    private fun isNonFrenchDocument(): Boolean {
        val countryCode = when (val mrz = mrz) {
            is MrzData -> mrz.country
            is Mrz1Line -> mrz.mrzString.substring(2..4)
        }
        if (countryCode == "FRA") return false
        return true
    }

    /**
     * Characters 0 and 1 of the one-line MRZ. Callers rely on the string having at least two
     * characters.
     */
    private fun getIssuingCountryCode(mrz: Mrz1Line) = mrz.mrzString.substring(0..1)

    /**
     * Example: optional data "123456789" is padded to "123456789<<<<<". Its first nine characters
     * are numeric, so with a document code starting "P" or "I" and issuing country "NLD" the
     * result is whatever the redaction setting says. Any other combination returns false without
     * consulting the setting.
     */
    private fun shouldRedactOptionalData(
        issuingCountry: String,
        documentCode: String,
        optionalData: String
    ): Boolean {

        // The optional data is padded with fillers to 14 characters
        val paddedOptionalData = optionalData.padEnd(14, '<')
        return if (
            (documentCode.startsWith("P") || documentCode.startsWith("I")) &&
            (issuingCountry == "NLD") &&
            ValidationUtil.isNumeric(paddedOptionalData.subSequence(0, 9).toString())
        ) settings.nfc.shouldRedactOptionalData()
        else false
    }

    /**
     * Adds one entry per file id that has a name for the configured document type. Optional files
     * that were absent or failed get an empty string rather than being left out. If two ids map to
     * the same name, the later put wins. toMap returns a copy, so the HashMap is not shared.
     */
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
        val dataGroups = HashMap<String, String>()

        val docType = settings.nfc.requireDocType()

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

        return dataGroups.toMap()
    }

    /**
     * EuDl dates arrive as "ddMMyyyy" and are reformatted to "yyyy-MM-dd". documentCode and mrz
     * come from the one-line MRZ rather than the chip. personalNumber is set only when the
     * optional details are the EuDl subtype.
     */
    private fun buildEuDlResult(
        cardHolderDetails: EuDlData,
        cardHolderPhoto: CardHolderPhoto,
        cardHolderSignature: CardHolderSignature?,
        cardHolderOptionalDetails: OptionalDocumentDetails?,
        authenticationData: ChipData.AuthenticationData
    ): Result {
        // Each category's issue and expiry dates are converted with the same "ddMMyyyy" pattern as
        // the document dates.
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
            firstName = cardHolderDetails.firstName.trimFiller(),
            lastName = cardHolderDetails.lastName.trimFiller(),
            gender = cardHolderDetails.gender,
            issuingCountry = cardHolderDetails.issuingCountry,
            nationality = cardHolderDetails.nationality,
            dateOfBirth = DateUtil.getFormattedDate(cardHolderDetails.dateOfBirth, "ddMMyyyy", "yyyy-MM-dd"),
            dateOfExpiry = DateUtil.getFormattedDate(cardHolderDetails.dateOfExpiry, "ddMMyyyy", "yyyy-MM-dd"),
            dateOfIssue = DateUtil.getFormattedDate(cardHolderDetails.dateOfIssue, "ddMMyyyy", "yyyy-MM-dd"),
            permanentPlaceOfResidence = cardHolderDetails.permanentPlaceOfResidence,
            issuingAuthority = cardHolderDetails.issuingAuthority,
            placeOfBirth = cardHolderDetails.placeOfBirth,
            photo = cardHolderPhoto.photo,
            authenticationData = authenticationData,
            dataGroupsRead = dataGroupNames.toList(),
            personalNumber = if (cardHolderOptionalDetails is OptionalDocumentDetails.EuDlCardHolderOptionalDetails)
                cardHolderOptionalDetails.personalNumber
            else null,
            vehicleCategories = vehicleCategories
        )
        val mibiData = MibiData.toMiSnapMibiData(context)
        // licenseExpired carries the flag that start stored in active.
        return Result(chipData = euDl, misnapMibiData = mibiData, licenseExpired = active)
    }

    /**
     * When redaction applies, the optional data is masked in three places: the returned personal
     * number, the MRZ string and the hex of the basic-info data group inside authData. authData is
     * copied rather than changed in place.
     */
    private fun buildIcaoResult(
        cardHolderDetails: IcaoCardHolderDetails,
        cardHolderPhoto: CardHolderPhoto,
        cardHolderSignature: CardHolderSignature?,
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
            // The MRZ carries the optional field padded to 14 characters, so the padded form is
            // what gets replaced. For example, "123456789<<<<<" becomes fourteen '*' characters.
            val paddedOptionalData = optionalDataString.padEnd(14, '<')
            val maskedOptionalData = "*".repeat(paddedOptionalData.length)

            redactedMrzString = redactedMrzString.replace(
                paddedOptionalData,
                maskedOptionalData
            )

            // The hex replacement has to encode both strings the same way as the chip bytes. For
            // example, "12" becomes "3132" and "**" becomes "2A2A". The data group is only
            // replaced when the basic info has a name and an entry in the map.
            val dataGroups = authData.dataGroups.toMutableMap()
            val basicInfoName = DataGroupMapper.dataGroupName(
                settings.nfc.requireDocType(), CardFileId.HOLDER_BASIC_INFO
            )
            val basicInfoValue = basicInfoName?.let { dataGroups[it] }
            if (basicInfoName != null && basicInfoValue != null) {
                dataGroups[basicInfoName] = basicInfoValue.replace(
                    toHexString(paddedOptionalData), toHexString(maskedOptionalData)
                )
                authData = authData.copy(dataGroups = dataGroups)
            }

            "*".repeat(optionalDataString.length)
        } else optionalDataString

        // Example: fullName "AAA<<BBB" splits into ["AAA", "BBB"], giving last name AAA and first
        // name BBB. Without a "<<" separator, getOrNull(1) is null and the chip's basic first name
        // is used. Without additional details, both names come from the basic details.
        val nameFields = cardHolderAdditionalDetails
            ?.fullName
            ?.split("<<")
        val lastName = nameFields?.get(0) ?: cardHolderDetails.lastName
        val firstName = nameFields?.getOrNull(1) ?: cardHolderDetails.firstName

        val icao = ChipData.Icao(
            documentNumber = cardHolderDetails.documentNumber,
            documentCode = cardHolderDetails.documentCode,
            mrz = redactedMrzString,
            firstName = firstName.trimFiller(),
            lastName = lastName.trimFiller(),
            gender = cardHolderDetails.gender,
            issuingCountry = cardHolderDetails.issuingCountry,
            nationality = cardHolderDetails.nationality,
            dateOfBirth = DateUtil.getFormattedDate(cardHolderDetails.dateOfBirth, "yyMMdd", "yyyy-MM-dd", true),
            dateOfExpiry = DateUtil.getFormattedDate(cardHolderDetails.dateOfExpiry, "yyMMdd", "yyyy-MM-dd"),
            photo = cardHolderPhoto.photo,
            authenticationData = authData,
            dataGroupsRead = dataGroupNames.toList(),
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
        return Result(chipData = icao, misnapMibiData = mibiData, licenseExpired = active)
    }

    /**
     * The when expression must be exhaustive, so these two subtypes cover every DocumentDetails
     * value that reaches this point.
     */
    private fun buildResult(
        cardHolderDetails: DocumentDetails,
        cardHolderPhoto: CardHolderPhoto,
        cardHolderSignature: CardHolderSignature?,
        cardHolderAdditionalDetails: IcaoCardHolderAdditionalDetails?,
        cardAdditionalDetails: IcaoCardAdditionalDetails?,
        cardHolderOptionalDetails: OptionalDocumentDetails?,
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

    /**
     * Locale.ROOT keeps the upper-casing independent of the device language. An empty list returns
     * null, so no field is written.
     */
    private fun toUpperCaseList(dataGroups: List<String>): List<String>? {
        if (dataGroups.isEmpty()) return null

        return ArrayList<String>(dataGroups.size).apply {
            dataGroups.forEach { dataGroup ->
                add(dataGroup.uppercase(Locale.ROOT))
            }
        }
    }

    /**
     * Snapshots the error session info before releasing the session, then publishes the error on
     * the main thread. Like the other dispatchers, this returns before the error is delivered.
     */
    private fun dispatchErrorEvents(error: Error) {
        MainScope().launch(Dispatchers.Main) {
            reportErrorSession()
            MibiData.releaseSession(MiSnapNfcReader::class.java.name)
            errorEvents.value = error
        }
    }

    /**
     * Each event gets its own main-thread coroutine. Observers that attach late see only the most
     * recent value held by the LiveData.
     */
    private fun dispatchNfcEvent(event: Event) {
        MainScope().launch(Dispatchers.Main) {
            events.value = event
        }
    }

    /**
     * Encodes with the platform default charset (UTF-8 on Android) as two upper-case hex digits
     * per byte. For example, "A<" becomes "413C".
     */
    private fun toHexString(string: String) = string
        .toByteArray()
        .joinToString(separator = "") { byte -> "%02X".format(byte) }

    /**
     * Any code not listed, such as "ENRDG" or "Error", maps to the generic "Error" category.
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

    /**
     * Traces: ("ENRCU", "Credentials") gives "UnlockError: Credentials", and ("ENRDG", "SOD", "x")
     * gives "Error: SOD - x". metadata is ignored when data is null, and ("ENRLF") alone gives
     * "LicenseError". The string goes into the newest errorLists entry.
     */
    private fun reportError(uxpError: String, data: String? = null, metadata: String? = null) {
        if (data == null) logUxpEvent(uxpError) else logUxpEvent(uxpError, data)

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

        errorLists.last().add(errorString)
    }

    /**
     * Forwards to the session bound for the current attempt.
     */
    private fun logUxpEvent(event: String, vararg values: String) {
        session.addUxpEvent(event, *values)
    }



    /**
     * The MiSnap workflow emits a [Result] LiveData when it has completed.
     */
    fun getCompletedEvent(): LiveData<Result> = results

    /**
     * The MiSnap workflow emits a [Error] LiveData when error is generated.
     */
    fun getErrorEvents(): LiveData<Error> = errorEvents

    /**
     * The MiSnap workflow emits an [Event] LiveData when events are triggered.
     */
    fun getEvents(): LiveData<Event> = events

    /**
     * Tag discovered callback that is triggered when an NFC-enabled document is detected.
     */
    internal fun onTagDiscovered(tag: Tag) {
        // Only tags that expose IsoDep are handled. Any other tag is ignored without an event.
        if (tag.techList.contains(IsoDep::class.java.name)) {
            val vibrateSetting: MiSnapSettings.Nfc.SoundAndVibration =
                MiSnapSettings.Nfc.SoundAndVibration.VIBRATE_ONLY
            // Vibrates only when the setting is VIBRATE_ONLY. Platform sounds are controlled by
            // the reader flags set in start.
            if (vibrateSetting == settings.nfc.nfcSoundAndVibration) {
                vibrate()
            }
            logUxpEvent("SNRCD")
            dispatchNfcEvent(Event.NfcChipDetected)
            val isoDep = IsoDep.get(tag)
            // 10000 ms is the transceive timeout for every command sent over this IsoDep link.
            isoDep.timeout = 10000
            // A two- or three-line MRZ yields a BACKey with the document number padded to nine
            // characters, so "AB12345" becomes "AB12345<<". A one-line MRZ uses its whole string
            // for a BapKey. Any other subtype fails as a credential error before any I/O.
            val accessKey: AccessKeySpec = when (val docMrz = mrz) {
                is MrzData -> BACKey(
                    docMrz.documentNumber.padEnd(9, '<'),
                    docMrz.dateOfBirth,
                    docMrz.dateOfExpiry
                )
                is Mrz1Line -> BapKey(docMrz.mrzString)
                else -> {
                    reportError(uxpError = "ENRCU", data = "Credentials")
                    dispatchErrorEvents(Error.Chip.Unlock)
                    return
                }
            }

            // Chip I/O blocks, so it runs on the IO dispatcher. setUp must finish before
            // readNfcTag touches the chip.
            job = MainScope().launch(Dispatchers.IO) {
                cardOperation.setUp(isoDep, accessKey, settings.nfc.requireDocType())
                readNfcTag()
            }
        }
    }

    /** Initiates a new NFC read session. */
    fun start(activity: Activity, misnapSettings: MiSnapSettings) = start(
        activity = activity,
        misnapSettings = misnapSettings,
        dispatcher = Dispatchers.Default
    )

    /**
     * A cancellation is recorded only while a read is in progress. Reader mode is disabled in
     * every case, including when no tag was ever found.
     */
    fun cancel(activity: Activity) {
        val jobValue = job
        if (jobValue != null && jobValue.isActive) {
            jobValue.cancel()
            reportError("SNRSC")
        }
        NfcUtil.getNfcAdapter(context)?.disableReaderMode(activity)
    }

    /**
     * Gives one 300 ms pulse, using VibrationEffect on API 26 and later and the deprecated
     * duration call below that. Devices without a vibrator are skipped.
     */
    private fun vibrate() {
        val v = context.getSystemService(
            Context.VIBRATOR_SERVICE
        ) as Vibrator
        if (v.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(300L, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                v.vibrate(300L)
            }
        }
    }

    /**
     * Reads DG14 (if available) to perform Chip Authentication between the device and the chip.
     */
    private fun performChipAuthentication(
        requestedFiles: IntArray,
        isActiveAuthenticationSuccessful: Boolean
    ): ChipAuthenticationData {
        // Both flags start from the argument, which readNfcTag sets true only for a PACE_CAM
        // unlock. In that case the exchange below is skipped and success is reported as true.
        var supported: Boolean = isActiveAuthenticationSuccessful
        var authenticated: Boolean = isActiveAuthenticationSuccessful
        var reasons: ChipAuthFailure? = null
        // DG14
        var chipAuthDetails: CardAdditionalSecurityDetails? = null
        // Everything in this branch depends on 110 being listed in COM. If it is missing, the
        // result is "DG14Missing" with supported left at its starting value.
        if (requestedFiles.contains(110)) {
            try {
                val securityDetails = cardOperation.readSecurityInfo()
                chipAuthDetails = securityDetails
                logUxpEvent("SNRDG", "CAS")
                recordFile(CardFileId.CARD_ADDITIONAL_SECURITY_INFO)

                // Chip Auth, skipped when Active Authentication already succeeded
                if (!authenticated) {
                    try {
                        // Both kinds of security info must be present. The key info used is chosen
                        // by matching the first ChipAuthenticationInfo's keyId.
                        val chipAuthInfos: List<ChipAuthenticationInfo> =
                            securityDetails.securityInfos.toList().filterIsInstance<ChipAuthenticationInfo>()
                        val chipAuthPubKeyInfos: List<ChipAuthenticationPublicKeyInfo> =
                            securityDetails.securityInfos.toList().filterIsInstance<ChipAuthenticationPublicKeyInfo>()
                        supported = chipAuthInfos.isNotEmpty() && chipAuthPubKeyInfos.isNotEmpty() &&
                            isNonFrenchDocument()
                        if (!supported) {
                            reportError(uxpError = "ENRCA", data = "DG14ChipAuthMissing")
                            reasons = ChipAuthFailure.DG_14_CA_MISSING
                        } else {
                            try {
                                // If no public key info has a matching keyId, first throws
                                // NoSuchElementException. The outer catch then reports "Failed"
                                // with AUTHENTICATION_FAILED.
                                chipAuthPubKeyInfos.first { a ->
                                    a.keyId == chipAuthInfos.first().keyId
                                }.also {
                                    cardOperation.doChipAuthentication(
                                        chipAuthInfos.first(), it
                                    )
                                }
                                logUxpEvent("SNRCA")
                                authenticated = true
                            } catch (e: IllegalArgumentException) {
                                reportError(uxpError = "ENRCA", data = "IncompatibleAlgorithm")
                                reasons = ChipAuthFailure.INCOMPATIBLE_ENCRYPTION_ALG
                            } catch (e: CardServiceException) {
                                // Missing or unsupported algorithm causes are reported as an
                                // incompatible algorithm. Any other card failure is reported as a
                                // plain failure.
                                if (e.cause is NoSuchAlgorithmException ||
                                    e.cause is InvalidAlgorithmParameterException
                                ) {
                                    reportError(uxpError = "ENRCA", data = "IncompatibleAlgorithm")
                                    reasons = ChipAuthFailure.INCOMPATIBLE_ENCRYPTION_ALG
                                } else {
                                    reportError(uxpError = "ENRCA", data = "Failed")
                                    reasons = ChipAuthFailure.AUTHENTICATION_FAILED
                                }
                            }
                        }
                    } catch (e: Exception) {
                        reportError(uxpError = "ENRCA", data = "Failed")
                        reasons = ChipAuthFailure.AUTHENTICATION_FAILED
                    }
                }
            } catch (e: ChipReader.NfcReadException) {
                // A failed read of this file leaves reasons null and the flags at their starting
                // values. Only a file error is recorded, not a chip-authentication error.
                logUxpEvent("ENRDG", "CAS")
                reportFileError(
                    CardFileId.CARD_ADDITIONAL_SECURITY_INFO,
                    error = e.mibiError
                )
            }
        } else {
            reportError(uxpError = "ENRCA", data = "DG14Missing")
            reasons = ChipAuthFailure.DG_14_MISSING
        }

        // Example output: {"supported":true,"success":false,"reasons":["AUTHENTICATION_FAILED"]}.
        // The reasons key is omitted when no failure was recorded.
        val results = JSONObject()

        results.put("supported", supported)

        // True if Active Authentication or Chip Authentication succeeded
        results.put("success", authenticated)
        reasons?.let {
            results.put("reasons", JSONArray(listOf(it.name)))
        }

        val preEncrypted: String = results.toString()
        // The JSON is encrypted before it leaves this method. An empty output, or a validator that
        // did not load, dispatches Error.Chip.Authentication. readNfcTag stops on the empty
        // string.
        val chipAuthResults: String = RsaPublicKeyEncryptor.encrypt(preEncrypted)
        if (!RsaPublicKeyEncryptor.getValidatorLoaded()) {
            reportError("ENRCR", "LibraryLoad")
            dispatchErrorEvents(Error.Chip.Authentication)
        } else if ("" == chipAuthResults) {
            reportError(
                uxpError = "ENRCR",
                data = "Processing"
            )
            dispatchErrorEvents(Error.Chip.Authentication)
        }
        return ChipAuthenticationData(
            cardAdditionalSecurityDetails = chipAuthDetails,
            chipAuthenticated = authenticated,
            chipAuthenticationSupported = supported,
            chipAuthenticationFailureReason = reasons,
            chipAuthenticationInfo = chipAuthResults
        )
    }

    /**
     * Reads the active-authentication file only when 111 is listed, then sends a challenge using
     * the key from that file and the algorithms from SOD. Any failure logs an event and leaves
     * activeAuthInfo null without stopping the read. When the file was read but the exchange
     * failed, the details are still returned.
     */
    private fun performActiveAuth(
        tags: IntArray,
        cardSecurityDocumentObject: CardSecurityDocumentObject
    ): ActiveAuthenticationData {
        var cardAuthInfo: CardActiveAuthenticationDetails? = null
        var activeAuthInfo: ChipData.AuthenticationData.ActiveAuthInfo? = null
        try {
            if (tags.contains(111)) {
                try {
                    cardAuthInfo = cardOperation.readActiveAuthInfo()
                    logUxpEvent("SNRDG", "CAA")
                    recordFile(CardFileId.CARD_ACTIVE_AUTH_INFO)
                } catch (e: ChipReader.NfcReadException) {
                    logUxpEvent("ENRDG", "CAA")
                    reportFileError(
                        CardFileId.CARD_ACTIVE_AUTH_INFO,
                        error = e.mibiError
                    )
                }
            }
        } catch (e: Exception) {
            logUxpEvent("ENAAF")
            return ActiveAuthenticationData(cardAuthInfo, activeAuthInfo)
        }
        cardAuthInfo?.let {
            try {
                activeAuthInfo = cardOperation.doActiveAuth(
                    it.publicKey,
                    cardSecurityDocumentObject.hashAlgorithm,
                    cardSecurityDocumentObject.signatureAlgorithm
                )
            } catch (e: Exception) {
                logUxpEvent("ENAAF")
            }
        } ?: return ActiveAuthenticationData(null, activeAuthInfo)
        return ActiveAuthenticationData(cardAuthInfo, activeAuthInfo)
    }

    /** Read CAD. */
    private fun readAdditionalInfo(requestedFiles: IntArray): IcaoCardAdditionalDetails? {
        // Read only when 108 is listed. A failure is recorded and returns null, with no error
        // event.
        return if (requestedFiles.contains(108)) {
            try {
                cardOperation.readAdditionalInfo().also {
                    logUxpEvent("SNRDG", "CAD")
                    recordFile(CardFileId.CARD_ADDITIONAL_INFO)
                }
            } catch (e: ChipReader.NfcReadException) {
                logUxpEvent("ENRDG", "CAD")
                reportFileError(
                    CardFileId.CARD_ADDITIONAL_INFO,
                    error = e.mibiError
                )
                null
            }
        } else {
            null
        }
    }

    /** Read SOD (SecurityDataObject). */
    private fun readSecurityObject(): CardSecurityDocumentObject? {
        // Failure gives an error string such as "Error: SOD - <mibiError>". The error event is
        // dispatched by readNfcTag, not here.
        return try {
            cardOperation.readSecurityDataObject().also {
                logUxpEvent("SNRDG", "SOD")
            }
        } catch (e: ChipReader.NfcReadException) {
            reportError(
                uxpError = "ENRDG",
                data = "SOD",
                metadata = e.mibiError
            )
            null
        }
    }

    /** Read COM (DocumentSummary). */
    private fun readComFile(): DocumentSummary? {
        // The COM file is not passed to recordFile and logs no success event. Its tag list drives
        // every optional read that follows.
        return try {
            cardOperation.readTagList()
        } catch (e: ChipReader.NfcReadException) {
            reportError(
                uxpError = "ENRDG",
                data = "COM",
                metadata = e.mibiError
            )
            dispatchErrorEvents(Error.Chip.Authentication)
            null
        }
    }

    /**
     * Unlocks the NFC chip, and performs necessary authorization (PACE BAC) / unlock (BAC) logic.
     */
    private fun determineUnlockState(): ChipReader.UnlockResult {
        // PACE is tried first unless the country is excluded. A PACE result other than FAILED is
        // returned as it is, even if the chip is still locked, so only FAILED falls back to
        // selecting the applet, a plain unlock and then BAC. Excluded countries take the reverse
        // order: plain unlock, then BAC, then PACE last. A failed applet selection after PACE
        // always yields FAILED.
        val defaultState = ChipReader.UnlockResult.FAILED
        val docMrz = mrz
        if (documentSupportsPaceUnlock(docMrz)) {
            val pace = if (cardOperation.isPaceSupported()) {
                cardOperation.doPace().also {
                    if (!it.isUnlocked()) logUxpEvent("WNRPF")
                }.let {
                    if (!cardOperation.selectApplet(it.isUnlocked())) {
                        return defaultState
                    } else if (defaultState != it) {
                        return it
                    } else {
                        it
                    }
                }
            } else {
                defaultState
            }
            return if (pace.isUnlocked()) {
                return pace
            } else {
                cardOperation.selectApplet(false)
                return cardOperation.unlock().let {
                    if (it.isUnlocked()) it else {
                        cardOperation.doBac()
                    }
                }
            }
        } else {
            cardOperation.selectApplet(false)
            val callbackValue = cardOperation.unlock()
            if (callbackValue.isUnlocked()) return callbackValue
            val results = cardOperation.doBac()
            if (results.isUnlocked()) return results
            return if (cardOperation.isPaceSupported()) {
                cardOperation.doPace().also {
                    if (!it.isUnlocked()) logUxpEvent("WNRPF")
                }.let {
                    if (!cardOperation.selectApplet(it.isUnlocked())) {
                        defaultState
                    } else it
                }
            } else defaultState
        }
    }

    /**
     * Returns true unless the document's issuing country is one for which PACE unlock
     * is not attempted first.
     *
     * @param docMrz The current document MRZ, used to read the country code.
     */
    internal fun documentSupportsPaceUnlock(docMrz: Mrz): Boolean {
        // A one-line MRZ takes its country from characters 2 to 4, so it needs at least five
        // characters.
        val paceExceptions = listOf("ITA", "SWE", "ROU")
        when (docMrz) {
            is MrzData -> {
                if (docMrz.country in paceExceptions) return false
            }
            is Mrz1Line -> {
                val country = docMrz.mrzString.substring(2, 5)
                if (country in paceExceptions) return false
            }
        }
        // All other documents.
        return true
    }

    /**
     * Order matters here. The session and a fresh error list are set up before the licence check,
     * because that check's failure path already calls reportError. mrz must be set before the
     * validation below. Each early return leaves reader mode off. The dispatcher only runs the
     * delayed reader-mode setup.
     */
    internal fun start(activity: Activity, misnapSettings: MiSnapSettings, dispatcher: CoroutineDispatcher) {
        MibiData.startSession(MiSnapNfcReader::class.java.name, misnapSettings)
        MibiData.bindSession().apply {
            errorLists.add(ArrayList())
            // nfcTries counts start calls within the bound session and is written into every
            // session info entry.
            metaData.nfcTries++
            session = this
        }

        // Check if licensed
        try {
            LicenseUtil.apply {
                featureEnabled(misnapSettings.license, MiSnapFeature.NFC.value).apply {
                    // active holds the licence's expiry state, not whether the feature is enabled.
                    // An exception from either call is handled as a licence error.
                    active = isExpired(misnapSettings.license)
                }
            }


        } catch (licenseException: LicenseException) {
            reportError("ENRLF")
            dispatchErrorEvents(Error.Licensing(licenseException.message ?: ""))
            return
        }

        // A missing MRZ throws here rather than producing an error event, after the session and
        // licence steps have already run.
        misnapSettings.nfc.mrz?.run {
            mrz = this
        } ?: throw IllegalArgumentException("Mrz not set in MiSnapSettings")

        settings = misnapSettings
        // Writes an error session entry straight away with the country code and no errors, so the
        // session has NFC info even if no tag is ever read.
        reportErrorSession()
        logUxpEvent("SNRSS")

        // Despite its name, this holds the configured document type. A two- or three-line MRZ must
        // come with PASSPORT or ID, and a one-line MRZ with EU_DL. Any mismatch or invalid MRZ is
        // treated as bad credentials.
        val authenticationReloadFlags = settings.nfc.requireDocType()
        when (mrz) {
            is MrzData -> {
                if (!ValidationUtil.isValidMrz(mrz) ||
                    authenticationReloadFlags !in arrayOf(
                        MiSnapSettings.Nfc.Advanced.DocType.PASSPORT,
                        MiSnapSettings.Nfc.Advanced.DocType.ID
                    )) {
                    reportError("ENRCU", "Credentials")
                    dispatchErrorEvents(Error.Chip.Unlock)
                    return
                }
            }
            is Mrz1Line -> {
                if (!ValidationUtil.isValidMrz(mrz) ||
                    authenticationReloadFlags !in arrayOf(
                        MiSnapSettings.Nfc.Advanced.DocType.EU_DL
                    )) {
                    reportError("ENRCU", "Credentials")
                    dispatchErrorEvents(Error.Chip.Unlock)
                    return
                }
            }
            else -> {
                throw UnsupportedOperationException("Mrz subtype ${mrz.javaClass.simpleName} not supported")
            }
        }

        // Missing hardware publishes its error without adding an error string, unlike NFC being
        // switched off.
        if (!NfcUtil.isNfcSupported(context)) {
            dispatchErrorEvents(Error.Device.NfcNotSupported)
            return
        }

        if (!NfcUtil.isNfcEnabled(context)) {
            reportError("ENRNE")
            dispatchErrorEvents(Error.Device.NfcNotEnabled)
            return
        }

        // Both NFC-A and NFC-B are polled. System sounds are kept only under FOLLOW_SYSTEM and
        // suppressed for every other setting.
        val readerFlags: Int =
            // Platform sounds are only played when following the system settings
            if (MiSnapSettings.Nfc.SoundAndVibration.FOLLOW_SYSTEM == settings.nfc.nfcSoundAndVibration) {
                NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B
            } else {
                NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or
                        NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS
            }

        // Enable reader mode after a short delay
        MainScope().launch(dispatcher) {
            // Reader mode is enabled 250 ms later on the given dispatcher, and a missing adapter
            // means it is never enabled.
            delay(250)
            NfcUtil.getNfcAdapter(context)?.enableReaderMode(
                activity,
                this@MiSnapNfcReader::onTagDiscovered, readerFlags, null
            )
        }
    }

    /**
     * Both fields may be null: the details when tag 111 was missing or unread, and the info when
     * the exchange did not complete.
     */
    private data class ActiveAuthenticationData(
        val cardActiveAuthenticationDetails: CardActiveAuthenticationDetails?,
        val activeAuthInfo: ChipData.AuthenticationData.ActiveAuthInfo?
    )

    /**
     * chipAuthenticationInfo is the encrypted JSON, and an empty value ends readNfcTag. The other
     * fields feed the session info and the data group map.
     */
    private data class ChipAuthenticationData(
        val cardAdditionalSecurityDetails: CardAdditionalSecurityDetails?,
        val chipAuthenticated: Boolean,
        val chipAuthenticationSupported: Boolean,
        val chipAuthenticationFailureReason: ChipAuthFailure?,
        val chipAuthenticationInfo: String
    )


    /**
     * toString joins the parent class name and the object name. For example, Chip.Connection
     * prints "Chip.Connection" and Device.NfcNotEnabled prints "Device.NfcNotEnabled".
     */
    sealed class Error {
        sealed class Device : Error() {
            object NfcNotSupported : Device() {
                override fun toString(): String =
                    "${NfcNotSupported::class.java.superclass.simpleName}.${NfcNotSupported::class.java.simpleName}"
            }

            object NfcNotEnabled : Device() {
                override fun toString(): String =
                    "${NfcNotEnabled::class.java.superclass.simpleName}.${NfcNotEnabled::class.java.simpleName}"
            }
        }

        sealed class Chip : Error() {
            object Connection : Chip() {
                override fun toString(): String =
                    "${Connection::class.java.superclass.simpleName}.${Connection::class.java.simpleName}"
            }

            object Unlock : Chip() {
                override fun toString(): String =
                    "${Unlock::class.java.superclass.simpleName}.${Unlock::class.java.simpleName}"
            }

            object Authentication : Chip() {
                override fun toString(): String =
                    "${Authentication::class.java.superclass.simpleName}.${Authentication::class.java.simpleName}"
            }

            /**
             * Carries which read step failed, but toString prints only "Chip.DataGroupRead"
             * without the step.
             */
            class DataGroupRead(
                val dataReadStep: Event.DataReadStep,
            ) : Chip() {
                override fun toString(): String =
                    "${DataGroupRead::class.java.superclass.simpleName}.${DataGroupRead::class.java.simpleName}"
            }
        }

        /**
         * reason is the licence exception's message, or "" when it had none.
         */
        data class Licensing(
            val reason: String,
        ) : Error()
    }

    /**
     * Progress events print their simple class name, such as "NfcChipDetected".
     * NfcDataGroupReadStart and NfcDataGroupReadComplete are sent only for the two steps in
     * DataReadStep.
     */
    sealed class Event {
        object NfcChipDetected : Event() {
            override fun toString(): String = javaClass.simpleName
        }

        object NfcChipUnlocked : Event()

        class NfcDataGroupReadStart(
            val dataReadStep: DataReadStep,
        ) : Event() {
            override fun toString(): String = javaClass.simpleName
        }

        class NfcDataGroupReadComplete(
            val dataReadStep: DataReadStep,
        ) : Event() {
            override fun toString(): String = javaClass.simpleName
        }

        object NfcChipAuthentication : Event() {
            override fun toString(): String = javaClass.simpleName
        }

        enum class DataReadStep {
            CARD_HOLDER_DETAILS,
            CARD_HOLDER_PHOTO,
        }
    }

    /**
     * Holds what dispatchCompletedEvent publishes: the parsed chip data, the session data snapshot
     * taken when the result was built, and the licence-expiry flag from start.
     */
    class Result(
        val chipData: ChipData,
        val misnapMibiData: MiSnapMibiData,
        val licenseExpired: Boolean,
    ) {
        private fun convertActiveAuthInfo(
            activeAuthInfo: ChipData.AuthenticationData.ActiveAuthInfo,
        ): MiSnapTransactionResult.NfcResult.AuthenticationData.ActiveAuthInfo =
            MiSnapTransactionResult.NfcResult.AuthenticationData.ActiveAuthInfo(
                activeAuthInfo.key,
                activeAuthInfo.signature,
                activeAuthInfo.challenge,
            )

        private fun convertAuthenticationData(
            chipData: ChipData.AuthenticationData,
        ): MiSnapTransactionResult.NfcResult.AuthenticationData =
            MiSnapTransactionResult.NfcResult.AuthenticationData(
                chipData.sod,
                chipData.com,
                chipData.dataFormat,
                chipData.dataGroups,
                chipData.activeAuthInfo?.run(::convertActiveAuthInfo),
                chipData.chipAuthInfo,
            )

        /**
         * Only the photo, the authentication data and the session data are passed on for the
         * server, not the parsed text fields. Both branches share the same conversion of the
         * authentication data.
         */
        fun toServerResult(): MiSnapTransactionResult.NfcResult =
            when (val chipData = chipData) {
                is ChipData.Icao ->
                    MiSnapTransactionResult.NfcResult.Icao(
                        chipData.photo,
                        convertAuthenticationData(chipData.authenticationData),
                        misnapMibiData.mibiData,
                    )

                is ChipData.EuDl ->
                    MiSnapTransactionResult.NfcResult.EuDl(
                        chipData.photo,
                        convertAuthenticationData(chipData.authenticationData),
                        misnapMibiData.mibiData,
                    )
            }
    }

    @Serializable
    sealed class ChipData {
        /**
         * sod, com and the dataGroups values are upper-case hex of the raw chip files, and
         * dataGroups is keyed by data group name. chipAuthInfo is the encrypted JSON from
         * performChipAuthentication.
         */
        @Serializable
        data class AuthenticationData(
            val sod: String,
            val com: String,
            val dataFormat: String,
            val dataGroups: Map<String, String>,
            val chipAuthInfo: String,
            val activeAuthInfo: ActiveAuthInfo? = null
        ){
            @Serializable
            data class ActiveAuthInfo(val key: String, val signature: String, val challenge: String)
        }

        /**
         * Dates are "yyyy-MM-dd" strings from DateUtil. documentCode holds the first two
         * characters of the one-line MRZ, not a code read from the chip.
         */
        @Serializable
        data class EuDl(
            val documentNumber: String,
            val documentCode: String,
            val mrz: String,
            val firstName: String,
            val lastName: String,
            val issuingCountry: String,
            val dateOfBirth: String,
            val dateOfExpiry: String,
            val photo: ByteArray,
            val authenticationData: AuthenticationData,
            val dataGroupsRead: List<String>,
            val personalNumber: String? = null,
            val gender: String? = null,
            val nationality: String? = null,
            val placeOfBirth: String,
            val dateOfIssue: String,
            val issuingAuthority: String,
            val permanentPlaceOfResidence: String? = null,
            val vehicleCategories: List<VehicleCategory>
        ) : ChipData() {
            @Serializable
            public data class VehicleCategory(
                public val categoryCode: String,
                public val dateOfIssue: String,
                public val dateOfExpiry: String,
                public val code: String? = null,
                public val sign: String? = null,
                public val value: String? = null
            ) {
                // Semicolon-separated fields; missing optional values become empty strings.
                override fun toString(): String =
                    "$categoryCode;$dateOfIssue;$dateOfExpiry;${code ?: ""};${sign ?: ""};${value ?: ""}"
            }
        }

        /**
         * personalNumber and mrz may hold '*' masks when redaction applied. photo carries the
         * Exif-tagged bytes, and authenticationData keeps the chip's raw hex.
         */
        @Serializable
        class Icao(
            val documentNumber: String,
            val documentCode: String,
            val mrz: String,
            val firstName: String,
            val lastName: String,
            val issuingCountry: String,
            val dateOfBirth: String,
            val dateOfExpiry: String,
            val photo: ByteArray,
            val authenticationData: AuthenticationData,
            val dataGroupsRead: List<String>,
            val personalNumber: String? = null,
            val gender: String,
            val nationality: String,
            val placeOfBirth: String? = null,
            val dateOfIssue: String? = null,
            val issuingAuthority: String? = null,
            val otherNames: List<String>? = null,
            val address: List<String>? = null,
            val telephone: String? = null,
            val profession: String? = null,
            val title: String? = null,
            val personalSummary: String? = null,
            val otherTravelDocumentNumbers: List<String>? = null,
            val custodyInfo: String? = null,
            val otherPersons: List<String>? = null,
        ) : ChipData()
    }
}
