package com.lanlazo.misnap.nfc

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.Mrz
import kotlinx.coroutines.z0_2
import kotlinx.serialization.Serializable

/**
 * JvmOverloads also gives Java callers a constructor taking only the context, which uses a new
 * ChipReader.
 */
public class MiSnapNfcReader @JvmOverloads constructor(
    private val context: Context,
    private val callbacks: ChipReader = ChipReader()
) {
    private var settings: MiSnapSettings? = null
    private var mrz: Mrz? = null
    private var active: Boolean = false

    /**
     * LiveData keeps the latest value, so a new observer receives the last event at once.
     */
    private val events = MutableLiveData<Event>()
    private val results = MutableLiveData<Result>()
    private var job: z0_2? = null
    private var session: MibiData.Session? = null

    private val dataGroupNames: ArrayList<String> = ArrayList()
    private val errorLists: List<List<String>> = listOf(
        listOf(IDataGroup.Default.name),
        listOf(IDataGroup.SOD.name)
    )

    /**
     * Sealed, so serialization records which subclass was written and restores the same one.
     */
    @Serializable
    public sealed class ChipData {

        // Plain class, not a data class, so equality is by identity and the photo bytes are never
        // compared by content. Parameters without defaults, such as gender and nationality, must
        // be present when deserializing. Parameters with defaults may be omitted.
        @Serializable
        public class Icao(
            public val documentNumber: String,
            public val documentCode: String,
            public val mrz: String,
            public val firstName: String,
            public val lastName: String,
            public val issuingCountry: String,
            public val dateOfBirth: String,
            public val dateOfExpiry: String,
            public val photo: ByteArray,
            public val authenticationData: AuthenticationData,
            public val dataGroupsRead: List<String>,
            public val personalNumber: String? = null,
            public val gender: String,
            public val nationality: String,
            public val placeOfBirth: String? = null,
            public val dateOfIssue: String? = null,
            public val issuingAuthority: String? = null,
            public val otherNames: List<String>? = null,
            public val address: List<String>? = null,
            public val telephone: String? = null,
            public val profession: String? = null,
            public val title: String? = null,
            public val personalSummary: String? = null,
            public val otherTravelDocumentNumbers: List<String>? = null,
            public val custodyInfo: String? = null,
            public val otherPersons: List<String>? = null
        ) : ChipData()

        @Serializable
        public class EuDl(
            public val permanentPlaceOfResidence: String
        ) : ChipData() {

            /**
             * Data class, so two categories are equal only when all six fields match, including
             * the null optional ones.
             */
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
    }

}
