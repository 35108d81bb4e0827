package com.renvilio.sdk.kotlin.common.model.result

import com.renvilio.sdk.kotlin.common.core.http.response.LegalDocument
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The SDK's exit while legal documents wait for the customer's acceptance: the result with those documents. */
@Serializable
@SerialName("LegalDocumentsPendingAcceptanceResult")
class LegalDocumentsPendingAcceptanceResult(
    val exitCode: String,
    val exitOnUTC: Long,
    val customerIdentifier: String,
    val transactionReferenceNumber: String?,
    val title: String,
    val detail: String,
    val lastModule: String,
    val pendingLegalDocuments: List<LegalDocument>,
) : BaseIngoSdkResult()
