/*
 * Holds an error body that lists legal documents still awaiting acceptance and converts it into a
 * LegalDocumentsPendingAcceptanceResult. toResult combines the decoded error fields with the
 * caller's module name, system time and reference number, and adds getConfigValue().
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import com.renvilio.sdk.kotlin.common.model.result.BaseIngoSdkResult
import com.renvilio.sdk.kotlin.common.model.result.LegalDocumentsPendingAcceptanceResult
import kotlinx.serialization.Serializable

@Serializable
internal data class LegalDocumentsPendingAcceptanceResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String,
    val pendingLegalDocuments: List<LegalDocument>,
) : ErrorResponse() {

    override fun toResult(
        lastModule: String,
        systemTime: Long,
        transactionReferenceNumber: String?
    ): BaseIngoSdkResult {
        // Arguments are passed by position, so their order must match the result's constructor;
        // status, type and traceId are not carried over.
        return LegalDocumentsPendingAcceptanceResult(
            errorCode,
            systemTime,
            getConfigValue(),
            transactionReferenceNumber,
            title,
            detail,
            lastModule,
            pendingLegalDocuments
        )
    }
}
