package com.lanlazo.misnap.nfc

import android.app.Activity
import android.content.Context
import android.nfc.NfcAdapter
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.LicenseUtil
import com.lanlazo.misnap.core.MiSnapFeature
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.core.Mrz1Line
import com.lanlazo.misnap.core.MrzData
import com.lanlazo.misnap.core.ValidationUtil
import com.lanlazo.misnap.nfc.document.CardActiveAuthenticationDetails
import com.lanlazo.misnap.nfc.document.CardAdditionalSecurityDetails
import com.lanlazo.misnap.nfc.util.NfcUtil
import java.util.ArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

class MiSnapNfcReader private constructor(
    private val callbacks: ChipReader,
    private val context: Context
) {

    private lateinit var settings: MiSnapSettings

    private lateinit var mrz: Mrz
    private var active = false
    private var session: MibiData.Session? = null
    private val codes = ArrayList<String>()
    private val errorLists: MutableList<MutableList<String>> = ArrayList()
    private var job: Job? = null

    companion object

    internal fun start(activity: Activity, misnapSettings: MiSnapSettings, dispatcher: CoroutineDispatcher) {
        // Each start opens and binds a new session, adds an empty error list for this attempt and
        // counts one more NFC try, all before the license check, so even a failed start is
        // recorded.
        MibiData.startSession(MiSnapNfcReader::class.java.name, misnapSettings)
        MibiData.bindSession().apply {
            errorLists.add(ArrayList())
            metaData.nfcTries++
            session = this
        }

        // Check if licensed
        try {
            LicenseUtil.apply {
                featureEnabled(misnapSettings.license, MiSnapFeature.NFC.value).apply {
                    active = isExpired(misnapSettings.license)
                }
            }


        } catch (licenseException: LicenseException) {
            // On a licensing failure the method returns before mrz and settings are assigned, so
            // both lateinit fields stay uninitialised on this path.
            reportError("ENRLF")
            dispatchErrorEvents(Error.Licensing(licenseException.message))
            return
        }

        // A missing MRZ throws instead of dispatching an error event.
        misnapSettings.nfc.mrz?.run {
            mrz = this
        } ?: throw IllegalArgumentException("Mrz not set in MiSnapSettings")

        settings = misnapSettings
        reportErrorSession()
        logUxpEvent("SNRSS")

        val authenticationReloadFlags = settings.nfc.requireDocType()
        when (mrz) {
            is MrzData -> {
                // A full MRZ is accepted only with the PASSPORT or ID doc type, and a one-line MRZ
                // only with EU_DL. An invalid MRZ or a mismatched type is reported as a chip
                // unlock failure before any device check.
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

        // Credentials are checked before device support. Unsupported NFC dispatches an error
        // without calling reportError.
        if (!NfcUtil.isNfcSupported(context)) {
            dispatchErrorEvents(Error.Device.NfcNotSupported)
            return
        }

        if (!NfcUtil.isNfcEnabled(context)) {
            reportError("ENRNE")
            dispatchErrorEvents(Error.Device.NfcNotEnabled)
            return
        }

        val readerFlags: Int =
            // Platform sounds are only played when following the system settings
            if (MiSnapSettings.Nfc.SoundAndVibration.FOLLOW_SYSTEM == settings.nfc.getSoundAndVibration()) {
                // Only NFC-A and NFC-B tags are polled. Any setting other than FOLLOW_SYSTEM also
                // mutes platform sounds.
                NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B
            } else {
                NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or
                        NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS
            }

        // Enable reader mode after a short delay
        MainScope().launch(dispatcher) {
            // Reader mode starts 250 ms after start returns. If no adapter is found, it is never
            // enabled and no error is dispatched.
            delay(250)
            NfcUtil.getNfcAdapter(context)?.enableReaderMode(
                activity,
                this@MiSnapNfcReader::onTagDiscovered, readerFlags, null
            )
        }
    }

    private data class ActiveAuthenticationData(
        val cardActiveAuthenticationDetails: CardActiveAuthenticationDetails?,
        val activeAuthInfo: ChipData.AuthenticationData.ActiveAuthInfo?
    )

    private data class ChipAuthenticationData(
        val cardAdditionalSecurityDetails: CardAdditionalSecurityDetails?,
        val chipAuthenticated: Boolean,
        val chipAuthenticationSupported: Boolean,
        val chipAuthenticationFailureReason: ChipAuthFailure?,
        val chipAuthenticationInfo: String
    )

    private enum class ChipAuthFailure {
        AUTHENTICATION_FAILED,
        DG_14_MISSING,
        DG_14_CA_MISSING,
        INCOMPATIBLE_ENCRYPTION_ALG
    }

    /**
     * Base class representing the contents of a RFID Chip.
     */
    @Serializable
    sealed class ChipData
}
