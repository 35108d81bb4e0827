/*
 * Defines the data a chip-reading wrapper produces and holds that wrapper's per-read state. Chip
 * contents are modelled as a serializable sealed ChipData hierarchy with one subclass per document
 * kind, and each shares a common AuthenticationData block. A Result pairs ChipData with
 * NfcUIMetrics and is published through a LiveData, while progress and toast messages go out
 * through a second LiveData of Event. The settings, MRZ, session, active flag and coroutine job
 * fields start empty, null or false.
 */
package com.lanlazo.misnap.nfc

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.Mrz
import kotlinx.coroutines.Job
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.ArrayList

/**
 * Wrapper class to facilitate reading NFC chips via MiBi
 **/
class MiSnapNfcReader(
    private val callbacks: ChipReader,
    private val context: Context
) {
    /**
     * Bundles what was read from the chip with the metrics for that same read attempt.
     */
    data class Result(
        val data: ChipData,                 // Data read from the chip
        val nfcUIMetrics: NfcUIMetrics      // Info about the attempt to read the chip
    )
    // Settings & Result Data
    private var settings: MiSnapSettings? = null
    private var mrz: Mrz? = null
    /**
     * MutableLiveData keeps only its latest value, so an observer that subscribes late sees only
     * the most recent Result, not earlier ones.
     */
    private val results: MutableLiveData<Result> = MutableLiveData()
    /**
     * Also latest-value-only, so a ShowToast or ProgressUpdate posted before anyone observes can
     * be replaced by a later one.
     */
    private val events: MutableLiveData<Event> = MutableLiveData()
    /**
     * Each entry has the form "file/short name", split by a slash, and the list holds four
     * entries.
     */
    private val dataGroupNames: ArrayList<String> = arrayListOf(
        "EF_DG2/DG2",       // Encoded Face
        "EF_DG8/DG8",
        "EF_DG9/DG9",
        "EF_DG16/DG16"      // Person(s) to Notify
    )
    private val errorLists: List<List<String>> = ArrayList()

    // States
    private var session: MibiData.Session? = null
    /**
     * Starts false and job starts null, so no read is in progress until these are set.
     */
    private var active: Boolean = false
    private var job: Job? = null

    companion object

    /**
     * Each subclass holds ByteArray fields, and data-class equals compares arrays by reference, so
     * two instances with identical photo bytes are not equal.
     */
    @Serializable
    sealed class ChipData {
        // No assumptions should be made about what will populate each of the optional fields
        @Serializable
        data class Friomv1(
            val documentNumber: String,
            val documentCode: String,
            val mrz: String,
            val firstName: String?,
            val lastName: String?,
            val issuingCountry: String,
            val dateOfBirth: String,
            val dateOfExpiry: String,
            val photo: ByteArray,
            val authenticationData: AuthenticationData,
            val dataGroupsRead: List<String>,
            val personalNumber: String?,
            val gender: String?,
            val nationality: String?,
            val placeOfBirth: String?,
            val permanentPlaceOfResidence: String?,
            val custodyInformation: String?,
            val issuingAuthority: String?,
            val dateAndTimeOfPersonalization: String?,
            val personalizationSystemSerialNumber: String?,
            val meExtraData: MeExtraData? = null
        ): ChipData()

        /**
         * Unlike Friomv1, the names, place of birth, date of issue and issuing authority are
         * required here, and the vehicle categories are given as a list.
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
        ): ChipData()

        /**
         * The photo here is nullable, so a card read without a face image is still valid.
         */
        @Serializable
        data class IdCard(
            val documentNumber: String,
            val documentCode: String,
            val mrz: String,
            val firstNameAndMiddleName: String,
            val lastName: String,
            val dateOfBirth: String,
            val photo: ByteArray?,
            val address: String?,
            val authenticationData: AuthenticationData,
            val dataGroupsRead: List<String>
        ): ChipData()

        @Serializable
        data class Passport(
            val documentNumber: String,
            val documentCode: String,
            val mrz: String,
            val nationality: String,
            val firstName: String,
            val lastName: String,
            val gender: String,
            val dateOfBirth: String,
            val dateOfExpiry: String,
            val photo: ByteArray?,
            val authenticationData: AuthenticationData,
            val dataGroupsRead: List<String>
        ): ChipData()

        /**
         * activeAuthenticationSuccess is nullable while passiveAuthenticationSuccess is not, so
         * null is a third outcome separate from a failed check.
         */
        @Serializable
        data class AuthenticationData(
            val activeAuthenticationSuccess: Boolean?,
            val passiveAuthenticationSuccess: Boolean,
            val signature: DigitalSignature,
            val isSignatureChecked: Boolean,
            val sodOrCvcaHex: String,
            val efComHex: String,
            val efDgHex: Map<String, String>
        )

        /**
         * Because this has the static type ChipData, kotlinx.serialization encodes it
         * polymorphically and adds a "type" discriminator naming the subclass. ByteArray photos
         * are written as JSON arrays of numbers.
         */
        fun toJsonString(): String {
            return Json.encodeToString(this)
        }
    }

    /**
     * Both the single certificate and the certificate list may be null on their own.
     */
    @Serializable
    data class DigitalSignature(
        val certificate: String?,
        val certificates: List<String>?,
        val algorithm: String,
        val success: Boolean
    )

    /**
     * Keep stops code shrinkers from removing or renaming this class.
     */
    @Keep
    @Serializable
    data class MeExtraData(
        val documentNumber: String?,
        val documentNumberChecksumDigit: String?,
        val dateOfBirth: String?,
        val dobChecksumDigit: String?,
        val dateOfExpiry: String?,
        val doeChecksumDigit: String?,
        val personalNumber: String?,
        val pnChecksumDigit: String?
    )

    @Serializable
    data class VehicleCategory(
        val category: String,
        val issueDate: String?,
        val expiryDate: String?,
        val restrictions: String?
    )

    /**
     * Unlike ChipData, Event is not serializable and exists only to be posted through events.
     */
    sealed class Event {
        data class ProgressUpdate(val progress: Progress) : Event()
        data class ShowToast(val message: String, val isError: Boolean) : Event()
    }

}
