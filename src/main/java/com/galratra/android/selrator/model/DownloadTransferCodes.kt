package com.galratra.android.selrator.model

import com.galratra.android.networking.HttpResponse
import com.galratra.android.selrator.AlternateAllocationCodes
import com.google.gson.JsonSyntaxException
import app.deeplink.GsonProvider
import logging.Logger2

/**
 * downloadTransferCodes - parse the transfer codes from the given response and log the
 * number of code lists for the given foreign key. When the response holds no code lists,
 * it is parsed again as alternate allocation codes.
 *
 * @return the parsed codes, or null if nothing could be parsed
 */
internal fun SelraTorManager.downloadTransferCodes(
    rsp: HttpResponse,
    foreignKey: String
): AdditionalTransferCodes? {
    var additionalTransferCodes: AdditionalTransferCodes? = null
    // Malformed JSON is swallowed. No count is logged, and whatever was assigned before the
    // failure is returned, possibly null.
    try {
        additionalTransferCodes =
            GsonProvider.gson.fromJson<AdditionalTransferCodes>(
                rsp.getResponse(),
                AdditionalTransferCodes::class.java
            )
        // Only an empty codeLists triggers the second parse as alternate allocation codes. A null
        // codeLists keeps the first result.
        if (additionalTransferCodes != null && additionalTransferCodes.codeLists?.size == 0) {
            val alternate: AlternateAllocationCodes =
                GsonProvider.gson.fromJson(
                    rsp.getResponse(), AlternateAllocationCodes::class.java
                )
            Logger2.log("OnlinePunchTransferCodes", "alternates: $alternate")
            additionalTransferCodes = alternate.getAdditionalTransferCodes()
        }
        // A null result or a null codeLists is logged as zero code lists.
        val sizeEventList: Long = additionalTransferCodes?.codeLists?.size?.toLong() ?: 0
        offlineAnalytics?.logCodeList(foreignKey, sizeEventList)
    } catch (ex: JsonSyntaxException) {
    }
    return additionalTransferCodes
}
