package com.lanlazo.misnap.nfc

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.lanlazo.misnap.core.DateUtil
import com.lanlazo.misnap.core.ExifUtil
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.core.Mrz1Line
import com.lanlazo.misnap.core.MrzData
import com.lanlazo.misnap.nfc.document.CardFileId
import com.lanlazo.misnap.nfc.document.CardHolderOptionalDetails
import com.lanlazo.misnap.nfc.document.CardHolderPhoto
import com.lanlazo.misnap.nfc.document.CardHolderSignature
import com.lanlazo.misnap.nfc.document.DocumentDetails
import com.lanlazo.misnap.nfc.document.EuDlData
import com.lanlazo.misnap.nfc.document.IcaoCardAdditionalDetails
import com.lanlazo.misnap.nfc.document.IcaoCardHolderAdditionalDetails
import com.lanlazo.misnap.nfc.document.IcaoCardHolderDetails
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Reads a chip in a fixed order (open, unlock, COM, chip authentication, security object, details,
 * photo, active authentication). Any early return produces no Result, and results are delivered
 * only through LiveData on the main thread.
 */
class MiSnapNfcReader(context: Context, private val cardOperation: ChipReader) {
    /**
     * Only the application context is kept, so a reader that outlives a screen does not hold on to
     * an Activity.
     */
    private val context = context.applicationContext

    companion object {
        private const val FORMAT_EXIF_LOCAL_DATE_TIME = "yyyy:MM:dd HH:mm:ss"
        private const val FORMAT_UTC_OFFSET = "+00:00"
    }
    /**
     * Empty inner lists are allowed here; filterNonEmpty drops them before they reach session
     * info.
     */
    private val errorLists = mutableListOf<List<String>>()
    /**
     * Holds only files that DataGroupMapper can name for the configured document type.
     */
    private val dataGroupNames = ArrayList<String>()
    private var session: MibiData.Session = MibiData.bindSession()
    private lateinit var settings: MiSnapSettings
    private lateinit var mrz: Mrz

    private var job: Job? = null
    private val results = MutableLiveData<Result>()
    private val errorEvents = MutableLiveData<Error>()
    private val events = MutableLiveData<Event>()

    private enum class ChipAuthFailure {
        AUTHENTICATION_FAILED,
        DG_14_MISSING,
        DG_14_CA_MISSING,
        INCOMPATIBLE_ENCRYPTION_ALG
    }

    constructor(context: Context) : this(context, ChipReader())

    /**
     * Ids without a mapped name for the document type are skipped, not recorded.
     */
    private fun recordFile(fileIdentifier: CardFileId) {
        DataGroupMapper.dataGroupName(
            NfcSettings.requireDocType(settings.nfc),
            fileIdentifier
        )?.let {
            dataGroupNames.add(it)
        }
    }

    /**
     * Errors for unmapped ids are dropped rather than reported under a generic name.
     */
    private fun reportFileError(fileIdentifier: CardFileId, error: String) {
        DataGroupMapper.dataGroupName(
            NfcSettings.requireDocType(settings.nfc),
            fileIdentifier
        )?.let {
            reportError("Error", it.uppercase(), error)
        }
    }

    private fun dispatchCompletedEvent(result: Result) {
        // LiveData.value may only be set on the main thread, so this hops to Main even when
        // reading ran elsewhere. The scope is new, so cancelling job does not cancel this
        // delivery.
        MainScope().launch(Dispatchers.Main) {
            // Release the session just before the live data has a value set
            MibiData.releaseSession(MiSnapNfcReader::class.java.name)
            results.value = result
        }
    }

    /**
     * Gives null instead of an empty list. For example, [[], ["a"]] gives [["a"]], and [[], []]
     * gives null.
     */
    private fun filterNonEmpty(errors: List<List<String>>) =
            errors.filter { it.isNotEmpty() }.takeIf { it.isNotEmpty() }

