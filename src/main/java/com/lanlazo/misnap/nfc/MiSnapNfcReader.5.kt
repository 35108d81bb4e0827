package com.lanlazo.misnap.nfc

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.Mrz
import kotlinx.coroutines.Job
import kotlinx.serialization.Serializable

class MiSnapNfcReader(
    private val callbacks: ChipReader,
    private val context: Context,
    private val dataGroupNames: ArrayList<String>,
    private val errorLists: List<List<String>>,
    private val events: MutableLiveData<Event>,
    private val results: MutableLiveData<Result>
) {
    /**
     * Reading any of these lateinit fields before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var job: Job
    private lateinit var mrz: Mrz
    private lateinit var settings: MiSnapSettings
    private lateinit var session: MibiData.Session
    private var active = false

    @Serializable
    sealed class ChipData {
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
         * equals and hashCode compare photo by array reference, so copies with equal bytes are
         * unequal. Decoding fails if any field without a default is missing.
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
        ) : ChipData()
    }
}
