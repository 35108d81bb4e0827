package com.galratra.android.selrator.model

import android.content.SharedPreferences
import com.galratra.android.ScopedDataQuery
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.PunchManager2
import com.galratra.android.session.SessionManager
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.exception.ApolloHttpException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.apollographql.apollo3.exception.JsonEncodingException
import com.apollographql.apollo3.network.okHttpClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.crypto.PasswordKeyDeriver
import logging.Logger2
import java.io.IOException
import java.security.Key

/**
 * Punch manager for online clocking: the fetched meta and work assignments live in memory, while
 * keys, SOR and multiposition flags are read from SharedPreferences on every access.
 */
class OnlinePunchManager(
    private val mSessionManager: SessionManager,
    private val mADPNetworkManager: NetworkManager,
    private val sharedPreferences: SharedPreferences
) : PunchManager2 {
    companion object {
        /**
         * Fixed value for minPunchFrequencyTime; it is not read from the meta.
         */
        private val DEFAULT_MIN_PUNCH_FREQUENCY_TIME: Long = 2000L
    }

    /**
     * Must be assigned before getMeta or getMultipositionWorkerData runs, since both use it.
     */
    internal lateinit var gson: Gson

    var mClockRefTimeZone: String? = null
    var mDeviceOffsetTimeFromReferenceTime: Long = 0L

    // Falls back to the stored meta URL while no URL is set in memory
    var mOnlineMetaUri: String = ""
        get() = if (field.isBlank()) {
            // A blank or whitespace-only in-memory value falls through to the stored URL, and a
            // missing preference becomes "".
            sharedPreferences.getString("online_clock_meta_url", "") ?: ""
        } else {
            field
        }

    var entryOverrideCodeItemList = mutableListOf<OneOf>()

    var mOnlineMeta: OnlineMeta? = null
    var mInitializedWithAOID: String? = null
    var entryOverrideTypeCode: String? = null
    /**
     * Starts at 0, and metaTimestamp also maps null to 0, so "never fetched" reads as 0.
     */
    var mOnlineMetaFetchedTime: Long? = 0L
    var mRecentPunches: RecentPunches? = null
    var mMultipositionWorkAssignmentList: List<WorkAssignment>? = null
    var mMultipositionSelectedWorkAssignment: String? = null
    private var remoteConfigMultipositionDisabled = false

    override var encryptionKey: Key? = null
        get() {
            // Derived once and cached. While no key string is stored it stays null and derivation
            // is retried on the next access. A later change to the stored string does not replace
            // a cached key.
            if (field == null) {
                field = encryptionKeyString?.let {
                    PasswordKeyDeriver.newInstance().deriveKey(it.toCharArray())
                }
            }
            return field
        }

    /**
     * Retrieves the encryption key string
     */
    override val encryptionKeyString: String?
        get() {
            return sharedPreferences.getString("punch_encr_key", null)
        }

    /**
     * Gets the initialized sor value for the currently logged in user
     */
    val mInitializedWithSor: String?
        get() = sharedPreferences.getString("online_punch_sor", null)

    /**
     * Gets the initialized sor version for the currently logged in user
     */
    val mInitializedWithSorVersion: String?
        get() = sharedPreferences.getString("online_punch_sor_version", null)

    /**
     * Gets true if the current multi-position context was initialized for a multiposition worker,
     * false otherwise
     */
    val mInitializedWithMultiposition: Boolean
        get() = !remoteConfigMultipositionDisabled && sharedPreferences.getBoolean("offline_punch_have_multiposition", false)

    /**
     * AOID (associates user ID) of the currently logged in used
     * specifically for the onlineMeta request initialization
     */
    val lastInitializedAoid: String?
        get() = sharedPreferences.getString("offline_punch_last_init_aoid", "")

    override val minPunchFrequencyTime: Long
        get() = DEFAULT_MIN_PUNCH_FREQUENCY_TIME

    override val metaUri: String
        get() = mOnlineMetaUri

    override val metaTimestamp: Long
        get() = mOnlineMetaFetchedTime ?: 0L

    override val lastClockEntry: LastClockEntry?
        get() = mOnlineMeta?.data?.control?.lastClockEntry

    /**
     * Matching items are appended to the member entryOverrideCodeItemList, which this method does
     * not clear, and that same mutable list is returned. entryOverrideTypeCode ends up holding the
     * last item's codeValue.
     */
    override fun getEntryOverrideCodeItems(actionIndex: Int?): List<OneOf> {
        mOnlineMeta?.let { meta ->

            val punchAction = if (actionIndex != null) {
                // With an index the action is taken straight from punchActions, so the index must
                // be within its range.
                punchActions[actionIndex]
            } else {
                // Without an index, the transfer/changework action for the current
                // clockOperationId is used.
                meta.getPunchAction(clockOperationId, "transfer", "changework")
            }

            punchAction?.let { action ->
                action.transform?.clockEntryEntryOverrideCodesOverrideTypeCode?.codeList?.listItems?.let { listItems ->
                    listItems.forEach { item ->
                        entryOverrideTypeCode = item.codeValue
                        // Items with no advanced options href still update entryOverrideTypeCode
                        // but add nothing to the list.
                        meta.getAdvancedClockOptionsHref(action, item.codeValue)?.let {
                            entryOverrideCodeItemList.add(it)
                        }
                    }
                }
            }

            return entryOverrideCodeItemList // Return the list with item IDs, might have been updated.
        }

        return listOf() // Return an empty list if mOnlineMeta is null
    }

    /**
     * Unlike the override code items, this builds a new list on every call.
     */
    override fun getEntryOverrideCodeWorkTypeItems(actionIndex: Int?): List<ListItem> {

        val entryOverrideCodeWorkTypeItems = mutableListOf<ListItem>()

        mOnlineMeta?.let { meta ->
            val punchAction = if (actionIndex != null) {
                punchActions[actionIndex]
            } else {
                meta.getPunchAction(clockOperationId, "transfer", "changework")
            }

            punchAction?.transform?.let { transformAction ->
                transformAction.clockEntryEntryOverrideCodesOverrideTypeCode?.codeList?.listItems?.let { listItems ->
                    listItems.forEach { item ->
                        if (item.codeValue == "WorkActivity") { // Keep only the "WorkActivity" code items
                            entryOverrideCodeWorkTypeItems.add(item)
                        }
                    }
                }
            }

            return entryOverrideCodeWorkTypeItems
        }

        return listOf() // Return an empty list if mOnlineMeta is null
    }

    override val locationTrackingIndicator: Boolean
        get() {
            val canUseLocationTracking =
                mOnlineMeta?.data?.control?.clockPolicy?.allowLocationTrackingIndicator
                    ?: false

            // A missing clock policy counts as "not allowed", but the indicator is still true when
            // tracking is required.
            return canUseLocationTracking || isLocationTrackingRequired()
        }

    /**
     * When logged out, the background token API path is inserted before the GraphQL path. If
     * tokenAuth is null, the template inserts the text "null".
     */
    fun getGraphQlUrl(tokenAuth: MobileTokenManager ?): String {
        return if (mSessionManager.isLoggedIn()) {
            "${mSessionManager.getApiServerUrl()}/myadpapi/scoped/graphql"
        } else {
            "${mSessionManager.getApiServerUrl()}${tokenAuth?.getBackgroundTokenApiUri()}/myadpapi/scoped/graphql"
        }
    }

    /**
     * Return the meta JSON if the parameters passed in match the meta saved in memory. Return
     * an empty string if the requested meta is not saved in memory, it should have been
     * initialized to save the current meta in memory.
     */
    override fun getMeta(associateOid: String, multipositionWorkerId: String?): String? {

        // Only the associate OID is compared, and multipositionWorkerId is not used. A null meta
        // never matches because associateOid is non-null.
        if (mOnlineMeta?.associateOid == associateOid ) {

            return gson.toJson(mOnlineMeta)

        } else {
            // This means the punch meta is being
            // requested for a user that is not currently initialized in memory.
            return ""
        }

    }

    /**
     * After a request failure mMultipositionWorkAssignmentList is null. When the response carries
     * GraphQL errors, the previous list is kept.
     */
    suspend fun getMultipositionWorkerData(tokenAuth: MobileTokenManager ) {

        Logger2.info("PunchManager", "getMultipositionWorkerData mInitializedWithSor: $mInitializedWithSor, mInitializedWithMultiposition: $mInitializedWithMultiposition")

        // ADPTA workers and non-multiposition workers skip the network call entirely.
        if (!mInitializedWithMultiposition || mInitializedWithSor == "ADPTA")
        {
            Logger2.info("PunchManager", "getMultipositionWorkerData, not initialized with multiposition or ADPTA")
            // If the worker is not not initialized to be a multiposition worker,
            // then don't bother calling the service.
            mMultipositionWorkAssignmentList = null
        }
        else {
            Logger2.info("PunchManager", "Passed check for multiposition and not ADPTA, fetching worker data...")
            try {
                val graphQlUrl = getGraphQlUrl(tokenAuth)
                // Reuses the app's OkHttp client, so its interceptors and timeouts apply to this
                // query.
                val apolloClientBuilder = ApolloClient.Builder().serverUrl(graphQlUrl).okHttpClient(mADPNetworkManager.okHttpClient)
                for ((key, value) in tokenAuth.getAuthorizationHeaders("mobile_clock")) {
                    apolloClientBuilder.addHttpHeader(key, value)
                }
                apolloClientBuilder.addHttpHeader("rolecode", "employee")
                val apolloClient = apolloClientBuilder.build()
                val responseBody =
                    try {
                        apolloClient.query(ScopedDataQuery(mInitializedWithAOID)).execute()
                    }
                    catch (e: ApolloHttpException) {
                        Logger2.error("PunchManager", "ApolloHttpException", e)
                        mMultipositionWorkAssignmentList = null
                        null
                    }
                    catch (e: ApolloNetworkException) {
                        Logger2.error("PunchManager", "ApolloNetworkException", e)
                        mMultipositionWorkAssignmentList = null
                        null
                    }
                    catch (e: JsonEncodingException) {
                        Logger2.error("PunchManager", "JsonEncodingException", e)
                        mMultipositionWorkAssignmentList = null
                        null
                    }
                    catch (e: Exception) {
                        Logger2.error("PunchManager", "Exception: " + e.message)
                        mMultipositionWorkAssignmentList = null
                        null
                    }
                // workAssignments arrives as a JSON string and is parsed with Gson below.
                val result = responseBody?.data?.scopedData?.workAssignments as String?
                if ((responseBody != null) && !responseBody.hasErrors() && (result != null)) {
                    Logger2.info("PunchManager", "getMultipositionWorkerData, success")
                    Logger2.info("PunchManager", "getMultipositionWorkerData, responseBody: $result")
                    val listType = object : TypeToken<List<WorkAssignment>>() {}.type
                    // The primary position is picked as the default only when nothing is selected
                    // yet. If no assignment has primaryIndicator true, the selection stays unset.
                    mMultipositionWorkAssignmentList = gson.fromJson(result, listType)
                    // The currently selected position id is not set. So set to primary position as default.
                    if (mMultipositionSelectedWorkAssignment.isNullOrBlank()) {
                        // Use the itemID of the first workAssignment flagged as the primary position, if it has one.
                        mMultipositionWorkAssignmentList
                            ?.firstOrNull { workAssignment -> workAssignment.primaryIndicator == true }
                            ?.itemID
                            ?.let { itemID ->
                                mMultipositionSelectedWorkAssignment = itemID
                            }
                    }
                    Logger2.info("PunchManager", "getMultipositionWorkerData")
                }
                else {
                    if (responseBody != null) {
                        responseBody.errors?.forEach { error ->
                            Logger2.info("PunchManager", "Error in getMultipositionWorkerData, error: ${error.message}")
                        }
                    } else {
                        Logger2.info("PunchManager", "Null repsonse from graphql")
                        return
                    }
                }
            }
            catch (e: IOException) {
                Logger2.error("PunchManager", "IOException", e)
            }
            catch (e: IllegalStateException) {
                Logger2.error("PunchManager", "getMetaDataFromServer() - Exception", e)
            }
        }
    }
}