    internal suspend fun readNfcTag(): Unit = coroutineScope {
        if (!cardOperation.openCardService()) {
            reportError("ENRCC")
            dispatchErrorEvents(Error.Chip.Connection)
            return@coroutineScope
        }
        // PACE_CAM is logged before the unlock outcome is handled and is passed on to chip
        // authentication below.
        val unlocked = determineUnlockState()
        if (unlocked == ChipReader.UnlockResult.PACE_CAM) {
            logUxpEvent("SNRCA")
        }
        val isUnlocked = unlockChip(unlocked)
        if (!isUnlocked) return@coroutineScope
        // Cleared only after a successful unlock, so open or unlock failures leave the earlier
        // names in place for the error session.
        dataGroupNames.clear()
        val comFileData = readComFile() ?: return@coroutineScope
        val dataGroups = comFileData.tags
        val chipAuthResult = performChipAuthentication(dataGroups, unlocked == ChipReader.UnlockResult.PACE_CAM)
        if (chipAuthResult.chipAuthenticationInfo.isEmpty()) {
            return@coroutineScope
        }
        val securityObject = readSecurityObject() ?: run {
            dispatchErrorEvents(Error.Chip.Authentication)
            return@coroutineScope
        }
        dispatchNfcEvent(Event.NfcChipAuthentication)
        logUxpEvent("SNRAD")
        // Read details
        dispatchNfcEvent(Event.NfcDataGroupReadStart(Event.DataReadStep.CARD_HOLDER_DETAILS))
        // All four reads run before the null check on the basic details. Their events and recorded
        // names are logged even when the details read failed.
        val cardHolderDetails = readCardHolderDetails()
        val holderAdditionalInfo = readHolderAdditionalInfo(dataGroups)
        val additionalInfo = readAdditionalInfo(dataGroups)
        val optionalInfo = readOptionalInfo(dataGroups)
        val cardSignature = readSignature(dataGroups)
        // No result is produced without the basic details; their read has already dispatched its
        // own error event.
        if (cardHolderDetails == null) return@coroutineScope
        // Read photo
        val cardHolderPhoto = if (!NfcSettings.shouldSkipPortraitImage(settings.nfc)) {
            dispatchNfcEvent(Event.NfcDataGroupReadStart(Event.DataReadStep.CARD_HOLDER_PHOTO))
            readCardHolderPhoto() ?: return@coroutineScope
        } else {
            // The placeholder has an empty photo, so the Exif step below leaves it unchanged.
            CardHolderPhoto(byteArrayOf(), "")
        }
        // Perform active authentication
        val activeAuth = performActiveAuth(dataGroups, securityObject)
        // Arguments are positional; their order must match buildDataGroupMap's parameters.
        val dataGroupMap = buildDataGroupMap(
                cardHolderDetails.hexString!!,
                cardHolderPhoto.hexString,
                cardSignature?.hexString,
                activeAuth.cardActiveAuthenticationDetails?.hexString,
                chipAuthResult.cardAdditionalSecurityDetails?.hexString,
                holderAdditionalInfo?.hexString,
                additionalInfo?.hexString,
                optionalInfo?.hexString)
        val authenticationData = ChipData.AuthenticationData(
                hashes = securityObject.hexString,
                documentSecurityObjectStream = comFileData.com,
                nfcDocumentStandard =
                        NfcSettings.getNfcDocumentStandard(NfcSettings.requireDocType(settings.nfc)),
                dataGroups = dataGroupMap,
                chipAuthenticationInfo = chipAuthResult.chipAuthenticationInfo,
                activeAuthenticationInfo = activeAuth.activeAuthInfo)

        session.addUxpEvent("SNRSE")
        recordSessionInfo(
                unlocked,
                chipAuthResult.isChipAuthenticationSupported,
                chipAuthResult.isChipAuthenticated,
                cardHolderDetails,
                additionalInfo,
                holderAdditionalInfo,
            )
        // Add the session data and the capture time to the Exif data of the photo byte array
        cardHolderPhoto.run {
            // Only a non-empty photo gets Exif data; otherwise the same instance is passed on.
            this.takeIf { photo.isNotEmpty() }
                    ?.let {
                        CardHolderPhoto(
                                photo = ExifUtil.writeExif(
                                        photo,
                                        mapOf(
                                                ExifTagConstants.EXIF_TAG_USER_COMMENT to MibiData.toJsonString(context),
                                                ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL to run {
                                                    // The time is formatted in UTC, which is why the
                                                    // offset tag below is fixed at "+00:00".
                                                    DateUtil.getUtcDateFormat(FORMAT_EXIF_LOCAL_DATE_TIME).format(
                                                            Date(DateUtil.getUtcCalendar().timeInMillis)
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
     * Only NfcReadException is handled; any other exception leaves the coroutine.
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
            reportFileError(CardFileId.HOLDER_BASIC_INFO, e.errorCode)
            dispatchErrorEvents(Error.Chip.DataGroupRead(Event.DataReadStep.CARD_HOLDER_DETAILS))
            null
        }
    }

    private fun readCardHolderPhoto(): CardHolderPhoto? {
        return try {
            cardOperation.readBioImage().also {
                logUxpEvent("SNRDG", "HPD")
                recordFile(CardFileId.HOLDER_BIO_IMAGE)
                dispatchNfcEvent(Event.NfcDataGroupReadComplete(Event.DataReadStep.CARD_HOLDER_PHOTO))
            }
        } catch (e: ChipReader.NfcReadException) {
            logUxpEvent("ENRDG", "HPD")
            reportFileError(CardFileId.HOLDER_BIO_IMAGE, e.errorCode)
            dispatchErrorEvents(Error.Chip.DataGroupRead(Event.DataReadStep.CARD_HOLDER_PHOTO))
            null
        }
    }

    /**
     * Read only when the COM file lists tag 103. A failure is logged and reported but dispatches
     * no error event, and the read goes on without it.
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
            reportFileError(CardFileId.HOLDER_SIGNATURE, e.errorCode)
            null
        }
    }

    private fun readHolderAdditionalInfo(dataGroups: IntArray): IcaoCardHolderAdditionalDetails? {
        // Gated on tag 107 in the COM list; a failure does not stop the read.
        if (107 !in dataGroups) { return null }
        return try {
            cardOperation.readHolderAdditionalInfo().also {
                logUxpEvent("SNRDG", "HAD")
                recordFile(CardFileId.HOLDER_ADDITIONAL_INFO)
            }
        } catch (e: ChipReader.NfcReadException) {
            logUxpEvent("ENRDG", "HAD")
            reportFileError(CardFileId.HOLDER_ADDITIONAL_INFO, e.errorCode)
            null
        }
    }

    private fun readOptionalInfo(tags: IntArray): CardHolderOptionalDetails? {
        // Gated on tag 109 in the COM list; a failure does not stop the read.
        if (109 !in tags) { return null }
        return try {
            cardOperation.readHolderOptionalInfo().also {
                logUxpEvent("SNRDG", "HOD")
                recordFile(CardFileId.HOLDER_OPTIONAL_INFO)
            }
        } catch (e: ChipReader.NfcReadException) {
            logUxpEvent("ENRDG", "HOD")
            reportFileError(CardFileId.HOLDER_OPTIONAL_INFO, e.errorCode)
            null
        }
    }

    private fun unlockMethodName(unlockState: ChipReader.UnlockResult): String {
        // All three PACE variants are recorded as "PACE". UNLOCKED and the failure states give an
        // empty string.
        return when (unlockState) {
            ChipReader.UnlockResult.BAC -> "BAC"
            ChipReader.UnlockResult.PACE_GM,
            ChipReader.UnlockResult.PACE_IM,
            ChipReader.UnlockResult.PACE_CAM -> "PACE"
            else -> ""
        }
    }

    private fun recordSessionInfo(
            unlockState: ChipReader.UnlockResult,
            chipAuthenticationSupported: Boolean,
            chipAuthenticated: Boolean,
            cardHolderDetails: DocumentDetails,
            cardAdditionalDetails: IcaoCardAdditionalDetails?,
            cardHolderAdditionalDetails: IcaoCardHolderAdditionalDetails?
    ) {
        // Only these two detail types record session info; any other type records nothing.
        when {
            cardHolderDetails is EuDlData -> {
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
                        nfcSuccessDgNames = dataGroupNames.toUpperCaseList(),
                        unsupportedCountryCode = false,
                        duration = System.currentTimeMillis() - session.metaData.sessionStartTime,
                        nfcTries = session.metaData.nfcTries))
            }
            // mrz must be an MrzData on this path, or the cast below throws.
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
                        documentNumber = cardHolderDetails.issuingCountry,
                        documentType = cardHolderDetails.nationality,
                        dateOfExpiry = DateUtil.getFormattedDate(
                                cardAdditionalDetails?.dateOfIssue, "yyyyMMdd", "yyyy-MM-dd")
                                       .takeIf { it.isNotEmpty() },
                        unlockMethod = unlockMethodName(unlockState),
                        chipAuth = MibiData.NfcChipAuthentication(
                                supportsChipAuthentication = chipAuthenticationSupported,
                                chipAuthenticated = chipAuthenticated),
                        error = filterNonEmpty(errorLists),
                        nfcSuccessDgNames = dataGroupNames.toUpperCaseList(),
                        unsupportedCountryCode = redacted,
                        duration = System.currentTimeMillis() - session.metaData.sessionStartTime,
                        nfcTries = session.metaData.nfcTries))
            }
        }
    }

    private fun unlockChip(unlockState: ChipReader.UnlockResult): Boolean {
        // The when is exhaustive over UnlockResult, so a new value must be handled here. UNLOCKED
        // counts as success with no unlock step.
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
            // Reported as "Other" but dispatched to observers as a connection error.
            ChipReader.UnlockResult.FAILED -> {
                reportError("ENRCU", "Other")
                dispatchErrorEvents(Error.Chip.Connection)
                false
            }
        }
    }

    private fun reportErrorSession() {
        // mrz may never have been set when an error happens early, so the check avoids
        // UninitializedPropertyAccessException.
        val docType = if (::mrz.isInitialized) {
            // A lateinit var cannot be smart-cast, so a local copy is taken for the type checks.
            val mrz = mrz
            // Used as an expression, so a new Mrz subtype needs a branch here.
            when (mrz) {
                is MrzData -> mrz.documentCode
                is Mrz1Line -> {
                    // One-line MRZ strings of three characters or fewer give no country code.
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
                        nfcSuccessDgNames = dataGroupNames.toUpperCaseList(),
                        duration = System.currentTimeMillis() - session.metaData.sessionStartTime,
                        nfcTries = session.metaData.nfcTries
                ))
    }

}
