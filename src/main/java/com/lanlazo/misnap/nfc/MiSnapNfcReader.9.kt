package com.lanlazo.misnap.nfc

import android.content.Context
import com.lanlazo.misnap.core.MiSnapMibiData
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.core.serverconnection.MiSnapTransactionResult
import kotlinx.serialization.Serializable

// This file holds the nested result, error, event and chip-data types of the NFC reader.
class MiSnapNfcReader(
    private val callbacks: ChipReader,
    private val context: Context,
) {
    private var mrz: Mrz? = null

    sealed class Error {
        sealed class Device : Error() {
            object NfcNotSupported : Device() {
                /**
                 * Prints the parent and object name, e.g. "Device.NfcNotSupported", since an
                 * object's default toString adds a hash; the other error objects follow the same
                 * pattern.
                 */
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

            class DataGroupRead(
                val dataReadStep: Event.DataReadStep,
            ) : Chip() {
                /**
                 * Yields "Chip.DataGroupRead" only; dataReadStep is not part of the text.
                 */
                override fun toString(): String =
                    "${DataGroupRead::class.java.superclass.simpleName}.${DataGroupRead::class.java.simpleName}"
            }
        }

        data class Licensing(
            val reason: String,
        ) : Error()
    }

    sealed class Event {
        object NfcChipDetected : Event() {
            /**
             * Prints only the simple name, e.g. "NfcChipDetected", with no hash suffix.
             */
            override fun toString(): String = javaClass.simpleName
        }

        object NfcChipUnlocked : Event()

        class NfcDataGroupReadStart(
            val dataReadStep: DataReadStep,
        ) : Event() {
            /**
             * Prints the class name only; dataReadStep is left out of the text.
             */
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

    class Result(
        val chipData: ChipData,
        val misnapMibiData: MiSnapMibiData,
        val licenseExpired: Boolean,
    ) {
        /**
         * Arguments are positional, so key, signature and challenge must stay in the target
         * constructor's order.
         */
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
         * Exhaustive over the sealed ChipData, so a new subclass stops this compiling until it is
         * mapped. Only the photo, authentication data and mibi data go to the server, not the
         * personal fields.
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

    companion object
}
