package com.lanlazo.misnap.nfc

import android.app.Activity
import android.content.Context
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.core.Mrz1Line
import com.lanlazo.misnap.core.MrzData
import com.lanlazo.misnap.nfc.document.BapKey
import com.lanlazo.misnap.nfc.document.CardActiveAuthenticationDetails
import com.lanlazo.misnap.nfc.document.CardAdditionalSecurityDetails
import com.lanlazo.misnap.nfc.document.CardFileId
import com.lanlazo.misnap.nfc.document.CardSecurityDocument
import com.lanlazo.misnap.nfc.document.DocumentSummary
import com.lanlazo.misnap.nfc.document.IcaoCardAdditionalDetails
import com.lanlazo.misnap.nfc.util.NfcUtil
import com.lanlazo.misnap.nfc.util.RsaPublicKeyEncryptor
import java.security.InvalidAlgorithmParameterException
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.AccessKeySpec
import org.jmrtd.BACKey
import org.jmrtd.lds.ChipAuthenticationInfo
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * The MiSnapNfcReader class is responsible for communicating with the NFC chip.
 */
class MiSnapNfcReader(private val context: Context) {

    private val callbacks = ChipReader()

    private val errorLists: MutableList<List<String>> = ArrayList()

    private var active = false
    private var job: Job? = null

    private val results = MutableLiveData<Result>()
    private val events = MutableLiveData<Event>()
    private val errorEvents = MutableLiveData<Error>()
    private lateinit var settings: MiSnapSettings
    private lateinit var mrz: Mrz
    private val dataGroupNames: ArrayList<String> = ArrayList()

    private enum class ChipAuthFailure {
        AUTHENTICATION_FAILED,
        DG_14_MISSING,
        DG_14_CA_MISSING,
        INCOMPATIBLE_ENCRYPTION_ALG
    }

