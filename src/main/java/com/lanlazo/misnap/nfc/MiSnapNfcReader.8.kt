package com.lanlazo.misnap.nfc

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.Mrz
import java.util.ArrayList
import kotlinx.coroutines.z0_2
import kotlinx.serialization.Serializable

class MiSnapNfcReader {

    /**
     * Reading any lateinit field before its first assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var session: MibiData.Session
    private lateinit var job: z0_2
    private lateinit var context: Context

    private lateinit var mrz: Mrz
    /**
     * Unlike the lateinit fields, this one reads as null until it is assigned, so callers must
     * handle that case.
     */
    private var settings: MiSnapSettings? = null

    /**
     * Starts false on every new reader.
     */
    private var active = false

    private lateinit var results: MutableLiveData<Result>
    private lateinit var events: MutableLiveData<Event>
    private lateinit var errorLists: List<List<String>>
    private lateinit var dataGroupNames: ArrayList<String>

    @Serializable
    sealed class ChipData {
        // The photo array is compared by reference in equals but hashed and printed by content.
        @Serializable
        data class Icao(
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
            val personalNumber: String?,
            val gender: String,
            val nationality: String,
            val placeOfBirth: String?,
            val dateOfIssue: String?,
            val issuingAuthority: String?,
            val otherNames: List<String>?,
            val address: List<String>?,
            val telephone: String?,
            val profession: String?,
            val title: String?,
            val personalSummary: String?,
            val otherTravelDocumentNumbers: List<String>?,
            val custodyInfo: String?,
            val otherPersons: List<String>?,
        ) : ChipData()
    }

}
