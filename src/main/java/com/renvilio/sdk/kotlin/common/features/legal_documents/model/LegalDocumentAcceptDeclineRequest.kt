/*
 * Holds three string identifiers (customer, document and document type) as a data class that
 * kotlinx.serialization can encode and decode.
 */
package com.renvilio.sdk.kotlin.common.features.legal_documents.model

import kotlinx.serialization.Serializable

@Serializable
data class LegalDocumentAcceptDeclineRequest(
    val customerId: String,
    val documentId: String,
    val documentType: String
)
