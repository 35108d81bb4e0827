/*
 * Fetches labor-allocation code lists from the API server and gathers them into one
 * AdditionalTransferCodes result. Both public downloadAdditionalCodes overloads first check that
 * the punch manager has a template directory, then call one of two private downloadDataForKey
 * variants. Each variant builds a request URL, adds headers, sends a GET and parses the JSON body
 * with Gson. The meta-based overload launches one coroutine per eligible type code on a shared IO
 * scope, guards the shared result with synchronized, and waits for every job with joinAll before
 * returning. Parsing falls back to AlternateAllocationCodes when the primary shape yields an empty
 * list, and every parsed entry is stamped with the requesting type's codeValue.
 */
package com.galratra.android.selrator.model.transfer

import logging.Logger2
import app.analytics.clock.OfflineTimeTracker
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The token manager is optional: when it is null, requests carry no authorization headers and no
 * background-token path segment. Analytics is also optional and only receives per-type code
 * counts.
 */
class OnlinePunchTransferCodes(
    val mPunchManager: PunchManager2,
    val mOfflineAnalytics: OfflineTimeTracker?,
    val mGson: Gson,
    val mTokenAuth: MobileTokenManager?
) {
    companion object {
        const val LOGTAG = "OnlinePunchTransferCodes"
    }

    /**
     * The SupervisorJob means one failing download coroutine does not cancel its siblings or the
     * scope. joinAll still returns once every job has completed, whether it failed or not.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Downloads codes for one type. If the template directory is missing, it returns an empty
     * container without any network call; otherwise it merges the single download into a fresh
     * container.
     */
    suspend fun downloadAdditionalCodes(
        typeCode: ListItem,
        sessionManager: SessionManager,
        networkManager: NetworkManager,
        url: String? = null,
        parentValue: String? = null,
        sor: String? = null
    ): AdditionalTransferCodes {
        val additionalCodes = AdditionalTransferCodes()
        if (mPunchManager.getPunchTemplateDir() == null) {
            Logger2.logger.debug(
                LOGTAG,
                "Punch template dir does not exist, SelraTorManger has likely not been initialized."
            )
            return additionalCodes
        }
        val transferCodes =
            downloadDataForKey(
                typeCode,
                sessionManager,
                networkManager,
                mTokenAuth,
                "mobile_clock",
                url,
                parentValue,
                sor
            )
        additionalCodes.addAll(transferCodes)
        return additionalCodes
    }

    /**
     * Downloads codes for every available type in meta and returns whatever finished. A failed
     * request or malformed body for one type simply adds nothing for that type.
     */
    suspend fun downloadAdditionalCodes(
        meta: SelraTorMeta,
        sessionManager: SessionManager,
        networkManager: NetworkManager,
        url: String? = null,
        parentValue: String? = null,
        pattern: String? = null,
        sor: String? = null
    ): AdditionalTransferCodes {
        Logger2.logger.debug(LOGTAG, "downloadAdditionalCodes")
        val codes = AdditionalTransferCodes()
        if (mPunchManager.getPunchTemplateDir() == null) {
            Logger2.logger.debug(
                LOGTAG,
                "Punch template dir does not exist, SelraTorManger has likely not been initialized."
            )
        } else {
            val topLevelCodeSet: Set<String> = meta.getTopLevelTypeCodes()
            val coList = ArrayList<Job>()
            meta.getAvailableTypeCodes(null, false).forEach { typeCode ->
                val parentParameter = parentValue ?: meta.getParentValue(typeCode)
                // matches needs the whole codeValue to match. For example, the pattern "JOB" keeps
                // "JOB" but skips "JOB2". The Regex is compiled again for each type code.
                if (pattern != null && !typeCode.codeValue.matches(Regex(pattern))) {
                    Logger2.logger.debug(LOGTAG, "pattern: $pattern, skipping code: ${typeCode.codeValue}")
                } else if (typeCode.foreignKey != null && parentParameter == null) {
                    // a type with a foreign key is skipped when there is no parent value to send
                } else {
                    coList.add(
                        ioScope.launch {
                            // With a parent value, only top-level type codes are fetched, through
                            // the ListItem variant that appends the parent filter and honours sor.
                            // Without one, the shortName variant is used, and it appends neither.
                            if (parentParameter != null) {
                                // with a parent value only top-level type codes are downloaded
                                if (topLevelCodeSet.contains(typeCode.codeValue)) {
                                    val transferCodes = downloadDataForKey(
                                        typeCode,
                                        sessionManager,
                                        networkManager,
                                        mTokenAuth,
                                        "mobile_clock",
                                        url,
                                        parentParameter,
                                        sor
                                    )
                                    if (transferCodes != null) {
                                        // The coroutines run on Dispatchers.IO threads in
                                        // parallel, so additions to the shared container are
                                        // serialized on its monitor.
                                        synchronized(codes) { codes.addAll(transferCodes) }
                                    }
                                }
                            } else {
                                val transferCodes = downloadDataForKey(
                                    shortName = typeCode.shortName,
                                    codeValue = typeCode.codeValue,
                                    sessionManager,
                                    networkManager,
                                    mTokenAuth,
                                    "mobile_clock",
                                    url
                                )
                                if (transferCodes != null) {
                                    synchronized(codes) { codes.addAll(transferCodes) }
                                }
                            }
                        }
                    )
                }
            }
            // Suspends until every launched download has finished, so codes is fully merged before
            // it is returned.
            coList.joinAll()
        }
        return codes
    }

    /**
     * Returns null when the response is unsuccessful or the body is malformed JSON. Otherwise it
     * returns the parsed codes, switched to the alternate shape if needed.
     */
    private suspend fun downloadDataForKey(
        typeCode: ListItem,
        sessionManager: SessionManager,
        networkManager: NetworkManager,
        tokenAuth: MobileTokenManager?,
        scope: String?,
        url: String?,
        parentValue: String?,
        sor: String? = null
    ): AdditionalTransferCodes? {

        var codes: AdditionalTransferCodes? = null
        // The default path filters on foreignKey equal to the type's codeValue. The escaped dollar
        // sign keeps $filter literal, and %27 is an encoded single quote.
        var typeCodeUrl =
            "/redboxroute/codelists/time/v3/time-entry-management/labor-allocations/TaaS/2.1?\$filter=foreignKey+eq+%27${typeCode.codeValue}%27"
        // A caller-supplied URL replaces the default entirely. Its placeholder is replaced by
        // codeValue, so ".../{#/clockEntry/laborAllocations/allocationTypeCode/codeValue}" with
        // "JOB" becomes ".../JOB".
        if (url != null) {
            typeCodeUrl = url.replace(
                "{#/clockEntry/laborAllocations/allocationTypeCode/codeValue}",
                typeCode.codeValue
            )
        }
        val sb = StringBuilder(typeCodeUrl)
        // For the "ta-offrg-tau" sor, the parent goes in a separate query parameter. Otherwise it
        // is appended as an encoded clause: with "P1", the URL gains " and parentValue eq 'P1'" in
        // encoded form.
        if (parentValue != null) {
            if (sor == "ta-offrg-tau") {
                sb.append("&parentCategoryCodeValue=${parentValue}")
            } else {
                sb.append("%20and%20parentValue%20eq%20%27${parentValue}%27")
            }
        }
        typeCodeUrl = sb.toString()
        // The full address is the server URL, then the background-token URI or nothing, then the
        // path.
        val fullUrl = (sessionManager.getApiServerUrl()
                + (tokenAuth?.getBackgroundTokenApiUri() ?: "") + typeCodeUrl)

        // Auth headers are requested only when a token manager exists and the scope is non-blank.
        // They are copied into a mutable map so the two fixed headers below can be added.
        val headers: MutableMap<String, String> =
            if (tokenAuth == null || scope == null || scope.isBlank()) {
                HashMap()
            } else {
                tokenAuth.getAuthorizationHeaders(scope).toMutableMap()
            }
        headers["Content-Type"] = "application/x-www-form-urlencoded;charset=UTF-8\""
        headers["consumerappoid"] = "RDBX"
        val rsp =
            networkManager.executeRequestAsync(fullUrl, "request", "GET", headers, "") as HttpResponse
        if (rsp.success) {
            // Parsing and the assignments to codes happen inside this IO context before the value
            // is returned.
            withContext(Dispatchers.IO) {
                try {
                    codes =
                        mGson.fromJson(
                            rsp.response,
                            AdditionalTransferCodes::class.java
                        )
                    // Alternate codeLists
                    if (codes?.codeLists != null && codes?.codeLists?.size == 0) {
                        // The fallback applies only when the primary parse produced a non-null but
                        // empty list. A null list, or a null result from Gson, is left as it is.
                        val alternates = mGson.fromJson(
                            rsp.response,
                            AlternateAllocationCodes::class.java
                        )

                        codes = alternates.toAdditionalTransferCodes()
                        Logger2.logger.debug(LOGTAG, "alternates: $alternates")
                    }
                    // The count is taken after any alternate fallback.
                    val codesCount = codes?.codeLists?.size?.toLong() ?: 0L
                    // Each entry's codeValue is overwritten with the requesting type's value, so
                    // merged results still record which type each entry came from.
                    codes?.codeLists?.forEach {
                        it.codeValue = typeCode.codeValue
                    }
                    // The count is logged under the type's shortName, and it reflects the list
                    // after any fallback.
                    mOfflineAnalytics?.logCodeList(
                        typeCode.shortName,
                        codesCount
                    )
                } catch (e: JsonSyntaxException) {
                    // malformed responses are ignored
                    Logger2.logger.error(LOGTAG, "JsonSyntaxException with URL: $fullUrl parsing response: ${rsp.response}", e)
                }
            }
        }
        return codes

    }

    /**
     * This variant sends no parent value or sor. Its default URL filters on shortName, while a
     * template URL is filled with codeValue. For example, shortName "Job" gives "...%27Job%27",
     * but the template gives ".../JOB".
     */
    private suspend fun downloadDataForKey(
        shortName: String,
        codeValue: String,
        sessionManager: SessionManager,
        networkManager: NetworkManager,
        tokenAuth: MobileTokenManager?,
        scope: String?,
        url: String?
    ): AdditionalTransferCodes? {

        var codes: AdditionalTransferCodes? = null
        val typeCodeUrl =
            "/redboxroute/codelists/time/v3/time-entry-management/labor-allocations/TaaS/2.1?\$filter=foreignKey+eq+%27${shortName}%27"
        Logger2.logger.debug(LOGTAG, "downloadDataForKey typeCode $shortName")
        Logger2.logger.debug(LOGTAG, "downloadDataForKey URL $typeCodeUrl")
        var sb = StringBuilder(url?.replace("{#/clockEntry/laborAllocations/allocationTypeCode/codeValue}", codeValue) ?: typeCodeUrl)
        val fullUrl = (sessionManager.getApiServerUrl()
                + (tokenAuth?.getBackgroundTokenApiUri() ?: "") + sb.toString())
        val headers: MutableMap<String, String> =
            if (tokenAuth == null || scope == null || scope.isBlank()) {
                HashMap()
            } else {
                tokenAuth.getAuthorizationHeaders(scope).toMutableMap()
            }
        headers["Content-Type"] = "application/x-www-form-urlencoded;charset=UTF-8\""
        headers["consumerappoid"] = "RDBX"
        val rsp =
            networkManager.executeRequestAsync(fullUrl, "request", "GET", headers, "") as HttpResponse
        if (rsp.success) {
            withContext(Dispatchers.IO) {
                try {
                    codes =
                        mGson.fromJson(
                            rsp.response,
                            AdditionalTransferCodes::class.java
                        )
                    // Alternate codeLists
                    if (codes?.codeLists != null && codes?.codeLists?.size == 0) {
                        val alternates = mGson.fromJson(
                            rsp.response,
                            AlternateAllocationCodes::class.java
                        )

                        codes = alternates.toAdditionalTransferCodes()
                        Logger2.logger.debug(LOGTAG, "alternates: $alternates")
                    }

                    // Zero is logged when codeLists is null, including when the parse itself
                    // returned null.
                    val codesCount = if (codes?.codeLists != null) (codes?.codeLists?.size ?: 0).toLong() else 0L
                    codes?.codeLists?.forEach {
                        // Entries are stamped with the codeValue argument, not the shortName used
                        // in the default filter.
                        it.codeValue = codeValue
                    }
                    mOfflineAnalytics?.logCodeList(
                        shortName,
                        codesCount
                    )

                } catch (e: JsonSyntaxException) {

                    Logger2.logger.error(LOGTAG, "JsonSyntaxException with URL: $fullUrl parsing response: ${rsp.response}", e)
                }
            }
        }
        return codes
    }
}
