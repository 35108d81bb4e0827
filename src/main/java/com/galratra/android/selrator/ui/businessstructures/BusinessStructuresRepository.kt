package com.galratra.android.selrator.ui.businessstructures

import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.model.BusinessStructuresCodes
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import util.StringUtils

/**
 * This is a repository class that implements a cache for items fetched from api for business structures codes.
 * Uses the code list cache to store retrieved items.
 */
class BusinessStructuresRepository {

    companion object {
        private const val TAG = "BusinessStructuresRepository"
    }

    /**
     * Method to fetch items for code list and cache the result.
     */
    suspend fun fetchBusinessStructures(
        labourAllocationExpression: String,
        value: String,
        networkManager: NetworkManager,
        sessionManager: SessionManager,
        punchManager: PunchManager,
        gson: Gson
    ): BusinessStructuresCodes? {
        val tokenManager: MobileTokenManager = punchManager.mTokenAuth
        val nullEvalValue = "/redboxroute/codelists/time/v3/time-entry-management/labor-allocations/TaaS/2.1?\$filter=codeValue%20eq%20%27$value%27"
        // Only an exact, case-sensitive match of this placeholder is replaced, and the value is
        // URL-encoded before it goes in.
        val evaluatedUri = labourAllocationExpression.replace("{#/clockEntry/laborAllocations/allocationCode/codeValue}", StringUtils.encode(value), false)
        val endPointUrl = sessionManager.getApiServerUrl() + (tokenManager.getBackgroundTokenApiUri() ?: "") + if (evaluatedUri.isNotBlank()) evaluatedUri else nullEvalValue
        // The headers are changed in place below. This cast and these puts run outside the try, so
        // a failure here reaches the caller instead of returning null.
        val headers = tokenManager.getAuthorizationHeaders("mobile_clock") as MutableMap<String, String>
        val content = "application/x-www-form-urlencoded;charset=UTF-8"
        headers["Content-Type"] = content
        headers["consumerappoid"] = "RDBX"
        return withContext(Dispatchers.IO) {
            try {
                // Fetch the code list from the server
                val response = networkManager.sendRequest(endPointUrl, "request", headers, "GET", "")
                // Update the cache with the fetched items
                if (response.isSuccessful) {
                    response.body?.source()?.let {
                        val businessStructuresResponse = it.readString(Charset.defaultCharset())
                        Logger2.debug(TAG, "businessStructuresResponse: $businessStructuresResponse")
                        val businessStructuresObject = gson.fromJson(businessStructuresResponse, BusinessStructuresCodes::class.java)
                        if (businessStructuresObject != null) {
                            businessStructuresObject.codeLists?.let { codeListArray ->
                                val items = codeListArray.firstOrNull()?.listItems ?: emptyList()
                                // Only the first code list is cached, keyed by the encoded value,
                                // so lookups must pass that same encoded string. A first list
                                // without items is stored as an empty list, and nothing is cached
                                // when codeLists is null.
                                CodeListCache.putCodeList(StringUtils.encode(value), items)
                            }
                            Logger2.debug(TAG, "businessStructuresResponse object is null: false")
                        }
                        // The parsed object is returned even when it has no code lists.
                        return@withContext businessStructuresObject
                    }
                }
                // An unsuccessful response or a missing body gives null without touching the
                // cache.
                null
            } catch (e: Throwable) {
                // Every failure, Errors included, is logged and turned into a null result.
                when (e) {
                    is JsonSyntaxException -> {
                        Logger2.error(TAG, "JSON syntax error while fetching business structures", e)
                    }
                    else -> {
                        Logger2.error(TAG, "Error fetching business structures", e)
                    }
                }
                null
            }
        }
    }

    /**
     * Method to fetch list item for particular code list title from the cache to populate views.
     */
    fun getCodeListItems(codeListTitle: String): List<ListItem>? {
        // The title must be the encoded value used as the key when caching.
        @Suppress("UNCHECKED_CAST")
        return CodeListCache.getCodeList(codeListTitle) as List<ListItem>?
    }

    /**
     * Method to fetch list item size for particular code list title from the cache to do validation.
     */
    fun getCodeListSize(codeListTitle: String): Int? {
        return CodeListCache.getCodeListSize(codeListTitle)
    }
}
