/*
 * Downloads transfer codes for each available type code from a server route, caches each raw JSON
 * reply compressed and encrypted in a per-code file, and reads those files back on request.
 * downloadAdditionalCodes starts an IO coroutine that calls downloadDataForKey for each matching
 * type code in turn; each call stores its reply with storeDataForKey before parsing it. The
 * getAdditionalCodes overloads later read the same files through loadDataForKey. Both the download
 * and the cache paths parse the same way: first as AdditionalTransferCodes, then as
 * AlternateAllocationCodes when codeLists comes back empty. Cache file names come from the code
 * value and the optional multiposition worker id, so reads must pass the same pair that the
 * download used.
 */
package com.galratra.android.selrator.model.transfer

import app.analytics.clock.OfflineTimeTracker
import app.deeplink.CompressionUtils
import app.util.Utils
import com.galratra.android.networking.HttpResponse
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.AlternateAllocationCodes
import com.galratra.android.selrator.PunchManager2
import com.galratra.android.selrator.model.AdditionalTransferCodes
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.model.SelraTorMeta
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import logging.Logger2
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelraTorAdditionalTransferCodes(
    val mPunchManager: PunchManager2,
    val mOfflineAnalytics: OfflineTimeTracker?,
    val mGson: Gson,
    val mTokenAuth: MobileTokenManager?
) : CoroutineScope {
    companion object {
        const val LOGTAG = "SelraTorAdditionalTransferCodes"
    }

    /**
     * Each access builds a fresh SupervisorJob, so every launch runs under its own parent job on
     * the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    /**
     * Returns at once with an empty container; the launched coroutine fills it later as each
     * download finishes, one code after another.
     */
    fun downloadAdditionalCodes(
        meta: SelraTorMeta,
        sessionManager: SessionManager,
        networkManager: NetworkManager,
        url: String? = null,
        multipositionWorkerId: String? = null,
        pattern: String? = null
    )
            : AdditionalTransferCodes {
        val transferCodes = AdditionalTransferCodes()
        launch {
            for (typeCode in meta.getAvailableTypeCodes(null, false)) {
                // Without a pattern every code is fetched; a " eq " url also bypasses the pattern
                if (pattern == null || typeCode.codeValue.matches(pattern.toRegex())
                    || url?.contains(" eq ") == true) {
                    val allocationList: AdditionalTransferCodes? = downloadDataForKey(
                        typeCode.shortName,
                        typeCode.codeValue,
                        sessionManager,
                        networkManager,
                        mTokenAuth,
                        "mobile_clock",
                        url,
                        multipositionWorkerId
                    )
                    transferCodes.addAll(allocationList)
                }
            }
        }

        return transferCodes
    }

    private suspend fun downloadDataForKey(
        shortName: String?,
        codeValue: String,
        sessionManager: SessionManager,
        networkManager: NetworkManager,
        tokenAuth: MobileTokenManager?,
        scope: String?,
        url: String?,
        multipositionWorkerId: String?
    )
            : AdditionalTransferCodes? {
        var additionalCodes: AdditionalTransferCodes? = null

        Logger2.debug(
            LOGTAG, "downlaodDataForKey: " +
                    "shortName: $shortName, " +
                    "codeValue: $codeValue"
        )
        // The default path filters by shortName, while a caller url containing " eq " is rewritten
        // to filter by codeValue.
        val defaultValue = "/codelists/time/v3/time-entry-management/labor-allocations" +
                "/TaaS/2.1?\$filter=foreignKey+eq+%27$shortName%27"
        var valueToUse: String? = url

        // Example: "/lists?$filter=foreignKey eq 'X'" with codeValue "42" becomes
        // "/lists?$filter=foreignKey+eq+%2742%27". A non-null url without " eq " is used
        // unchanged.
        if (url != null && url.contains(" eq ")) {
            valueToUse = url.substringBefore(" eq ")
            valueToUse += "+eq+%27${codeValue}%27"
        }

        // The chosen path is appended to the session's API server URL under "/redboxroute".
        val finalPath = "${sessionManager.getApiServerUrl()}/redboxroute${valueToUse ?: defaultValue}"


        var headerList: MutableMap<String, String> = HashMap()

        // Authorization headers are added only when a token manager and a non-blank scope are
        // present; the fixed headers below are set afterwards and replace any entries with the
        // same keys.
        if (tokenAuth != null && scope != null && scope.isNotBlank()) {
            headerList = tokenAuth.getAuthorizationHeaders(
                scope
            ).toMutableMap()
        }
        headerList["Content-Type"] = "application/x-www-form-urlencoded;charset=UTF-8\""
        headerList["consumerappoid"] = "RDBX"
        val httpResponse =
            networkManager.executeRequestAsync(finalPath, "request", "GET", headerList, "") as HttpResponse
        // Only a successful reply that is valid JSON is cached and parsed; any other reply returns
        // null.
        if (httpResponse.success && Utils.isValidJson(httpResponse.response)) {
            // The raw reply is cached under codeValue before parsing, so the cache holds the
            // server text even when Gson parsing fails below.
            storeDataForKey(codeValue, httpResponse.response, multipositionWorkerId)
            withContext(Dispatchers.IO) {
                try {
                    additionalCodes =
                        mGson.fromJson(httpResponse.response, AdditionalTransferCodes::class.java)
                    additionalCodes?.let { additionalTransferCodes ->
                        val alternateTypeCodeList = additionalTransferCodes.codeLists
                        // An empty but non-null codeLists is taken to mean the reply has the
                        // alternate layout, so the same JSON is parsed again and converted.
                        if (alternateTypeCodeList != null && alternateTypeCodeList.size == 0) {
                            val alternateAllocationCodes = mGson.fromJson(
                                httpResponse.response, AlternateAllocationCodes::class.java
                            )
                            additionalCodes = alternateAllocationCodes.toAdditionalTransferCodes()
                            Logger2.debug("OnlinePunchTransferCodes", "alternates: $alternateAllocationCodes")
                        }
                    }
                    val size = additionalCodes?.codeLists?.size?.toLong() ?: 0L
                    // Each item is stamped with the code value it was fetched for, so the caller
                    // can tell which type code it belongs to.
                    additionalCodes?.codeLists?.let { listItem ->
                        for (item in listItem) {
                            item.codeValue = codeValue
                        }
                    }
                    // The logged count is 0 when there are no code lists.
                    mOfflineAnalytics?.logCodeList(shortName ?: "", size)
                } catch (e: JsonSyntaxException) {
                    Logger2.error(LOGTAG, "Error downloadDataForKey: ${e.message}")
                }
            }
        }
        return additionalCodes
    }

    /**
     * Example: key "A" and worker "W1" give "transfer_code_<sha256 of A>_W1"; a null or blank
     * worker id leaves the suffix off.
     */
    private fun getCodeCacheFileForKey(foreignKey: String, multipositionWorkerId: String?): File {
        var filename = "transfer_code_${Utils.sha256(foreignKey)}"
        if (multipositionWorkerId != null && multipositionWorkerId.isNotBlank()) {
            filename += "_${multipositionWorkerId}"
        }
        return File(mPunchManager.getPunchTemplateDir(), filename)
    }

    /**
     * Returns an empty string when nothing could be loaded or decompression yields null, which
     * getAdditionalCodes treats as an empty cache.
     */
    private fun loadDataForKey(foreignKey: String, multipositionWorkerId: String?): String {
        val compressed = mPunchManager.loadDecrypted(
            getCodeCacheFileForKey(
                foreignKey,
                multipositionWorkerId
            )
        ) as ByteArray?
        return if (compressed != null) CompressionUtils.decompress(compressed.inputStream()) ?: "" else ""
    }

    /**
     * Compression comes before encryption here, and loadDataForKey undoes them in reverse order,
     * so the two must change together.
     */
    private fun storeDataForKey(foreignKey: String, data: String, multipositionWorkerId: String?) {
        val codeCacheFile = getCodeCacheFileForKey(foreignKey, multipositionWorkerId)
        val dataCompressed = CompressionUtils.compress(data).toByteArray()
        mPunchManager.saveEncrypted(codeCacheFile, dataCompressed)
    }

    /**
     * Reads only the local cache and makes no network call, so it returns what an earlier download
     * stored for the same worker id.
     */
    fun getAdditionalCodes(itemList: List<ListItem>, multipositionWorkerId: String?)
            : Map<String, AdditionalTransferCodes> {
        val additionalCodesMap = HashMap<String, AdditionalTransferCodes>()
        for (laborCode in itemList) {
            // Keyed by codeValue, so a duplicate code overwrites its earlier entry with the same
            // cached result. A code with nothing cached gets no entry.
            getAdditionalCodes(laborCode.codeValue, multipositionWorkerId)
                ?.let { additionalCodesMap[laborCode.codeValue] = it }
        }
        return additionalCodesMap
    }

    /**
     * Repeats the parsing rules of downloadDataForKey, including the alternate-layout fallback and
     * the codeValue stamping, on the cached text.
     */
    private fun getAdditionalCodes(key: String, multipositionWorkerId: String?)
            : AdditionalTransferCodes? {
        var additionalTransferCodes: AdditionalTransferCodes?
        val data = loadDataForKey(key, multipositionWorkerId)
        if (data.isNotEmpty()) {
            additionalTransferCodes = AdditionalTransferCodes()
            try {
                additionalTransferCodes =
                    mGson.fromJson(data, AdditionalTransferCodes::class.java)
                val alternateTypeCodeList = additionalTransferCodes.codeLists
                if (alternateTypeCodeList != null && alternateTypeCodeList.isEmpty()) {
                    val alternateAllocationCodes =
                        mGson.fromJson(data, AlternateAllocationCodes::class.java)
                    additionalTransferCodes = alternateAllocationCodes.toAdditionalTransferCodes()
                    Logger2.debug("OnlinePunchTransferCodes", "alternates: $alternateAllocationCodes")
                }
                val codeLists = additionalTransferCodes?.codeLists
                codeLists?.forEach { it.codeValue = key }
            } catch (e: JsonSyntaxException) {
                Logger2.error(LOGTAG, "Error parsing additional transfer codes for key: $key")
                AdditionalTransferCodes()
            }

        } else {
            // With no cached data, an empty container is returned instead of null.
            additionalTransferCodes = AdditionalTransferCodes()
        }

        return additionalTransferCodes
    }


}