    companion object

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
        // Tags without IsoDep are ignored with no event or error.
        if (tag.techList.contains(IsoDep::class.java.name)) {
            val vibrateSetting: MiSnapSettings.Nfc.SoundAndVibration =
                MiSnapSettings.Nfc.SoundAndVibration.VIBRATE_ONLY
            // Vibration happens only when the setting is VIBRATE_ONLY.
            if (vibrateSetting == NfcSettings.getSoundAndVibration(settings.nfc)) {
                vibrate()
            }
            logUxpEvent("SNRCD")
            dispatchNfcEvent(Event.NfcChipDetected)
            val isoDep = IsoDep.get(tag)
            // Ten seconds per command, to allow slow crypto steps on the chip.
            isoDep.timeout = 10000
            // The document number is padded to 9 characters, e.g. "AB12345" becomes "AB12345<<".
            // Any other MRZ type reports a credentials error and no read job is started.
            val accessKey: AccessKeySpec = when (val docMrz = mrz) {
                is MrzData -> BACKey(
                    docMrz.documentNumber.padEnd(9, '<'),
                    docMrz.dateOfBirth,
                    docMrz.dateOfExpiry
                )
                is Mrz1Line -> BapKey(docMrz.mrzString)
                else -> {
                    reportError(errorCode = "ENRCU", subCode = "Credentials")
                    dispatchErrorEvents(Error.Chip.Unlock)
                    return
                }
            }

            // Chip I/O blocks, so it runs on the IO dispatcher. open2 must finish before
            // readNfcTag touches the chip.
            job = MainScope().launch(Dispatchers.IO) {
                callbacks.open2(isoDep, accessKey, NfcSettings.requireDocType(settings.nfc))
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

    fun cancel(activity: Activity) {
        val jobValue = job
        // SNRSC is reported only when a read was still running; reader mode is disabled in every
        // case.
        if (jobValue != null && jobValue.isActive) {
            jobValue.cancel()
            reportError("SNRSC")
        }
        NfcUtil.getNfcAdapter(context)?.disableReaderMode(activity)
    }

    private fun vibrate() {
        val v = context.getSystemService(
            Context.VIBRATOR_SERVICE
        ) as Vibrator
        if (v.hasVibrator()) {
            // A 300 ms pulse; the API below O takes only a duration.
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
        // Both flags start from the Active Authentication result, so when that succeeded Chip
        // Authentication is skipped and both stay true.
        var supported: Boolean = isActiveAuthenticationSuccessful
        var authenticated: Boolean = isActiveAuthenticationSuccessful
        var reasons: ChipAuthFailure? = null
        // DG14
        var chipAuthDetails: CardAdditionalSecurityDetails? = null
        if (requestedFiles.contains(110)) {
            try {
                val securityDetails = callbacks.readSecurityInfo()
                chipAuthDetails = securityDetails
                logUxpEvent("SNRDG", "CAS")
                recordFile(CardFileId.CARD_ADDITIONAL_SECURITY_INFO)

                // Chip Auth, skipped when Active Authentication already succeeded
                if (!authenticated) {
                    try {
                        val chipAuthInfos: List<ChipAuthenticationInfo> =
                            securityDetails.securityInfos.toList().filterIsInstance<ChipAuthenticationInfo>()
                        val chipAuthPubKeyInfos: List<ChipAuthenticationPublicKeyInfo> =
                            securityDetails.securityInfos.toList().filterIsInstance<ChipAuthenticationPublicKeyInfo>()
                        // Chip Authentication needs both info types and isNonFrenchDocument();
                        // otherwise it is recorded as missing rather than failed.
                        supported = chipAuthInfos.isNotEmpty() && chipAuthPubKeyInfos.isNotEmpty() &&
                            isNonFrenchDocument()
                        if (!supported) {
                            reportError(errorCode = "ENRCA", subCode = "DG14ChipAuthMissing")
                            reasons = ChipAuthFailure.DG_14_CA_MISSING
                        } else {
                            try {
                                // `first` throws NoSuchElementException when no public key shares
                                // the first info's keyId, and the outer catch turns that into
                                // AUTHENTICATION_FAILED. Only the first ChipAuthenticationInfo is
                                // ever tried.
                                chipAuthPubKeyInfos.first { a ->
                                    a.keyId == chipAuthInfos.first().keyId
                                }.also {
                                    callbacks.doChipAuthentication(
                                        chipAuthInfos.first(), it
                                    )
                                }
                                logUxpEvent("SNRCA")
                                authenticated = true
                            } catch (e: IllegalArgumentException) {
                                reportError(errorCode = "ENRCA", subCode = "IncompatibleAlgorithm")
                                reasons = ChipAuthFailure.INCOMPATIBLE_ENCRYPTION_ALG
                            } catch (e: CardServiceException) {
                                if (e.cause is NoSuchAlgorithmException ||
                                    e.cause is InvalidAlgorithmParameterException
                                ) {
                                    reportError(errorCode = "ENRCA", subCode = "IncompatibleAlgorithm")
                                    reasons = ChipAuthFailure.INCOMPATIBLE_ENCRYPTION_ALG
                                } else {
                                    reportError(errorCode = "ENRCA", subCode = "Failed")
                                    reasons = ChipAuthFailure.AUTHENTICATION_FAILED
                                }
                            }
                        }
                    } catch (e: Exception) {
                        reportError(errorCode = "ENRCA", subCode = "Failed")
                        reasons = ChipAuthFailure.AUTHENTICATION_FAILED
                    }
                }
            } catch (e: ChipReader.NfcReadException) {
                logUxpEvent("ENRDG", "CAS")
                reportFileError(
                    CardFileId.CARD_ADDITIONAL_SECURITY_INFO,
                    errorCode = e.errorCode
                )
            }
        } else {
            // When this file is not listed, `supported` keeps the Active Authentication value and
            // only the reason changes.
            reportError(errorCode = "ENRCA", subCode = "DG14Missing")
            reasons = ChipAuthFailure.DG_14_MISSING
        }

        val results = JSONObject()

        results.put("supported", supported)

        // True if Active Authentication or Chip Authentication succeeded
        results.put("success", authenticated)
        // At most one reason is recorded, e.g.
        // {"supported":true,"success":false,"reasons":["AUTHENTICATION_FAILED"]}.
        reasons?.let {
            results.put("reasons", JSONArray(listOf(it.name)))
        }

        val preEncrypted: String = results.toString()
        val chipAuthResults: String = RsaPublicKeyEncryptor.encrypt(preEncrypted)
        // The result is returned even when encryption failed; callers get an empty or unusable
        // `results` string alongside the error event.
        if (!RsaPublicKeyEncryptor.validatorLoaded) {
            reportError("ENRCR", "LibraryLoad")
            dispatchErrorEvents(Error.Chip.Authentication)
        } else if ("" == chipAuthResults) {
            reportError(
                errorCode = "ENRCR",
                subCode = "Processing"
            )
            dispatchErrorEvents(Error.Chip.Authentication)
        }
        // This field carries `authenticated`, which is also true when Chip Authentication alone
        // succeeded.
        return ChipAuthenticationData(
            details = chipAuthDetails,
            isActiveAuthenticationSuccessful = authenticated,
            supported = supported,
            reason = reasons,
            results = chipAuthResults
        )
    }

    private fun performActiveAuth(
        tags: IntArray,
        cardSecurityDocumentObject: CardSecurityDocument
    ): ActiveAuthenticationData {
        var cardAuthInfo: CardActiveAuthenticationDetails? = null
        var activeAuthInfo: ChipData.AuthenticationData.ActiveAuthInfo? = null
        try {
            if (tags.contains(111)) {
                try {
                    cardAuthInfo = callbacks.readActiveAuthInfo()
                    logUxpEvent("SNRDG", "CAA")
                    recordFile(CardFileId.CARD_ACTIVE_AUTH_INFO)
                } catch (e: ChipReader.NfcReadException) {
                    logUxpEvent("ENRDG", "CAA")
                    reportFileError(
                        CardFileId.CARD_ACTIVE_AUTH_INFO,
                        errorCode = e.errorCode
                    )
                }
            }
        } catch (e: Exception) {
            logUxpEvent("ENAAF")
            return ActiveAuthenticationData(cardAuthInfo, activeAuthInfo)
        }
        cardAuthInfo?.let {
            try {
                activeAuthInfo = callbacks.doActiveAuth(
                    it.publicKey,
                    cardSecurityDocumentObject.hashAlgorithm,
                    cardSecurityDocumentObject.signatureAlgorithm
                )
            } catch (e: Exception) {
                // A failed signature check is only logged; the read info is still returned with a
                // null result.
                logUxpEvent("ENAAF")
            }
        } ?: return ActiveAuthenticationData(null, activeAuthInfo)
        return ActiveAuthenticationData(cardAuthInfo, activeAuthInfo)
    }

    /** Read CAD. */
    private fun readAdditionalInfo(requestedFiles: IntArray): IcaoCardAdditionalDetails? {
        return if (requestedFiles.contains(108)) {
            try {
                callbacks.readAdditionalInfo().also {
                    logUxpEvent("SNRDG", "CAD")
                    recordFile(CardFileId.CARD_ADDITIONAL_INFO)
                }
            } catch (e: ChipReader.NfcReadException) {
                logUxpEvent("ENRDG", "CAD")
                reportFileError(
                    CardFileId.CARD_ADDITIONAL_INFO,
                    errorCode = e.errorCode
                )
                // A failed read reports a file error and yields null, the same as when the file
                // was not requested.
                null
            }
        } else {
            null
        }
    }

    /** Read SOD (SecurityDataObject). */
    private fun readSecurityObject(): CardSecurityDocument? {
        return try {
            callbacks.readSecurityDataObject().also {
                logUxpEvent("SNRDG", "SOD")
            }
        } catch (e: ChipReader.NfcReadException) {
            reportError(
                errorCode = "ENRDG",
                subCode = "SOD",
                errorMessage = e.errorCode
            )
            null
        }
    }

    /** Read COM (DocumentSummary). */
    private fun readComFile(): DocumentSummary? {
        return try {
            callbacks.readTagList()
        } catch (e: ChipReader.NfcReadException) {
            reportError(
                errorCode = "ENRDG",
                subCode = "COM",
                errorMessage = e.errorCode
            )
            dispatchErrorEvents(Error.Chip.Authentication)
            null
        }
    }

    /**
     * Unlocks the NFC chip, and performs necessary authorization (PACE BAC) / unlock (BAC) logic.
     */
    private fun determineUnlockState(): ChipReader.UnlockResult {
        // Countries that allow it try PACE first; a failed applet selection after PACE ends with
        // FAILED. Other countries try unlock and BAC before PACE.
        val defaultState = ChipReader.UnlockResult.FAILED
        val docMrz = mrz
        if (documentSupportsPaceUnlock(docMrz)) {
            val pace = if (callbacks.isPaceSupported()) {
                callbacks.doPace().also {
                    if (!it.isUnlocked()) logUxpEvent("WNRPF")
                }.let {
                    if (!callbacks.selectApplet(it.isUnlocked())) {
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
                // Falls back to the plain applet and then unlock, with BAC last.
                callbacks.selectApplet(false)
                return callbacks.unlock().let {
                    if (it.isUnlocked()) it else {
                        callbacks.doBac()
                    }
                }
            }
        } else {
            // The excepted countries try unlock, then BAC, and PACE only if both fail.
            callbacks.selectApplet(false)
            val callbackValue = callbacks.unlock()
            if (callbackValue.isUnlocked()) return callbackValue
            val results = callbacks.doBac()
            if (results.isUnlocked()) return results
            return if (callbacks.isPaceSupported()) {
                callbacks.doPace().also {
                    if (!it.isUnlocked()) logUxpEvent("WNRPF")
                }.let {
                    if (!callbacks.selectApplet(it.isUnlocked())) {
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
        val paceExceptions = listOf("ITA", "SWE", "ROU")
        // MRZ types other than these two fall through and are treated as supporting PACE.
        when (docMrz) {
            is MrzData -> {
                if (docMrz.country in paceExceptions) return false
            }
            is Mrz1Line -> {
                // A one-line MRZ holds the country at characters 2 to 4, e.g. "I<ITA..." gives
                // "ITA".
                val country = docMrz.mrzString.substring(2, 5)
                if (country in paceExceptions) return false
            }
        }
        // All other documents.
        return true
    }
}
